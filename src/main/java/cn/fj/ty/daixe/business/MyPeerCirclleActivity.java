/*
 * Shows the user's own peer-circle posts in a swipe-to-refresh list and lets the user comment on
 * them. loadData fetches the first 20 posts of category 2 for the logged-in id, builds CircleItem
 * objects in the callback, and hands them to CircleAdapter in onFinished. CirclePresenter drives
 * the comment UI through the ICircleView update2* methods and updateEditTextBodyVisible, which
 * stores the CommentConfig that CommitComment and the layout listener both read. A global layout
 * listener works out the keyboard height and scrolls the list so that the selected post, or the
 * reply target, sits just above the comment input bar.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.business.peercircle.adapter.CircleAdapter;
import cn.fj.ty.daixe.business.peercircle.bean.CircleItem;
import cn.fj.ty.daixe.business.peercircle.bean.CommentConfig;
import cn.fj.ty.daixe.business.peercircle.bean.CommentItem;
import cn.fj.ty.daixe.business.peercircle.bean.FavortItem;
import cn.fj.ty.daixe.business.peercircle.bean.User;
import cn.fj.ty.daixe.business.peercircle.listener.SwpipeListViewOnScrollListener;
import cn.fj.ty.daixe.business.peercircle.mvp.presenter.CirclePresenter;
import cn.fj.ty.daixe.business.peercircle.mvp.view.ICircleView;
import cn.fj.ty.daixe.business.peercircle.utils.CommonUtils;
import cn.fj.ty.daixe.business.peercircle.widgets.CommentListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mypeercircle)
public class MyPeerCirclleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ICircleView {

    /**
     * Last measured keyboard height; the layout listener reacts only when this changes.
     */
    private int mCurrentKeyboardH;
    /**
     * Height of the post being commented on, measured when the input bar opens.
     */
    private int mSelectCircleItemH;
    /**
     * Distance from the reply target comment to the bottom of its post; it is used only for
     * replies.
     */
    private int mSelectCommentItemOffset;

    private CirclePresenter mPresenter;
    private CommentConfig mCommentConfig;

    /**
     * Static counter that gives each built item an id, which is then replaced by the post Guid.
     */
    private static int circleId = 0;
    private static int favortId = 0;
    private static int commentId = 0;

    /**
     * These static fields are shared by every instance. PeerCircleGuid and CommentGuid are
     * overwritten for each row, so after a load they hold the last row's values; CommentContent
     * holds the text being sent, for CommitComment's callback.
     */
    public static String PeerCircleGuid;
    public static String CommentGuid;
    public static String CommentContent;
    public static List<User> users;

    @ViewInject(R.id.mRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int mScreenHeight;
    private int mEditTextBodyHeight;
    @ViewInject(R.id.circleLv)
    private ListView mCircleLv;
    @ViewInject(R.id.sendIv)
    private ImageView sendIv;
    @ViewInject(R.id.editTextBodyLl)
    private LinearLayout mEditTextBody;
    @ViewInject(R.id.circleEt)
    private EditText mEditText;

    private CircleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload on resume happens only while the shared UpdateTrigger flag is set.
        if(UpdateTrigger.getInstant().isUpdateMyPeerCircle){
            loadData();
        }
    }

    @Override
    public void loadData() {
        // The list is created per call and filled in onSuccess; onFinished gives it to the adapter
        // even after an error, so a failed load shows an empty list.
        final List<CircleItem> circleDatas = new ArrayList<>();
        // Paging is fixed at the first page of 20, so every reload replaces the list with the same
        // window.
        DecodeParams params = DecodeParams.Builder("PeerCircle/GetPeerCircleList")
                .addPostParams("Category", 2)
                .addPostParams("PageIndex", 1)
                .addPostParams("PageCount", 20)
                .addPostParams("XdyGuid", mSpUtil.getLoginId());

        ShowDialog();
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                JSONArray jsonArray = result.getArrayValue();
                for (int i = 0; i < jsonArray.length(); i++) {

                    List<String> photos = new ArrayList<>();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    JSONArray json = jsonObject.optJSONArray("PeerCircleImgList");
                    // Each row is expected to carry a PeerCircleImgList array; optJSONArray
                    // returns null when the key is missing.
                    for (int j = 0; j < json.length(); j++) {
                        photos.add(json.optString(j));
                    }
                    String Head = jsonObject.optString("HeadPortrait");
                    String Name = jsonObject.optString("Name");
                    PeerCircleGuid = jsonObject.optString("PeerCircleGuid");
                    CommentGuid = jsonObject.optString("CommentGuid");
                    CircleItem item = new CircleItem();
                    // This counter id is overwritten below by PeerCircleGuid, the id that
                    // CommitComment sends and update2DeleteCircle matches.
                    item.setId(String.valueOf(circleId++));

                    // Every author gets the same user id "0"; only the name and head image differ.
                    User user = new User("0", Name, Head);
                    item.setUser(user);

                    List<CommentItem> items = new ArrayList<>();
                    item.setComments(items);

                    item.setId(jsonObject.optString("PeerCircleGuid"));
                    item.setContent(jsonObject.optString("Content"));
                    // The item type is set to "2" only when the post has images.
                    if (!photos.isEmpty()) {
                        item.setPhotos(photos);
                        item.setType("2");
                    }
                    // The creation time is a fixed display string, not a value from the response.
                    item.setCreateTime("12月24日");

                    circleDatas.add(item);
                }
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                ShowError(throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                DismissDialog();
                // The adapter's data is replaced with this call's list, not merged into it.
                mAdapter.setDatas(circleDatas);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initView() {
        header.initTitle("我的圈子").initTitleBack();
        mPresenter = new CirclePresenter(this);

        mCircleLv.setOnScrollListener(new SwpipeListViewOnScrollListener(mSwipeRefreshLayout));
        // While the input bar is open, a touch on the list only closes it and returns true, so
        // that touch does not scroll or select.
        mCircleLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (mEditTextBody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    flag = true;
                }
                return flag;
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mAdapter = new CircleAdapter(this);
        mAdapter.setCirclePresenter(mPresenter);
        mCircleLv.setAdapter(mAdapter);

        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // The trimmed text is stored in the static field because CommitComment and its
                    // callback read it from there; blank input shows a toast and sends nothing.
                    CommentContent = mEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(CommentContent))
                        Toast.makeText(MyPeerCirclleActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    else {
                        CommitComment();
                    }
                }
            }
        });
        // The listener is registered after the views and adapter exist, since it reads
        // mEditTextBody and mCircleLv.
        setViewTreeObserver();
    }

    private void setViewTreeObserver() {
        final ViewTreeObserver swipeRefreshLayoutVTO = mSwipeRefreshLayout.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                mSwipeRefreshLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = mSwipeRefreshLayout.getRootView().getHeight();
                // Forcing top to the status bar height makes keyboardH equal the screen height
                // minus the visible area below the status bar. Example: screen 1920, bar 60,
                // visible bottom 1100 gives 1920 - (1100 - 60) = 880; with no keyboard and bottom
                // 1920 it gives 60.
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                int keyboardH = screenH - (r.bottom - r.top);
                // Layout passes happen often, so the list is repositioned only when the keyboard
                // height really changes.
                if (keyboardH == mCurrentKeyboardH) {//有变化时才处理
                    return;
                }

                mCurrentKeyboardH = keyboardH;
                mScreenHeight = screenH;//应用屏幕的高度
                mEditTextBodyHeight = mEditTextBody.getHeight();

                //偏移listview
                if (mCircleLv != null && mCommentConfig != null) {
                    // Scrolls so the selected post's top sits at the computed offset, which puts
                    // its bottom just above the input bar.
                    mCircleLv.setSelectionFromTop(mCommentConfig.circlePosition, getListviewOffset(mCommentConfig));
                }
            }
        });
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Reads the platform's status_bar_height dimension; if the resource is not found the
        // height is 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onRefresh() {
        // After 2000 ms the reload starts and the spinner stops at once, without waiting for the
        // response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //更新数据
                loadData();
                mSwipeRefreshLayout.setRefreshing(false);

            }
        }, 2000);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events from a held key are ignored. The first back press only hides the input
        // bar; it goes through neither updateEditTextBodyVisible nor the keyboard helper.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mEditTextBody != null && mEditTextBody.getVisibility() == View.VISIBLE) {
                mEditTextBody.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update2DeleteCircle(final String circleId) {
        // Only the first post with a matching id is removed, then the list is redrawn.
        List<CircleItem> circleItems = mAdapter.getDatas();
        for (int i = 0; i < circleItems.size(); i++) {
            if (circleId.equals(circleItems.get(i).getId())) {
                circleItems.remove(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void update2AddFavorite(int circlePosition, FavortItem addItem) {
        if (addItem != null) {
            // circlePosition must be a valid index into the adapter's data; a null item is
            // ignored.
            mAdapter.getDatas().get(circlePosition).getFavorters().add(addItem);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update2DeleteFavort(int circlePosition, String favortId) {
        List<FavortItem> items = mAdapter.getDatas().get(circlePosition).getFavorters();
        for (int i = 0; i < items.size(); i++) {
            if (favortId.equals(items.get(i).getId())) {
                items.remove(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void update2AddComment(int circlePosition, CommentItem addItem) {
        if (addItem != null) {
            mAdapter.getDatas().get(circlePosition).getComments().add(addItem);
            mAdapter.notifyDataSetChanged();
        }
        // The input is cleared even when addItem is null.
        mEditText.setText("");
    }

    private void CommitComment() {
        // mCommentConfig must have been set by updateEditTextBodyVisible with a non-null config
        // before sending; its circlePosition chooses which post's Guid is sent.
        DecodeParams params = DecodeParams.Builder("PeerCircle/SendComment")
                .addPostParams("PeerCircleGuid", mAdapter.getDatas().get(mCommentConfig.circlePosition).getId())
                .addPostParams("Content", CommentContent)
                .addPostParams("CommentXdyGuid", mSpUtil.getLoginId());
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                // The comment is added locally before the bar is hidden, because hiding it passes
                // null and clears mCommentConfig, which addComment still needs.
                if (result.getResult()){
                    mPresenter.addComment(CommentContent, mCommentConfig);
                    updateEditTextBodyVisible(View.GONE, null);
                }else ShowMessage(result.getMsg());
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                ShowMessage(throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void update2DeleteComment(final int circlePosition, final String commentId) {
        List<CommentItem> items = mAdapter.getDatas().get(circlePosition).getComments();
        for (int i = 0; i < items.size(); i++) {
            if (commentId.equals(items.get(i).getId())) {
                items.remove(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // A null config is stored too, so closing the bar forgets the target post.
        mCommentConfig = commentConfig;

        mEditTextBody.setVisibility(visibility);

        // Measurement happens before the keyboard appears, so the layout listener that fires
        // afterwards already has the item height and reply offset.
        measureCircleItemHighAndCommentItemOffset(commentConfig);

        if (View.VISIBLE == visibility) {
            mEditText.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput(mEditText.getContext(), mEditText);

        } else if (View.GONE == visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(mEditText.getContext(), mEditText);
        }

    }

    /**
     * 获取 listview 需要偏移的高度
     *
     * @param commentConfig 评论的一些配置
     * @return listview需要偏移的量
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        // With no comment target there is nothing to align.
        if (commentConfig == null)
            return 0;
        //这里如果你的listview上面还有其它占高度的控件，则需要减去该控件高度，listview的headview除外。
        int listviewOffset = mScreenHeight - mSelectCircleItemH - mCurrentKeyboardH - mEditTextBodyHeight;
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论时再加上该评论距动态底部的偏移
            listviewOffset = listviewOffset + mSelectCommentItemOffset;
        }
        return listviewOffset;
    }

    /**
     * 测量circleItem的高度和commentItem的偏移量
     *
     * @param commentConfig
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return;
        }
        int firstPosition = mCircleLv.getFirstVisiblePosition();
        // 减去第一个可见位置，得到在可见子视图中的下标
        View selectCircleItem = mCircleLv.getChildAt(commentConfig.circlePosition - firstPosition);
        if (selectCircleItem != null) {
            mSelectCircleItemH = selectCircleItem.getHeight();
        }

        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //评论的是评论
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    mSelectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {

                            mSelectCommentItemOffset += (parentView.getHeight() - subItemBottom);

                        }
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }

        }

    }

    /**
     * xUtils binds a click on the title's right button to this method, which opens
     * PublishActivity.
     */
    @Event(R.id.title_right)
    private void PublishClick(View v) {
        startActivity(new Intent(MyPeerCirclleActivity.this,PublishActivity.class));
    }
}
