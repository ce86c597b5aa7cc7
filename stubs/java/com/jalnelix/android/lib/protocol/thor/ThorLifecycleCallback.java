// Stand-in for the app's Thor RPC client: a callback that drops answers once its activity is destroyed.
package com.jalnelix.android.lib.protocol.thor;

import android.app.Activity;

public abstract class ThorLifecycleCallback<T> extends ThorCallback<T> {

    private final Activity activity;

    public ThorLifecycleCallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSuccessWithLifecycle(ThorStatus status, T result);

    public abstract void onFailureWithLifecycle(ThorException exception);

    @Override
    public void onSuccess(ThorStatus status, T result) {
        if (isAlive()) {
            onSuccessWithLifecycle(status, result);
        }
    }

    @Override
    public void onFailure(ThorException exception) {
        if (isAlive()) {
            onFailureWithLifecycle(exception);
        }
    }

    private boolean isAlive() {
        return activity == null || !activity.isDestroyed();
    }
}
