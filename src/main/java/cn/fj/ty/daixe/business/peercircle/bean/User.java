/*
 * Author of a post or comment; id, name and avatar URL are fixed by the constructor, and the id
 * has no getter.
 */
package cn.fj.ty.daixe.business.peercircle.bean;

/**
 * 同行圈用户
 */
public class User {
    private String id;
    private String name;
    private String headUrl;

    public User(String id, String name, String headUrl) {
        this.id = id;
        this.name = name;
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
