package com.mivevo.business;

import android.database.SQLException;

import com.mivevo.bean.BaseBean;

import java.util.List;

/**
 * Binds a manager to one bean class. Every select, exists, count and conditional delete without a
 * class argument works on mCls.
 */
public abstract class BaseORMManagement<B extends BaseBean> extends
		BaseManagement {

	private Class<B> mCls = null;

	public BaseORMManagement(Class<B> cls) {
		mCls = cls;
	}

	public Class<B> getBeanClass() {
		return mCls;
	}

	/**
	 * 查询所有数据
	 * 
	 * @return
	 * @throws SQLException
	 */
	protected final List<B> select() throws SQLException {
		return getDAO().getORMLiteClient().select(mCls);
	}

	/**
	 * 查询所有数据
	 * 
	 * @param where
	 *            所有条件必须用?表示Column没有支持类型转换，所有Where所有条件需要自行处理，Condition对象不适用，建议直接用?数据安全。
	 * @return
	 * @throws SQLException
	 */
	protected final List<B> select(String where) throws SQLException {
		// No argument array goes with the where string, so any values the condition needs must
		// travel inside the string itself.
		return getDAO().getORMLiteClient().select(mCls, where);
	}

	/**
	 * 查询所有数据
	 * 
	 * @param where
	 *            所有条件必须用?表示Column没有支持类型转换，所有Where所有条件需要自行处理，Condition对象不适用，建议直接用?数据安全。
	 * @param orderby
	 * @return
	 * @throws SQLException
	 */
	protected final List<B> select(String where, String orderby)
			throws SQLException {
		return getDAO().getORMLiteClient().select(mCls, where, orderby);
	}

	/**
	 * 查询第一条数据
	 * 
	 * @param where
	 *            所有条件必须用?表示Column没有支持类型转换，所有Where所有条件需要自行处理，Condition对象不适用，建议直接用?数据安全。
	 * @return
	 * @throws SQLException
	 */
	protected final B selectFrist(String where) throws SQLException {
		return getDAO().getORMLiteClient().selectFrist(mCls, where);
	}

	/**
	 * 查询第一条数据
	 * 
	 * @param where
	 *            所有条件必须用?表示Column没有支持类型转换，所有Where所有条件需要自行处理，Condition对象不适用，建议直接用?数据安全。
	 * @param orderby
	 * @return
	 * @throws SQLException
	 */
	protected final B selectFrist(String where, String orderby)
			throws SQLException {
		return getDAO().getORMLiteClient().selectFrist(mCls, where, orderby);
	}

	/**
	 * 查询所有数据
	 * 
	 * @param <MM>
	 *            实体类型
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	protected final <MM extends BaseBean> List<MM> find(Class<MM> cls, String sql)
			throws SQLException {
		return getDAO().getORMLiteClient().find(cls, sql);
	}

	/**
	 * 将Bean插入数据库
	 * 
	 * @param bean
	 * @return
	 * @throws SQLException
	 */
	protected final boolean insert(B bean) throws SQLException {
		return getDAO().getORMLiteClient().insert(bean);
	}

	/**
	 * 将Bean插入数据库
	 * 
	 * @param beans
	 * @return
	 * @throws SQLException
	 */
	protected final int insert(List<B> beans) throws SQLException {
		// The list forms return an int from the client, while the single-bean forms return a
		// boolean.
		return getDAO().getORMLiteClient().insert(beans);
	}

	/**
	 * 将Bean更新数据库
	 * 
	 * @param bean
	 * @return
	 * @throws SQLException
	 */
	protected final boolean update(B bean) throws SQLException {
		return getDAO().getORMLiteClient().update(bean);
	}

	/**
	 * 将Bean列表更新到数据库中
	 * 
	 * @param beans
	 * @return
	 * @throws SQLException
	 */
	protected final int update(List<B> beans) throws SQLException {
		return getDAO().getORMLiteClient().update(beans);
	}

	/**
	 * 将Bean替换到数据库中
	 * 
	 * @param bean
	 * @return
	 * @throws SQLException
	 */
	protected final boolean replace(B bean) throws SQLException {
		return getDAO().getORMLiteClient().replace(bean);
	}

	/**
	 * 将Bean列表替换到数据库中
	 * 
	 * @param beans
	 * @return
	 * @throws SQLException
	 */
	protected final int replace(List<B> beans) throws SQLException {
		return getDAO().getORMLiteClient().replace(beans);
	}

	/**
	 * 删除指定条件的Bean
	 * 
	 * @param whereClause
	 *            where语句
	 * @param whereArgs
	 *            where参数
	 * @return 删除的个数
	 * @throws SQLException
	 */
	protected final int delete(String whereClause, String[] whereArgs)
			throws SQLException {
		return getDAO().getORMLiteClient().delete(mCls, whereClause, whereArgs);
	}

	/**
	 * 将Bean从数据库中删除
	 * 
	 * @param bean
	 * @return
	 * @throws SQLException
	 */
	protected final boolean delete(B bean) throws SQLException {
		return getDAO().getORMLiteClient().delete(bean);
	}

	/**
	 * 将Bean列表从数据库中删除
	 * 
	 * @param beans
	 * @return
	 * @throws SQLException
	 */
	protected final int delete(List<B> beans) throws SQLException {
		return getDAO().getORMLiteClient().delete(beans);
	}

	/**
	 * 判断是否存在
	 * 
	 * @param where
	 *            所有条件必须用?表示Column没有支持类型转换，所有Where所有条件需要自行处理，Condition对象不适用，建议直接用?数据安全。
	 * @param whereArgs
	 *            where中?对应的参数
	 * @return
	 */
	protected final boolean exists(String where, String... whereArgs) throws SQLException {
		return getDAO().getORMLiteClient().exists(mCls, where, whereArgs);
	}
	
	
	/**
	 * 判断是否存在
	 * 
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	protected final boolean existsSql(String sql) throws SQLException {
		// Takes a complete SQL statement rather than a where clause for mCls, so it is not tied to
		// this manager's table.
		return getDAO().getORMLiteClient().exists(sql);
	}

	/**
	 * 返回数量
	 * 
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	protected final long countSql(String sql) throws SQLException {
		// Like existsSql, this runs the given statement as written and is independent of mCls.
		return getDAO().getORMLiteClient().countSql(sql);
	}
	
	
	/**
	 * 返回数量
	 * 
	 * @param where 条件
	 * @return 
	 */
	protected final long count(String where) throws SQLException {
		return getDAO().getORMLiteClient().count(mCls, where);
	}

	/**
	 * These two are not final and return boxed Boolean, unlike the methods above, so subclasses
	 * may override them.
	 */
	protected Boolean tableExists(String tableName) throws SQLException {
		return getDAO().getORMLiteClient().tableExists(tableName);
	}

	protected Boolean fieldExists(String tableName, String fieldName)
			throws SQLException {
		return getDAO().getORMLiteClient().fieldExists(tableName, fieldName);
	}

}
