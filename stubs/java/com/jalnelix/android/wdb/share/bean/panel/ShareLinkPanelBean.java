// Stand-in for the share library's link panel bean: a link with title, text and cover image.
package com.jalnelix.android.wdb.share.bean.panel;

public class ShareLinkPanelBean {

    public LinkPanel content;
    public int panelType;

    public ShareLinkPanelBean() {
    }

    public static class LinkPanel {
        public String content;
        public String url;
        public String title;
        public String scene;
        public String imageUrl;

        public LinkPanel() {
        }
    }
}
