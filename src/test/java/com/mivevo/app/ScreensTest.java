/*
 * Builds header-detail and info screens from small subclasses over the OrmTest order types and
 * Goods, then drives them as a user would. The tests save, edit, cancel and delete through the
 * screens' buttons and confirm dialogs. setUp creates the two order tables by hand, and the
 * subclasses keep what the base class handed them in fields the tests assert on. Dialogs are
 * answered through Ui, and views held by the base class are reached by reflection under their
 * field names.
 */
package com.mivevo.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevo.Ui;
import com.mivevo.business.OrmTest;
import com.mivevo.core.MivevoContext;
import com.mivevo.data.EditType;
import com.mivevo.example.Goods;
import com.mivevo.example.GoodsManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Header-detail screens and the form-and-list screen, with the small subclasses an app
 * would write.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * List screen for orders; its non-null header view makes row 0 the header, which moves the
	 * order to row 1.
	 */
	public static class OrderListActivity extends
			BaseListDetailActivity<OrmTest.BizOrder, OrmTest.BizOrderLine, OrmTest.OrderManagement> {
		public OrderListActivity() {
			super(OrmTest.BizOrder.class, new OrmTest.OrderManagement());
		}

		@Override
		public View getListItemView(OrmTest.BizOrder order) {
			TextView text = new TextView(this);
			text.setText(order.no);
			return text;
		}

		@Override
		public View getListHeaderView() {
			return new TextView(this);
		}

		@Override
		public View getListFooterView() {
			return null;
		}
	}

	/**
	 * Editor whose hooks store what the base class passed in: loadedDetails holds the detail
	 * count, and savedAs holds the edit type of the last save.
	 */
	public static class OrderEditActivity extends
			BaseListDetailEditActivity<OrmTest.BizOrder, OrmTest.BizOrderLine, OrmTest.OrderManagement> {
		EditText customer;
		/**
		 * Stays -1 until beforeNew or beforeEdit runs.
		 */
		int loadedDetails = -1;
		EditType savedAs;

		public OrderEditActivity() {
			super(OrmTest.BizOrder.class, new OrmTest.OrderManagement());
		}

		@Override
		protected View getContentView() {
			customer = new EditText(this);
			return customer;
		}

		@Override
		protected void initComponent() {
		}

		@Override
		public void beforeNew() {
			// For a new order, the base's detail list is expected to be empty, which the test
			// asserts as 0.
			loadedDetails = mDs.size();
		}

		@Override
		public void beforeEdit(OrmTest.BizOrder order, List<OrmTest.BizOrderLine> lines) {
			loadedDetails = lines.size();
			customer.setText(order.customer);
		}

		@Override
		public boolean beforeSave(EditType type, OrmTest.BizOrder order, List<OrmTest.BizOrderLine> lines) {
			// A new order gets the fixed number N1, which is the key the list test later selects.
			if (type == EditType.New) {
				order.no = "N1";
			}
			order.customer = customer.getText().toString();
			OrmTest.BizOrderLine line = new OrmTest.BizOrderLine();
			line.no = order.no;
			line.line = lines.size() + 1;
			lines.add(line);
			return true;
		}

		@Override
		public void afterSave(EditType type, Boolean result, String message) {
			savedAs = type;
			// Records the type, then leaves the rest to the base class.
			super.afterSave(type, result, message);
		}

		@Override
		public void resetInputPanel() {
		}
	}

	/**
	 * Info screen whose form holds code and name inputs above a list of goods; beforeEdit fills
	 * the inputs, and beforeSave copies them back.
	 */
	public static class GoodsInfoActivity extends BaseInfoActivity<Goods, GoodsManagement> {
		EditText code;
		EditText name;

		public GoodsInfoActivity() {
			super(Goods.class, new GoodsManagement());
		}

		@Override
		public View getInputView(ViewGroup parent) {
			LinearLayout inputs = new LinearLayout(this);
			code = new EditText(this);
			name = new EditText(this);
			inputs.addView(code);
			inputs.addView(name);
			return inputs;
		}

		@Override
		public View getListItemView(Goods goods) {
			TextView text = new TextView(this);
			text.setText(goods.name);
			return text;
		}

		@Override
		public View getListHeaderView() {
			return null;
		}

		@Override
		public View getListFooterView() {
			return null;
		}

		@Override
		public Boolean beforeSave(EditType type, Goods goods) {
			goods.code = code.getText().toString();
			goods.name = name.getText().toString();
			return true;
		}

		@Override
		public void afterDelete(Boolean result, String message) {
		}

		@Override
		public Boolean beforeEdit(Goods goods) {
			code.setText(goods.code);
			name.setText(goods.name);
			return true;
		}

		@Override
		public void resetInputPanel() {
			code.setText("");
			name.setText("");
		}
	}

	/**
	 * The same screen with a footer row, used to check that the footer opens no menu.
	 */
	public static class FootedInfoActivity extends GoodsInfoActivity {
		@Override
		public View getListFooterView() {
			return new TextView(this);
		}
	}

	private final OrmTest.OrderManagement orders = new OrmTest.OrderManagement();

	/**
	 * Both order tables are created here. BizOrderLine is keyed by order number and line, so each
	 * save's new line number must differ.
	 */
	@Before
	public void setUp() {
		MivevoContext.getSingleDefault().getWritableDatabase()
				.execSQL("CREATE TABLE BizOrder(No TEXT PRIMARY KEY, Customer TEXT)");
		MivevoContext.getSingleDefault().getWritableDatabase()
				.execSQL("CREATE TABLE BizOrderLine(No TEXT, Line INTEGER, Qty INTEGER, PRIMARY KEY(No, Line))");
	}

	@Test
	public void headerDetailScreensLoadAndSaveDetails() throws Exception {
		OrderEditActivity editor = Robolectric.buildActivity(OrderEditActivity.class).setup().get();
		assertEquals(0, editor.loadedDetails);
		editor.customer.setText("张三");
		// save(true) saves the order and finishes the editor.
		assertTrue(editor.save(true));
		assertTrue(editor.isFinishing());
		OrmTest.BizOrder order = orders.doSelect().get(0);
		assertEquals("张三", order.customer);
		assertEquals(1, orders.doSelectDetail(order).size());

		// The EditType and Entity extras open the editor on the saved order in edit mode.
		Intent intent = new Intent().putExtra("EditType", EditType.Edit).putExtra("Entity", order);
		editor = Robolectric.buildActivity(OrderEditActivity.class, intent).setup().get();
		assertEquals(1, editor.loadedDetails);
		assertEquals("张三", editor.customer.getText().toString());
		editor.customer.setText("李四");
		assertTrue(editor.save(false));
		assertEquals(EditType.Edit, editor.savedAs);
		assertEquals("李四", orders.doSelect().get(0).customer);
		assertEquals(2, orders.doSelectDetail(order).size());

		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		assertEquals(1, list.getEntityAdapter().getCount());
		// Row 0 is the header, which opens no menu; row 1 is the order.
		ListView listView = list.getContentListView();
		listView.performItemClick(null, 1, 1);
		Ui.clickItem(Ui.latest(), "编辑");
		assertEquals("N1", list.getSelectionEntity().no);
	}

	@Test
	public void infoScreenSavesEditsCancelsAndDeletes() throws Exception {
		GoodsInfoActivity info = Robolectric.buildActivity(GoodsInfoActivity.class).setup().get();
		// The new-entry state is read from the title's suffix.
		assertTrue(info.getTitle().toString(), info.getTitle().toString().endsWith("(新增)"));
		info.code.setText("G1");
		info.name.setText("面包");
		// The button is reached by reflection under its field name.
		ReflectionHelpers.<View>getField(info, "btnSave").performClick();
		AlertDialog ask = Ui.latest();
		assertEquals("确定保存？", Ui.message(ask));
		Ui.click(ask, "确定");
		ListView list = ReflectionHelpers.getField(info, "lvContents");
		assertEquals(1, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		Ui.clickItem(Ui.latest(), "编辑");
		assertTrue(info.getTitle().toString().endsWith("(编辑)"));
		assertFalse("the list is locked while editing", list.isEnabled());
		assertEquals("面包", info.name.getText().toString());
		info.name.setText("吐司");
		ReflectionHelpers.<View>getField(info, "btnSave").performClick();
		Ui.click(Ui.latest(), "确定");
		assertTrue(list.isEnabled());
		// After the edit is saved, the screen returns to new-entry mode and unlocks the list.
		assertTrue(info.getTitle().toString().endsWith("(新增)"));
		assertEquals("吐司", new GoodsManagement().doSelect().get(0).name);

		list.performItemClick(null, 0, 0);
		Ui.clickItem(Ui.latest(), "编辑");
		ReflectionHelpers.<View>getField(info, "btnCancel").performClick();
		ask = Ui.latest();
		assertEquals("确定取消？", Ui.message(ask));
		Ui.click(ask, "确定");
		// Confirming the cancel clears the inputs and unlocks the list.
		assertEquals("", info.name.getText().toString());
		assertTrue(list.isEnabled());

		list.performItemClick(null, 0, 0);
		Ui.clickItem(Ui.latest(), "删除");
		Ui.click(Ui.latest(), "确定");
		// Once the deletion is confirmed, the list and the table are both empty.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(Arrays.asList(), new GoodsManagement().doSelect());

		// The footer row carries no entity and opens no menu.
		FootedInfoActivity footed = Robolectric.buildActivity(FootedInfoActivity.class).setup().get();
		AlertDialog before = Ui.latest();
		ReflectionHelpers.<ListView>getField(footed, "lvContents").performItemClick(null, 0, 0);
		// The latest dialog is unchanged, so clicking the footer opened nothing.
		assertSame(before, Ui.latest());
	}
}
