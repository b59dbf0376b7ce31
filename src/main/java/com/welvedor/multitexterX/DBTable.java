/*
 * Wraps one table of the shared database file. The constructor fixes the table and its insert
 * columns, and open() gets a writable connection. insert, query and delete then build SQL from
 * those names and bind the values as arguments. Every helper uses db, so open() must come before
 * them, and close() ends them.
 */
package com.welvedor.multitexterX;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * What the five adapters share: one database file whose helper creates all five tables, so each
 * table exists whichever adapter opens first. Each adapter holds its own connection to one table,
 * so two can be open at once. Rows come back in the order they were inserted.
 */
abstract class DBTable {
	/**
	 * onCreate prefixes each entry with CREATE TABLE. The column order here need not match a
	 * subclass's insert order, because insert names its columns.
	 */
	private static final String[] TABLES = {
		"groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupname TEXT, contactname TEXT, number TEXT)",
		"drafts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT)",
		"draftmessages (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, message TEXT)",
		"history (_id INTEGER PRIMARY KEY AUTOINCREMENT, sent INTEGER, failed INTEGER, date TEXT, identifier TEXT)",
		"failed (_id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT, number TEXT, message TEXT)"
	};

	private final SQLiteOpenHelper helper;
	private final String table;
	private final String[] columns;
	private SQLiteDatabase db;

	/** The columns are those that insert fills, in its order. */
	DBTable(Context context, String table, String... columns) {
		this.table = table;
		this.columns = columns;
		// onCreate runs only when the file does not exist yet. With version 1 and an empty
		// onUpgrade, a schema changed here reaches only a newly created file.
		helper = new SQLiteOpenHelper(context, "multitexter.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : TABLES) {
					db.execSQL("CREATE TABLE " + sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public DBTable open() {
		// The first call creates the file and all five tables.
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closing the helper closes the connection that open() returned.
		helper.close();
	}

	long insert(Object... values) {
		String[] marks = new String[values.length];
		// There is one placeholder per value, so the number of values must equal the number of
		// columns or the statement will not compile.
		Arrays.fill(marks, "?");
		SQLiteStatement insert = db.compileStatement("INSERT INTO " + table + " ("
				+ TextUtils.join(",", columns) + ") VALUES (" + TextUtils.join(",", marks) + ")");
		for (int i = 0; i < values.length; i++) {
			// bindObjectToProgram picks the binding from the value's Java type, so history's ints
			// are stored as integers. Bind indexes start at 1.
			DatabaseUtils.bindObjectToProgram(insert, i + 1, values[i]);
		}
		// executeInsert returns the new rowid, or -1 when the row was not inserted.
		long id = insert.executeInsert();
		insert.close();
		return id;
	}

	/** The rows whose key column equals the value (all rows when the key is null). */
	Cursor query(String key, Object value, String... projection) {
		// Both branches sort by _id, which AUTOINCREMENT keeps rising, so rows come back in
		// insertion order. When a key is given, the value must not be null, because toString is
		// called on it.
		return key == null ? db.query(table, projection, null, null, null, null, "_id")
				: db.query(table, projection, key + " = ?", new String[] { value.toString() }, null, null, "_id");
	}

	void delete(String key, Object value) {
		// Removes every matching row; no match is not an error.
		db.delete(table, key + " = ?", new String[] { value.toString() });
	}
}
