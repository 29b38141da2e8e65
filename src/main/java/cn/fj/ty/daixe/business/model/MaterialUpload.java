/*
 * Records the upload of one material image, stored by LiteOrm and matched to a material row
 * through RecordId. It also keeps the file paths, the location and the byte counts.
 */
package cn.fj.ty.daixe.business.model;

import android.graphics.Bitmap;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

public class MaterialUpload extends BaseModel implements Serializable {

    /** 与material的RecordId对应 */
    public int RecordId;
    /** 贷款ID */
    public String LoanId;

    /**
     * LiteOrm assigns this on insert, so new rows leave it unset.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id;

    /** 图片存储相对路径 */
    public String ImagePath;

    /** 缩略图存储相对路径 */
    public String ThumPath;

    /** 获取预览图的地址 */
    public String ImageAddress;

    /** 资料ID */
    public String MaterialId;

    public String FileName;

    public String lng;
    public String lat;

    public String leeway;
    public long MID;
    public long UploadByte;
    public long AllByte;

    /**
     * This field is excluded from the table, so the decoded bitmap lives only in memory and is not
     * saved with the row.
     */
    @Ignore
    public Bitmap imageBitmap;

}
