package com.yuntongxun.kitsdk.db;

/**
 * Stand-in for the Yuntongxun IM kit's group notice store (an IM service, not rebuilt): the app
 * has no groups, so it holds nothing.
 */
public class GroupNoticeSqlManager {
    private static final GroupNoticeSqlManager instance = new GroupNoticeSqlManager();

    public static GroupNoticeSqlManager getInstance() {
        return instance;
    }
}
