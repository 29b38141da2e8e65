/*
 * Holds one dictionary entry. The database assigns id automatically on save, while the code fields
 * are plain columns stored as given.
 */
package cn.fj.ty.daixe.business.model;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * 数据字典项（Code/GetCodeList）
 */
public class DirCode implements Serializable {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id;
    public String codeName;
    public String codeValue;
    public String codeType;
    public int codeSort;
}
