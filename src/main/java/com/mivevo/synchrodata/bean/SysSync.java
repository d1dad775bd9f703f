/*
 * Holds one table's sync settings for one enterprise: client and server table names,
 * comma-separated column and key lists, extra WHERE conditions, upload and download flags, last
 * sync times, order and result. The sync managers load it by enterprise code and bean class simple
 * name, return null from getSyncEntites when isDeleted is set, and pass it on through the Mission
 * under SyncManager.SysSyncKey. needUpload decides whether changed rows are selected,
 * lastUploadTime and dExtraWhere shape that selection, and dColumnKeys decides whether incoming
 * rows are inserted outright or replaced after an existence check.
 */
package com.mivevo.synchrodata.bean;

import com.mivevo.dataaccess.Column;
import com.mivevo.dataaccess.MKey;

import java.util.Date;

/***
 * @category 同步裁决bean
 */
public class SysSync extends SyncableBean {

    private static final long serialVersionUID = 1L;

    @MKey(ignore = 30)
    public int _id;

    /***
     * 企业代码
     */
    @MKey(name = "EnterpriseCode")
    public String enterpriseCode;

    /***
     * 中文表名
     */
    @Column(name = "TableDesc")
    public String tableDesc;

    /***
     * 客户端表名
     */
    @MKey(name = "CTable")
    public String cTable;

    /***
     * 客户端表结构，多个以逗号隔开
     */
    @Column(name = "CColumns")
    public String cColumns;

    /***
     * 客户端表主键，多个以逗号隔开
     */
    @Column(name = "CColumnKeys")
    public String cColumnKeys;

    /***
     * 客户端同步条件
     */
    @Column(name = "CExtraWhere")
    public String cExtraWhere;

    /***
     * 服务端表名
     */
    @MKey(name = "DTable")
    public String dTable;

    /***
     * 服务端表结构，多个以逗号隔开
     */
    @Column(name = "DColumns")
    public String dColumns;

    /***
     * 服务端表主键，多个以逗号隔开
     */
    @Column(name = "DColumnKeys")
    public String dColumnKeys;

    /***
     * 服务端同步条件
     */
    @Column(name = "DExtraWhere")
    public String dExtraWhere;

    /***
     * 服务端业务定制
     */
    @Column(name = "DBusinessManagement")
    public String dBusinessManagement;

    /***
     * 客户端需要上传同步
     */
    @Column(name = "NeedUpload")
    public boolean needUpload;

    /***
     * 客户端需要下载同步
     */
    @Column(name = "NeedDownload")
    public boolean needDownload;

    /***
     * 上次客户端同步时间（服务器同步时间）
     */
    @Column(name = "LastUploadTime")
    public Date lastUploadTime;

    /***
     * 上次服务端同步时间（客户端同步时间）
     */
    @Column(name = "LastDownloadTime")
    public Date lastDownloadTime;

    /***
     * 同步顺序
     */
    @Column(name = "Sort")
    public int sort;

    /***
     * 同步结果
     */
    @Column(name = "Result")
    public String result;

    /***
     * 是否已删除
     */
    @Column(name = "IsDeleted")
    public boolean isDeleted;

    /***
     * 创建者
     */
    @Column(name = "Creater")
    public String creater;

    /***
     * 编辑者
     */
    @Column(name = "Editor")
    public String editor;

}
