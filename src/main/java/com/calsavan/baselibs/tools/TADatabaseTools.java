package com.calsavan.baselibs.tools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * 数据库基类：表名为实体类名，列为实体的非静态字段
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
			Class<?> t = fields.get(i).getType();
			String type = (t == int.class || t == long.class || t == boolean.class) ? "INTEGER"
					: (t == double.class || t == float.class) ? "REAL" : "TEXT";
			sql.append(i > 0 ? "," : "").append(fields.get(i).getName()).append(" ").append(type);
		}
		execSQL(sql.append(")").toString());
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public void insData(Object obj) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : getFields(obj.getClass())) {
			Object v = f.get(obj);
			values.put(f.getName(), v == null ? null : (v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v.toString()));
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
				Object obj = cls.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					if (t == int.class) {
						f.setInt(obj, c.getInt(i));
					} else if (t == long.class) {
						f.setLong(obj, c.getLong(i));
					} else if (t == boolean.class) {
						f.setBoolean(obj, c.getInt(i) != 0);
					} else if (t == double.class) {
						f.setDouble(obj, c.getDouble(i));
					} else if (t == float.class) {
						f.setFloat(obj, c.getFloat(i));
					} else {
						f.set(obj, c.getString(i));
					}
				}
				res.add(obj);
			}
		} catch (Exception e) {
			TTools.javaErr(e);
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return res;
	}
}
