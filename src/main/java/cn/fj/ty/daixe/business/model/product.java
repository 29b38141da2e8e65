/*
 * Holds one loan product as received from the service and stored by the ORM: amount and term
 * ranges, interest, repayment rules and descriptive texts, plus a one-to-many link to its
 * product_data rows. Apart from replayCondition, state is reached only through plain getters and
 * setters that store and return references as given, with no validation or copying.
 */
package cn.fj.ty.daixe.business.model;

import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Gson, which HttpPost uses to build typed results, matches JSON keys to these field names
 * exactly, so keys such as ProductId and LawMoney must keep their capitalisation.
 */
public class product implements Serializable {
    private String uuid;

    /**
     * Mapped as a one-to-many relation, so the ORM handles the related product_data rows through
     * this field; the queue type allows concurrent adds and iteration without locking.
     */
    @Mapping(Mapping.Relation.OneToMany)
    private ConcurrentLinkedQueue<product_data> productData;

    /**
     * Public and without accessors, unlike the other fields, so any code may assign it directly.
     */
    public String replayCondition;  // 还款条件

    private List<String> loanPeriodsArray;//数组贷款周期期数
    private String mortgageTypeText;//抵押类型
    private String EarningMoney; //按天 收入收益范围
    /**
     * Assigned by the caller rather than generated by the ORM, so two products given the same id
     * share one row.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private int ProductId; //贷款产品id
    /**
     * Lower end of the amount range whose upper end is MaxMoney; both are whole ints, so
     * fractional amounts cannot be held.
     */
    private int LawMoney; //最小
    private int MaxMoney; //最大
    private String ProductComment;//产品介绍
    private String interestComment;//利率说明
    private String repaymentType;//还款方式
    private String LoanSpeedDay;//贷款速度
    /**
     * Lower end of the term range whose upper end is MaxTerm; like the amount bounds it is a plain
     * int the setters store unchecked.
     */
    private int LawTerm; //最小贷款期限
    private String otherConditions;//其他条件
    /**
     * A float, so the stored rate carries binary rounding and is not suited to exact equality
     * checks.
     */
    private float MonthInterest;
    private int MaxTerm; //最大贷款期限
    private String replaceArea;//过桥地址
    private String earlyRepaymentComment;//提前还款说明
    private String ProductName;
    private String FundsImages;//资金图片
    /**
     * Read through isEarlyRepayment() and written through setEarlyRepayment(); Gson reads fields,
     * not accessors, so the JSON key is isEarlyRepayment.
     */
    private boolean isEarlyRepayment;//是否可提前还款
    private int OrderCode;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFundsImages() {
        return FundsImages;
    }

    public void setFundsImages(String fundsImages) {
        FundsImages = fundsImages;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductComment() {
        return ProductComment;
    }

    public void setProductComment(String productComment) {
        ProductComment = productComment;
    }

    public int getLawMoney() {
        return LawMoney;
    }

    public void setLawMoney(int lawMoney) {
        LawMoney = lawMoney;
    }

    public int getMaxMoney() {
        return MaxMoney;
    }

    public void setMaxMoney(int maxMoney) {
        MaxMoney = maxMoney;
    }

    /**
     * Returns the live queue, so items the caller adds or removes change this product's related
     * rows in memory.
     */
    public ConcurrentLinkedQueue<product_data> getProductData() {
        return productData;
    }

    public void setProductData(ConcurrentLinkedQueue<product_data> productData) {
        this.productData = productData;
    }

    public boolean isEarlyRepayment() {
        return isEarlyRepayment;
    }

    public void setEarlyRepayment(boolean earlyRepayment) {
        isEarlyRepayment = earlyRepayment;
    }

    public String getMortgageTypeText() {
        return mortgageTypeText;
    }

    public void setMortgageTypeText(String mortgageTypeText) {
        this.mortgageTypeText = mortgageTypeText;
    }

    public String getInterestComment() {
        return interestComment;
    }

    public void setInterestComment(String interestComment) {
        this.interestComment = interestComment;
    }

    public String getEarlyRepaymentComment() {
        return earlyRepaymentComment;
    }

    public void setEarlyRepaymentComment(String earlyRepaymentComment) {
        this.earlyRepaymentComment = earlyRepaymentComment;
    }

    public String getReplaceArea() {
        return replaceArea;
    }

    public void setReplaceArea(String replaceArea) {
        this.replaceArea = replaceArea;
    }

    public String getRepaymentType() {
        return repaymentType;
    }

    public void setRepaymentType(String repaymentType) {
        this.repaymentType = repaymentType;
    }

    public String getOtherConditions() {
        return otherConditions;
    }

    public void setOtherConditions(String otherConditions) {
        this.otherConditions = otherConditions;
    }

    public int getLawTerm() {
        return LawTerm;
    }

    public void setLawTerm(int lawTerm) {
        LawTerm = lawTerm;
    }

    public int getMaxTerm() {
        return MaxTerm;
    }

    public void setMaxTerm(int maxTerm) {
        MaxTerm = maxTerm;
    }

    public float getMonthInterest() {
        return MonthInterest;
    }

    public void setMonthInterest(float monthInterest) {
        MonthInterest = monthInterest;
    }

    public String getLoanSpeedDay() {
        return LoanSpeedDay;
    }

    public void setLoanSpeedDay(String loanSpeedDay) {
        LoanSpeedDay = loanSpeedDay;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    /**
     * Returns the stored list itself; a caller that modifies it modifies this product.
     */
    public List<String> getLoanPeriodsArray() {
        return loanPeriodsArray;
    }

    public void setLoanPeriodsArray(List<String> loanPeriodsArray) {
        this.loanPeriodsArray = loanPeriodsArray;
    }

    public String getEarningMoney() {
        return EarningMoney;
    }

    public void setEarningMoney(String earningMoney) {
        EarningMoney = earningMoney;
    }

    public int getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(int orderCode) {
        OrderCode = orderCode;
    }
}
