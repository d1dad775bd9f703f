/*
 * Grid column whose cells are single-line EditTexts. Through InputManager, taps do not open the
 * soft keyboard but a long press does. TableEditText draws a white cell with a border that is blue
 * while focused and black otherwise. The base class key listener still clears focus on Enter,
 * which ends the edit.
 */
package com.mivevo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.mivevo.view.InputManager;

public class DataGridEditTextColumn extends DataGridBaseColumn {

    public DataGridEditTextColumn(Context context, String columnName,
            String titleText, View titleView, int width) {
        super(context, columnName, titleText, titleView, width);

    }

    public DataGridEditTextColumn(Context context, String columnName,
            String titleText, int width) {
        super(context, columnName, titleText, width);

    }

    public DataGridEditTextColumn(Context context, String columnName,
            int titleResId, int width) {
        super(context, columnName, titleResId, width);
    }

    public DataGridEditTextColumn(Context context, String columnName, int width) {
        super(context, columnName, width);
    }

    @Override
    protected TextView getContentView() {
        TableEditText edt = new TableEditText(getContext());
        edt.setSingleLine(true);
        edt.setLayoutParams(new TableRow.LayoutParams(getWidth(),
                TableRow.LayoutParams.MATCH_PARENT));
        // Sets only touch and long-click listeners, so the click, focus and key listeners the base
        // class sets later do not replace them.
        InputManager.setTouchNoShowAndLongClickShow(edt);
        return edt;
    }

    public class TableEditText extends EditText {
        public TableEditText(Context context) {
            super(context);
            // Only this constructor sets the white background; the AttributeSet constructor leaves
            // the default.
            setBackgroundColor(Color.WHITE);
        }

        public TableEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @SuppressLint("DrawAllocation")
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            Paint paint = new Paint();
            // Focus is read on each draw, so the border color follows focus whenever the view
            // redraws.
            if (isFocused()) {
                paint.setColor(Color.BLUE);
            } else {
                paint.setColor(Color.BLACK);
            }
            canvas.drawLine(0, 0, 0, getHeight(), paint);
            // The right and bottom lines at width-1 and height-1 keep the border inside the view.
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(),
                    paint);
            canvas.drawLine(0, 0, 0, getHeight(), paint);
            canvas.drawLine(0, 0, getWidth(), 0, paint);
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1,
                    paint);
        }
    }
}
