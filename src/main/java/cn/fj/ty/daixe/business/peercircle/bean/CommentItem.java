/*
 * One comment under a post; CommentListView shows it as the author's name, then " 回复 " plus the
 * target's name when toReplyUser is set, then "：" and the content.
 */
package cn.fj.ty.daixe.business.peercircle.bean;

/**
 * 评论，toReplyUser 为空时是对动态的评论
 */
public class CommentItem {
    private String id;
    private User user;
    private User toReplyUser;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getToReplyUser() {
        return toReplyUser;
    }

    public void setToReplyUser(User toReplyUser) {
        this.toReplyUser = toReplyUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
