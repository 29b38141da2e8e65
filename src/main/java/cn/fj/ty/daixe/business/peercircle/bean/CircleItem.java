/*
 * Peer-circle post as drawn by CircleAdapter: author, text, creation time as ready-made text,
 * photo URLs, comments and likes. The lists start empty and type starts at "1", so a new item
 * renders with no photos and no comments.
 */
package cn.fj.ty.daixe.business.peercircle.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 同行圈动态，type 为 "2" 时带图片
 */
public class CircleItem {
    private String id;
    private User user;
    private String content;
    /**
     * Shown only when type is "2", and the adapter then reads it without a null check.
     */
    private List<String> photos = new ArrayList<>();
    private String type = "1";
    private String createTime;
    /**
     * CircleAdapter calls isEmpty() on this list, so keep it non-null when calling setComments.
     */
    private List<CommentItem> comments = new ArrayList<>();
    /**
     * There is no setter, so likes change only through the returned list.
     */
    private List<FavortItem> favorters = new ArrayList<>();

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }

    public List<FavortItem> getFavorters() {
        return favorters;
    }
}
