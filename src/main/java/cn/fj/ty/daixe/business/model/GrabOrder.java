/*
 * Holds the full applicant profile behind a loan lead: personal, income, asset and loan fields.
 * Each field is a String, so yes/no answers and amounts arrive as text and need parsing before any
 * arithmetic or comparison. It carries no ORM annotations and passes between components in one
 * piece through Serializable.
 */
package cn.fj.ty.daixe.business.model;

import java.io.Serializable;

public class GrabOrder implements Serializable {
    /**
     * This is a plain field with no primary key annotation, unlike Grab.Guid.
     */
    public String Guid;
    /** 性别 */
    public String Sex;
    /** 生日 */
    public String Birthday;
    /** 城市名称 */
    public String CityName;
    /** 婚姻状况 */
    public String MarriageStatus;
    /** 月收入 */
    public String MonthlyPay;
    public String Name;
    public String IdNumber;
    public String Phone;
    /** 月经营额 */
    public String MonthBusiness;
    /** 公积金 */
    public String AccumulationFund;
    /** 是否有房产 */
    public String HouseProperty;
    /** 是否有车产*/
    public String CarProperty;
    /** 社保 */
    public String SocialSecurity;
    /** 学历  */
    public String Edu;
    /** 是否有信用卡  */
    public String HasCreditCard;
    /** 申请时间  */
    public String PublishTime;
    /** 工资提供方式  */
    public String WageProvideType;
    /** 当前单位工作时间  */
    public String CurrentWorkTime;
    /** 贷款期限  */
    public String LoanDeadline;
    /** 贷款金额  */
    public String LoanAmount;
    /** 贷款模式  */
    public String LoanMode;
    /** 备注  */
    public String Remark;
    /** 积分  */
    public String Integral;
    /** 单位名称  */
    public String CompanyName;
    public String Identity;
}
