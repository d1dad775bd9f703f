/*
 * Builds SQLite statement text for SELECT, INSERT, DELETE, UPDATE and REPLACE, either from caller
 * fragments or by reflecting over a BaseBean subclass. String overloads fill omitted fragments
 * with empty strings and delegate to the fullest overload of the same verb, which brackets the
 * table name and adds each clause only when its fragment is non-empty. Bean overloads read fields
 * from FieldCache, map Column and MKey fields to column names, skip fields whose ignore mask has
 * the current verb's bit, and pass the class's simple name as the table. No state is kept between
 * calls.
 */
package com.mivevo.dataaccess;

import android.database.SQLException;
import android.util.Log;

import com.mivevo.bean.BaseBean;
import com.mivevo.core.cache.FieldCache;
import com.mivevo.core.utils.ReflectHelper;

import java.lang.reflect.Field;

public class SqlSplicer {
    public String select(String tableName) {
        return select(tableName, "*", "", "", "");
    }

    public String select(String tableName, String columns) {
        return select(tableName, columns, "", "", "");
    }

    public String select(String tableName, String columns, String where) {
        return select(tableName, columns, where, "", "");
    }

    public String select(String tableName, String columns, String where, String orderby) {
        return select(tableName, columns, where, "", orderby);
    }

    /**
     * Clauses are added in the order SQL requires (WHERE, GROUP BY, ORDER BY), and each fragment
     * is inserted verbatim without quoting. Example: select("User", "", "age>3", "", "name") gives
     * SELECT * FROM [User] WHERE age>3 ORDER BY name.
     */
    public String select(String tableName, String columns, String where, String groupby, String orderby) {
        // An empty column list falls back to all columns, because SELECT with nothing before FROM
        // would not parse.
        if (0 >= columns.length()) {
            columns = "*";
        }

        // Square brackets quote the table name, so a name that clashes with an SQL keyword still
        // parses.
        String sql = String.format("SELECT %s FROM [%s]", columns, tableName);

        if (0 < where.length()) {
            sql += " WHERE " + where;
        }

        if (0 < groupby.length()) {
            sql += " GROUP BY " + groupby;
        }

        if (0 < orderby.length()) {
            sql += " ORDER BY " + orderby;
        }

        return sql;
    }

    /**
     * Same assembly as the five-argument form plus a trailing LIMIT, which must come last; the
     * bean-based select always ends up here.
     */
    public String select(String tableName, String columns, String where, String groupby, String orderby, String limit) {
        if (0 >= columns.length()) {
            columns = "*";
        }

        String sql = String.format("SELECT %s FROM [%s]", columns, tableName);

        if (0 < where.length()) {
            sql += " WHERE " + where;
        }

        if (0 < groupby.length()) {
            sql += " GROUP BY " + groupby;
        }

        if (0 < orderby.length()) {
            sql += " ORDER BY " + orderby;
        }

        if (0 < limit.length()) {
            sql += " LIMIT " + limit;
        }

        return sql;
    }

    public <B extends BaseBean> String select(Class<B> clazz) {
        return select(clazz, "", "", "", "");
    }

    public <B extends BaseBean> String select(Class<B> clazz, String where) {
        return select(clazz, where, "", "", "");
    }

    public <B extends BaseBean> String select(Class<B> clazz, String where, String orderby) {
        return select(clazz, where, "", orderby, "");
    }

    public <B extends BaseBean> String select(Class<B> clazz, String where, String groupby, String orderby) {
        return select(clazz, where, groupby, orderby, "");
    }

    /**
     * Lists only mapped columns instead of *, in the order FieldCache returns the fields. Example:
     * an MKey field id and a Column field named "t" on class Note give SELECT [id],[t] FROM
     * [Note].
     */
    public <B extends BaseBean> String select(Class<B> clazz, String where, String groupby, String orderby, String limit) {
        StringBuffer columns = new StringBuffer();

        Field[] fields = FieldCache.getSingleFieldCache().getFields(clazz);
        for (Field f : fields) {
            Column column = f.getAnnotation(Column.class);
            // Column is checked first, so a field carrying both Column and MKey is treated only as
            // a Column.
            if (null != column) {
                // The ignore value is a bit mask over operations; a nonzero AND with Ignore.Select
                // leaves the field out of the SELECT list.
                if (0 == (column.ignore() & Ignore.Select)) {
                    // Every entry starts with a comma; the first one is cut off by substring(1)
                    // before delegating.
                    columns.append(",[");
                    // An empty annotation name means the column is named after the Java field.
                    if (0 < column.name().length()) {
                        columns.append(column.name());
                    } else {
                        columns.append(f.getName());
                    }
                    columns.append("]");
                }
            } else {
                MKey key = f.getAnnotation(MKey.class);
                if (null != key) {
                    if (0 != (key.ignore() & Ignore.Select)) {
                        continue;
                    }

                    columns.append(",[");
                    if (0 < key.name().length()) {
                        columns.append(key.name());
                    } else {
                        columns.append(f.getName());
                    }
                    columns.append("]");
                }
            }
        }

        // If no field is selectable the buffer is empty and substring(1) throws
        // StringIndexOutOfBoundsException, so a bean needs at least one mapped field not masked
        // for Select.
        return select(clazz.getSimpleName(), columns.substring(1), where, groupby, orderby, limit);
    }

    /**
     * Both lists go verbatim inside the parentheses, so their entry counts must match for SQLite
     * to accept the statement.
     */
    public String insert(String tableName, String columns, String values) {
        String sql = String.format("INSERT INTO [%s](%s) VALUES(%s)", tableName, columns, values);

        return sql;
    }

    /**
     * Joins each array with commas and delegates; elements are neither bracketed nor quoted, so
     * values must already be SQL literals. Both arrays must be non-empty, otherwise substring(1)
     * on an empty buffer throws.
     */
    public String insert(String tableName, String[] columns, String[] values) {
        StringBuffer scolumns = new StringBuffer();
        for (String column : columns) {
            scolumns.append(',').append(column);
        }

        StringBuffer svalues = new StringBuffer();
        for (String value : values) {
            svalues.append(',').append(value);
        }

        return insert(tableName, scolumns.substring(1), svalues.substring(1));
    }

    /**
     * Key and non-key fields alike become columns unless their Insert bit is set, and every value
     * is written as a quoted string literal whatever the field's Java type, e.g. O'Brien becomes
     * 'O''Brien'.
     */
    public <B extends BaseBean> String insert(B object) {
        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();

        Class<?> clazz = object.getClass();
        Field[] fields = FieldCache.getSingleFieldCache().getFields(clazz);
        for (Field f : fields) {
            Column column = f.getAnnotation(Column.class);
            if (null != column) {
                if (0 != (column.ignore() & Ignore.Insert)) {
                    continue;
                }

                columns.append(",[");
                if (0 < column.name().length()) {
                    columns.append(column.name());
                } else {
                    columns.append(f.getName());
                }
                columns.append("]");

                values.append(",'");
                try {
                    // Doubling each single quote keeps the text inside its literal. If reading the
                    // field throws IllegalArgumentException, nothing is appended and the column
                    // receives an empty string literal.
                    values.append(ReflectHelper.getValue(f, object).replace("'", "''"));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.e("mivevo.datasccess", "对象构建insert语句时获取值失败");
                }
                values.append("'");
            } else {
                MKey key = f.getAnnotation(MKey.class);
                if (null != key) {
                    if (0 != (key.ignore() & Ignore.Insert)) {
                        continue;
                    }

                    columns.append(",[");
                    if (0 < key.name().length()) {
                        columns.append(key.name());
                    } else {
                        columns.append(f.getName());
                    }
                    columns.append("]");

                    values.append(",'");
                    try {
                        values.append(ReflectHelper.getValue(f, object).replace("'", "''"));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        Log.e("mivevo.datasccess", "对象构建insert语句时获取值失败");
                    }
                    values.append("'");
                }
            }
        }

        // Columns and values grow in step, so after dropping their leading commas they still pair
        // up one to one.
        return insert(clazz.getSimpleName(), columns.substring(1), values.substring(1));
    }

    public String delete(String tableName) {
        return delete(tableName, "");
    }

    /**
     * With an empty where the statement has no condition and deletes every row of the table.
     */
    public String delete(String tableName, String where) {
        String sql = String.format("DELETE FROM [%s]", tableName);

        if (0 < where.length()) {
            sql += " WHERE " + where;
        }

        return sql;
    }

    /**
     * 仅对象的主键信息参与构建语句
     */
    public <B extends BaseBean> String delete(B object) {
        // Example: key fields a=1 and b=x give the condition a='1' AND b='x'; Column fields are
        // never read here.
        Class<?> clazz = object.getClass();
        StringBuffer where = new StringBuffer();
        Field[] fields = FieldCache.getSingleFieldCache().getFields(clazz);
        for (Field f : fields) {
            MKey key = f.getAnnotation(MKey.class);
            if (null != key) {
                if (0 != (key.ignore() & Ignore.Delete)) {
                    continue;
                }

                // The buffer is empty only before the first key, so AND goes between conditions
                // and never in front of the first.
                if (0 < where.length()) {
                    where.append(" AND ");
                }

                if (0 < key.name().length()) {
                    where.append(key.name());
                } else {
                    where.append(f.getName());
                }

                where.append("='");
                try {
                    where.append(ReflectHelper
                            .getValue(f, object).replace("'", "''"));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.e("mivevo.datasccess", "对象构建delete语句时获取主键值失败");
                }
                where.append("'");
            }
        }

        // 没有参与删除的主键时不能删除整张表
        if (0 == where.length()) {
            // android.database.SQLException is unchecked, so callers are not forced to catch it.
            throw new SQLException(clazz.getSimpleName() + "没有可用于删除的主键");
        }

        return delete(clazz.getSimpleName(), where.toString());
    }

    /**
     * values must be comma-separated assignments such as a='1',b='2'; the WHERE keyword is always
     * written.
     */
    public String update(String tableName, String values, String where) {
        String sql = String.format("UPDATE [%s] SET %s WHERE %s", tableName, values, where);

        return sql;
    }

    /**
     * 对象的主键信息不参与set部分，仅参与where部分
     */
    public <B extends BaseBean> String update(B object) {
        // Column fields build the SET list, e.g. name='x',age='3', while key fields build the
        // AND-joined condition, so the row is found by its key and every other mapped field is
        // overwritten.
        Class<?> clazz = object.getClass();
        StringBuffer sets = new StringBuffer();
        StringBuffer where = new StringBuffer();

        Field[] fields = FieldCache.getSingleFieldCache().getFields(clazz);
        for (Field f : fields) {
            Column column = f.getAnnotation(Column.class);
            if (null != column) {
                if (0 != (column.ignore() & Ignore.Update)) {
                    continue;
                }

                // Each assignment gets a leading comma that substring(1) strips; at least one
                // Column field must survive the Update mask or that call throws.
                sets.append(",");
                if (0 < column.name().length()) {
                    sets.append(column.name());
                } else {
                    sets.append(f.getName());
                }
                sets.append("='");
                try {
                    sets.append(ReflectHelper.getValue(f, object).replace("'", "''"));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.e("mivevo.datasccess", "对象构建update语句时获取字段值失败");
                }
                sets.append("'");
            } else {
                MKey key = f.getAnnotation(MKey.class);
                if (null != key) {
                    if (0 != (key.ignore() & Ignore.Update)) {
                        continue;
                    }

                    // Keeps AND between key conditions only, as in the delete builder.
                    if (0 < where.length()) {
                        where.append(" AND ");
                    }

                    if (0 < key.name().length()) {
                        where.append(key.name());
                    } else {
                        where.append(f.getName());
                    }

                    where.append("='");
                    try {
                        where.append(ReflectHelper
                                .getValue(f, object).replace("'", "''"));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        Log.e("mivevo.datasccess", "对象构建update语句时获取主键值失败");
                    }
                    where.append("'");
                }
            }
        }

        return update(clazz.getSimpleName(), sets.substring(1), where.toString());
    }

    /**
     * REPLACE INTO is SQLite's form of INSERT OR REPLACE: a row clashing on a unique or primary
     * key is deleted before the new row is inserted.
     */
    public String replace(String tableName, String columns, String values) {
        String sql = String.format("REPLACE INTO [%s](%s) VALUES(%s)", tableName, columns, values);

        return sql;
    }

    /**
     * Builds columns and values exactly like insert(B) but filters on the Replace bit; key fields
     * not masked for Replace are included, which lets SQLite detect the conflicting row.
     */
    public <B extends BaseBean> String replace(B object) {
        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();

        Class<?> clazz = object.getClass();
        Field[] fields = FieldCache.getSingleFieldCache().getFields(clazz);
        for (Field f : fields) {
            Column column = f.getAnnotation(Column.class);
            if (null != column) {
                if (0 != (column.ignore() & Ignore.Replace)) {
                    continue;
                }

                columns.append(",[");
                if (0 < column.name().length()) {
                    columns.append(column.name());
                } else {
                    columns.append(f.getName());
                }
                columns.append("]");

                values.append(",'");
                try {
                    values.append(ReflectHelper.getValue(f, object).replace("'", "''"));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.e("mivevo.datasccess", "对象构建replace语句时获取值失败");
                }
                values.append("'");
            } else {
                MKey key = f.getAnnotation(MKey.class);
                if (null != key) {
                    if (0 != (key.ignore() & Ignore.Replace)) {
                        continue;
                    }

                    columns.append(",[");
                    if (0 < key.name().length()) {
                        columns.append(key.name());
                    } else {
                        columns.append(f.getName());
                    }
                    columns.append("]");

                    values.append(",'");
                    try {
                        values.append(ReflectHelper.getValue(f, object).replace("'", "''"));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        Log.e("mivevo.datasccess", "对象构建replace语句时获取值失败");
                    }
                    values.append("'");
                }
            }
        }

        return replace(clazz.getSimpleName(), columns.substring(1), values.substring(1));
    }
}
