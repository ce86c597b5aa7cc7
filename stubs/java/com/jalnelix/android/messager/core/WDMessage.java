// Stand-in for the event bus's message: the route it was posted to and the posted value.
package com.jalnelix.android.messager.core;

public class WDMessage {

    private final String route;
    private final Object value;

    public WDMessage(String route, Object value) {
        this.route = route;
        this.value = value;
    }

    public String getRoute() {
        return route;
    }

    /** The posted value; null for post(route). */
    public Object getValue() {
        return value;
    }
}
