/*
 * Response carrying the like record that the request created.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserPraiseResponse implements Serializable{
    public BackUserFavourInfo favour;
}
