/*
 * Extends the edit screen to entities that carry a list of detail records of type D, held in mDs.
 * initContent loads the details of an existing entity or starts an empty list for a new one, then
 * calls a subclass hook. save asks beforeSave, writes the entity and its details together through
 * doUpdate or doReplace, and reports through afterSave. After a successful save it either switches
 * to New mode or returns result code 1 and closes.
 */
package com.mivevo.app;

import android.database.SQLException;

import com.mivevo.bean.BaseBean;
import com.mivevo.business.BaseListDetailManagement;
import com.mivevo.data.BusinessException;
import com.mivevo.data.EditType;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListDetailEditActivity<B extends BaseBean, D, M extends BaseListDetailManagement<B, D>> extends BaseEditActivity<B, M> {

    public BaseListDetailEditActivity(final Class<B> entityCls, M businessManagement) {
        super(entityCls, businessManagement);
    }

    protected List<D> mDs;

    //------------------------------------------------------------------------------------------------------------------
    //Format

    @Override
    public void initContent() {
        super.initContent();
        // Only Edit and New are handled; for any other type mDs is left unassigned.
        switch (mType){
            case Edit:
                mDs = getBusinessManagement().doSelectDetail(mEditEntity);
                beforeEdit(mEditEntity,mDs);
                break;
            case New:
                mDs = new ArrayList<D>();
                beforeNew();
                break;
        }
    }

    public abstract void beforeNew();

    public abstract void beforeEdit(B entity, List<D> ds);

    /**
     * Returning false cancels the save; save then returns false without calling afterSave.
     */
    public abstract boolean beforeSave(EditType type,B entity, List<D> ds);

    @Override
    public boolean save(boolean isBack) {
        Boolean isContinue = beforeSave(mType,mEditEntity, mDs);

        Boolean result =  false;
        String message = "";
        if(isContinue){
            // SQLException and BusinessException leave result false and carry their message to
            // afterSave; when no exception occurs the message stays empty.
            try {
                switch (mType) {
                    case Edit:
                        result = getBusinessManagement().doUpdate(mEditEntity, mDs);
                        break;
                    case New:
                        result = getBusinessManagement().doReplace(mEditEntity, mDs);
                        break;
                }
            }
            catch (SQLException e){
                message = e.getMessage();
                e.printStackTrace();
            }
            catch (BusinessException e){
                message = e.getMessage();
                e.printStackTrace();
            }
            afterSave(mType,result, message);
            // When staying on the screen after a successful save, switch to New so the next save
            // creates a record.
            if (result && !isBack) {
                changeEditType(EditType.New);
            }
            if (result && isBack) {
                // Result code 1 is reported to the caller before the screen closes.
                setResult(1);
                finish(true);
            }
        }
        return result;
    }
}
