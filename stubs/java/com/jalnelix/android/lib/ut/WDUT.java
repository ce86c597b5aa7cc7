// Stand-in for the app's analytics library (WDUT): nothing is sent anywhere; every call is
// recorded in a static list that tests and the run log can read.
package com.jalnelix.android.lib.ut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WDUT {

    /** One recorded call: its kind ("click", "track" or "page"), event name and a copy of its properties. */
    public static class Event {
        public final String kind;
        public final String name;
        public final Map<String, Object> params;

        Event(String kind, String name, Map<String, ?> params) {
            this.kind = kind;
            this.name = name;
            this.params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        }

        @Override
        public String toString() {
            return kind + ":" + name + params;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static void updatePageProperties(Map<String, ?> properties) {
        EVENTS.add(new Event("page", null, properties));
    }

    public static void commitClickEvent(String name) {
        EVENTS.add(new Event("click", name, null));
    }

    public static void commitClickEvent(String name, Map<String, ?> params) {
        EVENTS.add(new Event("click", name, params));
    }

    public static void trackClickEvent(String name) {
        EVENTS.add(new Event("track", name, null));
    }

    public static void trackClickEvent(String name, Map<String, ?> params) {
        EVENTS.add(new Event("track", name, params));
    }

    /** A copy of the calls recorded so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<Event>(EVENTS);
        }
    }

    public static void clearEvents() {
        EVENTS.clear();
    }
}
