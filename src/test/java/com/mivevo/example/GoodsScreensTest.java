/*
 * Drives the example's goods list and edit screens as a user would, then checks the rows both in
 * the adapter and in the database. setUp inserts two goods before the list activity is built, so
 * the list loads them when it is created. An edit travels from the list to the editor only through
 * the Intent the list starts, and comes back through receiveResult, which the test calls by hand
 * with the editor's result code and Intent.
 */
package com.mivevo.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.mivevo.Ui;
import com.mivevo.app.BaseListActivity;
import com.mivevo.data.EditType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * List screen and edit screen, through the example's goods screens.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest {

	private final GoodsManagement management = new GoodsManagement();
	private GoodsListActivity list;

	@Before
	public void setUp() throws Exception {
		management.doInsert(goods("6901234", "矿泉水"));
		management.doInsert(goods("6902345", "方便面"));
		list = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
	}

	private static Goods goods(String code, String name) {
		Goods goods = new Goods();
		goods.code = code;
		goods.name = name;
		return goods;
	}

	/**
	 * Queries the table directly rather than the list, so deleted rows are still found.
	 */
	private Goods find(String where) {
		return management.getDAO().getORMLiteClient().selectFrist(Goods.class, where);
	}

	private int rows() {
		return list.getEntityAdapter().getCount();
	}

	@Test
	public void listSearchesDeletesAndEdits() {
		assertEquals(2, rows());
		list.getEditSearch().setText("方便");
		// The search runs on the IME search action, not on each text change, and 方便 matches only
		// the second good's name.
		list.getEditSearch().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, rows());
		assertEquals("6902345", list.getEntityAdapter().getEntity(0).code);
		// An empty search restores the full list.
		list.getEditSearch().setText("");
		list.getEditSearch().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(2, rows());

		// The ListView is a private field, read by reflection so its items can be clicked.
		ListView listView = ReflectionHelpers.getField(list, "lvContents");
		// Clicking an item opens a menu dialog, and choosing delete asks for confirmation before
		// acting.
		listView.performItemClick(null, 1, 1);
		Ui.clickItem(Ui.latest(), "删除");
		AlertDialog ask = Ui.latest();
		assertEquals("确定删除？", Ui.message(ask));
		Ui.click(ask, "确定");
		assertEquals(1, rows());
		// Deletion is soft: the row leaves the list but stays in the table with isDeleted set.
		assertTrue(find("Code = '6902345'").isDeleted);

		listView.performItemClick(null, 0, 0);
		Ui.clickItem(Ui.latest(), "编辑");
		// The list starts the editor for a result and tags the Intent with the edit type.
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(EditType.Edit, edit.getSerializableExtra(BaseListActivity.STR_EDITTYPE));
		GoodsEditActivity editor = Robolectric.buildActivity(GoodsEditActivity.class, edit).setup().get();
		assertEquals("矿泉水", editor.edtName.getText().toString());
		// On an edit the code field is locked, so the row's code can't be changed.
		assertFalse(editor.edtCode.isEnabled());
		editor.edtName.setText("纯净水");
		editor.btnSave.performClick();
		assertTrue(editor.isFinishing());
		// Once the result is handed back, the list updates its row 0 from the returned entity.
		shadowOf(list).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("纯净水", list.getEntityAdapter().getEntity(0).name);
		// Leaving the edit screen may bring no result Intent.
		shadowOf(list).receiveResult(edit, Activity.RESULT_CANCELED, null);

		// Menu item 0 starts the editor in New mode.
		shadowOf(list).clickMenuItem(0);
		Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(EditType.New, add.getSerializableExtra(BaseListActivity.STR_EDITTYPE));

		// With no edit Intent set, choosing 编辑 shows a message instead of starting anything.
		ReflectionHelpers.setField(BaseListActivity.class, list, "mListEditActivity", null);
		listView.performItemClick(null, 0, 0);
		Ui.clickItem(Ui.latest(), "编辑");
		assertEquals("请在主界面通过setListEditActivity方法设置编辑的Intent。", Ui.message(Ui.latest()));
	}

	@Test
	public void editScreenAddsSavesAndGoesBack() {
		// Built without an Intent, the editor runs in New mode.
		GoodsEditActivity editor = Robolectric.buildActivity(GoodsEditActivity.class).setup().get();
		assertEquals("新增", editor.getActionBar().getSubtitle());
		editor.btnSave.performClick();
		// An empty code stops the save with a message, and that dialog is closed before the next
		// step.
		assertEquals("商品编码不能为空", Ui.message(Ui.latest()));
		Ui.click(Ui.latest(), "确定");
		editor.edtCode.setText("6903456");
		// A lone dot is not a number, so the save stops again and nothing reaches the table.
		editor.edtPrice.setText(".");
		editor.btnSave.performClick();
		assertEquals("价格必须是数字", Ui.message(Ui.latest()));
		Ui.click(Ui.latest(), "确定");
		assertNull(find("Code = '6903456'"));
		editor.edtName.setText("牛奶");
		editor.edtPrice.setText("6.8");
		editor.btnSave.performClick();
		// The toast appears only after the main looper runs.
		Ui.idle();
		assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
		// After a New save the editor stays open and clears the code field for the next entry.
		assertEquals("", editor.edtCode.getText().toString());
		assertFalse(editor.isFinishing());
		assertEquals(6.8, find("Code = '6903456'").price, 0);

		// The editor reads the extras EditType and Entity, the same names its result carries
		// below.
		Intent intent = new Intent().putExtra("EditType", EditType.Edit).putExtra("Entity",
				find("Code = '6903456'"));
		editor = Robolectric.buildActivity(GoodsEditActivity.class, intent).setup().get();
		assertEquals("编辑", editor.getActionBar().getSubtitle());
		editor.btnBack.performClick();
		AlertDialog ask = Ui.latest();
		assertEquals("是否取消", Ui.message(ask));
		Ui.click(ask, "确定");
		assertTrue(editor.isFinishing());
		// Cancelling finishes with Boolean.FALSE.hashCode() as the result code and Result false in
		// the Intent, along with the edit type and the unchanged entity.
		assertEquals(Boolean.FALSE.hashCode(), shadowOf(editor).getResultCode());
		Intent result = shadowOf(editor).getResultIntent();
		assertFalse(result.getBooleanExtra("Result", true));
		assertEquals(EditType.Edit, result.getSerializableExtra("EditType"));
		assertEquals("牛奶", ((Goods) result.getSerializableExtra("Entity")).name);

		// Saving an edit while staying on the screen reports it as an edit.
		editor = Robolectric.buildActivity(GoodsEditActivity.class, intent).setup().get();
		// save returns true when the row is stored.
		assertTrue(editor.save(false));
		Ui.idle();
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
	}
}
