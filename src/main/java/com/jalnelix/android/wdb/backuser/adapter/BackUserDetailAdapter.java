/*
 * Lists the comments under a saying, one text row each. Each row is built from spans: bold dark
 * nicknames, a shop-owner icon where the author or the reply target owns the shop, and the trimmed
 * content after a colon. A tap passes the author and comment id to OnCommentListener. A long press
 * passes the position, id, text view and delete flag.
 */
package com.jalnelix.android.wdb.backuser.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackUserCommentInfo;
import com.jalnelix.android.wdb.backuser.view.CommentLayout;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class BackUserDetailAdapter extends BaseQuickAdapter<BackUserCommentInfo> {

    /**
     * Must be set before rows are tapped, because both handlers call it directly.
     */
    private OnCommentListener mListener;

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(getItemView(R.layout.wdb_backuser_comment_item, parent));
    }

    @Override
    protected void convert(BaseViewHolder helper, BackUserCommentInfo item, int position) {
        if (item != null) {
            ((CommentViewHolder) helper).setData(item, position);
        }
    }

    public void setOnCommentListener(OnCommentListener listener) {
        mListener = listener;
    }

    class CommentViewHolder extends BaseViewHolder {
        TextView commentText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentText = itemView.findViewById(R.id.comment_text);
            // Lines are spaced at 1.2 times the normal height, with no extra offset.
            commentText.setLineSpacing(0f, 1.2f);
        }

        private void setData(final BackUserCommentInfo comment, final int position) {

            SpannableString str;
            CommentLayout.IconSpan imageSpan = new CommentLayout.IconSpan(mContext, R.drawable.wdb_backuser_shopowner_icon);
            // With no reply target the text reads "author: content"; otherwise it reads "author 回复
            // target: content".
            if (TextUtils.isEmpty(comment.replyUserInfo.userId)) {
                if (comment.authorInfo.shopOwner) {
                    // The two leading spaces give the icon span a character to cover at index 0
                    // and still leave a space before the name.
                    str = new SpannableString("  " + comment.authorInfo.userNickName);
                    str.setSpan(new ForegroundColorSpan(Color.parseColor("#373C43")), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    str = new SpannableString(comment.authorInfo.userNickName);
                    str.setSpan(new ForegroundColorSpan(Color.parseColor("#373C43")), 0, comment.authorInfo.userNickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                commentText.setText(str);
                commentText.append(": " + comment.content.trim());
            } else {
                // The target name gets the same two-space prefix whether or not it carries the
                // icon.
                SpannableString replyUserStr = new SpannableString("  " + comment.replyUserInfo.userNickName);
                replyUserStr.setSpan(new ForegroundColorSpan(Color.parseColor("#373C43")), 0, replyUserStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                replyUserStr.setSpan(new StyleSpan(Typeface.BOLD), 0, replyUserStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (comment.authorInfo.shopOwner) {
                    str = new SpannableString("  " + comment.authorInfo.userNickName);
                    str.setSpan(new ForegroundColorSpan(Color.parseColor("#373C43")), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    str = new SpannableString(comment.authorInfo.userNickName);
                    str.setSpan(new ForegroundColorSpan(Color.parseColor("#373C43")), 0, comment.authorInfo.userNickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                commentText.setText(str);
                commentText.append(" 回复 ");
                // The target gets the icon only when that user is the shop owner, using its own
                // IconSpan instance separate from the author's.
                if (comment.replyUserInfo.shopOwner) {
                    replyUserStr.setSpan(new CommentLayout.IconSpan(mContext, R.drawable.wdb_backuser_shopowner_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                commentText.append(replyUserStr);
                commentText.append(": " + comment.content.trim());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap reports the comment's author and id as the reply target.
                    mListener.onComment(comment.authorInfo.userId, comment.id, comment.authorInfo.userNickName);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the click listener does not fire
                    // as well.
                    mListener.onCancelComment(position, comment.id, commentText, comment.canDelete);
                    return true;
                }
            });
        }
    }

    public interface OnCommentListener {

        void onComment(String authorId, long commentId, String authorName);

        void onCancelComment(int position, long commentId, View targetView, boolean canDelete);
    }


}
