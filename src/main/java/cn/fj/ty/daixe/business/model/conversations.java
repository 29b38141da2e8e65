/*
 * Holds a chat contact cached by LiteOrm, keyed by an XdyGuid the caller supplies, with its
 * nickname and avatar.
 */
package cn.fj.ty.daixe.business.model;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

public class conversations extends BaseModel implements Serializable {

    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    public String XdyGuid;

    public String NickName;

    public String HeadPortrait;

}
