/*
 * Reads goods for the list screens and always leaves out rows whose IsDeleted is set.
 */
package com.mivevo.example;

import android.database.Cursor;

import com.mivevo.core.utils.ObjectConvert;
import com.mivevo.synchrodata.business.BaseListSyncManagement;

import java.util.List;

/**
 * 商品管理：同步按类名创建它，所以需要无参数的构造函数。
 */
public class GoodsManagement extends BaseListSyncManagement<Goods> {

	public GoodsManagement() {
		super(Goods.class);
	}

	@Override
	public List<Goods> doSelect() {
		return select("IsDeleted = 0", "Code");
	}

	/**
	 * 按编码或名称查找未删除的商品。
	 */
	@Override
	public List<Goods> doSearch(String text) {
		// For the text 69, both parameters become %69%, matching that substring in either column.
		// The text goes in as bound parameters, not into the SQL. The cursor is closed once it has
		// been converted.
		String like = "%" + text + "%";
		Cursor cursor = rawQuery(getDAO().getSqlSplicer().select(Goods.class,
				"(Code LIKE ? OR Name LIKE ?) AND IsDeleted = 0", "Code"), new String[] { like, like });
		List<Goods> goods = ObjectConvert.cursorToEntitys(Goods.class, cursor);
		cursor.close();
		return goods;
	}
}
