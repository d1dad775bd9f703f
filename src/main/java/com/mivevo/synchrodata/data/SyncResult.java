/*
 * Plain holder for the two record counts that one sync run returns.
 */
package com.mivevo.synchrodata.data;

public class SyncResult {

    /** 下载到本地的记录数 */
    public int download;
    /** 上传到服务器的记录数 */
    public int update;
}
