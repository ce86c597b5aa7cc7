/*
 * Response carrying the comment record that an add request created.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserAddCommentResponse implements Serializable{
    public BackUserCommentInfo comment;
}
