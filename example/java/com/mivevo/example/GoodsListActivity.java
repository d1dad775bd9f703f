/*
 * Lists goods with one text row each and opens GoodsEditActivity for editing. It registers itself
 * for scans, so a scanned code fills the search box, filters the list and plays the OK sound.
 */
package com.mivevo.example;

import android.view.View;
import android.widget.TextView;

import com.mivevo.app.BaseListSyncActivity;
import com.mivevo.data.ScanType;
import com.mivevo.scanner.Scannable;

/**
 * 商品列表：扫描到的条码作为查找条件。
 */
public class GoodsListActivity extends BaseListSyncActivity<Goods, GoodsManagement> implements Scannable {

	public GoodsListActivity() {
		super(Goods.class, new GoodsManagement());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setListEditActivity(GoodsEditActivity.class);
		registerScannable(this);
	}

	@Override
	public View getListItemView(Goods goods) {
		TextView text = new TextView(this);
		text.setTextSize(18);
		text.setPadding(16, 16, 16, 16);
		text.setText(goods.code + "  " + goods.name + "  " + goods.price);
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
	public void onScan(String code, ScanType scanType) {
		// The box text and the filter both take the scanned code, so the box shows what the list
		// is filtered by.
		getEditSearch().setText(code);
		searchFilter(code);
		playSoundOk();
	}
}
