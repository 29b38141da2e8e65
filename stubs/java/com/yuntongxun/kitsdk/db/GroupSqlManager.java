package com.yuntongxun.kitsdk.db;

/**
 * Stand-in for the Yuntongxun IM kit's group store (an IM service, not rebuilt): the app has no
 * groups, so it holds nothing.
 */
public class GroupSqlManager {
    private static final GroupSqlManager instance = new GroupSqlManager();

    public static GroupSqlManager getInstance() {
        return instance;
    }
}
