/*
 * Empty response type that declares no fields.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserCancelCommentResponse implements Serializable{
}
