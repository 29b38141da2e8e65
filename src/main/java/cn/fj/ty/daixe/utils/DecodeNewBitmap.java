/*
 * Loads large images at reduced size: a bounds-only decode reads the dimensions,
 * calculateInSampleSize turns them and a target size into a sampling factor, and a second decode
 * applies that factor. DecodeFile targets 400 by 400 and buildThum writes its result as a JPEG
 * next to the source file, while DecodePeerCircleFile takes the target as an argument.
 */
package cn.fj.ty.daixe.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap解码工具（处理大图）
 */
public class DecodeNewBitmap {

	/**
	 * 
	 * 解码文件
	 * 
	 * @param path  
	 *            文件路径
	 * @return Bitmap
	 * 
	 */
	
	@SuppressWarnings("resource")
	public static Bitmap DecodeFile(String path) {
		Bitmap photoBmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		   options.inJustDecodeBounds = true;
		InputStream inis = null;
		try {
			// Opening the file works as an existence and readability check: if the stream cannot
			// be created, inis stays null and the method returns null.
			inis = new FileInputStream(path);
			inis.close();
			
		} catch (Exception e) { }
		// The first decode runs with inJustDecodeBounds set, which only fills outWidth and
		// outHeight for the sample-size calculation.
		if(inis!=null){
			 
			/********* 获取大图宽高  *************/
			BitmapFactory.decodeFile(path, options);
			
			/**********  设置大图缩放比例  **************/
			BitmapFactory.Options NOptions = new BitmapFactory.Options();
		
			NOptions.inSampleSize= calculateInSampleSize(options, 400, 400);
			NOptions.inJustDecodeBounds = false;
			photoBmp = BitmapFactory.decodeFile(path,NOptions);
		    photoBmp=compressImage(photoBmp);
		}
		return photoBmp;
	}
	/**
	 *
	 * 解码图片压缩图
	 *
	 * @param path
	 *            文件路径
	 * @return Bitmap
	 *
	 */

	@SuppressWarnings("resource")
	public static Bitmap DecodePeerCircleFile(String path,int dest) {
		Bitmap photoBmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream inis = null;
		try {
			inis = new FileInputStream(path);
			inis.close();

		} catch (Exception e) { }
		if(inis!=null){

			/********* 获取大图宽高  *************/
			BitmapFactory.decodeFile(path, options);

			/**********  设置大图缩放比例  **************/
			BitmapFactory.Options NOptions = new BitmapFactory.Options();

			// Same two-pass decode as DecodeFile, with dest used as both the width and height
			// limit.
			NOptions.inSampleSize= calculateInSampleSize(options, dest, dest);
			NOptions.inJustDecodeBounds = false;
			photoBmp = BitmapFactory.decodeFile(path,NOptions);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photoBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}
		return photoBmp;
	}

	private static Bitmap compressImage(Bitmap image) { 

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        return image;
        }
	/**
	 *
	 * 缩放比例计算
	 *
	 * @param options
	 *            BitmapFactory.Options
	 * @param reqWidth
	 *            需要加载的宽度
	 * @param reqHeight
	 *            需要加载的高度
	 * @return int 返回缩放比例
	 *
	 */

	public static int calculateInSampleSize(BitmapFactory.Options options,
									 int reqWidth, int reqHeight) {

		// 获取图片实际高宽
		final int height = options.outHeight;
		final int width = options.outWidth;

		// 默认缩放比例
		int inSampleSize = 1;

		// An image within both limits keeps 1; otherwise the longer side is divided by its limit
		// and rounded, so 1600x1200 against 400 gives 4 and 900x500 gives round(2.25)=2.
		if (height > reqHeight || width > reqWidth) {
			// 图片取高宽比例较大的作为缩放比例
			if (width > height) {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			} else {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			}
		}
		return inSampleSize;
	}

	/**
	 *
	 * 在原文件所在目录生成缩略图
	 *
	 * @param baseFile
	 *
	 * @return String 缩略图地址
	 *
	 */

	public static String buildThum(File baseFile) {
		// The name includes the current time in milliseconds, so each call makes a new file name
		// in the source's directory.
		String path = baseFile.getParent() + "/thum_"
				+ System.currentTimeMillis() + ".jpg";
		// The path is returned whether or not the thumbnail was written, including when the source
		// file does not exist.
		if (baseFile != null && baseFile.exists()) {
			FileOutputStream fOut = null;
			try {
				Bitmap bit = DecodeFile(baseFile.getPath());

				File tFile = new File(path);
				tFile.createNewFile();
				fOut = new FileOutputStream(tFile);
				bit.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return path;
	}

}
