/*
 * Empty response type that declares no fields.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserCancelPraiseResponse implements Serializable{
}
