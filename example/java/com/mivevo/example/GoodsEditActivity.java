/*
 * Builds the goods form in code and fills in the base edit screen's hooks. beforeNew and
 * beforeEdit prepare the fields, beforeSave checks the input and copies it into the entity, and
 * resetInputPanel clears the form. The code field can be edited only for a new entry, since Code
 * is the row's key.
 */
package com.mivevo.example;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivevo.app.BaseListEditActivity;
import com.mivevo.app.MessageDialog;
import com.mivevo.core.utils.StringFormat;
import com.mivevo.core.utils.StringValidator;
import com.mivevo.data.EditType;

/**
 * 商品编辑：新增或修改一条商品。
 */
public class GoodsEditActivity extends BaseListEditActivity<Goods, GoodsManagement> {

	public EditText edtCode;
	public EditText edtName;
	public EditText edtPrice;
	public Button btnSave;
	public Button btnBack;

	public GoodsEditActivity() {
		super(Goods.class, new GoodsManagement());
	}

	@Override
	protected View getContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		edtCode = new EditText(this);
		edtCode.setHint("编码");
		edtName = new EditText(this);
		edtName.setHint("名称");
		edtPrice = new EditText(this);
		edtPrice.setHint("价格");
		// Decimal numbers without the signed flag, so the keyboard offers no minus sign.
		edtPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		btnSave = new Button(this);
		btnSave.setText("保存");
		btnBack = new Button(this);
		btnBack.setText("返回");
		root.addView(edtCode);
		root.addView(edtName);
		root.addView(edtPrice);
		root.addView(btnSave);
		root.addView(btnBack);
		setSaveAndBackView(btnSave, btnBack);
		return root;
	}

	@Override
	protected void initComponent() {
	}

	@Override
	public void resetInputPanel() {
		edtCode.setText("");
		edtName.setText("");
		edtPrice.setText("");
	}

	@Override
	public void beforeNew() {
		edtCode.setEnabled(true);
	}

	@Override
	public void beforeEdit(Goods goods) {
		edtCode.setText(goods.code);
		// The key is locked while an existing row is edited, so its saved code stays the one that
		// was loaded.
		edtCode.setEnabled(false);
		edtName.setText(goods.name);
		edtPrice.setText(String.valueOf(goods.price));
	}

	@Override
	public Boolean beforeSave(EditType type, Goods goods) {
		// An empty price skips the pattern check and goes straight to parseDouble. Otherwise the
		// pattern describes digits with an optional fraction, or a bare fraction, then an optional
		// E exponent with no sign; 2.0, .5 and 1.0E-4 all fit it.
		String price = edtPrice.getText().toString();
		if (StringValidator.isNullOrEmpty(edtCode.getText().toString())) {
			MessageDialog.show(this, "商品编码不能为空");
			return false;
		}
		// 与 beforeEdit 的 String.valueOf(price) 一致，可带指数
		if (!StringValidator.isNullOrEmpty(price) && !StringValidator.matches(price, "(\\d+\\.?\\d*|\\.\\d+)(E-?\\d+)?")) {
			MessageDialog.show(this, "价格必须是数字");
			return false;
		}
		// Fields are copied only after both checks pass, so a rejected save leaves the entity
		// unchanged.
		goods.code = edtCode.getText().toString();
		goods.name = edtName.getText().toString();
		goods.price = StringFormat.parseDouble(price);
		return true;
	}
}
