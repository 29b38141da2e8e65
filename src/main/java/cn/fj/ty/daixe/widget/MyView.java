/*
 * Draws the fixed bitmap icon_tip_background at the top-left corner and writes the Text attribute
 * over it in red, starting halfway across the bitmap.
 */
package cn.fj.ty.daixe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.fj.ty.daixe.R;

public class MyView extends View {
	private String mtext = "";
	private int msrc = 0;

	public MyView(Context context) {
		super(context);
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Text is a string resource or plain text; without it mtext stays empty.
		int textId = attrs.getAttributeResourceValue(null, "Text", 0);
		String text = textId != 0 ? context.getString(textId) : attrs.getAttributeValue(null, "Text");
		if (text != null) mtext = text;

	}

	@Override
	protected void onDraw(Canvas canvas) { // 重写onDraw方法
		Paint mP = new Paint();
		mP.setColor(Color.RED);// 设置画笔的颜色
		// 拿到图片在当前包下的地址
		if (msrc != 0) getResources().openRawResource(msrc);
		// 创建位图对象，并解析图片
		Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_tip_background);
		mBitmap.getHeight();
		int bw = mBitmap.getWidth();
		canvas.drawBitmap(mBitmap, 0, 0, mP);
		// drawText takes y as the text baseline, so 30 places the baseline 30 pixels down. x is
		// half the bitmap width, for example 60 for a bitmap 120 pixels wide.
		canvas.drawText(mtext, bw / 2, 30, mP);

	}

	public Bitmap bitmap;

}
