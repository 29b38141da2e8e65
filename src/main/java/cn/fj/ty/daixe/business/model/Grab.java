/*
 * Stores a loan lead summary through LiteOrm and can be passed whole as Serializable; all values,
 * amounts included, are kept as strings.
 */
package cn.fj.ty.daixe.business.model;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

public class Grab implements Serializable {

    /**
     * The caller supplies this key, because LiteOrm does not generate it.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    public String Guid;

    /** 申请时间  */
    public String PublishTime;
    /** 贷款期限 */
    public String LoanDeadline;
    /** 贷款金额 */
    public String LoanAmount;
    /** 贷款模式 */
    public String LoanMode;
    /** 备注 */
    public String Remark;
    /** 积分数 */
    public String Integral;
    public String Name;
    public String Identity;


}
