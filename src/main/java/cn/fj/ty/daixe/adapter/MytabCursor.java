/*
 * Reads the mychat table through a database the caller passes in. It can count all rows, list
 * every message between a login name and an other name, or fetch one of those rows. Each row read
 * becomes a map keyed by column name.
 */
package cn.fj.ty.daixe.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MytabCursor {

	private final static String TABLENAME = "mychat";

	private SQLiteDatabase db = null;

	public MytabCursor(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * COUNT(id) yields a single row, so the loop runs once and leaves that count.
	 */
	public int getCount() {
		int count = 0;
		String sql = "SELECT COUNT(id) FROM mychat";
		Cursor result = db.rawQuery(sql, null);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			count = result.getInt(0);
			result.moveToNext();
		}
		return count;
	}

	public List<Map<String, Object>> find(String username, String friendname) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		String sql = "SELECT id,message,date,time,direction,latitude,longitude,locationAddress FROM mychat where LoginName=? and OtherName=?";
		// String.valueOf turns a null name into the text null, which is then matched literally.
		Cursor result = db.rawQuery(sql, new String[] { String.valueOf(username), String.valueOf(friendname) });
		result.moveToFirst();
		while (!result.isAfterLast()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", result.getInt(0));
			map.put("message", result.getString(1));
			map.put("date", result.getString(2));
			map.put("time", result.getString(3));
			map.put("direction", result.getString(4));

			map.put("latitude", result.getDouble(5));
			map.put("longitude", result.getDouble(6));
			map.put("locationAddress", result.getString(7));

			all.add(map);
			result.moveToNext();
		}
		// Closes the caller's database after reading, so later queries need a newly opened one.
		db.close();
		return all;
	}

	public List<Map<String, Object>> findLatest(String username, String friendname) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		String sql = "SELECT message,date,time,OtherName FROM mychat where LoginName=? and OtherName=?";
		Cursor result = db.rawQuery(sql, new String[] { String.valueOf(username), String.valueOf(friendname) });
		// On an empty result, moveToLast fails and the count check returns an empty list.
		// Otherwise the final row is taken, in the order SQLite returns the rows, and the database
		// stays open.
		result.moveToLast();
		if (result.getCount() != 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("message", result.getString(0));
			map.put("date", result.getString(1));
			map.put("time", result.getString(2));
			map.put("OtherName", result.getString(3));
			all.add(map);
		}
		return all;
	}
}
