/*
 * Opens or creates the chat.db SQLite file and defines its single mychat table, which stores chat
 * messages and shared locations for each pair of login name and other name. Raising the version
 * makes onUpgrade drop that table and rebuild it, which discards every stored row.
 */
package cn.fj.ty.daixe.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * 数据库名称
     */
    private final static String DATABASENAME = "chat.db";

    /**
     * 数据库表名
     */
    private final static String TABLENAME = "mychat";

    /**
     * 数据库版本
     */
    private final static int DATABASEVERSION = 1;

    public MyDatabaseHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建数据表
        String sql = "CREATE TABLE mychat("
                + "id\t\tINTEGER\t\t\tPRIMARY KEY ,"
                + "message \tVARCHAR(50)," + "date DATE NOT \t\tNULL,"
                + "time TIME NOT \t\tNULL ," + "direction VARCHAR(1) NOT NULL ,"
                + "LoginName VARCHAR(11) NOT NULL ," + "OtherName VARCHAR(11),"

                + "latitude DOUBLE,"
                + "longitude DOUBLE,"
                + "locationAddress VARCHAR(100))";
        // Because id is INTEGER PRIMARY KEY, SQLite fills it in when an insert leaves it out;
        // date, time, direction and LoginName must always be given.
        db.execSQL(sql);
        System.out.println("****************** 创建：onCreate()。");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 更新数据表
        String sql = "DROP TABLE IF EXISTS mychat";
        db.execSQL(sql);
        System.out.println("****************** 更新：onUpgrade()。");
        onCreate(db);
    }

}
