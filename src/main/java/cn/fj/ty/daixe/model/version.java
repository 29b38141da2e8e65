/*
 * Local version number of one base data set, keyed by a caller-set id such as "city"; a new
 * instance reports version 0.
 */
package cn.fj.ty.daixe.model;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * 本地基础数据版本（"city"、"code"）
 */
public class version implements Serializable {
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String id;
    private int version;

    public void setId(String id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
