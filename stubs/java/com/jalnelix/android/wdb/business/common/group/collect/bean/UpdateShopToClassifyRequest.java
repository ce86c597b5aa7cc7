// Stand-in for the app's business library (shop follow): request to follow a shop.
package com.jalnelix.android.wdb.business.common.group.collect.bean;

public class UpdateShopToClassifyRequest {
    public String shopId;
}
