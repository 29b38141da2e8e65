/*
 * Callbacks through which the presenter applies changes to the page; circlePosition indexes the
 * list CircleAdapter draws, and updateEditTextBodyVisible receives a View visibility constant
 * together with the tapped config.
 */
package cn.fj.ty.daixe.business.peercircle.mvp.view;

import cn.fj.ty.daixe.business.peercircle.bean.CommentConfig;
import cn.fj.ty.daixe.business.peercircle.bean.CommentItem;
import cn.fj.ty.daixe.business.peercircle.bean.FavortItem;

/**
 * 同行圈页面
 */
public interface ICircleView {
    void update2DeleteCircle(String circleId);

    void update2AddFavorite(int circlePosition, FavortItem addItem);

    void update2DeleteFavort(int circlePosition, String favortId);

    void update2AddComment(int circlePosition, CommentItem addItem);

    void update2DeleteComment(int circlePosition, String commentId);

    void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);
}
