package com.umeng.update;

/**
 * Stand-in for the Umeng update service (not rebuilt): the status codes of a check.
 */
public class UpdateStatus {
    public static final int Yes = 0;
    public static final int No = 1;
}
