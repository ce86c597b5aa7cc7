// Stand-in for the event bus's registry entry: which class handles a route, by which method.
package com.jalnelix.android.messager.core;

import com.jalnelix.android.messager_annotation.ThreadMode;

public class Subscriber {

    private final Class<?> subscriberClass;
    private String methodName;
    private Class<?>[] paramTypes;
    private String route;
    private ThreadMode threadMode;

    private Subscriber(Class<?> subscriberClass) {
        this.subscriberClass = subscriberClass;
    }

    public static Subscriber create(Class<?> subscriberClass) {
        return new Subscriber(subscriberClass);
    }

    public Subscriber setMethodSubscriber(String methodName, Class<?>[] paramTypes, String route,
                                          ThreadMode threadMode) {
        this.methodName = methodName;
        this.paramTypes = paramTypes == null ? new Class<?>[0] : paramTypes.clone();
        this.route = route;
        this.threadMode = threadMode;
        return this;
    }

    public Class<?> getSubscriberClass() {
        return subscriberClass;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes == null ? new Class<?>[0] : paramTypes.clone();
    }

    public String getRoute() {
        return route;
    }

    public ThreadMode getThreadMode() {
        return threadMode;
    }
}
