// Stand-in for the app's Thor RPC client: receives the decoded answer of a call on the main thread.
package com.jalnelix.android.lib.protocol.thor;

public abstract class ThorCallback<T> {

    public abstract void onSuccess(ThorStatus status, T result);

    public abstract void onFailure(ThorException exception);
}
