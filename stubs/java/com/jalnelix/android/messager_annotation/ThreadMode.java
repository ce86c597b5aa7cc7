// Stand-in for the event bus's delivery modes. POST: delivered on the main thread (inline when
// posted from it).
package com.jalnelix.android.messager_annotation;

public enum ThreadMode {
    POST
}
