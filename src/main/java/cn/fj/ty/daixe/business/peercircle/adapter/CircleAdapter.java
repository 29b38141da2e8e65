/*
 * Binds each CircleItem to a recycled adapter_circle_item row: author name and avatar, text, time,
 * a row of thumbnails for type "2" posts, and the post's comments in a CommentListView. A tap on
 * the comment button or on one comment becomes a CommentConfig, which goes to the CirclePresenter
 * set through setCirclePresenter so the page can show its input box. The adapter draws from the
 * list it is given rather than a copy, and setDatas does not refresh, so callers that change the
 * data must call notifyDataSetChanged themselves.
 */
package cn.fj.ty.daixe.business.peercircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.peercircle.bean.CircleItem;
import cn.fj.ty.daixe.business.peercircle.bean.CommentConfig;
import cn.fj.ty.daixe.business.peercircle.mvp.presenter.CirclePresenter;
import cn.fj.ty.daixe.business.peercircle.widgets.CommentListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 同行圈动态列表：头像、名字、内容、图片、时间和评论
 */
public class CircleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount works before setDatas is called.
     */
    private List<CircleItem> datas = new ArrayList<>();
    /**
     * Optional; while it is unset, taps on the comment button or on a comment do nothing.
     */
    private CirclePresenter presenter;

    public CircleAdapter(Context context) {
        this.context = context;
    }

    public void setCirclePresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    public void setDatas(List<CircleItem> datas) {
        this.datas = datas;
    }

    /**
     * Returns the very list the adapter draws from, so changes made through it appear after the
     * next refresh.
     */
    public List<CircleItem> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A reused convertView still shows the previous item, which is why the avatar, the photo
        // row and the comments below are reset on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_circle_item, parent, false);
        }
        final CircleItem item = datas.get(position);
        ImageView headIv = (ImageView) convertView.findViewById(R.id.circle_head);
        TextView nameTv = (TextView) convertView.findViewById(R.id.circle_name);
        TextView contentTv = (TextView) convertView.findViewById(R.id.circle_content);
        LinearLayout photosLl = (LinearLayout) convertView.findViewById(R.id.circle_photos);
        TextView timeTv = (TextView) convertView.findViewById(R.id.circle_time);
        TextView commentTv = (TextView) convertView.findViewById(R.id.circle_comment);
        CommentListView commentList = (CommentListView) convertView.findViewById(R.id.commentList);

        nameTv.setText(item.getUser() == null ? "" : item.getUser().getName());
        // Cleared first so that a recycled row whose item has no user does not keep the previous
        // avatar.
        headIv.setImageDrawable(null);
        if (item.getUser() != null) {
            x.image().bind(headIv, item.getUser().getHeadUrl());
        }
        contentTv.setText(item.getContent());
        timeTv.setText(item.getCreateTime());

        // Old thumbnails are removed on every bind; otherwise a recycled row would keep the
        // previous post's photos.
        photosLl.removeAllViews();
        if ("2".equals(item.getType())) {
            // 80 dp in pixels; at density 2.0 this is 160 px, with a gap of size / 16 = 10 px
            // after each thumbnail.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            // Type "2" posts iterate photos without a null check, so the list must be non-null for
            // them.
            for (String url : item.getPhotos()) {
                ImageView photo = new ImageView(context);
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = size / 16;
                photosLl.addView(photo, lp);
                x.image().bind(photo, url);
            }
        }
        // Any type other than "2", including the default "1", hides the row so it takes no space.
        photosLl.setVisibility("2".equals(item.getType()) ? View.VISIBLE : View.GONE);

        commentList.setDatas(item.getComments());
        // getComments must not be null here; an empty list hides the whole block.
        commentList.setVisibility(item.getComments().isEmpty() ? View.GONE : View.VISIBLE);
        // The listener captures this bind's position and item, so it is replaced on every bind to
        // keep a recycled row from replying under the old post.
        commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(int commentPosition) {
                CommentConfig config = new CommentConfig();
                config.circlePosition = position;
                config.commentPosition = commentPosition;
                config.commentType = CommentConfig.Type.REPLY;
                // commentPosition indexes this item's comments in the order CommentListView drew
                // them, and the reply goes to that comment's author.
                config.replyUser = item.getComments().get(commentPosition).getUser();
                showEditTextBody(config);
            }
        });
        commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment on the post itself, so commentPosition and replyUser keep their
                // defaults, 0 and null.
                CommentConfig config = new CommentConfig();
                config.circlePosition = position;
                config.commentType = CommentConfig.Type.PUBLIC;
                showEditTextBody(config);
            }
        });
        return convertView;
    }

    private void showEditTextBody(CommentConfig config) {
        if (presenter != null) {
            presenter.showEditTextBody(config);
        }
    }
}
