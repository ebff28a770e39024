/*
 * Maps plain classes to SQLite tables by reflection. The table is named by the simple class name,
 * and each non-static field declared in the class itself becomes a column. createTable, insData
 * and getList all use getFields, so a class's columns, inserted values and read-back fields line
 * up by field name. db starts null, and a subclass must open it before any call.
 */
package com.calsavan.baselibs.tools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * 数据库基类：表名为实体类名，列为实体的非静态字段(int 或字符串)
 */
public abstract class TADatabaseTools {
	protected SQLiteDatabase db = null;

	public String getTableName(Class<?> cls) {
		return cls.getSimpleName();
	}

	private static ArrayList<Field> getFields(Class<?> cls) {
		ArrayList<Field> res = new ArrayList<Field>();
		for (Field f : cls.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				res.add(f);
			}
		}
		return res;
	}

	public void createTable(Class<?> cls) {
		StringBuilder sql = new StringBuilder("create table if not exists " + getTableName(cls) + " (");
		ArrayList<Field> fields = getFields(cls);
		for (int i = 0; i < fields.size(); i++) {
			// Only int becomes INTEGER, and every other type becomes TEXT. Example: the fields int
			// type and String data give (type INTEGER,data TEXT).
			String type = fields.get(i).getType() == int.class ? "INTEGER" : "TEXT";
			sql.append(i > 0 ? "," : "").append(fields.get(i).getName()).append(" ").append(type);
		}
		execSQL(sql.append(")").toString());
	}

	public void execSQL(String sql, Object... args) {
		db.execSQL(sql, args);
	}

	public void insData(Object obj) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : getFields(obj.getClass())) {
			Object v = f.get(obj);
			// Every value is stored through toString, and a null field stores SQL NULL.
			values.put(f.getName(), v == null ? null : v.toString());
		}
		db.insert(getTableName(obj.getClass()), null, values);
	}

	/** 第一行,无则null */
	public Object getSingle(String sql, Class<?> cls) {
		ArrayList<Object> list = getList(sql, null, cls);
		return list.isEmpty() ? null : list.get(0);
	}

	public ArrayList<Object> getList(String sql, String[] args, Class<?> cls) {
		ArrayList<Object> res = new ArrayList<Object>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			ArrayList<Field> fields = getFields(cls);
			while (c.moveToNext()) {
				// Each row is built through a public no-argument constructor on cls.
				Object obj = cls.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					// A column missing from the query, or NULL in the row, leaves the field at its
					// default.
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					if (f.getType() == int.class) {
						f.setInt(obj, c.getInt(i));
					} else {
						f.set(obj, c.getString(i));
					}
				}
				res.add(obj);
			}
		} catch (Exception e) {
			// Any failure is logged and the rows built so far are returned; the cursor is closed
			// either way.
			TTools.javaErr(e);
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return res;
	}
}
