/*
 * Holds a customer's loan application summary. The private snake_case fields are read and written
 * through getter/setter pairs, while ApprovalMoney, LoanTime, ApprovalTime and IsPos are public
 * and used directly. Money and state are ints, apply_time is a Date, and the public time and
 * amount fields are strings. The accessors do no checking or conversion beyond returning what was
 * set.
 */
package cn.fj.ty.daixe.business.model;

import java.util.Date;

public class customer_loan {

    private String company_name;
    private String user_sex;
    private String user_name;
    private String tel_phone;
    private String product_name;
    private String loan_id;
    private String loan_state_str;

    private int apply_money;
    private Date apply_time;
    private int approval_money;
    private int loan_state;
    /**
     * This text form of the approved amount is separate from the int approval_money, so setting
     * one leaves the other unchanged.
     */
    public String ApprovalMoney;
    public String LoanTime;
    public String ApprovalTime;
    public boolean IsPos;

    /**
     * This status text is kept apart from loan_state, and nothing here keeps the two in step.
     */
    public String getLoan_state_str() {
        return loan_state_str;
    }

    public void setLoan_state_str(String loan_state_str) {
        this.loan_state_str = loan_state_str;
    }

    public String getLoan_id() {
        return loan_id;
    }

    public void setLoan_id(String loan_id) {
        this.loan_id = loan_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getTel_phone() {
        return tel_phone;
    }

    public void setTel_phone(String tel_phone) {
        this.tel_phone = tel_phone;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getApply_money() {
        return apply_money;
    }

    public void setApply_money(int apply_money) {
        this.apply_money = apply_money;
    }

    public Date getApply_time() {
        return apply_time;
    }

    public void setApply_time(Date apply_time) {
        this.apply_time = apply_time;
    }

    /**
     * Returns the int field widened to float, so an approval of 5000 reads as 5000.0 with no
     * fractional part.
     */
    public float getApproval_money() {
        return approval_money;
    }

    public void setApproval_money(int approval_money) {
        this.approval_money = approval_money;
    }

    public int getLoan_state() {
        return loan_state;
    }

    public void setLoan_state(int loan_state) {
        this.loan_state = loan_state;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
}
