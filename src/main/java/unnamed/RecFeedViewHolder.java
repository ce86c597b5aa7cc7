/*
 * A Dialog that shows the progress layout in its own theme and cannot be cancelled by the user, so
 * whoever shows it must dismiss it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.jalnelix.android.wdb.backuser.R;

/**
 * 提交中的加载框
 */
public class RecFeedViewHolder extends Dialog {

    public RecFeedViewHolder(Activity activity) {
        super(activity, R.style.wdb_backuser_WDBProgressViewTheme);
        setContentView(R.layout.wdb_backuser_layout_progress_view);
        setCancelable(false);
    }
}
