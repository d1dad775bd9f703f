/*
 * Maps one row of the Goods table: the annotations tie each field to a column, Code is the key,
 * and the Unique rule on getCode rejects a repeated code with its message.
 */
package com.mivevo.example;

import com.mivevo.dataaccess.Column;
import com.mivevo.dataaccess.MKey;
import com.mivevo.dataaccess.Unique;
import com.mivevo.synchrodata.bean.SyncableBean;

/**
 * 商品：示例实体。
 */
public class Goods extends SyncableBean {

	private static final long serialVersionUID = 1L;

	@MKey(name = "Code")
	public String code;

	@Column(name = "Name")
	public String name;

	@Column(name = "Price")
	public double price;

	@Column(name = "IsDeleted")
	public boolean isDeleted;

	@Unique(columns = "Code", desc = "商品编码已存在")
	public String getCode() {
		return code;
	}
}
