/*
 * Single-screen maintenance of a list of entities: an input panel with Cancel and Save buttons
 * sits above a ListView of every entity returned by the management's doSelect. The activity starts
 * in New mode. Choosing Edit from a row's popup menu loads that row into mEditEntity, switches to
 * Edit mode and disables the list until a save or cancel returns to New. Saving inserts or updates
 * after beforeSave and a confirmation, deleting calls doDelete after beforeDelete and a
 * confirmation, and each success reloads the list through reSelectAll. getContentView must run
 * before initComponent or any setter, because it creates the views they use, and the window title
 * always carries the current mode as a suffix.
 */
package com.mivevo.app;

import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivevo.bean.BaseBean;
import com.mivevo.business.BaseListManagement;
import com.mivevo.core.utils.UnitConvert;
import com.mivevo.data.BusinessException;
import com.mivevo.data.EditType;
import com.mivevo.data.MenuItem;
import com.mivevo.widget.BaseEntityAdapter;

import java.util.List;

public abstract class BaseInfoActivity<B extends BaseBean, M extends BaseListManagement<B>>
        extends BaseBusinessActivity<M> {

    /**
     * Starts in New and is changed only through setEditType, which also refreshes the title
     * suffix.
     */
    private EditType mType = EditType.New;
    private Class<B> mEntityCls;
    private B mEditEntity;
    /**
     * The list backing the adapter; it is reassigned on each reSelectAll and must be non-null once
     * the adapter counts rows.
     */
    private List<B> mEntitys;
    /**
     * The title without the mode suffix, kept so that switching modes replaces the suffix instead
     * of appending another.
     */
    private String mTitle;

    private LinearLayout llEdit;
    private Button btnSave;
    private Button btnCancel;
    private ListView lvContents;

    public BaseInfoActivity(Class<B> entityCls) {
        // A fallback management whose doSearch returns null; the cast to M is unchecked, so this
        // constructor suits subclasses whose M is plain BaseListManagement<B>.
        this(entityCls, (M) new BaseListManagement<B>(entityCls) {
            @Override
            public List<B> doSearch(String searchText) {
                return null;
            }
        });
    }

    public BaseInfoActivity(Class<B> entityCls, M simpleManagement) {
        super(simpleManagement, false);
        mEntityCls = entityCls;
    }

    @Override
    public final void onCreate() {
        View view = getContentView();
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // getTitle gives a CharSequence, so this is the CharSequence override, which stores the
        // current title as the base and appends the mode suffix.
        setTitle(getTitle());
        // Loads the data; if the adapter is not set yet, reSelectAll only stores the list for it
        // to read later.
        reSelectAll();
    }

    @Override
    public void initComponent() {
        View header = getListHeaderView();
        // Header and footer go in before setAdapter, the order older Android versions require for
        // list header views.
        if (header != null)
            lvContents.addHeaderView(header);
        View footer = getListFooterView();
        if (footer != null)
            lvContents.addFooterView(footer);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == EditType.New) {
                    try {
                        // Each Save in New mode starts from a fresh blank instance, which
                        // beforeSave receives; in Edit mode beforeSave gets the row chosen from
                        // the menu.
                        mEditEntity = mEntityCls.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        Log.e("mivevo.app",
                                "新增基础信息的实体" + mEntityCls.getSimpleName()
                                        + "需要无参数的构造函数");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        Log.e("mivevo.app",
                                "新增基础信息的实体" + mEntityCls.getSimpleName()
                                        + "需要无参数的构造函数");
                    }
                }
                Boolean isContinue = beforeSave(mType, mEditEntity);
                if (isContinue) {
                    MessageDialog.ask(BaseInfoActivity.this, "确定保存？",
                            new Runnable() {

                                @Override
                                public void run() {
                                    Boolean result = false;
                                    String message = null;
                                    try {
                                        // result stays false for any other mode; SQL and business
                                        // errors become the message passed to afterSave.
                                        switch (mType) {
                                            case Edit:
                                                result = getBusinessManagement()
                                                        .doUpdate(mEditEntity);
                                                break;
                                            case New:
                                                result = getBusinessManagement()
                                                        .doInsert(mEditEntity);
                                                break;
                                            default:
                                                break;
                                        }
                                    } catch (SQLException e) {
                                        message = e.getMessage();
                                        e.printStackTrace();
                                    } catch (BusinessException e) {
                                        message = e.getMessage();
                                        e.printStackTrace();
                                    }
                                    // On success the list reloads and the screen returns to New,
                                    // so afterSave then sees New even after an update, and the
                                    // default afterSave reloads the list a second time.
                                    if (result) {
                                        reSelectAll();
                                        lvContents.setEnabled(true);
                                        setEditType(EditType.New);
                                    }
                                    afterSave(mType, result, message);

                                }
                            });

                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog.ask(BaseInfoActivity.this, "确定取消？",
                        new Runnable() {

                            @Override
                            public void run() {

                                setEditType(EditType.New);
                                cancelSave();
                                // Re-enabling the list undoes the lock set when a row entered Edit
                                // mode.
                                lvContents.setEnabled(true);
                            }
                        });
            }
        });

        lvContents.setAdapter(new BaseEntityAdapter<B>() {


            @Override
            public int getCount() {
                // The row count ignores header and footer, because ListView adds those around this
                // adapter itself.
                return mEntitys.size();
            }

            @Override
            public B getEntity(int position) {
                return mEntitys.get(position);
            }

            @Override
            public View getView(B t, View convertView, ViewGroup parent) {
                return getListItemView(t);
            }

            @Override
            public long getItemId(int position) {
                // Ids are the entity index within mEntitys, not the list position that includes
                // headers.
                return position;
            }
        });
        lvContents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // Header and footer rows carry no entity.
                if (position < lvContents.getHeaderViewsCount()
                        || position >= lvContents.getHeaderViewsCount() + mEntitys.size())
                    return;
                PopupMenu.show(BaseInfoActivity.this, new MenuItem("编辑") {
                    @Override
                    public void run() {
                        // List positions count header rows first, so with one header, tapping
                        // position 3 edits mEntitys entry 2.
                        mEditEntity = mEntitys.get(position
                                - lvContents.getHeaderViewsCount());
                        // A false from beforeEdit leaves the mode unchanged, though mEditEntity
                        // already points at the chosen row.
                        Boolean isContinue = beforeEdit(mEditEntity);
                        if (isContinue) {
                            setEditType(EditType.Edit);
                            // The list stays disabled while editing, so another row cannot be
                            // picked until save or cancel.
                            lvContents.setEnabled(false);
                        }

                    }
                }, new MenuItem("删除") {

                    @Override
                    public void run() {
                        final B t = mEntitys.get(position
                                - lvContents.getHeaderViewsCount());
                        Boolean isContinue = beforeDelete(t);
                        if (isContinue)
                            MessageDialog.ask(BaseInfoActivity.this, "确定删除？",
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            Boolean result = false;
                                            String message = null;
                                            try {
                                                // Only BusinessException is caught here; result
                                                // stays false and its message goes to afterDelete.
                                                result = getBusinessManagement()
                                                        .doDelete(t);
                                            } catch (BusinessException e) {
                                                e.printStackTrace();
                                                message = e.getMessage();
                                            }
                                            if (result)
                                                reSelectAll();
                                            afterDelete(result, message);
                                        }
                                    });
                    }
                });
            }
        });
    }


    public void setEditType(EditType type) {
        // Re-rendering from mTitle swaps the suffix rather than stacking it: a base title T
        // becomes T + "(" + mode + ")" for whichever mode is current.
        mType = type;
        setTitle(mTitle);
    }

    public void setTitle(String title) {
        mTitle = title;
        // All title overloads end here; super.setTitle goes straight to the framework version, so
        // the CharSequence override below is not re-entered.
        super.setTitle(mTitle + "(" + mType.toString() + ")");
    }

    public void setTitle(int titleId) {
        // Resolves the resource first, so the string path stores the plain text as mTitle.
        String title = getResources().getString(titleId);
        setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Framework callers and onCreate land here, and converting to String routes them through
        // the suffixing path.
        setTitle(title.toString());
    }

    @Override
    public void setTitleColor(int textColor) {
        super.setTitleColor(textColor);
    }

    /**
     * This and the other background setters need getContentView to have run, since llEdit and
     * lvContents are created there.
     */
    public void setEditBackgroundResource(int resid) {
        llEdit.setBackgroundResource(resid);
    }

    public void setEditBackgroundColor(int color) {
        llEdit.setBackgroundColor(color);
    }

    public void setEditBackgroundColor(Drawable d) {
        llEdit.setBackgroundDrawable(d);
    }

    public void setListBackgroundResource(int resid) {
        lvContents.setBackgroundResource(resid);
    }

    public void setListBackgroundColor(int color) {
        lvContents.setBackgroundColor(color);
    }

    public void setListBackgroundColor(Drawable d) {
        lvContents.setBackgroundDrawable(d);
    }

    public void setButtonText(int okId, int cancelId) {
        // Both arguments are string resource ids, applied to Save and Cancel in that order.
        btnSave.setText(okId);
        btnCancel.setText(cancelId);
    }

    public abstract View getInputView(ViewGroup parent);

    public abstract View getListItemView(B entity);

    public abstract View getListHeaderView();

    public abstract View getListFooterView();

    /**
     * Queries fresh data and notifies whichever BaseAdapter backs the list.
     */
    public void reSelectAll() {
        mEntitys = getBusinessManagement().doSelect();
        BaseAdapter base = null;
        // the list only wraps its adapter when header or footer views were added
        HeaderViewListAdapter headerViewListAdapter = lvContents.getAdapter() instanceof HeaderViewListAdapter
                ? (HeaderViewListAdapter) lvContents.getAdapter() : null;
        if (headerViewListAdapter == null)
            base = (BaseAdapter) lvContents.getAdapter();
        else
            base = (BaseAdapter) headerViewListAdapter.getWrappedAdapter();
        // Before initComponent sets the adapter there is nothing to notify; the new list is still
        // kept for when it is set.
        if (base == null)
            return;
        base.notifyDataSetChanged();
    }

    public abstract Boolean beforeSave(EditType type, B entity);

    public Boolean beforeDelete(B t) {
        return true;
    }

    public abstract void afterDelete(Boolean result, String message);

    public abstract Boolean beforeEdit(B entity);

    public void afterSave(EditType type, Boolean result, String message) {
        // This is the default reload on success; an override loses it unless it calls super.
        if (result)
            reSelectAll();
    }

    public void cancelSave() {
        resetInputPanel();
    }

    public abstract void resetInputPanel();

    protected View getContentView() {
        // Builds the view tree: a padded vertical column holds the edit area (input view, grey
        // divider, right-aligned button row) above the list, and the parts are stored in fields
        // for initComponent and the setters.
        LinearLayout llContent = new LinearLayout(this);
        llContent.setOrientation(LinearLayout.VERTICAL);
        llContent.setPadding(UnitConvert.dip2px(this, 5),
                UnitConvert.dip2px(this, 5), UnitConvert.dip2px(this, 5),
                UnitConvert.dip2px(this, 5));
        llEdit = new LinearLayout(this);
        llEdit.setOrientation(LinearLayout.VERTICAL);
        llContent.addView(llEdit, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout llInput = new LinearLayout(this);
        llInput.setOrientation(LinearLayout.VERTICAL);
        // getInputView gets llInput as its parent, but its result is added here, so a view already
        // attached to a parent would make addView throw; a null result leaves the panel empty.
        View vInput = getInputView(llInput);
        if (vInput != null)
            llInput.addView(vInput);
        llEdit.addView(llInput, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        View line = new View(this);
        // The height is 1 pixel, not 1dp, so the divider stays one pixel thin on any density.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        line.setBackgroundColor(0xffeeeeee);
        lllp.topMargin = UnitConvert.dip2px(this, 5);
        lllp.bottomMargin = UnitConvert.dip2px(this, 5);
        llEdit.addView(line, lllp);

        LinearLayout llTools = new LinearLayout(this);
        llTools.setGravity(Gravity.RIGHT);
        // The tool row is 50dp high; Cancel is added first, so with right gravity it sits to the
        // left of Save, and each button is 100dp wide.
        llEdit.addView(llTools, ViewGroup.LayoutParams.MATCH_PARENT,
                UnitConvert.dip2px(this, 50));
        btnCancel = new Button(this);
        btnCancel.setText("取消");
        llTools.addView(btnCancel, UnitConvert.dip2px(this, 100),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnSave = new Button(this);
        btnSave.setText("确定");
        llTools.addView(btnSave, UnitConvert.dip2px(this, 100),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lvContents = new ListView(this);
        lvContents.setDividerHeight(1);
        lvContents.setHeaderDividersEnabled(true);
        lvContents.setFooterDividersEnabled(true);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.topMargin = UnitConvert.dip2px(this, 5);
        lllp.bottomMargin = UnitConvert.dip2px(this, 5);
        llContent.addView(lvContents, lllp);

        return llContent;
    }
}
