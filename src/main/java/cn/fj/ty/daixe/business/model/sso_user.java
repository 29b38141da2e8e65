/*
 * Holds a signed-in user's profile, contact details and account settings as public fields, stored
 * by the ORM under the caller-supplied xdy_uuid key.
 */
package cn.fj.ty.daixe.business.model;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

public class sso_user extends BaseModel implements Serializable {
    public String city_code;
    public Date last_login_time;
    /**
     * A boxed Integer, unlike the int fields, so it can be null.
     */
    public Integer last_notify_id;
    public String real_name;
    public String sex;
    public String user_alipay;
    public String user_company_addr;
    public String user_company_name;
    public int user_credit_value;
    public String user_email;
    public int user_email_verify;
    public String user_head;
    public String user_head_big;
    public String user_id_no;
    public String user_nick_name;
    public String user_password;
    public String user_phone;
    public int user_point;
    public String user_post;
    public String user_qq;
    public int user_setting_mes_reminder;
    public String user_sign;
    public String user_tag;
    public String user_trade;
    public String user_trade_desc;
    public String user_wechat_no;
    /**
     * The only key field, and with BY_MYSELF the ORM expects it to be set before saving; each user
     * needs a distinct value.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    public String xdy_uuid;
}
