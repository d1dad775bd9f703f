/*
 * Base for sync-tracked beans: onInserting, onUpdating and onReplacing all route to update(),
 * which stamps editTime with CloudDate.currentCloudTime(), and the sync managers filter and
 * compare rows on the EditTime column this fills.
 */
package com.mivevo.synchrodata.bean;

import com.mivevo.bean.BaseBean;
import com.mivevo.core.CloudDate;
import com.mivevo.core.utils.StringFormat;
import com.mivevo.dataaccess.Column;

import java.util.Date;

/***
 * @category 数据同步keyBean
 */
public abstract class SyncableBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    @Column(name = "EditTime")
    public Date editTime;

    public static final String EditTimeColumnName = "EditTime";

    /***
     * 格式：yyyy-MM-dd HH:mm:ss
     */
    public String getEditTimeString(){
        if(editTime == null)
            return "";
        return StringFormat.formatDate(editTime, "yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void onInserting() {
        update();
    }

    @Override
    public void onUpdating() {
        update();
    }

    @Override
    public void onReplacing(){
        update();
    }

    protected void update() {
        editTime = CloudDate.currentCloudTime();
    }

}
