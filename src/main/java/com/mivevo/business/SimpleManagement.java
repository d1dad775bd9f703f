/*
 * Generic create, update, replace and delete operations for one bean type over BaseORMManagement.
 * Each single-record method first calls the bean's lifecycle hook and then delegates to the ORM
 * base. Each list overload loops over the single-record method and counts the calls that return
 * true. Insert first rejects duplicates declared by @Unique, and delete turns into a soft delete
 * (set IsDeleted, then update) when the bean class has that column.
 */
package com.mivevo.business;

import android.database.SQLException;

import com.mivevo.bean.BaseBean;
import com.mivevo.core.cache.FieldCache;
import com.mivevo.core.cache.MethodCache;
import com.mivevo.core.utils.ReflectHelper;
import com.mivevo.data.BusinessException;
import com.mivevo.dataaccess.Unique;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <br>
 * 功能名：基于ORM的基本通用管理<p>
 * 文件名：SimpleManagement.java<br>
 */
public class SimpleManagement<B extends BaseBean> extends BaseORMManagement<B> {

	private static final String DeleteFlag = "IsDeleted";
	
	/**
	 * 基于ORM的基本通用管理构造函数
	 * 
	 * @param beanClass
	 *            Bean类型
	 */
	public SimpleManagement(Class<B> beanClass) {
		super(beanClass);
	}


	/**
	 * 查询所对应的bean类<p>
	 * select * from [表名]
	 * 
	 * @return bean集合
	 */
	public List<B> doSelect() {
		return super.select();
	}

	/**
	 * 当添加某条记录时，会临时执行该方法<br>
	 * 默认根据{@link Unique}注解验证唯一性后插入该对象
	 * @param b
	 *            要添加的对象
	 * @return true，添加成功；反之。
	 * @throws BusinessException
	 * @throws SQLException 
	 */
	public boolean doInsert(B b) throws BusinessException, SQLException {

		// Methods annotated with Unique on the runtime class of b, taken from a shared cache.
		HashMap<String, Method> methods = MethodCache.getSingleMethodCache()
				.getMethod(b.getClass(), Unique.class);

		for (Map.Entry<String,Method> entry : methods.entrySet()) {
			Method method = entry.getValue();
			Unique unique = method.getAnnotation(Unique.class);
			if (unique == null)
				continue;

			// An empty columns value skips the check; otherwise, for columns "Code" and a getter
			// returning 42, exists runs "Code=?" with "42", and a match throws with the
			// annotation's desc before onInserting runs.
			if (unique.columns().length() > 0) {
				boolean exists = this.exists(unique.columns()+"=?", String.valueOf(ReflectHelper.getValue(method, b)));

				if (exists) {
					throw new BusinessException(unique.desc());
				}
			}
		}

		// The hook runs only after every uniqueness check has passed.
		b.onInserting();

		return super.insert(b);
	}

	/**
	 * 添加多个对象
	 * @param records
	 *            要添加的集合
	 * @return 添加成功的个数
	 * @throws SQLException 
	 * @throws BusinessException 
	 */
	public int doInsert(List<B> records) throws BusinessException, SQLException {
		// An exception stops the loop, and records inserted before it stay inserted; only true
		// results are counted.
		int n = 0;
		for (B b : records) {
			if (this.doInsert(b)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * 当更新某条记录时，会临时执行该方法<br>
	 * 默认为更新该记录；
	 * @param b
	 *            要更新的对象
	 * @return true，更新成功；反之
	 * @throws BusinessException
	 * @throws SQLException 
	 */
	public boolean doUpdate(B b) throws BusinessException, SQLException {

		b.onUpdating();

		return super.update(b);
	}

	/**
	 * 更新多个对象
	 * @param records
	 *            要更新的集合
	 * @return 成功更新的个数
	 * @throws SQLException 
	 * @throws BusinessException 
	 */
	public int doUpdate(List<B> records) throws BusinessException, SQLException {
		int n = 0;
		for (B b : records) {
			if (this.doUpdate(b)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * 当覆盖某条记录时，会临时执行该方法<br>
	 * 默认为覆盖该记录；
	 * @param b
	 *            要覆盖的对象
	 * @return true，覆盖成功；反之
	 * @throws SQLException 
	 * @throws BusinessException 
	 */
	public boolean doReplace(B b) throws BusinessException, SQLException {
		b.onReplacing();

		return super.replace(b);
	}

	/**
	 * 覆盖多个对象
	 * @param records
	 *            要覆盖的集合
	 * @return 成功覆盖的个数
	 * @throws SQLException 
	 * @throws BusinessException 
	 */
	public int doReplace(List<B> records) throws BusinessException, SQLException {
		int n = 0;
		for (B b : records) {
			if (this.doReplace(b)) {
				n++;
			}
		}
		return n;
	}
	
	/**
	 * 当删除某条记录时，会临时执行该方法<br>
	 * 如果含有IsDeleted字段，则视为软删除。
	 * @param b 要删除的对象
	 * @return true，删除成功；反之
	 * @throws SQLException 
	 * @throws BusinessException 
	 */
	public boolean doDelete(B b) throws BusinessException, SQLException {
		b.onDeleting();

		// Looked up on the managed bean class rather than on the runtime class of b.
		Field field=FieldCache.getSingleFieldCache().getColumn(this.getBeanClass(),DeleteFlag);
		boolean result = false;
		
		if (field != null) {
			try {
				field.set(b, true);
				// The soft delete goes through doUpdate, so onUpdating also runs after onDeleting.
				result=this.doUpdate(b);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				result= false;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				result=false;
			}
		}else{
			result = super.delete(b);	
		}
		
		return result;
	}

	/**
	 * 删除多个对象
	 * @param records
	 *            要删除的集合
	 * @return 成功删除的个数
	 * @throws SQLException 
	 * @throws BusinessException 
	 */
	public int doDelete(List<B> records) throws BusinessException, SQLException {
		int n = 0;
		for (B b : records) {
			if (this.doDelete(b)) {
				n++;
			}
		}
		return n;
	}
	
	/**
	 * 查询表是否存在
	 * @param tableName 表名
	 * @return true，如果表存在；false.反之
	 * @throws SQLException
	 */
	@Override
	public Boolean tableExists(String tableName) throws SQLException{
		// Overridden only to make the base check public here; the result comes from the base
		// unchanged.
		return super.tableExists(tableName);
	}
	
	/**
	 * 查询表中字段是否存在
	 * @param tableName 表名
	 * @param columnName 字段名
	 * @return true，如果字段存在；false，反之
	 * @throws SQLException
	*/
	@Override
	public Boolean fieldExists(String tableName,String columnName) throws SQLException{
		return super.fieldExists(tableName, columnName);
	}
	
}
