/*
 * A comment to add on a saying; replyId is boxed, so it may be null.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserAddCommentRequest implements Serializable{
    public long sayingId;
    public Long replyId;
    public String content;
}
