/*
 * Shows a bottom-anchored dialog for typing a comment, reached through a lazily created shared
 * holder that builds a fresh CommentDialog on each showCommentDialog call. The dialog either
 * prefills the given text for editing or shows it as a hint, and keeps a live "length/200" counter
 * under the field. Shortly after creation it focuses the field and toggles the soft keyboard.
 * Pressing sure sends the trimmed text if it is not blank. Every dismissal reports the field's
 * current text to the listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.utils.ToastUtils;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.WindowSoftTools;

/**
 * 描述: 显示评论输入的Dialog
 */
public class CommentInputDialog {

    /**
     * Created on the first getInstance call and shared by all later callers.
     */
    private static CommentInputDialog instance;

    /**
     * Only the most recently shown dialog; each show replaces this reference without dismissing
     * the earlier dialog.
     */
    private CommentDialog commentDialog;

    /**
     * onSend gets trimmed, non-blank text, while onDismiss gets the field's raw text, untrimmed
     * and possibly empty.
     */
    public interface CommentListener {
        void onSend(String comment);
        void onDismiss(String comment);
    }

    private CommentInputDialog() { }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both passed the outer check from each creating one.
     */
    public static CommentInputDialog getInstance() {
        if (instance == null) {
            synchronized (CommentInputDialog.class) {
                if (instance == null) {
                    instance = new CommentInputDialog();
                }
            }
        }
        return instance;
    }

    /**
     * A new dialog per call, so no typed text or listener carries over from an earlier show; it is
     * returned so the caller can dismiss it.
     */
    public CommentDialog showCommentDialog(Context context, String commentContent, boolean hintMode, CommentListener listener) {
        commentDialog = new CommentDialog(context, commentContent, hintMode, listener);
        commentDialog.show();
        return commentDialog;
    }

    public static class CommentDialog extends Dialog implements View.OnClickListener{

        private TextView sureButton;
        private TextView cancelButton;
        private EditText commentInput;
        private TextView limitText;
        private Context context;
        private String text;
        private CommentListener listener;
        private boolean hintMode;

        /**
         * When hintMode is false, commentContent must be non-null because initViews reads its
         * length.
         */
        public CommentDialog(Context context, String commentContent, boolean hintMode, CommentListener listener) {
            super(context, R.style.wdb_backuser_dialog);
            this.context = context;
            this.text = commentContent;
            this.hintMode = hintMode;
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout must be set before initViews, because findViewById searches this content
            // view.
            setContentView(R.layout.wdb_backuser_comment_layout);
            initViews();
            Window window = getWindow();
            // Full width and content height, pinned to the bottom edge, so the input sits along
            // the bottom of the screen.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(layoutParams);
            setCanceledOnTouchOutside(true);
        }

        /**
         * The counter is set by hand for the prefilled text because the TextWatcher is added after
         * setText and so misses that first change.
         */
        private void initViews() {
            sureButton = findViewById(R.id.tv_sure);
            cancelButton = findViewById(R.id.tv_cancel);
            commentInput = findViewById(R.id.edt_comment);
            limitText = findViewById(R.id.tv_comment_limit);
            // Example: prefilled "hello" shows "5/200"; in hint mode the counter is left to the
            // layout until the first edit.
            if (!hintMode) {
                limitText.setText(text.length() + "/200");
            }
            sureButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            if (hintMode) {
                commentInput.setHint(text);
            } else {
                commentInput.setText(text);
                // Puts the cursor after the prefilled text so typing appends to it.
                commentInput.setSelection(text.length());
            }

            commentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, so deleting all text shows "0/200".
                    limitText.setText(s.length() + "/200");
                }
            });
            // Runs 100 ms later on the view's thread, after onCreate has returned, then focuses
            // the field and toggles the keyboard open.
            commentInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentInput.setFocusable(true);
                    commentInput.setFocusableInTouchMode(true);
                    commentInput.requestFocus();
                    WindowSoftTools.toggleSoftInput(context);

                }
            }, 100);
            // Fires on every dismissal, whether by send, cancel or outside touch, with the current
            // text, so onDismiss also follows onSend.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDismiss(commentInput.getText().toString());
                    }
                }
            });

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                WindowSoftTools.toggleSoftInput(context);
                dismiss();
            } else if (v.getId() == R.id.tv_sure) {
                // Whitespace-only input shows a toast and returns, so the dialog stays open and
                // nothing is sent.
                if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                    ToastUtils.show(v.getContext(), "请输入回复内容~", Toast.LENGTH_SHORT);
                    return;
                }
                // This path calls the listener without a null check, so a send needs a non-null
                // listener, unlike the dismiss path.
                listener.onSend(commentInput.getText().toString().trim());
                dismiss();
            }
        }
    }

}
