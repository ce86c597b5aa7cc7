/*
 * Shows a list of comment records, one TextView row per comment, in a vertical layout and sends
 * taps to a single CommentReplyListener. setData rebuilds every row on each call. Each row's text
 * is the author name, then an optional " 回复 " and the reply name, then ": " and the trimmed
 * content; appendName makes names bold and puts a shop-owner icon in front of them. Tapping a row
 * calls onReply, long-pressing a row calls onDelete with that row, and tapping the layout outside
 * the rows calls onContentClick. Handlers read the listener field only when they fire, so it can
 * be set before or after setData.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.BackUserCommentInfo;

import java.util.List;

/**
 * @description: 一句话评论预览，一行一条评论："昵称: 内容"，回复为"昵称 回复 昵称: 内容"
 */
public class CommentLayout extends LinearLayout {

    /**
     * Null until setOnReplyListener is called. While it is null, every tap and long press is
     * ignored, although the long press is still consumed.
     */
    private CommentReplyListener replyListener;

    public CommentLayout(Context context) {
        this(context, null);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.onContentClick();
                }
            }
        });
    }

    /**
     * 设置评论列表，空列表时隐藏
     */
    public void setData(List<BackUserCommentInfo> comments) {
        // Clearing first makes each call replace the old rows instead of adding to them. This also
        // holds when the new list is empty and the layout is hidden.
        removeAllViews();
        if (comments == null || comments.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (final BackUserCommentInfo info : comments) {
            final TextView row = new TextView(getContext());
            row.setTextSize(13);
            row.setTextColor(Color.parseColor("#666666"));
            row.setLineSpacing(0f, 1.2f);
            SpannableStringBuilder text = new SpannableStringBuilder();
            appendName(text, info.authorInfo.userNickName, info.authorInfo.shopOwner);
            // A reply target with a null or empty userId is shown as a plain comment, without " 回复
            // " and a second name.
            if (info.replyUserInfo != null && !TextUtils.isEmpty(info.replyUserInfo.userId)) {
                text.append(" 回复 ");
                appendName(text, info.replyUserInfo.userNickName, info.replyUserInfo.shopOwner);
            }
            // Null content gives a row that ends in ": ".
            text.append(": ").append(info.content == null ? "" : info.content.trim());
            row.setText(text);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        // The row passes its own comment's author and id. A reply therefore goes
                        // to whoever wrote this row, not to the person this row was replying to.
                        replyListener.onReply(info.authorInfo.userId, info.id, info.authorInfo.userNickName);
                    }
                }
            });
            row.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (replyListener != null) {
                        replyListener.onDelete(info.canDelete, info.id, row);
                    }
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire when the finger lifts.
                    return true;
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 昵称加粗，店主昵称前加店主图标
     */
    private void appendName(SpannableStringBuilder text, String nickName, boolean shopOwner) {
        int start = text.length();
        if (shopOwner) {
            // Two spaces are added, but the icon span covers only the first, [start, start+1), and
            // the second stays as a gap. For a row that starts empty, the icon sits at 0, the gap
            // at 1 and the name from 2.
            text.append("  ");
            text.setSpan(new IconSpan(getContext(), R.drawable.wdb_backuser_shopowner_icon), start, start + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append(nickName == null ? "" : nickName);
        // Colour and bold both run from start, so they cover the icon placeholder and the gap as
        // well as the name.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#373C43")), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setOnReplyListener(CommentReplyListener listener) {
        replyListener = listener;
    }

    public interface CommentReplyListener {
        /**
         * 点击一条评论，回复其作者
         */
        void onReply(String userId, long commentId, String nickName);

        /**
         * 点击评论区，进入详情
         */
        void onContentClick();

        /**
         * 长按一条评论，复制或删除；view 为该条评论的文字
         */
        void onDelete(boolean canDelete, long commentId, View view);
    }

    /**
     * 店主图标
     */
    public static class IconSpan extends ImageSpan {
        public IconSpan(Context context, int drawableRes) {
            // ALIGN_BASELINE puts the bottom of the drawable on the text baseline.
            super(context, drawableRes, ALIGN_BASELINE);
        }
    }
}
