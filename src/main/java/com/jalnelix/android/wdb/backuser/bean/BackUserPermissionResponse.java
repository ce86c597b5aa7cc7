/*
 * Three flags that say whether liking, writing a saying and commenting are allowed.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserPermissionResponse implements Serializable{
    public boolean canAddFavour;	//是否可以点赞
    public boolean canWriteSaying;//是否可以填写说说
    public boolean canAddComment;
}
