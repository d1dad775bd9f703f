/*
 * Base for one column of a table grid. It holds the column's title view, pixel width, cell styling
 * and column-level listeners, and CreateContentView builds one cell view for a given row.
 * Subclasses supply only the bare view through getContentView; this class styles it and wires
 * Android listeners that forward each event with the column and the row number. The listener
 * fields are read when an event fires, so listeners set after cells exist still reach those cells,
 * while style setters only affect cells created afterwards.
 */
package com.mivevo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.NoCopySpan;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.mivevo.core.utils.UnitConvert;

public abstract class DataGridBaseColumn {

    /**
     * These column-level callbacks mirror the Android listeners and add the column and the row the
     * cell was created for.
     */
    public interface OnEditCompletedListener {
        void onEditCompleted(DataGridBaseColumn column, int row, View view,
                String text);
    }

    public interface OnFocusChangeListener {
        void onFocusChange(DataGridBaseColumn column, int row, View view,
                boolean hasFocus);
    }

    public interface OnKeyListener {
        boolean onKey(DataGridBaseColumn column, int row, View view,
                int keyCode, KeyEvent event);
    }

    public interface OnClickListener {
        void onClick(DataGridBaseColumn column, int row, View view);
    }

    /**
     * Like android.text.TextWatcher, it extends NoCopySpan; each method gets the column and row
     * before the usual arguments.
     */
    public interface TextWatcher extends NoCopySpan {
        void onTextChanged(DataGridBaseColumn column, int row,
                CharSequence s, int start, int before, int count);

        void beforeTextChanged(DataGridBaseColumn column, int row,
                CharSequence s, int start, int count, int after);

        void afterTextChanged(DataGridBaseColumn column, int row, Editable s);
    }

    private Context mContext;
    private View mTitleView;
    private String mColumnName;
    private String mTitleText;
    private int mWidth;
    /**
     * null means no color. The three background fields are kept exclusive by their setters, and
     * cells apply whichever is set, checking color first, then drawable, then resource.
     */
    private Integer mBackgroundColor = null;
    private Drawable mBackgroundDrawable;
    /**
     * Defaults to 0, which, like -1, fails the > 0 test, so no resource is applied.
     */
    private int mBackgroundResource;
    private int mTextForeColor = Color.BLACK;
    /**
     * In sp, as applied with COMPLEX_UNIT_SP.
     */
    private int mTextSize = 15;
    /**
     * -1 keeps the input type the content view already has.
     */
    private int mInputType = -1;
    private OnClickListener mOnClickListener;
    private OnFocusChangeListener mOnFocusChangeListener;
    private OnEditCompletedListener mOnEditCompletedListener;
    private OnKeyListener mOnKeyListener;

    private TextWatcher mTextWatcher;

    public DataGridBaseColumn(Context context, String columnName,
            String titleText, int width) {

        mContext = context;
        mColumnName = columnName;
        mTitleText = titleText;
        // Default title: a centered gray label sized to the column width and 35 dip high,
        // converted to pixels. Content cells use the same width, so titles and cells line up.
        final DataGridTextViewColumn.TableTextView txt = new DataGridTextViewColumn.TableTextView(context);
        txt.setText(mTitleText);
        txt.setGravity(Gravity.CENTER);
        txt.setBackgroundColor(Color.LTGRAY);
        txt.setTextColor(0xFF333333);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txt.setLayoutParams(new TableRow.LayoutParams(width, UnitConvert.dip2px(context,
                35.0F)));
        mTitleView = txt;

        mWidth = width;
    }

    public DataGridBaseColumn(Context context, String columnName,
            String titleText) {
        this(context, columnName, titleText, 100);
    }

    public DataGridBaseColumn(Context context, String columnName,
            int titleResId, int width) {
        this(context, columnName, context.getResources()
                .getString(titleResId), width);
    }

    /**
     * The column name doubles as the title text.
     */
    public DataGridBaseColumn(Context context, String columnName, int width) {
        this(context, columnName, columnName, width);
    }

    /**
     * Uses titleView as given: no default title is built and no layout params are set on it.
     */
    public DataGridBaseColumn(Context context, String columnName,
            String titleText, View titleView, int width){
        mColumnName = columnName;
        mTitleText = titleText;
        mTitleView = titleView;
        mContext = context;

        mWidth = width;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Only cells created after this call use the new context; the title view keeps the context it
     * was built with.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    public View getTitleView() {
        return mTitleView;
    }

    public void setTitleView(View view) {
        this.mTitleView = view;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public void setColumnName(String columnName) {
        this.mColumnName = columnName;
    }

    public String getTitleText() {
        return mTitleText;
    }

    /**
     * Stores the text only; an existing title view is not updated.
     */
    public void setTitleText(String text) {
        this.mTitleText = text;
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        mBackgroundDrawable = null;
        mBackgroundResource = -1;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        mBackgroundDrawable = backgroundDrawable;
        mBackgroundColor = null;
        mBackgroundResource = -1;
    }

    public void setBackgroundResource(int backgroundResourceId) {
        mBackgroundResource = backgroundResourceId;
        mBackgroundDrawable = null;
        mBackgroundColor = null;
    }

    public void setTextForeColor(int textForeColor) {
        this.mTextForeColor = textForeColor;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    public void setInputType(int inputType) {
        this.mInputType = inputType;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setOnFocusChangeListener(
            OnFocusChangeListener onFocusChangeListener) {
        this.mOnFocusChangeListener = onFocusChangeListener;
    }

    public void setOnEditCompletedListener(
            OnEditCompletedListener onEditCompletedListener) {
        this.mOnEditCompletedListener = onEditCompletedListener;
    }

    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.mOnKeyListener = onKeyListener;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.mTextWatcher = textWatcher;
    }

    /**
     * Builds a fresh cell for row through getContentView; call it once per row and column. The row
     * is stored as the view id, so cells of different columns in the same row share that id.
     */
    public TextView CreateContentView(final int row) {
        final TextView txt = getContentView();
        txt.setId(row);
        txt.setLongClickable(true);

        if (mInputType > -1) {
            txt.setInputType(mInputType);
        }
        // Opaque colors are negative ints (Color.BLACK is 0xFF000000, which is -16777216), so this
        // branch runs only for colors whose top bit is clear. The color is set again below in any
        // case.
        if (mTextForeColor > -1) {
            txt.setTextColor(mTextForeColor);
        }
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        txt.setEllipsize(TextUtils.TruncateAt.END);
        if (mBackgroundColor != null) {
            txt.setBackgroundColor(mBackgroundColor);
        } else if (mBackgroundDrawable != null) {
            txt.setBackgroundDrawable(mBackgroundDrawable);
        } else if (mBackgroundResource > 0) {
            txt.setBackgroundResource(mBackgroundResource);
        }
        // Both branches apply the column color, because the else branch runs only when that color
        // equals Color.BLACK.
        if (mTextForeColor != Color.BLACK) {
            txt.setTextColor(mTextForeColor);
        } else {
            txt.setTextColor(Color.BLACK);
        }

        txt.addTextChangedListener(new android.text.TextWatcher() {
            // Each forwarder copies the row from the id once, so a later setId does not change the
            // reported row. mTextWatcher is read on each event, so it may be set or cleared at any
            // time.
            private int mRow = txt.getId();

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (mTextWatcher == null) {
                    return;
                }

                mTextWatcher.onTextChanged(DataGridBaseColumn.this, mRow, s,
                        start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                if (mTextWatcher == null) {
                    return;
                }

                mTextWatcher.beforeTextChanged(DataGridBaseColumn.this, mRow,
                        s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextWatcher == null) {
                    return;
                }

                mTextWatcher.afterTextChanged(DataGridBaseColumn.this, mRow, s);
            }
        });

        txt.setOnClickListener(new View.OnClickListener() {
            private int mRow = txt.getId();

            @Override
            public void onClick(View v) {
                if (mOnClickListener == null) {
                    return;
                }

                mOnClickListener.onClick(DataGridBaseColumn.this, mRow, v);
            }
        });

        // A view holds one focus listener. A later setOnFocusChangeListener on the cell, such as
        // InputManager.noshowSoftInputLostFocus, would drop this one and with it the
        // edit-completed report.
        txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            private int mRow = txt.getId();

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(
                            DataGridBaseColumn.this, mRow, v, hasFocus);
                }
                // Losing focus counts as finishing the edit; the current text is reported after
                // the plain focus callback.
                if (!hasFocus && mOnEditCompletedListener != null) {
                    mOnEditCompletedListener.onEditCompleted(
                            DataGridBaseColumn.this, mRow, v, txt
                                    .getEditableText().toString());
                }
            }
        });

        txt.setOnKeyListener(new View.OnKeyListener() {

            private int mRow = txt.getId();

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter down clears focus, which runs the focus listener above and so reports edit
                // completion. For example, typing 12 then Enter sends onEditCompleted with "12"
                // before mOnKeyListener sees the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    v.clearFocus();
                }
                // The column key listener decides whether the key is consumed; without one,
                // returning false lets default key handling run.
                if (mOnKeyListener != null) {
                    return mOnKeyListener.onKey(DataGridBaseColumn.this, mRow,
                            v, keyCode, event);
                }
                return false;
            }
        });
        return txt;
    }

    /**
     * Must return a new view on each call, since CreateContentView sets its id and listeners per
     * row.
     */
    protected abstract TextView getContentView();

    /**
     * Pixel width used for the default title and by subclasses for cell layout params.
     */
    public int getWidth() {
        return mWidth;
    }

}
