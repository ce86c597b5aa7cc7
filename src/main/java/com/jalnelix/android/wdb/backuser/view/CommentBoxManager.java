/*
 * Shows a full-width dialog at the bottom of the screen where the user writes a reply, and reports
 * through OnCommentCallback. onSend gets the trimmed text when confirm is pressed on non-blank
 * input. onSave gets the raw current text whenever the dialog is dismissed for any reason. The
 * field starts either with hint text or with prefilled content, and a counter shows its length out
 * of 200.
 */
package com.jalnelix.android.wdb.backuser.view;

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
import com.fenvolin.qualator.buyer.R$style;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.WindowSoftTools;

/**
 * A lazily created singleton that opens a bottom comment dialog. Each call builds a new dialog,
 * and only the latest one is kept, until it is dismissed.
 */
public class CommentBoxManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static  CommentBoxManager mPopManager = null;
    /**
     * The box most recently shown; that box's dismiss listener resets it to null.
     */
    private CommentBox  mCommentBox;
    private CommentBoxManager(){
    }

    public static CommentBoxManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating a manager.
        if(mPopManager == null){
            synchronized (CommentBoxManager.class){
                if(mPopManager == null){
                    mPopManager = new CommentBoxManager();
                }
            }
        }
        return mPopManager;
    }

    public CommentBox showCommentBar(Context context,String content,boolean isHint,OnCommentCallback callback){
        // Each call builds a fresh dialog. A box still showing is not dismissed here; only this
        // reference moves to the new one.
        mCommentBox=new CommentBox(context,content,isHint,callback);
        mCommentBox.show();
        return mCommentBox;
    }

    private static class CommentBox  extends Dialog implements View.OnClickListener{
        private TextView cancelTv;
        private TextView sureTv;
        private EditText commentEdit;
        private TextView commentLimitTv;
        private Context context;
        private String content;
        private boolean  isHint;
        private OnCommentCallback callback;
        /**
         * content is the hint when isHint is true, otherwise the starting text. In the second case
         * it must be non-null, because its length is read.
         */
        public CommentBox(Context context,String content,boolean isHint,OnCommentCallback callback) {
            super(context, R$style.dialog);
            this.context = context;
            this.content = content;
            this.isHint = isHint;
            this.callback = callback;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.wdb_backuser_comment_layout);
            initView();
            Window dialogWindow;
            dialogWindow = this.getWindow();
            // Applied after setContentView, so the window spans the full width, fits its content's
            // height and sits at the bottom edge.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            dialogWindow.setAttributes(lp);
            setCanceledOnTouchOutside(true);
        }

        private void initView() {
            sureTv = findViewById(R.id.tv_sure);
            cancelTv = findViewById(R.id.tv_cancel);
            commentEdit = findViewById(R.id.edt_comment);
            commentLimitTv=findViewById(R.id.tv_comment_limit);
            // The counter is set up front only when text is prefilled. In hint mode it shows
            // whatever the layout holds until the first edit.
            if (!isHint){
                commentLimitTv.setText(content.length() + "/200");
            }

            sureTv.setOnClickListener(this);
            cancelTv.setOnClickListener(this);

            if (isHint){
                commentEdit.setHint(content);
            }else {
                commentEdit.setText(content);
                // Puts the cursor after the prefilled text.
                commentEdit.setSelection(content.length());
            }
            commentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Updates after every edit with the current length; for example, 15 characters
                    // show as "15/200".
                    commentLimitTv.setText(s.length() + "/200");
                }
            });
            // Posted to the field's message queue so the keyboard toggle runs after the current
            // setup work, not in the middle of it.
            commentEdit.post(new Runnable() {
                @Override
                public void run() {
                    WindowSoftTools.toggleSoftInput(context);
                }
            });
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The identity check keeps an older box's late dismiss from clearing the
                    // reference to a newer box.
                    if (mPopManager.mCommentBox == CommentBox.this) {
                        mPopManager.mCommentBox = null;
                    }
                    if (callback != null){
                        // Runs on every dismiss, including cancel, an outside tap and right after
                        // onSend. It passes the untrimmed text, so a send is followed by an onSave
                        // call too.
                        callback.onSave(commentEdit.getText().toString());
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel){
                // The keyboard is toggled before dismissing so it does not stay open after the
                // dialog goes away.
                WindowSoftTools.toggleSoftInput(context);
                dismiss();
            }else if (v.getId() == R.id.tv_sure){
                // Whitespace-only input counts as empty: a toast is shown and the dialog stays
                // open.
                if (TextUtils.isEmpty(commentEdit.getText().toString().trim())){
                    ToastUtils.show(v.getContext(),"请输入回复内容~",Toast.LENGTH_SHORT);

                }else {
                    // onSend gets the trimmed text; the dismiss that follows then triggers onSave
                    // with the untrimmed text.
                    callback.onSend(commentEdit.getText().toString().trim());
                    dismiss();
                }


            }
        }
    }

    public interface  OnCommentCallback{
        void onSend(String content);
        void onSave(String content);
    }
}
