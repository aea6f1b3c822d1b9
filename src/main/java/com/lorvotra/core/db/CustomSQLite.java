/*
 * Opens and hands out one writable SQLite database per instance, stored under the app's database
 * path in a directory named by the constructor's name argument. get opens the database on first
 * call through ExSQLiteOpenHelper, whose onCreate builds the core tables and then InstantSQLite's
 * tables; later calls return the same handle. run executes statements, while query and queryExist
 * run reads, and each goes through get so the database opens lazily.
 */
package com.lorvotra.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lorvotra.core.context.XXApplication;

import java.io.File;

public class CustomSQLite {

	/**
	 * Fixed file name placed inside the per-name directory, so each instance's file carries this
	 * same name.
	 */
	protected static String DBNAME = "zbsq.db";

	protected static final int VERSION = 1;

	protected Context context;

	protected SQLiteDatabase db;

	protected ExSQLiteOpenHelper helper;
	
	protected String name;

	public CustomSQLite(Context context, String name) {
		this.context = context;
		this.name=name;
	}

	/**
	 * Returns null while name is null or empty, because no database is opened then; synchronized
	 * so concurrent first calls on one instance open it once.
	 */
	public synchronized SQLiteDatabase get() {
		if (db == null&&!TextUtils.isEmpty(name)) {
		
			File file =XXApplication.getApp().getDatabasePath(name);
			// The path from getDatabasePath(name) is made a directory that holds the fixed file,
			// rather than being the file itself.
			if(!file.exists()){
				file.mkdirs();
			}
			// For name "42" the file is <databases>/42/zbsq.db, so each name keeps its own
			// database.
			String path= file.getPath()+"/"+DBNAME;
			for (int i = 0; i < 3; i++) {
				helper = new ExSQLiteOpenHelper(context, path, VERSION);
				if (helper != null) {
					// getWritableDatabase creates the file and runs onCreate on first open; a
					// newly constructed helper is never null, so this pass sets db and leaves the
					// loop.
					db = helper.getWritableDatabase();
					break;
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
			}
		}
		return db;
	}

	/**
	 * create a new table or insert-update data from this database
	 * 
	 * @param sql
	 *            sql string
	 * 
	 */
	public synchronized void run(String sql) {
		get().execSQL(sql);
	}

	/**
	 * create a new table or insert-update data from this database
	 * 
	 * @param sql
	 *            sql string
	 * @param args
	 *            bind arguments, or null for none
	 * 
	 */
	public synchronized void run(String sql, Object[] args) {
		
		// Null args go to run(sql) because SQLiteDatabase.execSQL with a bind-argument array
		// throws on a null array.
		if(args!=null)
			get().execSQL(sql, args);
		else
			run(sql);
	}

	/**
	 * query from the database
	 * 
	 * @param sql
	 * @return whether the query returned any rows
	 */
	public boolean queryExist(String sql, String[] keys) {
		// The cursor is closed here, so only the row-count answer leaves this method.
		Cursor c = get().rawQuery(sql, keys);
		boolean exist = c.getCount() > 0;
		c.close();
		return exist;
	}

	public Cursor query(String sql) {
		return query(sql, null);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor query(String sql, String[] keys) {
		return get().rawQuery(sql, keys);
	}

	public static class ExSQLiteOpenHelper extends SQLiteOpenHelper {

		protected ExSQLiteOpenHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate runs only when the file is first created, inside the helper's transaction,
			// so these plain CREATE TABLE statements and InstantSQLite's run together exactly
			// once.
			String sql = "CREATE TABLE Seq ('tableName' VARCHAR, 'seq' INT)";
			db.execSQL(sql);
			sql = "Create TABLE draft ('_id' integer PRIMARY KEY AUTOINCREMENT NOT NULL,'status' VARCHAR,'created' integer)";
			db.execSQL(sql);

			sql = "CREATE TABLE user ('id' VARCHAR, 'info' VARCHAR, PRIMARY KEY ('id'))";
			db.execSQL(sql);
			sql = "CREATE TABLE config ('key' VARCHAR, 'value' VARCHAR, PRIMARY KEY ('key'))";
			db.execSQL(sql);
			sql = "CREATE TABLE flag_state ('type' INTEGER, 'val' VARCHAR, PRIMARY KEY ('type','val') )";
			db.execSQL(sql);
			InstantSQLite.init(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Called when the stored version is below VERSION; both version numbers pass straight
			// to InstantSQLite.
			InstantSQLite.upgradeDatabases(db, oldVersion, newVersion);
		}
	}

}
