/*
 * Shows a small popup just above a TextView, offering a copy action and, when requested, a delete
 * action. Copy puts the text that follows the first colon on the clipboard through a proxy call;
 * delete calls the listener. Either action closes the popup.
 */
package unnamed;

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
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

public class DeleteConfirmHelper {

    public interface DeleteListener {
        void onDelete();
    }

    public static void showCopyDeleteMenu(final Context context, View anchor, boolean deleteVisible, final DeleteListener listener) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.wdb_backuser_copy_delete_pop, null);
        // A focusable popup, so a touch outside it or the back key dismisses it; the transparent
        // background lets that outside-touch dismissal work.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Measured before showing so its size is known when positioning it.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int width = popupView.getMeasuredWidth();
        int height = popupView.getMeasuredHeight();

        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        // Centred over the anchor and sitting just above it; e.g. anchor at x=100, width 200,
        // popup width 80 gives x = 100+100-40 = 160, and y is the anchor's top minus the popup
        // height.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorLoc[0] + anchor.getWidth() / 2 - width / 2, anchorLoc[1] - height);
        popupWindow.update();

        // The anchor must be a TextView or this cast throws.
        String content = ((TextView)anchor).getText() + "";
        // "Tom:hi" copies "hi"; with no colon, indexOf returns -1 and substring(0) copies the
        // whole text.
        final String copyContent = content.substring(content.indexOf(":") + 1);

        popupView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyProxyCall.Proxy.setText((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE), copyContent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Delete is only made visible and wired when deleteVisible is true; otherwise it keeps its
        // layout visibility and has no click handler.
        if (deleteVisible) {
            TextView deleteText = popupView.findViewById(R.id.delete);
            deleteText.setVisibility(View.VISIBLE);
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelete();
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }
}
