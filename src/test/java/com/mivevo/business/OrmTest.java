/*
 * Exercises the data layer on the example app's database. GoodsManagement does single-table
 * writes, reads, soft deletes and transactions, and a TransactionBlock spans two managers.
 * OrderManagement saves a BizOrder header with its BizOrderLine rows through the detail hooks of
 * BaseListDetailManagement. setUp creates both order tables by SQL through the goods manager
 * before each test. A last test drives SQLiteHelper directly through an upgrade by version files
 * and a downgrade.
 */
package com.mivevo.business;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mivevo.bean.BaseBean;
import com.mivevo.core.MivevoContext;
import com.mivevo.core.cache.MethodCache;
import com.mivevo.core.db.SQLiteHelper;
import com.mivevo.data.BusinessException;
import com.mivevo.dataaccess.Column;
import com.mivevo.dataaccess.MKey;
import com.mivevo.dataaccess.TransactionBlock;
import com.mivevo.example.Goods;
import com.mivevo.example.GoodsManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Schema change, ORM, transactions and header-detail saving, on the example's database.
 */
@RunWith(RobolectricTestRunner.class)
public class OrmTest {

	/**
	 * Header bean keyed by No; the annotation names match the columns of the BizOrder table made
	 * in setUp.
	 */
	public static class BizOrder extends BaseBean {
		@MKey(name = "No")
		public String no;
		@Column(name = "Customer")
		public String customer;
	}

	/**
	 * The two MKey fields form a composite key matching PRIMARY KEY(No, Line), so one order can
	 * hold several lines.
	 */
	public static class BizOrderLine extends BaseBean {
		@MKey(name = "No")
		public String no;
		@MKey(name = "Line")
		public int line;
		@Column(name = "Qty")
		public int qty;
	}

	/** The header-detail manager an app would write. */
	public static class OrderManagement extends BaseListDetailManagement<BizOrder, BizOrderLine> {
		/**
		 * Single-table manager for the lines; every detail hook writes through it.
		 */
		final SimpleManagement<BizOrderLine> lines = new SimpleManagement<BizOrderLine>(BizOrderLine.class);
		/**
		 * When set, handleDetailInsert throws, so a test can see how a detail failure reaches the
		 * caller of doInsert.
		 */
		boolean failDetail;

		public OrderManagement() {
			super(BizOrder.class);
		}

		@Override
		public List<BizOrder> doSearch(String text) {
			return select("Customer = '" + text + "'");
		}

		@Override
		public List<BizOrderLine> doSelectDetail(BizOrder order) {
			return lines.select("No = '" + order.no + "'", "Line");
		}

		@Override
		protected boolean handleDetailInsert(BizOrder order, List<BizOrderLine> details) throws BusinessException {
			if (failDetail) {
				throw new BusinessException("明细错误");
			}
			lines.doInsert(details);
			return true;
		}

		@Override
		protected boolean handleDetailReplace(BizOrder order, List<BizOrderLine> details) throws BusinessException {
			lines.doReplace(details);
			return true;
		}

		@Override
		protected boolean handleDetailUpdate(BizOrder order, List<BizOrderLine> details) throws BusinessException {
			lines.delete("No = ?", new String[] { order.no });
			lines.doInsert(details);
			return true;
		}

		@Override
		protected boolean handleDetailDelete(BizOrder order) {
			lines.delete("No = ?", new String[] { order.no });
			return true;
		}
	}

	private GoodsManagement goods;

	@Before
	public void setUp() {
		// The order tables are created through this manager's execSQL, and the order managers then
		// read and write them, so all of them share one database.
		goods = new GoodsManagement();
		goods.execSQL("CREATE TABLE BizOrder(No TEXT PRIMARY KEY, Customer TEXT)");
		goods.execSQL("CREATE TABLE BizOrderLine(No TEXT, Line INTEGER, Qty INTEGER, PRIMARY KEY(No, Line))");
	}

	private static Goods goods(String code, String name, double price) {
		Goods g = new Goods();
		g.code = code;
		g.name = name;
		g.price = price;
		return g;
	}

	private static BizOrderLine line(String no, int line, int qty) {
		BizOrderLine l = new BizOrderLine();
		l.no = no;
		l.line = line;
		l.qty = qty;
		return l;
	}

	@Test
	public void simpleManagementWritesReadsAndSoftDeletes() throws Exception {
		// The apostrophe in the name checks that quoted text is written and read back unchanged.
		goods.doInsert(Arrays.asList(goods("A1", "O'Neil's tea", 3), goods("B2", "咖啡", 9)));
		try {
			// A second A1 is refused with the manager's own uniqueness message, not a database
			// error.
			goods.doInsert(goods("A1", "重复", 1));
			fail();
		} catch (BusinessException e) {
			assertEquals("商品编码已存在", e.getMessage());
		}
		Goods a = goods.selectFrist("Code = 'A1'");
		assertEquals("O'Neil's tea", a.name);
		assertTrue(a.editTime != null);
		a.price = 4;
		goods.doUpdate(a);
		goods.doReplace(goods("C3", "糖", 1));
		// Sorted by Price ascending: C3 at 1, A1 at 4 after its update, B2 at 9.
		assertEquals(Arrays.asList("C3", "A1", "B2"), codes(goods.select("", "Price")));
		assertEquals("B2", goods.selectFrist("", "Price DESC").code);
		assertEquals(3, goods.count(""));
		// Only A1 at 4 and B2 at 9 are above 2.
		assertEquals(2, goods.countSql("SELECT * FROM Goods WHERE Price > 2"));
		assertTrue(goods.exists("Name = '咖啡'"));
		assertTrue(goods.existsSql("SELECT 1 FROM Goods WHERE Code = 'C3'"));
		assertEquals(1, goods.find(Goods.class, "SELECT * FROM Goods WHERE Price = 4").size());
		assertTrue(goods.fieldExists("Goods", "Price"));
		assertFalse("a part of a column name is no column", goods.fieldExists("Goods", "Pri"));
		assertFalse(goods.tableExists("Nothing"));

		// For goods, doDelete only marks the row: it is still found, with isDeleted set.
		goods.doDelete(goods.selectFrist("Code = 'B2'"));
		assertTrue(goods.selectFrist("Code = 'B2'").isDeleted);
		// doSelect leaves out marked rows, so B2 is gone while A1 and C3 remain.
		assertEquals(Arrays.asList("A1", "C3"), codes(goods.doSelect()));
		assertEquals(1, goods.delete("Code = ?", new String[] { "C3" }));
		// delete removes C3 outright; count("") still counts the marked B2, so A1 and B2 give 2.
		assertEquals(2, goods.count(""));

		SimpleManagement<BizOrder> orders = new SimpleManagement<BizOrder>(BizOrder.class);
		BizOrder order = new BizOrder();
		order.no = "O'1";
		orders.doInsert(order);
		orders.doDelete(order);
		// For BizOrder, the same doDelete on a key holding a quote leaves doSelect empty.
		assertEquals(0, orders.doSelect().size());

		// A quote in the unique value, after a by-name lookup of a method the rule does not carry.
		MethodCache.getSingleMethodCache().getMethod(Goods.class, "hashCode");
		goods.doInsert(goods("D'4", "冰", 1));
		try {
			goods.doInsert(goods("D'4", "重复", 1));
			fail();
		} catch (BusinessException e) {
			assertEquals("商品编码已存在", e.getMessage());
		}
	}

	private static List<String> codes(List<Goods> list) {
		List<String> codes = new ArrayList<String>();
		for (Goods g : list) {
			codes.add(g.code);
		}
		return codes;
	}

	@Test
	public void transactionsRollBackOrCommit() throws Exception {
		goods.beginTransaction();
		goods.doInsert(goods("T1", "回滚", 1));
		goods.rollbackTransaction();
		// The rolled-back T1 leaves the table empty.
		assertEquals(0, goods.count(""));
		goods.beginTransaction();
		goods.doInsert(goods("T2", "提交", 1));
		goods.commitTransaction();
		assertEquals(1, goods.count(""));

		OrderManagement orders = new OrderManagement();
		BizOrder order = new BizOrder();
		order.no = "N1";
		// The block opens one transaction over both managers, so its rollback undoes the goods row
		// and the order header together.
		TransactionBlock block = new TransactionBlock(goods, orders);
		block.beginTransaction();
		goods.doInsert(goods("T3", "块", 1));
		orders.doInsert(order);
		block.rollbackTransaction();
		assertEquals(1, goods.count(""));
		assertEquals(0, orders.count(""));
		block.beginTransaction();
		goods.doInsert(goods("T3", "块", 1));
		orders.doInsert(order);
		block.commitTransaction();
		// After the commit T2 and T3 are present; T4, inserted after the block has ended, is kept
		// too, giving three rows.
		assertEquals(2, goods.count(""));
		assertEquals(1, orders.count(""));
		goods.doInsert(goods("T4", "之后", 1));
		assertEquals(3, goods.doSelect().size());
		assertEquals(1, orders.doSelect().size());
	}

	@Test
	public void headerAndDetailsAreSavedTogether() throws Exception {
		OrderManagement orders = new OrderManagement();
		BizOrder order = new BizOrder();
		order.no = "H1";
		order.customer = "张三";
		orders.doInsert(order, Arrays.asList(line("H1", 1, 5), line("H1", 2, 7)));
		assertEquals(2, orders.doSelectDetail(order).size());
		orders.doUpdate(order, Arrays.asList(line("H1", 1, 8)));
		assertEquals(8, orders.doSelectDetail(order).get(0).qty);
		orders.doReplace(order, Arrays.asList(line("H1", 1, 9), line("H1", 3, 1)));
		assertEquals(2, orders.doSelectDetail(order).size());
		assertEquals(1, orders.doSearch("张三").size());
		orders.doDelete(order);
		assertEquals(0, orders.doSelect().size());
		assertEquals(0, orders.doSelectDetail(order).size());

		// Inserting H1 twice breaks the primary key; the database's SQLException arrives as the
		// cause of a BusinessException.
		try {
			orders.doInsert(order, new ArrayList<BizOrderLine>());
			orders.doInsert(order, new ArrayList<BizOrderLine>());
			fail();
		} catch (BusinessException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}
		// With failDetail set, the BusinessException thrown by the hook comes back as the cause of
		// the one doInsert throws.
		orders.failDetail = true;
		order.no = "H2";
		try {
			orders.doInsert(order, new ArrayList<BizOrderLine>());
			fail();
		} catch (BusinessException e) {
			assertEquals("明细错误", e.getCause().getMessage());
		}
	}

	@Test
	public void schemaUpgradeRunsVersionFilesAndDowngradeRecreates() {
		// A separate database file in the cache directory keeps this test away from the example
		// database.
		String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "schema.db").getAbsolutePath();
		String[] create = { "CREATE TABLE BaseItem(Id TEXT)", "" };
		SQLiteDatabase db = new SQLiteHelper(RuntimeEnvironment.getApplication(), path, null, 1, create, null)
				.getWritableDatabase();
		db.execSQL("INSERT INTO BaseItem(Id) VALUES('x')");
		// Other is made outside the create script, so the downgrade later shows whether such a
		// table is kept.
		db.execSQL("CREATE TABLE Other(Id TEXT)");
		db.close();

		// v3.xml does not parse, so the upgrade to 4 fails and rolls back what V2.XML had run.
		try {
			new SQLiteHelper(RuntimeEnvironment.getApplication(), path, null, 4, create, null).getWritableDatabase();
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("v3.xml"));
		}
		// V2.XML matches v2 without regard to case.
		db = new SQLiteHelper(RuntimeEnvironment.getApplication(), path, null, 2, create, null).getWritableDatabase();
		assertEquals(2, db.getVersion());
		assertEquals(1, count(db, "SELECT * FROM BizUpgraded"));
		db.close();

		// Going back to version 1 recreates BaseItem empty and drops BizUpgraded, while Other
		// remains.
		db = new SQLiteHelper(RuntimeEnvironment.getApplication(), path, null, 1, create, null).getWritableDatabase();
		assertEquals(0, count(db, "SELECT * FROM BaseItem"));
		assertEquals(0, count(db, "SELECT * FROM sqlite_master WHERE name = 'BizUpgraded'"));
		assertEquals(1, count(db, "SELECT * FROM sqlite_master WHERE name = 'Other'"));
		db.close();
	}

	/**
	 * Counts the result rows and closes the cursor before returning.
	 */
	private static int count(SQLiteDatabase db, String sql) {
		android.database.Cursor cursor = db.rawQuery(sql, null);
		int n = cursor.getCount();
		cursor.close();
		return n;
	}
}
