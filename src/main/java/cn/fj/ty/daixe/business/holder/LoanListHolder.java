package cn.fj.ty.daixe.business.holder;

import cn.fj.ty.daixe.adapter.LoanCustomerHolder;

/**
 * Row holder of IntentionAdapter; a loan row has the same views as LoanCustomerHolder.
 */
public class LoanListHolder extends LoanCustomerHolder {
}
