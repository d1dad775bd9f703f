/*
 * A TableLayout that shows an adapter's header and data as a scrollable grid of TableRows.
 * setAdapter is the entry point. It empties the inner table and rebuilds the scroll containers
 * through init only when the vertical mode changed since the last call. It then adds one header
 * row and one row per data item, resizing TableTextView and TableEditText cells when a text size
 * is set. The cell accessors work on the inner table directly and offset the row by one to skip
 * the header, so setAdapter must have run first.
 */
package com.mivevo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mivevo.core.utils.UnitConvert;
import com.mivevo.widget.DataGridEditTextColumn.TableEditText;
import com.mivevo.widget.DataGridTextViewColumn.TableTextView;

@SuppressLint("NewApi")
public class DataGridView extends TableLayout {
	/**
	 * Read only by setAdapter, so a mode set through setmVerticalMode takes effect at the next
	 * setAdapter call.
	 */
	private VerticalMode mVerticalMode=VerticalMode.WrapContent;
	/**
	 * Mode the current containers were built for; it is null until the first setAdapter, which
	 * forces the first init.
	 */
	private VerticalMode mLastVerticalMode=null;
	/**
	 * Holds the header row at child 0 and data rows after it; it stays null until init runs.
	 */
	private TableLayout mTableLayout;
	/**
	 * Kept so that setCellValue by column name can map the name to an index.
	 */
	private DataGridViewBaseAdapter mTableDataViewBaseAdapter;
	// 标题行高
	private int mHeaderHeight;
	// 数据行高
	private int mRowHeight;

	//标题和数据字体大小
	private int mTextSize=0; 
	/**
	 * 垂直排列方式
	 * 
	 */
	public enum VerticalMode {
		// 垂直自适应
		WrapContent,
		// 固定高度
		FixHeight
	}

	public void setmVerticalMode(VerticalMode verticalMode) {
		this.mVerticalMode = verticalMode;
	}

	/**
	 * This constructor reads no attributes, so the text size stays 0, meaning no override, unless
	 * setTextSize is called.
	 */
	public DataGridView(Context context) {
		super(context);
	}

	public DataGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initParams(context, attrs);

	}

	private void initParams(Context context, AttributeSet attrs) {
	
		// A dimension reference is read as sp, a plain number as it is. Yields 0 when the attribute
		// is absent, and 0 turns off the text-size override in setAdapter.
		int textSizeId=attrs.getAttributeResourceValue(null, "textSize",0);
		// For example, a reference to a 24-pixel dimension on a screen with scaledDensity 1.5
		// gives 24 / 1.5 = 16.
		mTextSize=textSizeId!=0 ? (int)(context.getResources().getDimension(textSizeId)
				/ context.getResources().getDisplayMetrics().scaledDensity)
				: attrs.getAttributeIntValue(null, "textSize",0);
		Log.v("com.mivevo.widget", "initParams,TextSize="+String.valueOf(mTextSize));
		
		
	}

	/**
	 * Builds the containers for the current mode and puts a new mTableLayout in the innermost one,
	 * so cell views in the old table go with it.
	 */
	private void init() {
	
		Context context = this.getContext();
		// The container built for the previous mode goes, so only one grid is shown.
		this.removeAllViews();
		// Runs on every mode change, so heights set earlier through setHeaderHeight or
		// setRowHeight are reset to 50 dip here.
		this.setHeaderHeight(UnitConvert.dip2px(context, 50));
		this.setRowHeight(UnitConvert.dip2px(context, 50));

		switch (mVerticalMode) {
		// FixHeight puts a horizontal scroller inside a vertical ScrollView, so the grid scrolls
		// both ways within the area this view is given.
		case FixHeight:
			ScrollView vScrollView = new ScrollView(context);

			LinearLayout verticalLinearLayout = new LinearLayout(context);
			vScrollView.addView(verticalLinearLayout, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));

			HorizontalScrollView hScrollView = new HorizontalScrollView(context);
			hScrollView.setHorizontalFadingEdgeEnabled(false);
			verticalLinearLayout.addView(hScrollView, new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));

			LinearLayout horianelLinearLayout = new LinearLayout(context);
			hScrollView.addView(horianelLinearLayout, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));

			mTableLayout = new TableLayout(context);
			horianelLinearLayout.addView(mTableLayout, new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.MATCH_PARENT));

			this.addView(vScrollView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			break;

		// WrapContent scrolls only sideways; the table takes its full height, and the enclosing
		// layout decides how much of it shows.
		case WrapContent:
			HorizontalScrollView hScrollView1 = new HorizontalScrollView(context);
			hScrollView1.setHorizontalFadingEdgeEnabled(false);

			LinearLayout horianelLinearLayout1 = new LinearLayout(context);
			hScrollView1.addView(horianelLinearLayout1, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));

			mTableLayout = new TableLayout(context);
			horianelLinearLayout1.addView(mTableLayout, new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.MATCH_PARENT));

			this.addView(hScrollView1, new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			break;
		}
		
		
	}

	/**
	 * Rebuilds every row from the adapter on each call, and views from the previous call are
	 * discarded, not reused. Row and column counts are asked of the adapter again on each loop
	 * pass.
	 */
	public void setAdapter(DataGridViewBaseAdapter dataViewBaseAdapter) {
		Log.v("com.mivevo.widget", "setAdapter,TextSize="+String.valueOf(mTextSize));
		this.mTableDataViewBaseAdapter = dataViewBaseAdapter;
		// Clearing here matters when the mode is unchanged and init is skipped; otherwise the old
		// rows would stay above the new ones.
		if (mTableLayout != null && mTableLayout.getChildCount() > 0)
			mTableLayout.removeAllViews();
		if(mLastVerticalMode==null ||mLastVerticalMode!= this.mVerticalMode){
			mLastVerticalMode=this.mVerticalMode;
			init();
		}

		// 列的数量，标题
		TableRow headerRow = new TableRow(this.getContext());
		headerRow.setBackgroundColor(Color.WHITE);
		headerRow.setGravity(Gravity.FILL_VERTICAL | Gravity.FILL | Gravity.FILL_HORIZONTAL);

		for (int i = 0; i < mTableDataViewBaseAdapter.getColumnsCount(); i++) {

			View columnView = mTableDataViewBaseAdapter.getHeaderView(
					this.getContext(), mTableLayout, i);
			// An adapter may hand back the same title view on every call; it leaves the old header row.
			if (columnView.getParent() != null)
				((ViewGroup) columnView.getParent()).removeView(columnView);
			// A size of 0 or less keeps the size the cell view came with, and views of other types
			// are never resized.
			if(this.mTextSize>0 ){
				if(columnView instanceof TableEditText){
					((EditText)columnView).setTextSize( TypedValue.COMPLEX_UNIT_SP,this.mTextSize);
				}else if(columnView instanceof TableTextView){
					((TextView)columnView).setTextSize( TypedValue.COMPLEX_UNIT_SP,this.mTextSize);
				}
			}
			headerRow.addView(columnView);

			
		}
		// The header row gets mHeaderHeight; each data row added below gets mRowHeight.
		mTableLayout.addView(headerRow, new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, this.getHeaderHeight()));

		// 数据行数
		for (int i = 0; i < mTableDataViewBaseAdapter.getRowsCount(); i++) {
			TableRow tr = new TableRow(this.getContext());
			tr.setBackgroundColor(Color.WHITE);
			tr.setGravity(Gravity.FILL_VERTICAL | Gravity.FILL | Gravity.FILL_HORIZONTAL);

			// 列数量
			for (int j = 0; j < mTableDataViewBaseAdapter.getColumnsCount(); j++) {

				// The adapter takes the column index before the row index.
				View contentView = mTableDataViewBaseAdapter.getContentView(this.getContext(), mTableLayout, j, i);
				
				if(this.mTextSize>0){
					if(contentView instanceof TableEditText){
						((EditText)contentView).setTextSize( TypedValue.COMPLEX_UNIT_SP,this.mTextSize);
					}else if(contentView instanceof TableTextView){
						((TextView)contentView).setTextSize( TypedValue.COMPLEX_UNIT_SP,this.mTextSize);
					}
				}
				tr.addView(contentView, new TableRow.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));

			}

			mTableLayout.addView(tr, new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, this.getRowHeight()));

		}

	}

	/**
	 * Child 0 is the header row, so data row r is child r + 1; row 0 reads child 1. It returns the
	 * text the cell view shows, not the adapter's data, and a row past the end gives null.
	 */
	public String getCellValue(int row, int column) {
		TableRow vRow = (TableRow) mTableLayout.getChildAt(row + 1);
		if (vRow != null) {
			TextView txt = (TextView) vRow.getChildAt(column);
			return txt.getText().toString();
		}
		return null;
	}

	/**
	 * Changes only the view's text and never writes the adapter's data, so the next setAdapter
	 * shows the adapter's value again.
	 */
	public void setCellValue(int row, int column, Object val) {
		TableRow vRow = (TableRow) mTableLayout.getChildAt(row + 1);
		if (vRow != null) {
			TextView txt = (TextView) vRow.getChildAt(column);
			if (txt != null) {
				txt.setText(val.toString());
				txt.refreshDrawableState();
			}
		}

	}

	/**
	 * Uses the same row + 1 offset; disabling a cell leaves its text as it was.
	 */
	public void setCellEnabled(int row, int column, boolean enable) {
		TableRow vRow = (TableRow) mTableLayout.getChildAt(row + 1);
		if (vRow != null) {
			TextView txt = (TextView) vRow.getChildAt(column);
			if (txt != null) {
				txt.setEnabled(enable);
				txt.refreshDrawableState();
			}
		}
	}

	/**
	 * The name is mapped to an index by the adapter. With SimpleDataGridViewAdapter an unknown
	 * name gives -1, getChildAt(-1) returns null, and nothing changes.
	 */
	public void setCellValue(int row, String colHeaderName, Object val) {
		setCellValue(row, mTableDataViewBaseAdapter.getColumn(colHeaderName), val);

	}

	/**
	 * Applied to the header row at the next setAdapter, though a mode change resets it to 50 dip
	 * in init.
	 */
	public int getHeaderHeight() {
		return mHeaderHeight;
	}

	public void setHeaderHeight(int headerHeight) {
		this.mHeaderHeight = headerHeight;
	}

	public int getRowHeight() {
		return mRowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.mRowHeight = rowHeight;
	}
	
	/**
	 * Affects only cells built by the next setAdapter; a value of 0 or less turns the override
	 * off.
	 */
	public void setTextSize(int textSize){
		this.mTextSize=textSize;
	}

}
