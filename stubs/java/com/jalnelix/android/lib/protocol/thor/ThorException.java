// Stand-in for the app's Thor RPC client: a failed call with the server's code and description.
package com.jalnelix.android.lib.protocol.thor;

public class ThorException extends Exception {

    /** Code used when the call never reached the server or its answer could not be read. */
    public static final int CODE_NETWORK = -1;

    private final int code;
    private final String description;

    public ThorException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public boolean isNetworkError() {
        return code == CODE_NETWORK;
    }

    @Override
    public String toString() {
        return "ThorException{code=" + code + ", description='" + description + "'}";
    }
}
