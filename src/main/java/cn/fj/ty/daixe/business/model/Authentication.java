package cn.fj.ty.daixe.business.model;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * 身份认证记录, stored under the login id.
 */
public class Authentication extends BaseModel implements Serializable {
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    public String XdyGuid;
}
