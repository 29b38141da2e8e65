/*
 * Name and description of one document a product requires, kept by the ORM under an id it
 * generates itself; the id has no accessor.
 */
package cn.fj.ty.daixe.business.model;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * 产品所需资料
 */
public class product_data implements Serializable {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int id;
    private String dataName;
    private String dataComment;

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getDataComment() {
        return dataComment;
    }

    public void setDataComment(String dataComment) {
        this.dataComment = dataComment;
    }
}
