/*
 * Shows a single bitmap in a dialog styled by ImageDialogStyle, with pinch-zoom and panning added
 * by a PhotoViewAttacher on its ImageView. Both constructors store the context and bitmap first
 * and then call initView, which needs both.
 */
package cn.fj.ty.daixe.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.fj.ty.daixe.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BigImageDialog extends Dialog {
	private Context context;
	private Bitmap bitmap;
	private View contentView;
	PhotoViewAttacher mAttacher;

	/**
	 * The icon must be a BitmapDrawable because it is cast to one to get its bitmap; any other
	 * Drawable type throws ClassCastException here.
	 */
	public BigImageDialog(Context context, Drawable icon) {
		super(context, R.style.ImageDialogStyle);
		this.context = context;
		BitmapDrawable bd = (BitmapDrawable) icon;
		bitmap = bd.getBitmap();
		initView();
	}

	public BigImageDialog(Context context,Bitmap bitmap){
		super(context,R.style.ImageDialogStyle);
		this.context = context;
		this.bitmap = bitmap;
		initView();
	}
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.big_image, null);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.image);
		imageView.setImageBitmap(bitmap);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(contentView);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setAttributes(lp);
		lp.width = dm.widthPixels;
		// The attacher is created only after the bitmap is set, and update makes it recompute its
		// zoom state for that image.
		mAttacher = new PhotoViewAttacher(imageView);
		mAttacher.update();
	}
}
