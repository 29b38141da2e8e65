package com.umeng.update;

import java.io.Serializable;

/**
 * Stand-in for the Umeng update service (not rebuilt): what a check found.
 */
public class UpdateResponse implements Serializable {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
}
