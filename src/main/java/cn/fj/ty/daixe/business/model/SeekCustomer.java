package cn.fj.ty.daixe.business.model;

import java.io.Serializable;

/**
 * Holds a customer lead with profile, asset flags and the loan wanted. House and car facts are
 * booleans, while amounts, age and term stay strings.
 */
public class SeekCustomer implements Serializable {
    public String id;
    /** 是否有车贷*/
    public boolean IsHasCarLoan;
    /** 职业 */
    public String CustomerPosition;
    /** 月薪 */
    public String Income;
    /** 是否有车 */
    public boolean IsHasCar;
    /** 贷款期限 */
    public String LoanTerm;
    /** 客户年龄 */
    public String CustomerAge;
    /** 需要积分 */
    public String NeedPoint;
    /** 贷款金额 */
    public String LoanMoney;
    /** 客户备注 */
    public String CustomerComment;
    /** 是否有房贷 */
    public boolean IsHasHouseLoan;
    public String CustomerName;
    /** 是否有房 */
    public boolean IsHasHouse;
    /** 客户备注 */
    public String Remark;


}
