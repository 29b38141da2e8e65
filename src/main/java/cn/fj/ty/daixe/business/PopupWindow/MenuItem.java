/*
 * A plain holder for one menu entry's title, tag, icon, id and link.
 */
package cn.fj.ty.daixe.business.PopupWindow;

public class MenuItem {
	public String menu_title;
	public String tag;
	public int menu_icon;
	public String menu_id;
	public String menu_link;
}
