/*
 * Built per tap by CircleAdapter; commentPosition and replyUser are set only for REPLY.
 */
package cn.fj.ty.daixe.business.peercircle.bean;

/**
 * 评论输入框的配置：评论哪条动态，回复哪条评论
 */
public class CommentConfig {
    public static enum Type {
        PUBLIC, REPLY
    }

    public int circlePosition;
    public int commentPosition;
    public Type commentType;
    public User replyUser;
}
