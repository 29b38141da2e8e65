/*
 * Callback invoked with the menu item the user clicked.
 */
package cn.fj.ty.daixe.business.callback;

import cn.fj.ty.daixe.business.PopupWindow.MenuItem;

/**
 * 菜单点击回调
 */
public interface OnMenuClickRequest {
   void OnClick(MenuItem item);
}
