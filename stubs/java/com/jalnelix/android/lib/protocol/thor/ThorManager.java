// Stand-in for the app's Thor RPC client: service proxies whose calls go, as JSON, to the in-memory
// "ares" server replacement (ares.server.AresServer); answers reach the main Looper after the
// messages that the caller queues in the same turn.
package com.jalnelix.android.lib.protocol.thor;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import ares.server.AresServer;

public class ThorManager {

    private static final ThorManager INSTANCE = new ThorManager();

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    /** The server's name for an API: "scope/name/version", e.g. "ares/huitouke.addSaying/1.1". */
    public static String apiName(ThorApi api) {
        return api.scope() + "/" + api.name() + "/" + api.version();
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getDeclaringClass() == Object.class) {
                            return objectMethod(proxy, method, args, service);
                        }
                        ThorApi api = method.getAnnotation(ThorApi.class);
                        if (api == null) {
                            throw new UnsupportedOperationException(method + " has no @ThorApi");
                        }
                        Object request = null;
                        ThorCallback<Object> callback = null;
                        Type type = Object.class;
                        Type[] params = method.getGenericParameterTypes();
                        for (int i = 0; args != null && i < args.length; i++) {
                            if (args[i] instanceof ThorCallback) {
                                callback = (ThorCallback<Object>) args[i];
                                type = answerType(args[i], params[i]);
                            } else if (request == null) {
                                request = args[i];
                            }
                        }
                        call(apiName(api), request, type, callback);
                        return null;
                    }
                });
    }

    /**
     * Sends the request as JSON to the server replacement now, and hands the answer, decoded into
     * {@code type}, to the callback on the main Looper after the main-thread messages that the
     * calling code queues in the same turn (such as a dialog's dismiss message), as a network
     * answer would come: a posted runnable posts the callback.
     */
    public <T> void call(String api, Object request, Type type, final ThorCallback<T> callback) {
        T value = null;
        ThorException error = null;
        try {
            String answer = AresServer.getInstance().call(api, JSON.toJSONString(request));
            value = JSON.parseObject(answer, type);
        } catch (ThorException e) {
            error = e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            error = new ThorException(ThorException.CODE_NETWORK, "网络异常: " + e);
        }
        if (callback == null) {
            return;
        }
        final T result = value;
        final ThorException failure = error;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onFailure(failure);
                        } else {
                            callback.onSuccess(new ThorStatus(), result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The T of ThorCallback&lt;T&gt; as bound by the callback's class (e.g. an anonymous
     * {@code new ThorLifecycleCallback<X>(activity) {}}), else by the method's parameter type.
     */
    static Type answerType(Object callback, Type declared) {
        Type found = boundArgument(callback.getClass());
        if (found == null && declared instanceof ParameterizedType) {
            found = ((ParameterizedType) declared).getActualTypeArguments()[0];
        }
        if (found instanceof Class || found instanceof ParameterizedType) {
            return found;
        }
        return Object.class;
    }

    private static Type boundArgument(Class<?> c) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        while (c != null && c != ThorCallback.class) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) sup;
                c = (Class<?>) p.getRawType();
                TypeVariable<?>[] vars = c.getTypeParameters();
                Type[] args = p.getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    Type a = bound.containsKey(args[i]) ? bound.get(args[i]) : args[i];
                    bound.put(vars[i], a);
                }
            } else {
                c = (Class<?>) sup;
            }
        }
        return c == null ? null : bound.get(ThorCallback.class.getTypeParameters()[0]);
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args, Class<?> service) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "ThorService(" + service.getName() + ")";
        }
    }
}
