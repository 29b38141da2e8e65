package cn.fj.ty.daixe.business.model;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * 好友 (Communication/GetCommunicationList). Besides XdyGuid, each field shows in the list_friend
 * view whose id has the same name.
 */
public class Friend extends BaseModel implements Serializable {
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    public String XdyGuid;
    public String HeadPortrait;
    public String NickName;
    public String RemarkName;
    public String PersonalitySignature;
}
