/*
 * Holds a loan row's child views; LoanCustomerAdapter looks them up once after inflating
 * record_list and keeps the holder as the row's tag, so recycled rows skip the lookups.
 */
package cn.fj.ty.daixe.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoanCustomerHolder {
    public TextView product_name;
    public TextView user_name;
    public TextView sex_mark;
    public ImageView sex_image;
    public TextView apply_money;
    public TextView apply_date;
    public ImageView aduit_image;
    public TextView audit_state;
    public TextView company_name;
    public ImageView product_mark;
    public TextView tel_phone;
    public Button btnDel;

    public LinearLayout layout_record_linear;
}
