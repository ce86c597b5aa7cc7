// Stand-in for the app's event bus. Objects register themselves; post(route[, value]) delivers a
// WDMessage on the main thread (inline when posted from it) to each registered object that the
// module's registry lists for that route, by calling the method named there.
//
// The registry: each module ships a class MessagerBundleSubscriberCenter at (or above) the
// package of its subscribers, with a static List get(String route) of Subscriber entries (this
// module's is com.jalnelix.android.wdb.backuser.MessagerBundleSubscriberCenter). The bus finds it
// by walking up the package of a registered object's class. An entry whose method is missing
// (e.g. a renamed handler) delivers nothing and logs a warning.
package com.jalnelix.android.messager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalnelix.android.messager.core.Subscriber;
import com.jalnelix.android.messager.core.WDMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WDMessager {

    public static final String REGISTRY_CLASS = "MessagerBundleSubscriberCenter";

    private static final String TAG = "WDMessager";
    private static final WDMessager INSTANCE = new WDMessager();

    private final List<Object> registered = new ArrayList<>();
    /** Registry lookup per subscriber class; a null value means that class has no registry. */
    private final Map<Class<?>, Method> registries = new HashMap<>();

    public static WDMessager getInstance() {
        return INSTANCE;
    }

    /** Registering an object that is already registered does nothing. */
    public synchronized void register(Object subscriber) {
        if (subscriber != null && indexOf(subscriber) < 0) {
            registered.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        int index = indexOf(subscriber);
        if (index >= 0) {
            registered.remove(index);
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return indexOf(subscriber) >= 0;
    }

    public void post(String route) {
        post(route, null);
    }

    public void post(final String route, final Object value) {
        if (route == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(route, value);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(route, value);
                }
            });
        }
    }

    private void deliver(String route, Object value) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(registered);
        }
        WDMessage message = new WDMessage(route, value);
        for (Object target : targets) {
            // A handler run earlier in this loop may have unregistered (e.g. finished) it.
            if (!isRegistered(target)) {
                continue;
            }
            List<Method> done = new ArrayList<>();
            for (Subscriber entry : entriesFor(target.getClass(), route)) {
                if (entry.getSubscriberClass() == null || !entry.getSubscriberClass().isInstance(target)) {
                    continue;
                }
                Method method = findMethod(target.getClass(), entry.getMethodName(), entry.getParamTypes());
                if (method == null) {
                    Log.w(TAG, "no method " + entry.getMethodName() + " in " + target.getClass().getName()
                            + " for route " + route);
                    continue;
                }
                if (done.contains(method)) {
                    continue;
                }
                done.add(method);
                invoke(target, method, message);
            }
        }
    }

    private List<Subscriber> entriesFor(Class<?> type, String route) {
        List<Subscriber> entries = new ArrayList<>();
        Method get = registryOf(type);
        if (get == null) {
            return entries;
        }
        Object list;
        try {
            list = get.invoke(null, route);
        } catch (Exception e) {
            Log.w(TAG, "registry of " + type.getName() + " not readable", e);
            return entries;
        }
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (item instanceof Subscriber) {
                    entries.add((Subscriber) item);
                }
            }
        }
        return entries;
    }

    private synchronized Method registryOf(Class<?> type) {
        if (registries.containsKey(type)) {
            return registries.get(type);
        }
        Method found = null;
        String pkg = type.getName();
        int dot = pkg.lastIndexOf('.');
        while (found == null && dot > 0) {
            pkg = pkg.substring(0, dot);
            try {
                Class<?> registry = Class.forName(pkg + "." + REGISTRY_CLASS, true, type.getClassLoader());
                found = registry.getMethod("get", String.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                found = null;
            }
            dot = pkg.lastIndexOf('.');
        }
        registries.put(type, found);
        return found;
    }

    private static Method findMethod(Class<?> type, String name, Class<?>[] params) {
        for (Class<?> c = type; c != null && name != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, params);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static void invoke(Object target, Method method, WDMessage message) {
        Object[] args = method.getParameterTypes().length == 0 ? new Object[0] : new Object[]{message};
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private int indexOf(Object subscriber) {
        for (int i = 0; i < registered.size(); i++) {
            if (registered.get(i) == subscriber) {
                return i;
            }
        }
        return -1;
    }
}
