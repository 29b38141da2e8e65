/*
 * Declares the view-setup and data-loading steps each BaseActivity subclass implements.
 */
package cn.fj.ty.daixe.base;

public interface BaseInterface {
    void initView();
    void loadData();
}
