/*
 * Serves grid cells from a list of maps, one map per row, keyed by each column's column name.
 * Header views are the columns' title views, and content cells come from each column's
 * CreateContentView, filled with that row's value. Reads and writes by index go through the
 * column's name, and lookup by name returns the first matching column or -1.
 */
package com.mivevo.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleDataGridViewAdapter extends DataGridViewBaseAdapter {

	/**
	 * getDataGridBaseColumns returns a new array of the columns, while getData returns the list
	 * itself, so rows added to it are seen by every holder.
	 */
	public static class SimpleDataGridViewColumnAndData {
		protected List<DataGridBaseColumn> columns;
		protected List<Map<String, Object>> data;

		public SimpleDataGridViewColumnAndData() {
			columns = new ArrayList<DataGridBaseColumn>();
			data = new ArrayList<Map<String, Object>>();
		}

		public List<Map<String, Object>> getData() {
			return data;
		}

		public DataGridBaseColumn[] getDataGridBaseColumns() {
			return columns.toArray(new DataGridBaseColumn[columns.size()]);
		}

		public void addDataGridBaseColumn(DataGridBaseColumn col) {
			columns.add(col);
		}
	}

	private List<? extends Map<String, Object>> mData;
	private DataGridBaseColumn[] mColHeaders;
	/**
	 * Key that getRowId parses; the constructor replaces this "_id" default with its argument.
	 */
	private String mIdColumnName = "_id";

	public SimpleDataGridViewAdapter(Context context,
			DataGridBaseColumn[] colHeaders,
			List<? extends Map<String, Object>> data, String idColumnName) {
		mData = data;
		mColHeaders = colHeaders;
		mIdColumnName = idColumnName;
	}

	@Override
	public View getHeaderView(Context context, ViewGroup parent, int colIndex) {
		// The same title view is returned on every call for a column, which is why DataGridView
		// detaches it from its old parent before adding it.
		View view = mColHeaders[colIndex].getTitleView();

		return view;
	}

	@Override
	public View getContentView(Context context, ViewGroup parent, int colIndex,
			int rowIndex) {
		// A null cell value leaves the text the column gave the new view.
		TextView textView = mColHeaders[colIndex]
				.CreateContentView(rowIndex);
		if (this.getCellValue(rowIndex, colIndex) != null) {
			textView.setText(this.getCellValue(rowIndex, colIndex).toString());
		}

		return textView;
	}

	@Override
	public int getRowsCount() {
		return mData.size();
	}

	@Override
	public Object getRow(int rowIndex) {
		return mData.get(rowIndex);
	}

	@Override
	public long getRowId(int rowIndex) {
		// The id entry's toString must parse as a long; an Integer 42 or the string "42" both give
		// 42L.
		return Long.parseLong(mData.get(rowIndex).get(mIdColumnName).toString());
	}

	@Override
	public Object getCellValue(int rowIndex, int colIndex) {
		// A row map without the column's key yields null.
		return mData.get(rowIndex).get(mColHeaders[colIndex].getColumnName());
	}

	@Override
	public Object getCellValue(int rowIndex, String colHeaderName) {
		return mData.get(rowIndex).get(colHeaderName);
	}

	@Override
	public int getColumnsCount() {
		return mColHeaders.length;
	}

	@Override
	public void setCellValue(int rowIndex, int colIndex, Object val) {
		// A row or column index at or past the end, or a column that no name matched (-1), is
		// ignored and nothing is stored.
		if (rowIndex < mData.size() && colIndex >= 0 && colIndex < mColHeaders.length) {
			mData.get(rowIndex).put(mColHeaders[colIndex].getColumnName(), val);
		}
	}

	@Override
	public void setCellValue(int rowIndex, String colHeaderName, Object val) {
		int col = this.getColumn(colHeaderName);
		this.setCellValue(rowIndex, col, val);
	}

	@Override
	public int getColumn(String colHeaderName) {
		int col = -1;
		for (int i = 0; i < mColHeaders.length; i++) {
			// Uses equals, so the match is case-sensitive, and with duplicate names only the first
			// column is found.
			if (mColHeaders[i].getColumnName().equals(colHeaderName)) {
				col = i;
				break;
			}
		}
		return col;
	}

}
