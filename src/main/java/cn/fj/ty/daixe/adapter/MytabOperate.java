/*
 * Writes rows into mychat through a database the caller passes in. One insert stores a text
 * message and the other stores a location; each row is tagged with date, time, direction and the
 * two names.
 */
package cn.fj.ty.daixe.adapter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class MytabOperate {

	/**
	 * 数据库表名
	 */
	private final static String TABLENAME = "mychat";

	private SQLiteDatabase db = null;

	public MytabOperate(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 插入记录
	 */
	public void insert(String message, String date, String time,
                       String direction, String loginname, String othername) {
		ContentValues cv = new ContentValues();
		cv.put("message", message);
		cv.put("date", date);
		cv.put("time", time);
		cv.put("direction", direction);
		cv.put("LoginName", loginname);
		cv.put("OtherName", othername);
		// The location columns stay null for a text row, and the database is left open afterwards.
		db.insert(TABLENAME, null, cv);
	}

	/* 地图位置插入表 */

	public void insert(double latitude, double longitude,String locationAddress,
					   String date, String time, String direction, String loginname, String othername) {

		// A location row leaves message null, and this method closes the database once the row is
		// written.
		ContentValues cv = new ContentValues();

		cv.put("latitude", latitude);
		cv.put("longitude", longitude);
		cv.put("locationAddress", locationAddress);

		cv.put("date", date);
		cv.put("time", time);
		cv.put("direction", direction);
		cv.put("LoginName", loginname);
		cv.put("OtherName", othername);
		db.insert(TABLENAME, null, cv);
		db.close();
	}

}
