package com.yuntongxun.kitsdk.ui.group.model;

/**
 * Stand-in for the Yuntongxun IM kit (an IM service, not rebuilt): one contact, kept by
 * ContactSqlManager.
 */
public class ECContacts {
    private String contactid;
    private String nickname;
    private String remark;

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
