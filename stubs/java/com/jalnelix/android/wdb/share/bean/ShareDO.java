// Stand-in for the share library's request bean: what to share, as a list of panel beans.
package com.jalnelix.android.wdb.share.bean;

import java.util.List;

public class ShareDO {

    /** The panels to show (e.g. ShareLinkPanelBean); callers hand in a fastjson JSONArray. */
    public List<Object> panelList;

    public ShareDO() {
    }
}
