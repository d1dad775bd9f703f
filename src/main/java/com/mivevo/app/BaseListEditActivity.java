/*
 * Drives the create-or-edit flow for one list entity: initContent routes to the subclass's
 * beforeEdit or beforeNew hook by the current edit type. save asks beforeSave for permission,
 * writes through the business management object, reports the outcome to afterSave, then either
 * resets to a fresh New entry or closes the screen.
 */
package com.mivevo.app;

import android.database.SQLException;

import com.mivevo.bean.BaseBean;
import com.mivevo.business.BaseListManagement;
import com.mivevo.data.BusinessException;
import com.mivevo.data.EditType;

/**
 * 描述：列表编辑控制器基类<br>
 * 进行一些全局编辑流程处理，一些钩子的处理机制<br>
 */
public abstract class BaseListEditActivity<B extends BaseBean, M extends BaseListManagement<B>> extends BaseEditActivity<B,M>
{


    public BaseListEditActivity(Class<B> entityCls, M simpleManagement)
    {
        super(entityCls, simpleManagement);
    }

    @Override
    public void initContent()
    {
        super.initContent();
        // Only Edit and New have hooks; any other type leaves the inherited content untouched.
        switch(mType)
        {
            case Edit:
                beforeEdit(mEditEntity);
                break;
            case New:
                // The input panel is cleared before beforeNew, so values the subclass sets there
                // survive.
                resetInputPanel();
                beforeNew();
                break;
            default:
                break;
        }
    }

    /**
     * 描述：如果是新建类型前的准备
     */
    public abstract void beforeNew();

    /**
     * 描述：如果是编辑类型前的准备
     */
    public abstract void beforeEdit(B entity);

    /**
     * 描述：保存前的准备步骤
     */
    public abstract Boolean beforeSave(EditType type,B entity);

    @Override
    public boolean save(boolean isBack)
    {
        // A false from beforeSave skips the write, afterSave and navigation, and save returns
        // false.
        Boolean isContinue = beforeSave(mType,mEditEntity);
        Boolean result = false;
        String message = "";
        if(isContinue)
        {
            try
            {
                switch(mType)
                {
                    case Edit:
                        result = getBusinessManagement().doUpdate(mEditEntity);
                        break;
                    case New:
                        result = getBusinessManagement().doReplace(mEditEntity);
                        break;
                    default:
                        break;
                }
            }
            catch (SQLException e)
            {
                // Database and business errors are caught, and their message is kept for afterSave
                // while result stays false.
                message = e.getMessage();
                e.printStackTrace();
            }
            catch (BusinessException e)
            {
                message = e.getMessage();
                e.printStackTrace();
            }
            afterSave(mType,result,message);
            // On success without going back, the screen switches to New for the next entry; going
            // back sets result code 1 and finishes the screen.
            if(result && !isBack) changeEditType(EditType.New);
            if(result && isBack)
            {
                setResult(1);
                finish(true);
            }
        }
        return result;
    }
}
