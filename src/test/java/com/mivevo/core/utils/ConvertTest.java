/*
 * Checks how beans convert to and from their stored forms: JsonConvert to and from JSON rows,
 * ObjectConvert from cursors to beans and maps, EnumConvert lookups, and the SQL that SqlSplicer
 * builds from MKey and Column annotations. Enums implementing BaseEnum are stored by their value
 * and plain enums by ordinal, and the tests show both side by side.
 */
package com.mivevo.core.utils;

import android.database.MatrixCursor;
import android.database.SQLException;

import com.mivevo.bean.BaseBean;
import com.mivevo.data.UpgradeMode;
import com.mivevo.dataaccess.Column;
import com.mivevo.dataaccess.MKey;
import com.mivevo.dataaccess.SqlSplicer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * ObjectConvert, JsonConvert, EnumConvert, ReflectHelper and SqlSplicer.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

	/**
	 * Plain enum, stored and read by ordinal.
	 */
	public enum Color {
		Red, Green
	}

	/**
	 * Seven items, to check values() on a longer enum and across repeated calls.
	 */
	public enum Rainbow {
		Red, Orange, Yellow, Green, Blue, Indigo, Violet
	}

	/** Seen by FieldCache first through getField. */
	public static class Priced extends BaseBean {
		@MKey(name = "Code")
		public String code;
		@Column(name = "Price")
		public double price;
	}

	/**
	 * One field of each kind the converters handle: a text key, a date, a boolean, a BaseEnum, a
	 * plain enum and an int, plus a column marked with ignore.
	 */
	public static class Sample extends BaseBean {
		@MKey(name = "Id")
		public String id;
		@Column(name = "Made")
		public Date made;
		@Column(name = "Active")
		public boolean active;
		@Column(name = "Mode")
		public UpgradeMode mode;
		@Column(name = "Color")
		public Color color;
		@Column(name = "Qty")
		public int qty;
		@Column(name = "Skipped", ignore = 2)
		public String skipped;
	}

	private static Sample sample() throws Exception {
		Sample s = new Sample();
		// The apostrophe means the key must be escaped in generated SQL.
		s.id = "it's";
		s.made = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-03-04 05:06:07");
		s.active = true;
		s.mode = UpgradeMode.Hint;
		s.color = Color.Green;
		s.qty = 12;
		return s;
	}

	@Test
	public void entityRoundTripsThroughJsonAndCursor() throws Exception {
		Sample s = sample();
		JSONArray json = JsonConvert.entitysToJsonArray(Sample.class, Arrays.asList(s));
		JSONObject row = json.getJSONObject(0);
		// Dates are written as yyyy-MM-dd HH:mm:ss and true as 1; Hint goes out as its value 2 and
		// Green as its ordinal 1.
		assertEquals("2026-03-04 05:06:07", row.getString("Made"));
		assertEquals("1", row.getString("Active"));
		assertEquals("2", row.getString("Mode"));
		assertEquals("1", row.getString("Color"));

		Sample back = JsonConvert.jsonArrayToEntitys(Sample.class, json).get(0);
		assertEquals(s.made, back.made);
		assertTrue(back.active);
		assertEquals(UpgradeMode.Hint, back.mode);
		assertEquals(Color.Green, back.color);
		assertEquals(12, back.qty);

		MatrixCursor cursor = new MatrixCursor(new String[] { "Id", "Made", "Active", "Mode", "Color", "Qty" });
		// Row a tries a date without time, Active 2 and Mode 3; row b a slash-separated date,
		// Active 1, and codes 9 and 7 that match no item.
		cursor.addRow(new Object[] { "a", "2026-03-04", 2, 3, 1, 5 });
		cursor.addRow(new Object[] { "b", "2026/03/04 05:06:07", 1, 9, 7, 6 });
		List<Sample> rows = ObjectConvert.cursorToEntitys(Sample.class, cursor);
		assertEquals(2, rows.size());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-04"), rows.get(0).made);
		assertFalse("only 1 is true", rows.get(0).active);
		// Code 3 maps to UpgradeMode.Net by value.
		assertEquals(UpgradeMode.Net, rows.get(0).mode);
		assertEquals(s.made, rows.get(1).made);
		assertTrue(rows.get(1).active);
		// Unknown codes fall back to the value-0 item, or the ordinal-0 item of a plain enum.
		assertEquals(UpgradeMode.None, rows.get(1).mode);
		assertEquals(Color.Red, rows.get(1).color);

		cursor = new MatrixCursor(new String[] { "code" });
		cursor.addRow(new Object[] { "p" });
		// The cursor column is lower-case "code" while the key is named Code; the bean is then
		// priced and turned into an INSERT.
		Priced priced = (Priced) ObjectConvert.cursorToObject(Priced.class, cursor);
		priced.price = 3.0;
		assertTrue(new SqlSplicer().insert(priced).contains("3.0"));

		cursor = new MatrixCursor(new String[] { "Time", "Rate" });
		cursor.addRow(new Object[] { 1767225600000L, 0.1 });
		// Map values keep the cursor's long and double types.
		Map<String, Object> map = ObjectConvert.cursorToMaps(cursor).get(0);
		assertEquals(1767225600000L, map.get("Time"));
		assertEquals(0.1, map.get("Rate"));
	}

	@Test
	public void enumConvertFindsByValueOrdinalAndName() {
		// 1 is Force's value; 7 matches nothing, so the given default comes back.
		assertEquals(UpgradeMode.Force, EnumConvert.valueOf(UpgradeMode.class, 1, UpgradeMode.None));
		assertEquals(UpgradeMode.Hint, EnumConvert.valueOf(UpgradeMode.class, 7, UpgradeMode.Hint));
		assertEquals(Color.Green, EnumConvert.ordinalOf(Color.class, 1, Color.Red));
		// With no default, an ordinal out of range gives the first item.
		assertEquals(Color.Red, EnumConvert.ordinalOf(Color.class, 5));
		assertEquals(Color.Green, EnumConvert.nameOf(Color.class, "Green", Color.Red));
		// Name lookup is case-sensitive: "green" finds nothing and gives Red.
		assertEquals(Color.Red, EnumConvert.nameOf(Color.class, "green"));
		// A type that is not an enum gives null.
		assertNull(EnumConvert.valueOf(String.class, 0));
		assertEquals(Arrays.asList(Color.Red, Color.Green), EnumConvert.values(Color.class));
		assertEquals(Arrays.asList(Rainbow.values()), EnumConvert.values(Rainbow.class));
		// The repeated call checks that a second lookup returns the same list.
		assertEquals(Arrays.asList(Rainbow.values()), EnumConvert.values(Rainbow.class));
	}

	@Test
	public void sqlSplicerQuotesValuesAndHonoursIgnore() throws Exception {
		SqlSplicer splicer = new SqlSplicer();
		Sample s = sample();
		// Setting the ignored column shows that INSERT drops it and UPDATE keeps it.
		s.skipped = "x";
		String insert = splicer.insert(s);
		assertTrue(insert, insert.startsWith("INSERT INTO [Sample]("));
		// The quote inside the key literal is doubled.
		assertTrue(insert, insert.contains("'it''s'"));
		assertFalse(insert, insert.contains("Skipped"));
		// UPDATE and DELETE find the row by the MKey field.
		assertTrue(splicer.update(s).endsWith("WHERE Id='it''s'"));
		assertTrue(splicer.update(s).contains("Skipped='x'"));
		assertEquals("DELETE FROM [Sample] WHERE Id='it''s'", splicer.delete(s));
		// Without a key the delete would take the whole table.
		assertThrows(SQLException.class, () -> splicer.delete(new BaseBean() {
		}));
		assertTrue(splicer.replace(s).startsWith("REPLACE INTO [Sample]("));
		// Each given clause is appended in SELECT order.
		assertEquals("SELECT * FROM [T] WHERE a=1 GROUP BY b ORDER BY c LIMIT 2",
				splicer.select("T", "", "a=1", "b", "c", "2"));
		// Only the length is compared, so the order in which reflection yields the fields does not
		// matter; the ignored column is still selected.
		assertEquals("SELECT [Id],[Made],[Active],[Mode],[Color],[Qty],[Skipped] FROM [Sample]".length(),
				splicer.select(Sample.class).length());
		// UpgradeMode implements BaseEnum and Color does not, which is why their JSON codes above
		// differ.
		assertTrue(ReflectHelper.isImpl(UpgradeMode.class, com.mivevo.data.BaseEnum.class));
		assertFalse(ReflectHelper.isImpl(Color.class, com.mivevo.data.BaseEnum.class));
	}
}
