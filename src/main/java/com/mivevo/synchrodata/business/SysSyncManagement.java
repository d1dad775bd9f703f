/*
 * Manages SysSync configuration rows on top of the base list manager. It selects active rows
 * ordered by Sort, replaces rows, looks rows up by enterprise code and table names, and writes
 * result messages. Lookups and updates build SQL where clauses by joining strings, with single
 * quotes doubled by escape.
 */
package com.mivevo.synchrodata.business;

import com.mivevo.synchrodata.bean.SysSync;

import java.util.List;

/**
 * 同步管理
 */
public class SysSyncManagement extends
		BaseListSyncManagement<SysSync> {

	/**
	 * Shared instance returned by getDefualt; other code also creates new instances directly.
	 */
	private static SysSyncManagement mSysSyncManagement = new SysSyncManagement();

	/**
	 * SysSync表的建表语句，应用把它加入MivevoContext.CreateTableSql。
	 */
	public static final String CreateTableSql = "CREATE TABLE IF NOT EXISTS [SysSync]("
			+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, [EditTime] TEXT, [EnterpriseCode] TEXT, "
			+ "[TableDesc] TEXT, [CTable] TEXT, [CColumns] TEXT, [CColumnKeys] TEXT, [CExtraWhere] TEXT, "
			+ "[DTable] TEXT, [DColumns] TEXT, [DColumnKeys] TEXT, [DExtraWhere] TEXT, "
			+ "[DBusinessManagement] TEXT, [NeedUpload] INTEGER, [NeedDownload] INTEGER, "
			+ "[LastUploadTime] TEXT, [LastDownloadTime] TEXT, [Sort] INTEGER, [Result] TEXT, "
			+ "[IsDeleted] INTEGER DEFAULT 0, [Creater] TEXT, [Editor] TEXT, "
			+ "UNIQUE([EnterpriseCode], [CTable], [DTable]))";

	public SysSyncManagement() {
		super(SysSync.class);
	}

	public List<SysSync> doSelect(String where, String tOrderby) {
		return super.select(where, tOrderby);
	}

	public static SysSyncManagement getDefualt() {
		return mSysSyncManagement;
	}

	/**
	 * Returns only rows with IsDeleted = 0, ordered by Sort, so rows that SyncManager marks as
	 * deleted drop out.
	 */
	public List<SysSync> getSysSyncs() {
		return select("IsDeleted = 0", "Sort");
	}

	public boolean doSyncEntity(SysSync sysSync) {
		return replace(sysSync);
	}

	// 转义 SQL 字符串中的单引号,null 原样返回
	private static String escape(String value) {
		// Doubles each single quote, e.g. a'b becomes a''b, so the value stays inside one quoted
		// SQL literal.
		return value == null ? null : value.replace("'", "''");
	}

	public void updateResult(String enterpriseCode, String cTable,
			String dTable, String msg) {
		// msg gets the same quote doubling inline, so it must not be null; null names are joined
		// as the text null.
		String sql = getDAO().getSqlSplicer().update(getBeanClass().getSimpleName(), "Result='" + msg.replace("'", "''")
				+ "'", "EnterpriseCode='" + escape(enterpriseCode) + "' AND CTable='"
				+ escape(cTable) + "' AND DTable='" + escape(dTable) + "'");

		execSQL(sql);

	}

	public SysSync getTableInfo(String enterpriseCode, String cTable,
			String dTable) {

		return selectFrist(String.format("EnterpriseCode='%s' AND CTable='"
				+ escape(cTable) + "' AND DTable='%s'", escape(enterpriseCode), escape(dTable)));
	}

	public SysSync getTableInfo(String enterpriseCode, String dTable) {
		// Matches the first row by enterprise code and DTable only, whatever its CTable or
		// IsDeleted value.
		return selectFrist(String.format("EnterpriseCode='%s' AND DTable='%s'",
				escape(enterpriseCode), escape(dTable)));
	}

	public SysSync[] getTableInfos(String enterpriseCode, String... dTables) {
		// One slot per DTable in the given order; a table with no row leaves its slot null.
		SysSync[] sysSyncs = new SysSync[dTables.length];

		for (int i = 0; i < sysSyncs.length; i++) {
			sysSyncs[i] = getTableInfo(enterpriseCode, dTables[i]);
		}

		return sysSyncs;
	}
}
