/*
 * A like on a post, known only by its id, which has no setter here.
 */
package cn.fj.ty.daixe.business.peercircle.bean;

/**
 * 点赞
 */
public class FavortItem {
    private String id;

    public String getId() {
        return id;
    }
}
