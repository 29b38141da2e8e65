package com.umeng.update;

/**
 * Stand-in for the Umeng update service (not rebuilt): receives the result of a check,
 * UpdateStatus.Yes (0) or UpdateStatus.No (1).
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
