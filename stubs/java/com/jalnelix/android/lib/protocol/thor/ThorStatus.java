// Stand-in for the app's Thor RPC client: status of an answered call (no members are read).
package com.jalnelix.android.lib.protocol.thor;

public class ThorStatus {
}
