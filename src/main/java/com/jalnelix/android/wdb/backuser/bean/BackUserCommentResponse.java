/*
 * One page of comments together with a totalNum count.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;
import java.util.List;

public class BackUserCommentResponse implements Serializable{
    public List<BackUserCommentInfo> comments;
    public int totalNum;
}
