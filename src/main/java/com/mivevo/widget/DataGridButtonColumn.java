/*
 * Grid column whose cells are Buttons sized to the column width and the full row height.
 * TableButton draws a 1-pixel outline after the normal button drawing, so adjacent cells show grid
 * lines.
 */
package com.mivevo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

public class DataGridButtonColumn extends DataGridBaseColumn {

    public DataGridButtonColumn(Context context, String columnName,
            String titleText, View titleView, int width) {
        super(context, columnName, titleText, titleView, width);

    }
    public DataGridButtonColumn(Context context, String columnName,
            String titleText, int width) {
        super(context, columnName, titleText, width);

    }

    public DataGridButtonColumn(Context context, String columnName,
            int titleResId, int width) {
        super(context, columnName, titleResId, width);
    }

    public DataGridButtonColumn(Context context, String columnName, int width) {
        super(context, columnName, width);
    }

    @Override
    protected TextView getContentView() {
        // TableButton is a non-static inner class, so it is created through this column instance.
        TableButton btn = new TableButton(getContext());
        btn.setLayoutParams(new TableRow.LayoutParams(getWidth(),
                TableRow.LayoutParams.MATCH_PARENT));
        return btn;
    }

    public class TableButton extends Button {
        public TableButton(Context context) {
            super(context);
        }

        public TableButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @SuppressLint("DrawAllocation")
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            // A default Paint draws black. The right and bottom lines sit at width-1 and height-1
            // to stay inside the view; for example, a 100-pixel-wide button gets its right line at
            // x = 99.
            canvas.drawLine(0, 0, 0, getHeight(), new Paint());
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(),
                    new Paint());
            canvas.drawLine(0, 0, 0, getHeight(), new Paint());
            canvas.drawLine(0, 0, getWidth(), 0, new Paint());
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1,
                    new Paint());
        }
    }
}
