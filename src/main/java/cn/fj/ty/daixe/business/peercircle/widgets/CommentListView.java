/*
 * Vertical LinearLayout that draws a post's comments, one TextView per comment, and reports taps
 * by index. setDatas rebuilds every row from scratch, which lets CircleAdapter call it on each
 * bind of a recycled row, and the listener is read only when a row is tapped.
 */
package cn.fj.ty.daixe.business.peercircle.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.business.peercircle.bean.CommentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态下的评论列表，一条评论一行
 */
public class CommentListView extends LinearLayout {
    /**
     * Starts empty so that getDatas never returns null.
     */
    private List<CommentItem> mDatas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CommentListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<CommentItem> datas) {
        // A null list becomes an empty one so the loop and getDatas still work, and all old rows
        // are removed first because the view may be recycled.
        mDatas = datas == null ? new ArrayList<CommentItem>() : datas;
        removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            addView(getView(i));
        }
    }

    public List<CommentItem> getDatas() {
        return mDatas;
    }

    private View getView(final int position) {
        CommentItem item = mDatas.get(position);
        // For example, A replying to B with "ok" reads "A 回复 B：ok"; with no author the line starts
        // directly with " 回复" or "：".
        String text = item.getUser() == null ? "" : item.getUser().getName();
        if (item.getToReplyUser() != null) {
            text += " 回复 " + item.getToReplyUser().getName();
        }
        TextView textView = new TextView(getContext());
        textView.setText(text + "：" + item.getContent());
        textView.setTextColor(Color.rgb(51, 51, 51));
        // The padding is in raw pixels, not dp.
        textView.setPadding(0, 4, 0, 4);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked when a row is tapped, so a listener set after setDatas still applies to
                // the rows already drawn.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return textView;
    }
}
