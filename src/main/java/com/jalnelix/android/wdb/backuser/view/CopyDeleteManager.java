/*
 * Shows a small popup centred just above a text view, with a copy action and an optional delete
 * action. Copy puts the part of the view's text after the first colon on the clipboard. Delete
 * calls the supplied listener. Each call creates a new popup, and either action closes it.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnelix.android.wdb.backuser.R;

public class CopyDeleteManager {
    public static void showPop(final Context context, View v, boolean canDelete, final DeleteListener listener){
        View popView = LayoutInflater.from(context).inflate(R.layout.wdb_backuser_copy_delete_pop, null);

        final PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup has no size until it is shown, so it is measured with no constraints first;
        // its width and height are needed to centre and lift it.
        popView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));

        int popupWidth = popView.getMeasuredWidth();    //  获取测量后的宽度
        int popupHeight = popView.getMeasuredHeight();  //获取测量后的高度

        int[] location = new int[2];
        v.getLocationOnScreen(location);


        // With the anchor at x=100, width 200 and a popup width of 80, x is 100+100-40=160. The y
        // position is the anchor's top minus the popup height, so the popup sits just above the
        // view.
        popWindow.showAtLocation(v, Gravity.NO_GRAVITY, (location[0] + v.getWidth() / 2) - popupWidth / 2, location[1]- popupHeight);


        popWindow.update();

        // The anchor must be a TextView, or this cast throws.
        final  String content = ""+((TextView)v).getText();
        // With no colon, indexOf gives -1, so substring(0) copies the whole text. "Name:hi" copies
        // "hi".
        final String copyTxt = content.substring(content.indexOf(":") + 1);
        popView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(copyTxt);
                if (popWindow != null){
                    popWindow.dismiss();
                }
            }
        });
        // The delete action and the listener are only wired up when canDelete is true, so listener
        // is not used otherwise.
        if (canDelete){
            TextView deleteTv=popView.findViewById(R.id.delete);
            deleteTv.setVisibility(View.VISIBLE);
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelete();
                    if (popWindow != null){
                        popWindow.dismiss();
                    }
                }
            });
        }
    }

    public interface DeleteListener{
        void onDelete();
    }
}
