/*
 * Builds grids, entity adapters and bindings on a plain activity and checks the views they
 * produce. A DataGridView takes its cells from a SimpleDataGridViewAdapter, which holds column
 * definitions and rows of maps. A title row sits above the data rows, which is why the adapter
 * counts one row more and why TableViewFinder skips the first TableRow. Values written through the
 * grid reach the shown cell at once, while values written through the adapter appear only after
 * the grid is given the adapter again.
 */
package com.mivevo.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivevo.Ui;
import com.mivevo.bean.BaseBean;
import com.mivevo.core.utils.DeviceInfo;
import com.mivevo.data.EditType;
import com.mivevo.dataaccess.Column;
import com.mivevo.view.BindingManager;
import com.mivevo.view.EditTextValidator;
import com.mivevo.view.EnumSpinnerAdapter;
import com.mivevo.view.EventManager;
import com.mivevo.view.InputManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Grid, adapters and binding.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * A bean whose fields the adapters find by their Column names Name, Fresh and Icon.
	 */
	public static class Fruit extends BaseBean {
		@Column(name = "Name")
		public String name;
		@Column(name = "Fresh")
		public boolean fresh;
		@Column(name = "Icon")
		public int icon;

		/**
		 * Fruits built here carry a system search icon, so the icon binding can be checked by
		 * resource id.
		 */
		Fruit(String name, boolean fresh) {
			this.name = name;
			this.fresh = fresh;
			this.icon = android.R.drawable.ic_menu_search;
		}

		public Fruit() {
		}
	}

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * One grid row keyed by _id, the column the adapter is told to use for row ids.
	 */
	private static Map<String, Object> row(String id, String name, String qty) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("_id", id);
		row.put("Name", name);
		row.put("Qty", qty);
		return row;
	}

	@Test
	public void gridBuildsCellsAndReportsEvents() {
		final List<String> events = new ArrayList<String>();
		DataGridTextViewColumn name = new DataGridTextViewColumn(activity, "Name", "名称", 120);
		DataGridEditTextColumn qty = new DataGridEditTextColumn(activity, "Qty", 80);
		DataGridButtonColumn action = new DataGridButtonColumn(activity, "Action", "操作", 80);
		// Listeners receive the column, the row index and the cell view, and the events list
		// records the order in which they fire.
		action.setOnClickListener((column, row, view) -> events.add("click " + row));
		qty.setOnEditCompletedListener((column, row, view, text) -> events.add("edit " + row + " " + text));
		qty.setOnKeyListener((column, row, view, keyCode, event) -> {
			events.add("key " + row);
			return false;
		});
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(
				Arrays.asList(row("7", "苹果", "1"), row("8", "香蕉", "2")));
		SimpleDataGridViewAdapter adapter = new SimpleDataGridViewAdapter(activity,
				new DataGridBaseColumn[] { name, qty, action }, data, "_id");
		DataGridView grid = new DataGridView(activity);
		grid.setTextSize(20);
		grid.setAdapter(adapter);
		activity.setContentView(grid);

		assertEquals("名称", ((TextView) name.getTitleView()).getText().toString());
		// getCellValue takes the row index, then the column index, and a row past the end gives
		// null.
		assertEquals("香蕉", grid.getCellValue(1, 0));
		assertEquals("2", grid.getCellValue(1, 1));
		assertNull(grid.getCellValue(5, 0));
		// The row id 8 comes from the row's _id value.
		assertEquals(8, adapter.getRowId(1));
		// Two data rows plus the title row, times three columns, give 9 items, so item 6 is row 1,
		// column 0.
		assertEquals(9, adapter.getCount());
		assertEquals("香蕉", adapter.getItem(6));
		// Writing through the grid turns the number 5 into the text 5 in the shown cell.
		grid.setCellValue(0, "Qty", 5);
		assertEquals("5", grid.getCellValue(0, 1));
		// Writing through the adapter changes its data only; the cell view still holds 5, as the
		// edit event below shows.
		adapter.setCellValue(0, "Qty", "6");
		assertEquals("6", adapter.getCellValue(0, 1));
		assertEquals("6", adapter.getCellValue(0, "Qty"));
		// An unknown column name gives -1, and writing to it is ignored without an exception.
		assertEquals(-1, adapter.getColumn("Nothing"));
		adapter.setCellValue(0, "Nothing", "x");

		TableViewFinder cells = new TableViewFinder(grid);
		TextView button = cells.cell(1, 2);
		assertTrue(button instanceof DataGridButtonColumn.TableButton);
		button.performClick();
		EditText edit = (EditText) cells.cell(0, 1);
		assertTrue(edit instanceof DataGridEditTextColumn.TableEditText);
		// The text size was set in sp, so the pixel size divided by the scaled density gives back
		// 20.
		assertEquals(20, edit.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
		edit.requestFocus();
		// Enter on a focused cell fires the edit-completed listener with the cell text before the
		// key listener.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(Arrays.asList("click 1", "edit 0 5", "key 0"), events);
		grid.setCellEnabled(0, 1, false);
		assertFalse(edit.isEnabled());
		// Setting the adapter again rebuilds the cells: the adapter's 6 now shows and the disabled
		// cell is enabled again.
		grid.setAdapter(adapter);
		assertEquals("6", grid.getCellValue(0, 1));
		assertTrue(new TableViewFinder(grid).cell(0, 1).isEnabled());

		DataGridView fixed = new DataGridView(activity);
		// In FixHeight mode the grid puts its table inside a ScrollView.
		fixed.setmVerticalMode(DataGridView.VerticalMode.FixHeight);
		fixed.setAdapter(new SimpleDataGridViewAdapter(activity,
				new DataGridBaseColumn[] { new DataGridTextViewColumn(activity, "Name", 100) }, data, "_id"));
		assertTrue(fixed.getChildAt(0) instanceof android.widget.ScrollView);
		assertEquals("香蕉", fixed.getCellValue(1, 0));
		fixed.setmVerticalMode(DataGridView.VerticalMode.WrapContent);
		fixed.setAdapter(adapter);
		assertEquals("only the new mode's container is left", 1, fixed.getChildCount());
	}

	/** Finds a grid cell through the views the grid built. */
	static class TableViewFinder {
		/**
		 * TableRows in the order a depth-first walk finds them, title row first.
		 */
		private final List<android.widget.TableRow> rows = new ArrayList<android.widget.TableRow>();

		TableViewFinder(View root) {
			collect(root);
		}

		/**
		 * The walk stops at a TableRow without looking inside it, so the cells inside are not
		 * taken for rows.
		 */
		private void collect(View view) {
			if (view instanceof android.widget.TableRow) {
				rows.add((android.widget.TableRow) view);
			} else if (view instanceof android.view.ViewGroup) {
				android.view.ViewGroup group = (android.view.ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					collect(group.getChildAt(i));
				}
			}
		}

		TextView cell(int row, int column) {
			// Data row numbers skip the title row, hence row + 1.
			return (TextView) rows.get(row + 1).getChildAt(column);
		}
	}

	@Test
	public void entityAdapterBindsAndFilters() {
		List<Fruit> fruits = new ArrayList<Fruit>(Arrays.asList(new Fruit("Red apple", true), new Fruit("Banana", false)));
		SimpleEntityAdapter<Fruit> adapter = new SimpleEntityAdapter<Fruit>(Fruit.class, activity,
				android.R.layout.simple_list_item_checked, fruits, new String[] { "Fresh" },
				new int[] { android.R.id.text1 });
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		// A boolean column bound to a CheckedTextView sets its checked state.
		CheckedTextView checked = (CheckedTextView) adapter.getView(0, null, list);
		assertTrue(checked.isChecked());

		SimpleEntityAdapter<Fruit> texts = new SimpleEntityAdapter<Fruit>(Fruit.class, activity,
				android.R.layout.activity_list_item, fruits, new String[] { "Name", "Icon" },
				new int[] { android.R.id.text1, android.R.id.icon });
		View item = texts.getView(1, null, list);
		assertEquals("Banana", ((TextView) item.findViewById(android.R.id.text1)).getText().toString());
		// The int column is used as a drawable resource for the ImageView.
		assertEquals(android.R.drawable.ic_menu_search,
				shadowOf(((ImageView) item.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());

		// The filter applies once the main looper runs, and app matches the start of the word
		// apple, not only the start of the whole text.
		texts.getFilter().filter("app");
		Ui.idle();
		assertEquals(1, texts.getCount());
		assertEquals("Red apple", texts.getEntity(0).name);
		texts.getFilter().filter("");
		Ui.idle();
		assertEquals(2, texts.getCount());

		// A prefix found in two of the entity's fields still lists it once.
		SimpleEntityAdapter<Fruit> both = new SimpleEntityAdapter<Fruit>(Fruit.class, activity,
				android.R.layout.simple_list_item_2, Arrays.asList(new Fruit("True berry", true)),
				new String[] { "Name", "Fresh" }, new int[] { android.R.id.text1, android.R.id.text2 });
		both.getFilter().filter("tru");
		Ui.idle();
		assertEquals(1, both.getCount());
	}

	@Test
	public void bindingEventsInputAndValidation() {
		Spinner spinner = new Spinner(activity);
		// Binding fills the spinner with the enum's constants.
		BindingManager.binding(spinner, EditType.class);
		BindingManager.setSelection(spinner, EditType.New);
		assertEquals(EditType.New, BindingManager.getSelectedItem(spinner, EditType.class));
		EnumSpinnerAdapter<?> adapter = (EnumSpinnerAdapter<?>) spinner.getAdapter();
		// The item id and text come from the enum: EditType gives 2 and 新增 at position 1, while
		// CallState, checked next, gives its position 1 and its constant name Ringing.
		assertEquals(2, adapter.getItemId(1));
		assertEquals("新增", ((TextView) adapter.getView(1, null, spinner)).getText().toString());
		BindingManager.binding(spinner, DeviceInfo.CallState.class);
		assertEquals(1, spinner.getAdapter().getItemId(1));
		assertEquals("Ringing", ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText().toString());

		ToggleButton toggle = new ToggleButton(activity);
		BindingManager.binding(toggle, com.mivevo.cloudPerform.ActionResult.class);
		assertEquals("成功", toggle.getTextOn().toString());
		assertEquals("等待", toggle.getTextOff().toString());
		BindingManager.setCheckState(toggle, com.mivevo.cloudPerform.ActionResult.Succeed);
		assertTrue(toggle.isChecked());
		assertEquals(com.mivevo.cloudPerform.ActionResult.Succeed,
				BindingManager.getCheckState(toggle, com.mivevo.cloudPerform.ActionResult.class));
		BindingManager.binding(toggle, DeviceInfo.CallState.class);
		assertEquals("Ringing", toggle.getTextOn().toString());
		BindingManager.setCheckState(toggle, DeviceInfo.CallState.OffHook);
		// OffHook is not the on value, so the toggle stays off and reads back as Idle.
		assertEquals(DeviceInfo.CallState.Idle, BindingManager.getCheckState(toggle, DeviceInfo.CallState.class));

		View open = new View(activity);
		Intent intent = new Intent(activity, Activity.class);
		// A click on the view starts the intent, and the shadow application records it.
		EventManager.setViewIntent(open, intent);
		open.performClick();
		assertEquals(intent, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		View close = new View(activity);
		EventManager.setActivityFinish(activity, close);
		close.performClick();
		assertTrue(activity.isFinishing());

		EditText edit = new EditText(activity);
		edit.setText("13800138000");
		// After this call, a touch selects the whole text without changing the input type, and a
		// long click is handled.
		InputManager.setTouchNoShowAndLongClickShow(edit);
		int inputType = edit.getInputType();
		edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("a touch keeps the input type", inputType, edit.getInputType());
		// All 11 characters are selected.
		assertEquals(11, edit.getSelectionEnd() - edit.getSelectionStart());
		assertTrue(edit.performLongClick());
		InputManager.noshowSoftInputLostFocus(edit);
		assertTrue(edit.getOnFocusChangeListener() != null);

		// The validator checks the edit's current text, which is 11 characters long and all
		// digits.
		EditTextValidator validator = new EditTextValidator(edit);
		assertTrue(validator.isLength(11));
		assertTrue(validator.isNumber());
	}
}
