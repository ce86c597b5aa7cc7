/*
 * Request that identifies by id the comment to cancel.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserCancelCommentRequest implements Serializable{
    public long commentId;
}
