/*
 * Creates and migrates the app's SQLite schema. The constructor keeps the creation statements and
 * the context. onCreate runs those statements, and onUpgrade runs XML scripts from assets/db for
 * each version step. onDowngrade drops the app's own tables and calls onCreate to rebuild them.
 * The same creation array therefore serves both a first install and every downgrade.
 */
package com.mivevo.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mivevo.core.utils.StringValidator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SQLiteHelper extends SQLiteCustomOpenHelper{
    /**
     * Run in array order by onCreate, both on first creation and again after a downgrade.
     */
    private String[] mCreateTableSql;
    private Context mContext;


    public SQLiteHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version, String[] createTableSql,
                        String[] upgradeTableSql) {
        super(context, name, factory, version);
        mCreateTableSql = createTableSql;
        mContext = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        for(String sql : mCreateTableSql){
            // An empty string is skipped rather than passed to execSQL, so the array may hold
            // entries that produce no statement.
            if(sql.length() > 0)
                db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int pOldVersion, int pNewVersion) {
//		执行assets/db/目录下面升级的sql语句
        String[] files = null;
        try {
            files = mContext.getAssets().list("db");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the asset listing failed, nothing is executed and the schema stays as it was.
        if (files == null)
            return;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = null;
        try {
            documentBuilder = dbf.newDocumentBuilder();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        Document dt = null;
        Element root = null;
        // Walks each version step in order. From version 2 to 4 it looks for v3.xml and then
        // v4.xml, so each script only needs the changes for its own step.
        for (int i = pOldVersion + 1; i <= pNewVersion; i++) {
            String fileName = "v" + i + ".xml";
            List<String> execSql = new ArrayList<String>();
            for (int j = 0; j < files.length; j++) {
                // Names match case-insensitively, so V3.XML also counts. A version with no
                // matching file runs no SQL, and the loop moves on to the next version.
                if (files[j].equalsIgnoreCase(fileName)) {
                    //需要升级sql文件
                    InputStream inputStream = null;
                    try {
                        inputStream = mContext.getResources().getAssets()
                                .open("db/" + files[j]);
                        dt = documentBuilder.parse(inputStream);
                        root = dt.getDocumentElement();
                        // Each item element, at any depth under the root, holds one statement. All
                        // of a file's statements are collected in document order before any runs,
                        // so a parse error leaves that version's SQL unexecuted.
                        NodeList nodeList = root.getElementsByTagName("item");
                        for (int a = 0; a < nodeList.getLength(); a++) {
                            execSql.add(nodeList.item(a).getTextContent());
                        }
                    } catch (Exception e) {
                        // 升级文件读取失败时放弃整个升级
                        e.printStackTrace();
                        // A read or parse failure abandons the whole upgrade: the exception rolls
                        // back the versions already executed and the database keeps its version.
                        throw new SQLException("升级文件" + files[j] + "读取失败", e);
                    } finally {
                        try {
                            if (inputStream != null)
                                inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Scanning stops at the first matching name, so only one file is read per
                    // version.
                    break;
                }

            }
            //执行execSql
            if(execSql.size()>0){
                for(String sql:execSql){
                    // A failing statement throws out of onUpgrade, and the remaining statements
                    // and versions are not run.
                    db.execSQL(sql);
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int pOldVersion, int pNewVersion) {
        // Matches tables named Base*, Biz* and Mivevo*, plus SysSync. SQLite's LIKE ignores ASCII
        // case. Tables outside these patterns survive the downgrade.
        String sql = "Select name From MAIN.[sqlite_master] "
                + "where type='table' and (name like 'Base%' or name like 'Biz%' "
                + " or name like 'Mivevo%' or name = 'SysSync')";
        Cursor cursor = db.rawQuery(sql, null);
        String tblName = "";
        // Names are joined into a comma list that is split again below; for example, BaseUser and
        // SysSync give "BaseUser,SysSync". The emptiness check keeps a comma off the front.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                if (!StringValidator.isNullOrEmpty(tblName))
                    tblName += ",";
                tblName += cursor.getString(cursor.getColumnIndex("name"));
            }
        }
        if (cursor != null)
            cursor.close();
        if (!StringValidator.isNullOrEmpty(tblName)) {
            String[] artTblName = tblName.split(",");
            for (String tableName : artTblName) {
                // Skips empty pieces, so a stray comma never yields a bare "drop table".
                if (!StringValidator.isNullOrEmpty(tableName)) {
                    sql = "drop table " + tableName;
                    db.execSQL(sql);
                }
            }
        }
        // Rebuilds the tables from the creation statements. Any statement for a table that
        // survived the drop fails unless it uses IF NOT EXISTS.
        onCreate(db);
    }
}
