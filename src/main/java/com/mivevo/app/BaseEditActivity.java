/*
 * Base screen for creating or editing one entity. onCreate reads the mode from the launching
 * intent's "EditType" extra. In Edit mode it takes the entity from the "Entity" extra, otherwise
 * it builds a blank one, and then shows the mode in the action bar. Subclasses supply the view,
 * the save and the panel reset. setSaveAndBackView wires the buttons to save or to cancelAndBack,
 * and every exit goes through finish(Boolean), which hands the mode, result and entity back to the
 * caller.
 */
package com.mivevo.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.mivevo.bean.BaseBean;
import com.mivevo.business.BaseManagement;
import com.mivevo.data.EditType;

public abstract class BaseEditActivity<B extends BaseBean, M extends BaseManagement> extends
		BaseBusinessActivity<M> {

	protected EditType mType;
	protected B mEditEntity;
	protected Class<B> mEntityCls;
	protected boolean mIsBack;

	public BaseEditActivity(Class<B> cls, M simpleManagement) {
		super(simpleManagement, true);
		mEntityCls = cls;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		View view = getContentView();
		setContentView(view);
		mType = (EditType) this.getIntent().getSerializableExtra("EditType");
		if (mType == null) {
			mType = EditType.New;
		}
		// Any mode other than Edit gets a fresh instance. If the class lacks an accessible
		// no-argument constructor, the error is only logged and mEditEntity stays null.
		if (mType == EditType.Edit)
			mEditEntity = (B) this.getIntent().getSerializableExtra("Entity");
		else {
			try {
				mEditEntity = mEntityCls.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				Log.e("mivevo.app",
						"新增基础信息的实体" + mEntityCls.getSimpleName() + "需要无参数的构造函数");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Log.e("mivevo.app",
						"新增基础信息的实体" + mEntityCls.getSimpleName() + "需要无参数的构造函数");
			}
		}
		try {
			// The action bar exists from API 11; earlier devices keep the plain title without the
			// mode.
			if (Build.VERSION.SDK_INT < 11)
				return;
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.setSubtitle(mType.desc());
			} else {
				setTitle(getTitle() + "(" + mType.desc() + ")");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected abstract View getContentView();

	public abstract boolean save(boolean inputBlankForm);

	public void afterSave(EditType type, Boolean result, String message) {
		if (result) {
			resetInputPanel();
			MessageDialog.toast(type.desc() + "成功");
		} else
			doException(new Exception(message));
	}

	public void cancelAndBack() {
		if (isEditChanged())
			MessageDialog.ask(this, "是否取消", new Runnable() {

				@Override
				public void run() {
					finish(false);
				}
			});
		else
			finish(false);
	}

	protected boolean isEditChanged() {
		// The default reports a change, so cancelAndBack always asks before leaving unless a
		// subclass overrides this.
		return true;
	}

	public void changeEditType(EditType type) {
		if (mType.equals(type))
			return;
		mType = type;
		initComponent();
	}

	public void finish(Boolean result) {
		Intent intent = getIntent();
		intent.putExtra("EditType", mType);
		intent.putExtra("Result", result);
		intent.putExtra("Entity", mEditEntity);
		// The result code is Boolean.hashCode, which is 1231 for true and 1237 for false; the same
		// result also travels in the "Result" extra.
		this.setResult(result.hashCode(), intent);
		super.finish();
	}

	@Override
	public final void finish() {
		finish(false);
	}

	public void cancelSave() {
		resetInputPanel();
	}

	public abstract void resetInputPanel();

	public void setSaveAndBackView(View save, View back) {
		if (save != null)
			save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.requestFocus();
					switch (mType) {
					case Edit:
						save(true);
						break;
					// New mode passes the caller's IsNewAfterBack flag, which is false when
					// absent, while Edit always passes true.
					case New:
						boolean isNewAfterBack = getIntent().getBooleanExtra(
								"IsNewAfterBack", false);
						save(isNewAfterBack);
						break;
					default:
						break;
					}
				}
			});
		if (back != null)
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.requestFocus();
					onBackKeyPressed();
				}
			});
	}

	@Override
	public Boolean onBackKeyPressed() {
		cancelAndBack();
		return true;
	}

	public void setSaveAndBackView(int saveId, int backId) {
		View save = findViewById(saveId);
		View back = findViewById(backId);
		setSaveAndBackView(save, back);
	}
}
