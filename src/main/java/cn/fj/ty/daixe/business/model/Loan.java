package cn.fj.ty.daixe.business.model;

import java.util.Date;

public class Loan {

    public String LoanUUID;//申请订单ID
    public String CustomerName;//申请人
    public String UserSex;//性别
    public String MobilePhoneNumber;//电话
    public String ProductName;//申请产品
    public String CompanyName;//所属公司
    public int ApplyMoney;//申请金额
    /**
     * ApplyTime is a Date but LoanTime is a String, so the two are handled differently.
     */
    public Date ApplyTime;//申请时间
    /**
     * The approved amount is a float while ApplyMoney is an int.
     */
    public float ApprovalMoney;//审批金额
    public int LoanState;//订单状态
    public String LoanStateText;//申请状态描述
    public String ApplyProgressCode;
    public String LoanTime;//放款时间
    public boolean IsPos;//是否是POS流程

}
