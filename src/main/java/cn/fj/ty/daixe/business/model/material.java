/*
 * Records one captured material image locally through LiteOrm, with an auto-increment id. It links
 * to its loan through loanId and to upload records through RecordId, along with paths, area, time
 * and location.
 */
package cn.fj.ty.daixe.business.model;

import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

public class material extends BaseModel implements Serializable {

    @NotNull
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id;

    /** 本地资料编号ID */
    public int RecordId;

    /** 图片存储相对路径 */
    public String ImagePath;

    /** 缩略图路径 */
    public String ImageThumbnailPath;

    /** 资料所属区域 */
    public String ImageArea;

    /** 资料ID */
    public String MaterialId;

    /** 所属贷款流程ID */
    public String loanId;

    /** 创建时间 */
    public String AddTime;

    public String leeway;

    /** 拍摄地点  */
    public String lng;
    public String lat;

    /**
     * The column is non-null and defaults to false, so a new row counts as not yet uploaded until
     * this is set.
     */
    @Default("false") @NotNull
    public boolean IsUpload;

    public String FileName;

}
