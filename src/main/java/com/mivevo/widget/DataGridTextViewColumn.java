/*
 * Supplies a grid column whose cells are single-line, vertically centred text views with 5 dip of
 * left padding and a one-pixel outline drawn by the nested TableTextView. The constructors pass
 * their arguments straight to DataGridBaseColumn. getContentView sizes each new cell to the
 * column's width.
 */
package com.mivevo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.mivevo.core.utils.UnitConvert;

public class DataGridTextViewColumn extends DataGridBaseColumn {

	public DataGridTextViewColumn(Context context, String columnName,
			String strName, View titleView, int width) {
		super(context, columnName, strName, titleView, width);
	}

	public DataGridTextViewColumn(Context context, String columnName,
			String strName, int width) {
		super(context, columnName, strName, width);
	}

	public DataGridTextViewColumn(Context context, String columnName,
			int resid, int width) {
		super(context, columnName, resid, width);
	}
	
	public DataGridTextViewColumn(Context context, String columnName, int width) {
		super(context, columnName, width);
	}
	
	@Override
	protected TextView getContentView() {
		TextView textView= new TableTextView(this.getContext());
		textView.setSingleLine(true);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// The cell is as wide as the column, and FILL_PARENT makes it as tall as its row.
		TableRow.LayoutParams layout = new TableRow.LayoutParams(this.getWidth(), TableRow.LayoutParams.FILL_PARENT);
		textView.setPadding(UnitConvert.dip2px(this.getContext(), 5), 0, 0, 0);
		textView.setLayoutParams(layout);
		return textView;
	}
	
	public static class TableTextView extends TextView{

		public TableTextView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public TableTextView(Context context) {
			super(context);
			// Only this constructor sets the white fill; a TableTextView built through the
			// AttributeSet constructor keeps its default background.
			setBackgroundColor(Color.WHITE);
		}
		
		// Draws the cell border on top of the text
		@Override
		public void draw(Canvas canvas) {
			// Right and bottom edges use width - 1 and height - 1 because a line at x = width
			// falls outside the view's pixels; for a 100-pixel-wide cell the right edge is drawn
			// at x = 99.
			super.draw(canvas);
			canvas.drawLine(0, 0,0, getHeight(), new Paint());
			canvas.drawLine(getWidth()-1, 0,getWidth()-1, this.getHeight(), new Paint());
			canvas.drawLine(0, 0, 0, this.getHeight(), new Paint());
			canvas.drawLine(0, 0, this.getWidth(), 0, new Paint());
			canvas.drawLine(0, getHeight()-1, this.getWidth(), this.getHeight()-1, new Paint());
		}
	}
}
