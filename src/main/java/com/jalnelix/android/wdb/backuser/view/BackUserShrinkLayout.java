/*
 * Shows tags as a flow of text chips that the user selects one at a time, inside a container that
 * can collapse to a fixed number of rows. The constructor inflates the frame and wires the toggle
 * touch area. bindTags then fills the flow and waits for a global layout pass to measure the
 * collapsed height. If the content fits within that height the arrow is hidden; otherwise the
 * arrow shows and the container starts collapsed. selectTag keeps selectedIndex pointing at the
 * one highlighted chip and passes its index to the registered listener.
 */
package com.jalnelix.android.wdb.backuser.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.log.Logger;
import com.jalnelix.android.wdb.backuser.R;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.FlowLayout;

import java.util.List;

import unnamed.CommonFeedViewHolder;

/**
 * @description: 可展开/折叠的tag选择器
 */
public class BackUserShrinkLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    private FlowLayout flowLayout;//流式布局容器
    private ImageView shrinkIcon;//展开折叠图标
    private LinearLayout expandLayout;//全部内容容器
    /**
     * One chip per tag, in the same order as tags; selectTag and updateTagText index both by the
     * same position.
     */
    private TextView[] tagViews;//标签组

    private Logger logger;

    private LayoutInflater inflater;

    private int maxRows;//最大行数
    /**
     * Pixel height for maxRows rows, filled in by the first global layout after bindTags.
     */
    private int collapsedHeight;//默认高度

    private LayoutParams shrinkParams;//折叠参数
    private LayoutParams expandedParams;//展开参数
    private List<ListSayingResponse.Tag> tags;//tag数据集合
    /**
     * Null until shrink or expand runs; onClick treats null like EXPAND, so the first tap shrinks.
     */
    private STATE state;//状态

    private int selectedIndex = 0;//当前选择的选中item
    private IconItemClickListener iconItemClickListener;//当前的监听

    public interface IconItemClickListener {
        void onItemClick(int index);
    }

    public BackUserShrinkLayout(Context context, int maxRows) {
        super(context);
        this.context = context;
        this.maxRows = maxRows;
        inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.wdb_backuser_view_shrink_flowlayout, null);
        expandLayout = v.findViewById(R.id.expend_layout);
        flowLayout = v.findViewById(R.id.flowLayout);
        shrinkIcon = v.findViewById(R.id.shrinkIcon);
        v.findViewById(R.id.express_touch).setOnClickListener(this);
        this.addView(v);

        logger = new Logger("comment");
    }

    public void bindTags(final List<ListSayingResponse.Tag> tags) {
        this.tags = tags;
        tagViews = new TextView[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            tagViews[i] = (TextView) inflater.inflate(R.layout.wdb_backuser_view_shrink_texticon, null);
            // The label is the tag name, a space, and the count as formatted by formatCount.
            tagViews[i].setText(tags.get(i).tagName + " " + CommonFeedViewHolder.formatCount(tags.get(i).sayingNum));
            tagViews[i].setTextColor(Color.parseColor("#666666"));
            tagViews[i].setSelected(false);
            final int position = i;
            tagViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored until setIconItemClick registers a listener, because
                    // selectTag calls it without a null check.
                    if (iconItemClickListener != null) {
                        selectTag(position);
                    }
                }
            });
            flowLayout.addView(tagViews[i]);
        }
        // The first chip starts highlighted, matching the initial selectedIndex of 0.
        tagViews[0].setSelected(true);
        tagViews[0].setTextColor(Color.WHITE);
        flowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                collapsedHeight = calculateHeight(maxRows);
                expandedParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                shrinkParams = new LayoutParams(LayoutParams.MATCH_PARENT, collapsedHeight); //设置要折叠的高度
                // expandLayout still has its natural height here, so comparing it with
                // collapsedHeight decides whether collapsing would hide anything.
                if (expandLayout.getHeight() <= collapsedHeight) {
                    shrinkIcon.setVisibility(GONE);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    shrinkIcon.setVisibility(VISIBLE);
                    shrink();
                }
            }
        });
    }

    /**
     * 某一行tag被选中
     *
     * @param index
     */
    private void selectTag(int index) {
        // Tapping the chip that is already selected changes nothing and does not notify the
        // listener.
        if (!tagViews[index].isSelected()) {
            tagViews[index].setTextColor(Color.WHITE);
            // The old chip is reset before selectedIndex moves, so only one chip stays
            // highlighted.
            tagViews[selectedIndex].setTextColor(Color.parseColor("#666666"));
            tagViews[index].setSelected(true);
            tagViews[selectedIndex].setSelected(false);
            // The listener receives the new index before selectedIndex is updated.
            iconItemClickListener.onItemClick(index);
            selectedIndex = index;
        } else {

            logger.v("do nothing");
        }
    }

    /**
     * 根据限制行数算出需要的高度
     *
     * @param line
     * @return
     */
    public int calculateHeight(int line) {
        // Example: maxRows 2, a child height of 60 px and 10 dp at density 3 (30 px) give 2 * 60 +
        // 30 = 150 px.
        return line * flowLayout.getChildHeight()
                + AppUtil.DensityUtil.dip2px(context, 10);
    }

    /**
     * 展开
     */
    private void expand() {
        state = STATE.EXPAND;
        shrinkIcon.setImageResource(R.drawable.wdb_backuser_comment_arrow_up);
        // Before the first layout pass the params are null, so only the icon and state change.
        if (expandLayout != null && expandedParams != null)
            expandLayout.setLayoutParams(expandedParams);
    }

    /**
     * 折叠
     */
    private void shrink() {
        state = STATE.SHRINK;
        shrinkIcon.setImageResource(R.drawable.wdb_backuser_comment_arrow_down);
        if (expandLayout != null && shrinkParams != null)
            expandLayout.setLayoutParams(shrinkParams);
    }

    @Override
    public void onClick(View view) {
        // Each tap flips the state, and the arrow icon follows the new state.
        if (state == STATE.SHRINK)
            expand();
        else
            shrink();
    }

    enum STATE {
        EXPAND,
        SHRINK
    }

    /**
     * 数量变化了，更改tag文案
     *
     * @param index
     * @param newNum
     */
    public void updateTagText(int index, int newNum) {
        // Only the text changes, and tags keeps its old count. An index out of range leaves every
        // chip as it was.
        if (index >= 0 && index < tagViews.length)
            tagViews[index].setText(tags.get(index).tagName + " " + CommonFeedViewHolder.formatCount(newNum));
        invalidate();
    }

    public void setIconItemClick(IconItemClickListener listener) {
        this.iconItemClickListener = listener;

    }
}
