/*
 * Persists a user notification as an ORM row keyed by NotifyID; the constructor fills every
 * column, boxing type and isRead, and isRead marks whether the notification has been read.
 */
package cn.fj.ty.daixe.business.model;

import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

public class notify extends BaseModel implements Serializable {
    public notify(int NotifyID, int Type, String Title, String Content, String Time, String UserUUID, boolean isRead) {
        this.type = Type;
        this.title = Title;
        this.Content = Content;
        this.Time = Time;
        this.userUUID = UserUUID;
        this.NotifyID = NotifyID;
        this.isRead = isRead;
    }

    /**
     * BY_MYSELF means the ORM does not generate this key, so callers must supply a unique NotifyID
     * before saving.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    @NotNull
    public int NotifyID;         // ID
    @NotNull
    public Integer type;
    @NotNull
    public String title;
    @NotNull
    public String Content;
    @NotNull
    public String Time;
    @NotNull
    public String userUUID;// 用户ID
    @Default("false")
    @NotNull
    public Boolean isRead;// 已读
}
