package com.mivevo.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * TableLayout方式的列表视图的数据适配器接口，继承BaseAdapter，及继承Adapter接口
 * 
 * 
 */
public abstract class DataGridViewBaseAdapter extends BaseAdapter {

	/**
	 * 数据表头视图
	 * 
	 * @param context
	 *            上下文参数
	 * @param parent
	 *            父控件
	 * @param colIndex
	 *            列索引
	 * @return
	 */
	public abstract View getHeaderView(Context context, ViewGroup parent,
			int colIndex);

	/**
	 * 获取数据内容视图
	 * 
	 * @param context
	 *            上下文
	 * @param parent
	 *            父控件
	 * @param colIndex
	 *            列索引
	 * @param rowIndex
	 *            行索引
	 * @return
	 */
	public abstract View getContentView(Context context, ViewGroup parent, int colIndex, int rowIndex);

	/**
	 * 数据行数
	 * 
	 * @return
	 */
	public abstract int getRowsCount();

	/**
	 * 获取行对应的数据模型实体
	 * 
	 * @param rowIndex
	 *            行索引
	 * @return
	 */
	public abstract Object getRow(int rowIndex);

	/**
	 * 获取行对应的数据模型实体id值
	 * 
	 * @param rowIndex
	 *            行索引
	 * @return
	 */
	public abstract long getRowId(int rowIndex);

	/**
	 * 获取单元格值
	 * 
	 * @param rowIndex
	 *            行索引
	 * @param colIndex
	 *            列索引
	 * @return
	 */
	public abstract Object getCellValue(int rowIndex, int colIndex);

	/**
	 * 获取单元格值
	 * 
	 * @param rowIndex
	 *            行索引
	 * @param colHeaderName
	 *            列标题名
	 * @return
	 */
	public abstract Object getCellValue(int rowIndex, String colHeaderName);

	/**
	 * 数据列数
	 * 
	 * @return
	 */
	public abstract int getColumnsCount();

	/**
	 * 设置单元格值
	 * 
	 * @param rowIndex
	 *            行索引
	 * @param colIndex
	 *            列索引
	 * @param val
	 *            设置值
	 */
	public abstract void setCellValue(int rowIndex, int colIndex, Object val);

	/**
	 * 设置单元格值
	 * 
	 * @param rowIndex
	 *            行索引
	 * @param colHeaderName
	 *            列表头名
	 * @param val
	 *            设置值
	 */
	public abstract void setCellValue(int rowIndex, String colHeaderName, Object val);

	/**
	 * 根据列标题名获取到列索引
	 * 
	 * @param colHeaderName
	 *            列表头名
	 * @return
	 */
	public abstract int getColumn(String colHeaderName);

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {

		return null;
	}

	/**
	 * Positions run through the header cells first, then the data cells row by row. With 3 columns
	 * and 4 rows the count is 3*(4+1)=15.
	 */
	@Override
	public final int getCount() {
		return getColumnsCount() * (getRowsCount() + 1);
	}

	@Override
	public final Object getItem(int position) {
		// For a header position the row is -1, so getCellValue receives -1.
		int row, col;
		col = getColumnIndex(position);
		row = getRowIndex(position);

		return getCellValue(row, col);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	/**
	 * With 3 columns, position 7 gives row (7-3)/3=1 and position 2 gives -1, the header. With
	 * zero columns getCount is 0.
	 */
	private final int getRowIndex(int position) {
		if (position < getColumnsCount())
			return -1;
		else
			return (position - getColumnsCount()) / getColumnsCount();
	}

	/**
	 * With 3 columns, position 7 gives column (7-3)%3=1, and a header position is its own column.
	 */
	private final int getColumnIndex(int position) {

		if (position < getColumnsCount())
			return (position);
		else
			return ((position - getColumnsCount()) % getColumnsCount());

	}

}
