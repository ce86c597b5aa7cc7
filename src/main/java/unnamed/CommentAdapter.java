/*
 * Renders comment rows as one styled text line each: the author name, optionally a reply-target
 * name, then the trimmed comment body. CommentViewHolder builds the spans at bind time and wires
 * click and long press on the whole row to the listener stored by setActionListener. The listener
 * field is read when a row is tapped, not when it is bound, so setting it any time before the
 * first tap is enough.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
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

public class CommentAdapter extends BaseQuickAdapter<BackUserCommentInfo> {
    /**
     * Read inside the row click handlers at tap time; every bound row shares this one listener.
     */
    private CommentActionListener actionListener;

    @Override
    protected void convert(BaseViewHolder holder, BackUserCommentInfo data, int position) {
        bindComment(holder, data, position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(getItemView(R.layout.wdb_backuser_comment_item, parent));
    }

    /**
     * A null item returns before the cast and binds nothing. The cast holds because
     * onCreateDefViewHolder only creates CommentViewHolder.
     */
    protected void bindComment(BaseViewHolder holder, BackUserCommentInfo data, int position) {
        if (data == null) {
            return;
        }
        ((CommentViewHolder) holder).bindText(data, position);
    }

    public void setActionListener(CommentActionListener listener) {
        actionListener = listener;
    }

    class CommentViewHolder extends BaseViewHolder {
        TextView contentText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.comment_text);
            // Multiplier 1.2 with no added spacing, so lines sit 20% further apart than the font's
            // default.
            contentText.setLineSpacing(0f, 1.2f);
        }

        /**
         * Output takes two shapes: with no reply-target id it is author name + ": " + trimmed
         * content; with one it is author name + a fixed separator + reply name + ": " + trimmed
         * content. Each name carries the same colour and bold over its full length.
         */
        private void bindText(final BackUserCommentInfo info, final int position) {
            CommentLayout.IconSpan shopOwnerIcon = new CommentLayout.IconSpan(mContext, R.drawable.wdb_backuser_shopowner_icon);
            SpannableString authorNameSpan;
            if (TextUtils.isEmpty(info.replyUserInfo.userId)) {
                if (info.authorInfo.shopOwner) {
                    // Two leading spaces: the first character is covered by the icon span set
                    // below, the second keeps a gap between icon and name. E.g. nickname "abc"
                    // gives "  abc", length 5, with the icon on [0,1).
                    authorNameSpan = new SpannableString("  " + info.authorInfo.userNickName);
                    authorNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#373C43")), 0, authorNameSpan.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    authorNameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, authorNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    authorNameSpan.setSpan(shopOwnerIcon, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    authorNameSpan = new SpannableString(info.authorInfo.userNickName);
                    authorNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#373C43")), 0, info.authorInfo.userNickName.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    authorNameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, authorNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // setText replaces text left from an earlier bind of this recycled row; the
                // appends after it add to that text and keep the name spans.
                contentText.setText(authorNameSpan);
                contentText.append(": " + info.content.trim());
            } else {
                // The reply name always gets the two-space prefix, but the icon is placed on it
                // only when the reply target is a shop owner, so otherwise two blank spaces sit
                // before the name.
                SpannableString replyNameSpan = new SpannableString("  " + info.replyUserInfo.userNickName);
                replyNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#373C43")), 0, replyNameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                replyNameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, replyNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (info.authorInfo.shopOwner) {
                    authorNameSpan = new SpannableString("  " + info.authorInfo.userNickName);
                    authorNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#373C43")), 0, authorNameSpan.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    authorNameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, authorNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    authorNameSpan.setSpan(shopOwnerIcon, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    authorNameSpan = new SpannableString(info.authorInfo.userNickName);
                    authorNameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#373C43")), 0, info.authorInfo.userNickName.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    authorNameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, authorNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentText.setText(authorNameSpan);
                contentText.append(" 回复 ");
                if (info.replyUserInfo.shopOwner) {
                    // A separate IconSpan from shopOwnerIcon, so the author and the reply name can
                    // each show an icon in the same row.
                    replyNameSpan.setSpan(new CommentLayout.IconSpan(mContext, R.drawable.wdb_backuser_shopowner_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentText.append(replyNameSpan);
                contentText.append(": " + info.content.trim());
            }

            // Listeners are replaced on each bind, so a recycled row reports the info and position
            // of its latest bind. A tap passes the comment's author as the one being replied to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onReplyClick(info.authorInfo.userId, info.id, info.authorInfo.userNickName);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no click is delivered after it.
                    actionListener.onCommentLongPress(position, info.id, contentText, info.canDelete);
                    return true;
                }
            });
        }
    }

    /**
     * onReplyClick receives the author's id and nickname with the comment id; onCommentLongPress
     * receives the row position, comment id, the comment's text view and the comment's canDelete
     * flag.
     */
    public interface CommentActionListener {
        void onReplyClick(String userId, long commentId, String userName);

        void onCommentLongPress(int pos, long commentId, View view, boolean canDelete);
    }
}
