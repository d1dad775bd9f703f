/*
 * Builds a generic list screen for entities of type B entirely in code: a search bar on top, a
 * ListView in the middle and a horizontally scrolling tool strip at the bottom. Data comes from
 * the management object through doSelect or doSearch and is stored in mEntites, which an anonymous
 * adapter reads directly; refreshList swaps that list and notifies the adapter. Tapping a row
 * records its index in mSelection and opens a popup of row actions, while the options menu holds
 * list-wide actions such as add. Edit and add launch the Intent from setListEditActivity with
 * request code 0, and onActivityResult reloads the list afterwards.
 */
package com.mivevo.app;

import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mivevo.bean.BaseBean;
import com.mivevo.business.BaseListManagement;
import com.mivevo.core.utils.StringValidator;
import com.mivevo.data.BusinessException;
import com.mivevo.data.EditType;
import com.mivevo.data.MenuItem;
import com.mivevo.widget.BaseEntityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面,用于显示实体的列表
 * 编辑的主界面通过setListEditActivity方法进行设置
 * 默认有编辑和删除功能按钮
 * @param <B>
 * @param <M>
 */
public abstract class BaseListActivity<B extends BaseBean,M extends BaseListManagement<B>> extends BaseBusinessActivity<M> {

    /**
     * Intent extra key under which startEditActivity passes the EditType and onActivityResult
     * reads it back.
     */
    public static final String STR_EDITTYPE="EditType";

    /**
     * Intent extra key for the entity being edited; it is only set when startEditActivity receives
     * a non-null entity.
     */
    public static final String STR_ENTITY="Entity";

    /**
     * Intent extra key for the boolean save outcome returned by the edit screen; a missing value
     * counts as false.
     */
    public static final String STR_RESULT="Result";

    public static final String STR_ISNEWAFTERBACK = "IsNewAfterBack";

    //------------------------------------------------------------------------------------------------------------------
    //Other
    public static final int ID_Back = 1000;

    public static final int ID_Add = 1001;

    //------------------------------------------------------------------------------------------------------------------

    public BaseListActivity(Class<B> entityCls, M simpleManagement) {
        super(simpleManagement, true);
        mEntityCls = entityCls;
        mItemMenus = new ArrayList<MenuItem>();
        mMenuItems = new ArrayList<MenuItem>();
        // Starting at -1 makes getSelectionEntity return null until a row has been tapped.
        mSelection = -1;

        // Edit action for the row popup. The tapped entity goes to beforeEdit, which can veto;
        // when no edit Intent has been configured a message is shown and nothing is launched.
        mEidtItem  = new MenuItem("编辑") {
            @Override
            public void run() {
                B t = getSelectionEntity();
                Boolean isContinue = beforeEdit(t);
                if(isContinue){
                    if(mListEditActivity == null){
                        MessageDialog.show(BaseListActivity.this, "请在主界面通过setListEditActivity方法设置编辑的Intent。");
                        return;
                    }
                    startEditActivity(EditType.Edit, t);
                }
            }
        };

        // Delete action: once beforeDelete agrees, the user is asked to confirm and only then is
        // doDelete called. SQLException and BusinessException are caught so their message can be
        // passed on with result left false. The list is reloaded only on success, and afterDelete
        // receives the outcome either way.
        mDeleteItem = new MenuItem("删除") {
            @Override
            public void run() {
                final B t = getSelectionEntity();
                Boolean isContinue = beforeDelete(t);
                if(isContinue) {
                    MessageDialog.ask(BaseListActivity.this, "确定删除？", new Runnable() {
                        @Override
                        public void run() {
                            Boolean result = false;
                            String message = null;
                            try{
                                result = getBusinessManagement().doDelete(t);
                            }
                            catch (SQLException e){
                                message = e.getMessage();
                                e.printStackTrace();
                            }
                            catch (BusinessException e){
                                message = e.getMessage();
                                e.printStackTrace();
                            }
                            if(result) {
                                refreshList();
                            }
                            afterDelete(result,message);
                        }
                    });
                }
            }
        };

        mAddItem = new MenuItem("新增") {
            @Override
            public void run() {
                startAddActivity();
            }
        };

        // The defaults go through the same toggles that subclasses use to switch them off, so each
        // is added only once.
        hasEditItemMenu(true);
        hasDeleteItemMenu(true);
        hasAddMenuItem(true);
    }

    /**
     * Actions shown in the popup when a data row is tapped; they act on the entity at mSelection.
     */
    private List<MenuItem> mItemMenus;

    /**
     * Options-menu actions; each entry's position in this list becomes its menu item id.
     */
    private List<MenuItem> mMenuItems;

    public void clearItemMenus(){
        mItemMenus.clear();
    }

    public void clearMenuItems(){
        mMenuItems.clear();
    }

    /**
     * Appends without a duplicate check, so passing the same item twice shows it twice.
     */
    public void addItemMenu(MenuItem ...menus){
        for(MenuItem menuItem : menus) {
            mItemMenus.add(menuItem);
        }
    }

    public void removeItemMenu(MenuItem ...menus){
        for(MenuItem menuItem : menus) {
            mItemMenus.remove(menuItem);
        }
    }

    public void addMenuItem(MenuItem ...menus){
        for(MenuItem menuItem : menus) {
            mMenuItems.add(menuItem);
        }
    }

    public void removeMenuItem(MenuItem ...menus){
        for(MenuItem menuItem : menus) {
            mMenuItems.remove(menuItem);
        }
    }

    /**
     * Adds the add action only when it is missing and removes it only when it is present, so
     * repeating a call with the same flag changes nothing.
     */
    public void hasAddMenuItem(boolean hasAddItem){
        if(hasAddItem && !mMenuItems.contains(mAddItem)){
            mMenuItems.add(mAddItem);
        }
        else if(!hasAddItem && mMenuItems.contains(mAddItem)){
            mMenuItems.remove(mAddItem);
        }
    }

    /**
     * Same toggle pattern as hasAddMenuItem, applied to the row popup list instead of the options
     * menu.
     */
    public void hasEditItemMenu(boolean hasEditItem){
        if(hasEditItem && !mItemMenus.contains(mEidtItem)){
            mItemMenus.add(mEidtItem);
        }
        else if(!hasEditItem && mItemMenus.contains(mEidtItem)){
            mItemMenus.remove(mEidtItem);
        }
    }

    public void hasDeleteItemMenu(boolean hasDeleteItem){
        if(hasDeleteItem && !mItemMenus.contains(mDeleteItem)){
            mItemMenus.add(mDeleteItem);
        }
        else if(!hasDeleteItem && mItemMenus.contains(mDeleteItem)){
            mItemMenus.remove(mDeleteItem);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    //Info

    private List<B> mEntites;

    private Class<B> mEntityCls;

    /**
     * Index into mEntites of the last tapped row, with header rows already subtracted; -1 means no
     * row has been tapped.
     */
    private int mSelection;

    private MenuItem mEidtItem;

    private MenuItem mDeleteItem;

    private MenuItem mAddItem;

    //------------------------------------------------------------------------------------------------------------------
    //List

    private ListView lvContents;

    public void setListBackgroundResource(int resid){
        lvContents.setBackgroundResource(resid);
    }

    public void setListBackgroundColor(int color){
        lvContents.setBackgroundColor(color);
    }

    public void setListBackgroundColor(Drawable d){
        lvContents.setBackgroundDrawable(d);
    }

    //-----------------------------------------------------
    //Search

    private LinearLayout llSearchs;

    private EditText edtSearch;

    public EditText getEditSearch() {
        return edtSearch;
    }

    //------------------------------------------------------------------------------------------------------------------
    //Bottom

    private LinearLayout llBottoms;

    /**
     * Tool strip created by getBottomView; setToolsVisibility and addTools act on it, so they need
     * getContentView to have run first.
     */
    private LinearLayout llTools;

    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate() {
        // getContentView creates lvContents and the other views, so it must run before anything
        // touches them.
        View view = getContentView();
        setContentView(view);
        // Loads the initial data; if the ListView has no adapter yet, refreshList only stores the
        // list for the adapter to read later.
        refreshList();
    }

    public void refreshList(){
        refreshList(getBusinessManagement().doSelect());
    }

    public void refreshList(List<B> entites){
        // The list is stored before notifying because the adapter's getCount and getEntity read
        // mEntites directly, not a copy of it.
        mEntites = entites;
        BaseEntityAdapter<B> adapter = getEntityAdapter();
        // Returns without notifying when lvContents has no adapter yet.
        if(adapter == null){
            return;
        }
        adapter.notifyDataSetChanged();
    }

    public BaseEntityAdapter<B> getEntityAdapter(){
        BaseEntityAdapter<B> baseAdapter = null;
        ListAdapter listAdapter = lvContents.getAdapter();
        // After a header or footer view is added, ListView wraps the adapter in a
        // HeaderViewListAdapter, so the wrapped adapter is taken out here to reach the
        // BaseEntityAdapter.
        if(listAdapter instanceof HeaderViewListAdapter){
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter)listAdapter;
            baseAdapter = (BaseEntityAdapter<B>) headerViewListAdapter.getWrappedAdapter();
        }
        else{
            baseAdapter = (BaseEntityAdapter<B>)listAdapter;
        }
        return baseAdapter;
    }

    public B getSelectionEntity(){
        BaseEntityAdapter<B> adapter = getEntityAdapter();
        // Returns null when no row has been tapped (mSelection is -1) or when there is no adapter.
        if(adapter != null && mSelection >= 0){
            return adapter.getEntity(mSelection);
        }
        return null;
    }

    @Override
    public void initComponent() {
        // Header and footer go in before setAdapter, so the ListView wraps the adapter and click
        // positions include the header rows, which the click listener subtracts.
        View header = getListHeaderView();
        if(header != null){
            lvContents.addHeaderView(header);
        }
        View footer = getListFooterView();
        if(footer != null){
            lvContents.addFooterView(footer);
        }
        lvContents.setSelected(true);
        // The adapter keeps no data of its own: count and items come from mEntites on every call,
        // so refreshList only has to replace the list and notify. The item id is the position.
        lvContents.setAdapter(new BaseEntityAdapter<B>() {
            @Override
            public int getCount() {
                return mEntites.size();
            }

            @Override
            public B getEntity(int position) {
                return mEntites.get(position);
            }

            @Override
            public View getView(B t, View convertView, ViewGroup parent) {
                // convertView is not reused; every row is built anew by getListItemView.
                return getListItemView(t);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
        lvContents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Header and footer rows open no menu. Example: with 1 header, clicked position 3
                // selects entity index 2.
                if(position >= lvContents.getHeaderViewsCount()
                        && position < lvContents.getHeaderViewsCount() + mEntites.size()) {
                    mSelection = position - lvContents.getHeaderViewsCount();
                    // mSelection is set before the popup opens, so edit and delete read the tapped
                    // entity through getSelectionEntity. With no row actions, a tap only updates
                    // the selection.
                    if (mItemMenus.size() > 0) {
                        PopupMenu.show(BaseListActivity.this, mItemMenus.toArray(new MenuItem[mItemMenus.size()]));
                    }
                }
            }
        });
        // The bottom tool strip starts hidden; subclasses call setToolsVisibility to show it.
        setToolsVisibility(View.GONE);
    }

    /*
     * 下面是对菜单的处理
     * */

    //创建选项菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu ids equal positions in mMenuItems, so onOptionsItemSelected maps an id straight
        // back with get; the list has to keep that order while the menu is shown.
        for(int i = 0; i < mMenuItems.size(); i++) {
            //分组ID，标识ID，顺序，标题
            menu.add(0, i, i, mMenuItems.get(i).getName());
        }
        return super.onCreateOptionsMenu(menu);
    }
    //选择选项菜单项
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Group 0 holds the entries added in onCreateOptionsMenu; any other group is passed to the
        // superclass.
        if (item.getGroupId() == 0){
            MenuItem menuItem = mMenuItems.get(item.getItemId());
            menuItem.run();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //------------------------------------------------------------------------------------------------------------------
    //Event

    /**
     * 删除数据前事件，如果返回false将不执行删除
     * */
    public Boolean beforeDelete(B t){
        // The default allows every delete; override and return false to cancel it.
        return true;
    }

    /**
     * 删除数据后事件，会判断得到的结果，如果是false则抛异常提示用户
     * */
    public void afterDelete(Boolean result,String message){
        // Failures are reported through doException; a null or empty message is replaced with a
        // generic delete-failed text.
        if(!result){
            if(StringValidator.isNullOrEmpty(message)){
                message = "删除失败！";
            }
            doException(new Exception(message));
        }
    }

    /**
     * 更新数据，做跳转前的验证
     * */
    public Boolean beforeEdit(B t){
        // The default allows every edit, including when no row is selected and t is null.
        return true;
    }

    /**
     * 保存后事件，成功则刷新列表
     * */
    public void afterSave(EditType type,Boolean result) {
        if (result) {
            refreshList();
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    //Format

    /**
     * 获取明细
     * */
    public abstract View getListItemView(B entity);

    /**
     * 获取头
     * */
    public abstract View getListHeaderView();

    /**
     * 获取尾
     * */
    public abstract View getListFooterView();

    public void setSearchEditHint(String hint){
        edtSearch.setHint(hint);
    }

    /**
     * Builds a one-row table whose first column stretches, so the search field takes the width
     * left beside the fixed-size search button.
     */
    public View getSearchView(LinearLayout llSearchs){
        TableLayout tlSearch = new TableLayout(this);
        tlSearch.setColumnStretchable(0, true);

        TableRow row = new TableRow(this);

        edtSearch = new EditText(this);
        edtSearch.setSingleLine(true);
        row.addView(edtSearch,new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event)
            {
                // Searches when the editor supplies no KeyEvent, or when the search action arrives
                // with a key-down event; && binds tighter than ||, so those are the two accepted
                // cases.
                if (event == null || actionId == EditorInfo.IME_ACTION_SEARCH
                        && event.getAction()==KeyEvent.ACTION_DOWN) {
                    String filter = edtSearch.getText().toString();
                    searchFilter(filter);
                    edtSearch.requestFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });
        edtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A hardware Enter also searches; only key-down is handled, so one press filters
                // once rather than twice.
                if((keyCode == KeyEvent.KEYCODE_ENTER)&&(event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String filter = edtSearch.getText().toString();
                    searchFilter(filter);
                    edtSearch.requestFocus();
                    return true;
                }
                return false;
            }
        });
        ImageButton btnSearch = new ImageButton(this);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button reads the same text as the keyboard paths but does not request focus
                // back afterwards.
                String filter = edtSearch.getText().toString();
                searchFilter(filter);
            }
        });
        // 系统内置的搜索图标资源
        btnSearch.setImageResource(android.R.drawable.ic_menu_search);
        row.addView(btnSearch, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        tlSearch.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        return tlSearch;
    }

    /**
     * A null or empty filter reloads everything through doSelect; otherwise doSearch gets the raw
     * text, e.g. "abc" becomes doSearch("abc"). Either result replaces the list shown.
     */
    protected void searchFilter(String filter){
        List<B> entites = null;
        if(StringValidator.isNullOrEmpty(filter)){
            entites = getBusinessManagement().doSelect();
        }else{
            entites = getBusinessManagement().doSearch(filter);
        }
        refreshList(entites);
    }

    /**
     * 获取底部工具栏
     * */
    public View getBottomView(LinearLayout llTools){
        // The strip sits inside a HorizontalScrollView so tools wider than the screen can scroll
        // sideways. The parameter has the same name as the field, hence this.llTools for the
        // field.
        HorizontalScrollView hView = new HorizontalScrollView(this);
        this.llTools = new LinearLayout(this);
        this.llTools.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.llTools.setBackgroundColor(Color.LTGRAY);
        this.llTools.setGravity(Gravity.CENTER);

        hView.addView(this.llTools);
        return hView;
    }

    public void setToolsVisibility(int visibility){
        llTools.setVisibility(visibility);
    }

    public void addTools(View view){
        llTools.addView(view);
    }

    protected View getContentView(){
        // Search bar pinned to the top, bottom bar pinned to the bottom, and the list stretched
        // between them.
        RelativeLayout rlRoot = new RelativeLayout(this);
        rlRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        rlRoot.setBackgroundColor(Color.rgb(238, 238, 238));

        //-------------------------------------------------------------
        //Search
        llSearchs = new LinearLayout(this);
        // The RelativeLayout rules below refer to these bars by id, so each one needs an id; its
        // hash code serves as that id.
        llSearchs.setId(llSearchs.hashCode());

        View search = getSearchView(llSearchs);
        if(search != null){
            llSearchs.addView(search,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RelativeLayout.LayoutParams lps0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lps0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lps0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlRoot.addView(llSearchs,lps0);

        //-------------------------------------------------------------
        //Bottom
        llBottoms = new LinearLayout(this);
        llBottoms.setId(llBottoms.hashCode());
        llBottoms.setBackgroundColor(Color.LTGRAY);


        View bottom = getBottomView(llBottoms);
        if(bottom != null){
            llBottoms.addView(bottom,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }
        RelativeLayout.LayoutParams lps1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lps1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlRoot.addView(llBottoms, lps1);

        //-------------------------------------------------------------
        //List
        lvContents = new ListView(this);
        lvContents.setBackgroundColor(Color.WHITE);
        lvContents.setDrawSelectorOnTop(true);// 选择器绘制在内容之上
        lvContents.setDividerHeight(1);
        lvContents.setHeaderDividersEnabled(true);//设置头的与具体内容之间有横线
        lvContents.setFooterDividersEnabled(true);//设置尾的与具体内容之间有横线

        RelativeLayout.LayoutParams lps2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lps2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lps2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // These rules place the list between the two bars, which is why the bars are created and
        // given ids first.
        lps2.addRule(RelativeLayout.ABOVE,llBottoms.getId());
        lps2.addRule(RelativeLayout.BELOW,llSearchs.getId());
        rlRoot.addView(lvContents,lps2);

        return rlRoot;
    }

    //------------------------------------------------------------------------------------------------------------------
    //Edit
    private Intent mListEditActivity;

    /**
     * Opens the edit screen in New mode with no entity.
     */
    public void startAddActivity(){
        startEditActivity(EditType.New, null);
    }

    /**
     * 修改/新增按钮，触发后跳转到编辑界面，穿个EditType和点击当前的Entity值
     * */
    protected void startEditActivity(EditType type,B t){
        // An entity is attached only when one is given, which is the Edit path; New passes null.
        if(t != null) {
            mListEditActivity.putExtra(STR_ENTITY, t);
        }
        mListEditActivity.putExtra(STR_EDITTYPE, type);
        // Request code 0 is what onActivityResult checks to recognise this screen's return.
        startActivityForResult(mListEditActivity, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Backing out of the edit screen may return no Intent at all.
        if(requestCode == 0 && data != null){
            EditType type = (EditType)data.getSerializableExtra(STR_EDITTYPE);
            // A missing result extra counts as failure.
            Boolean result = data.getBooleanExtra(STR_RESULT,false);
            afterSave(type, result);
            // The list is reloaded whatever the result, in addition to the reload afterSave
            // performs on success.
            refreshList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must be called before edit or add is used, since both launch this Intent.
     */
    public void setListEditActivity(Class<?> cls) {
        mListEditActivity = new Intent(this, cls);
    }

    protected ListView getContentListView() {
        return lvContents;
    }
}
