// Stand-in for the app's NullMap: a HashMap used for route and analytics parameters; null keys
// and values are allowed.
package com.jalnelix.android.wdb.business.tool;

import java.util.HashMap;

public class NullMap<K, V> extends HashMap<K, V> {

    public NullMap() {
        super();
    }
}
