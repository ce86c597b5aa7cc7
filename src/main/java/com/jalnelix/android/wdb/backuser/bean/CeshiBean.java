/*
 * Plain data holder with public fields for content, a shop-leader flag, guest and owner.
 */
package com.jalnelix.android.wdb.backuser.bean;

public class CeshiBean {
    public String content;
    public boolean isShopLeader;
    public String guest;
    public String owner;
}
