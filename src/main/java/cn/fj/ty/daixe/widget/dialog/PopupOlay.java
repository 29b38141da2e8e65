/*
 * A full-screen popup showing the popup_olay layout over translucent black with a fade animation.
 * Because it is focusable and has a background drawable, a back press or a tap outside dismisses
 * it.
 */
package cn.fj.ty.daixe.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.fj.ty.daixe.R;

public class PopupOlay extends PopupWindow{
    private Context contextTem;
    public PopupOlay(Context context){
        super();
        contextTem=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView=inflater.inflate(R.layout.popup_olay,null);
        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setAnimationStyle(R.style.AnimationFade);
        // ARGB value: black with alpha 0x90 (144 of 255, about 56% opaque).
        ColorDrawable dw = new ColorDrawable(0x90000000);
        this.setBackgroundDrawable(dw);
    }

}
