/*
 * Handles comment actions of the peer circle: showEditTextBody passes a tap's CommentConfig on so
 * the page shows its input box, and addComment turns the text and a config into a CommentItem that
 * the page adds under the post at config.circlePosition.
 */
package cn.fj.ty.daixe.business.peercircle.mvp.presenter;

import android.view.View;

import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.peercircle.bean.CommentConfig;
import cn.fj.ty.daixe.business.peercircle.bean.CommentItem;
import cn.fj.ty.daixe.business.peercircle.bean.User;
import cn.fj.ty.daixe.business.peercircle.mvp.view.ICircleView;

/**
 * 同行圈的评论操作，结果交给页面显示
 */
public class CirclePresenter {
    private ICircleView view;

    public CirclePresenter(ICircleView view) {
        this.view = view;
    }

    /**
     * 显示评论输入框
     */
    public void showEditTextBody(CommentConfig commentConfig) {
        view.updateEditTextBodyVisible(View.VISIBLE, commentConfig);
    }

    /**
     * 把已发送的评论加到对应的动态下
     */
    public void addComment(String content, CommentConfig config) {
        if (config == null) {
            return;
        }
        sso_user loginUser = LoanApplication.getInstance().CurrentUser;
        CommentItem item = new CommentItem();
        // The current time in milliseconds serves as the id, so two comments made in the same
        // millisecond get equal ids.
        item.setId(String.valueOf(System.currentTimeMillis()));
        item.setContent(content);
        // With no logged-in user, the author falls back to id "0", the name "我" and an empty
        // avatar URL.
        item.setUser(loginUser == null ? new User("0", "我", "")
                : new User(loginUser.xdy_uuid, loginUser.user_nick_name, loginUser.user_head));
        // The reply target is copied only for REPLY, so a PUBLIC comment keeps toReplyUser null.
        if (config.commentType == CommentConfig.Type.REPLY) {
            item.setToReplyUser(config.replyUser);
        }
        view.update2AddComment(config.circlePosition, item);
    }
}
