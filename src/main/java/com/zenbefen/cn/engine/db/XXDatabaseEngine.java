/*
 * Stores per-user data in a SQLite file opened through SQLiteOpenHelper: user info serialised as
 * JSON, and the latest system message for each type. init opens the file inside a folder named by
 * the user's id. Every statement and query goes through run, query and queryExist, which do
 * nothing or return null or false while no database is open. The save and update methods choose
 * between update and insert by first checking whether a row with the key exists.
 * ExSQLiteOpenHelper creates three tables on a new file and adds the system message table when the
 * file's version is below 2.
 */
package com.zenbefen.cn.engine.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.system.XXSystemLatestMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XXDatabaseEngine {
	protected static XXDatabaseEngine mXXDatabaseEngine;
	/**
	 * The user id from init, which names the folder that holds this user's database file.
	 */
	protected String name;
	protected Context context;
	protected ExSQLiteOpenHelper helper;
	protected SQLiteDatabase db;
	/**
	 * File name inside the per-user folder; with id "42" the path becomes the app's databases
	 * directory, then 42, then xx.db.
	 */
	protected static String DBNAME = "xx.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the file's old version on existing
	 * files.
	 */
	protected static final int VERSION = 2;
	
	private static final String TABLE_USERINFO = "userInfo";
	private static final String TABLE_SYSTEM_LATEST_MESSAGE = "systemLatestMessage";
	private static final String TABLE_SEQ = "Seq";
	private static final String COLUMN_KEY_UNREAD_COUNT = "unreadCount";
	private static final String COLUMN_KEY_TYPE = "type";
	private static final String COLUMN_KEY_CONTENT = "content";
	private static final String COLUMN_KEY_CREATE_TS = "createTs";
	private static final String COLUMN_KEY_LATEST_TS = "latestTs";
	private static final String COLUMN_KEY_ID = "_id";
	private static final String COLUMN_KEY_TABLE_NAME = "tableName";
	private static final String COLUMN_KEY_SEQ = "seq";
	private static final String COLUMN_KEY_INFO = "info";
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_PORTRAIT = "portrait";
	
	/**
	 * A null userInfo leaves helper and db null, so every later call sees no database. Otherwise
	 * mkdirs creates a directory at the path getDatabasePath gives for the id, and the database
	 * file is placed inside it.
	 */
	public void init(Context context, XXUserInfo userInfo){
		if(userInfo != null){
			this.name = userInfo.getId();
			File file = context.getDatabasePath(name);
			if (!file.exists()) {
				file.mkdirs();
			}
			String path = file.getPath() + "/" + DBNAME;
			int try_count = 0;
			while (try_count < 3) {
				this.helper = new ExSQLiteOpenHelper(context, path, VERSION);
				if (this.helper != null) {
					// Opens or creates the file for writing, which triggers onCreate or onUpgrade
					// when needed.
					this.db = this.helper.getWritableDatabase();
					return;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

				}
				try_count++;
			}
		}
	}
	
	/**
	 * Synchronized so that statements from different threads run one at a time on this engine; the
	 * statement is skipped when no database is open.
	 */
	public synchronized void run(String sql) {
		if (this.db != null)
			this.db.execSQL(sql);
	}

	/**
	 * A null args array falls back to the unbound run(sql).
	 */
	public synchronized void run(String sql, Object[] args) {
		if (args != null) {
			if (this.db != null)
				this.db.execSQL(sql, args);
		} else
			run(sql);
	}

	/**
	 * True when the query returns at least one row. The cursor is closed before returning, and a
	 * missing database yields false.
	 */
	public boolean queryExist(String sql, String[] args) {
		if (this.db != null) {
			Cursor c = this.db.rawQuery(sql, args);
			int count = c.getCount();
			c.close();
			if (count > 0)
				return true;
			else
				return false;
		} else
			return false;
	}

	public Cursor query(String sql) {
		return query(sql, null);
	}

	/**
	 * The caller owns the returned cursor and must close it; null means no database is open.
	 */
	public Cursor query(String sql, String[] args) {
		if (this.db != null) {
			return this.db.rawQuery(sql, args);
		} else
			return null;
	}
	
	
	/**
	 * Keeps one row per user id, with id, name and portrait stored as a single JSON string in the
	 * info column. Returns false for a null user or when building the JSON fails, and true
	 * otherwise, even when no database is open and nothing is written.
	 */
	public boolean saveUserInfo(XXUserInfo user){
		if(user != null){
			try {
				JSONObject obj = new JSONObject();
				obj.put(KEY_ID, user.getId());
				obj.put(KEY_NAME, user.getName());
				obj.put(KEY_PORTRAIT, user.getPortrait());
				StringBuilder sb = new StringBuilder();
				sb.append("select ").append(COLUMN_KEY_ID).append(" from ").append(TABLE_USERINFO).append(" where ")
				.append(COLUMN_KEY_ID).append("=?");
				
				if(queryExist(sb.toString(), new String[]{user.getId()})){
					StringBuilder sb1 = new StringBuilder();
					sb1.append("update ").append(TABLE_USERINFO).append(" set ").append(COLUMN_KEY_INFO).append("=?")
					.append(" where ").append(COLUMN_KEY_ID).append("=?");
					run(sb1.toString(), new String[]{obj.toString(), user.getId()});
				}else{
					StringBuilder sb1 = new StringBuilder();
					// The two values bind in the table's column order: _id, then info.
					sb1.append("insert into ").append(TABLE_USERINFO).append(" values(?, ?)");
					run(sb1.toString(), new String[]{user.getId(), obj.toString()});
				}
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Returns null when no database is open, no row matches, or the stored JSON cannot be read. A
	 * missing name or portrait becomes an empty string, and a missing id leaves the id unset.
	 */
	public XXUserInfo getUserInfoById(String id){
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append(TABLE_USERINFO).append(" where ").append(COLUMN_KEY_ID).append("=?");
		Cursor cursor = query(sb.toString(), new String[]{id});
		if(cursor == null){
			return null;
		}
		XXUserInfo user = null;
		if(cursor.getCount() > 0){
			user = new XXUserInfo();
			cursor.moveToFirst();
			String infoJson = cursor.getString(cursor.getColumnIndex(COLUMN_KEY_INFO));
			try {
				JSONObject obj = new JSONObject(infoJson);
				if(obj.has(KEY_ID)){
					user.setId(obj.getString(KEY_ID));
				}
				if(obj.has(KEY_NAME)){
					user.setName(obj.getString(KEY_NAME));
				}else{
					user.setName("");
				}
				if(obj.has(KEY_PORTRAIT)){
					user.setPortrait(obj.getString(KEY_PORTRAIT));
				}else{
					user.setPortrait("");
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				cursor.close();
				user = null;
			}
		}else{
			cursor.close();
		}
		return user;
	}
	
	/**
	 * 构建SQLiteOpenHelper 用来打开/创建数据库
	 *
	 */
	public static class ExSQLiteOpenHelper extends SQLiteOpenHelper {

		/**
		 * name is the full path built in init, including the per-user folder.
		 */
		protected ExSQLiteOpenHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE ").append(TABLE_SEQ).append(" ('").
			append(COLUMN_KEY_TABLE_NAME).append("' VARCHAR").append(", '").
			append(COLUMN_KEY_SEQ).append("' INT)");
			db.execSQL(sb.toString());
			
			StringBuilder sb1 = new StringBuilder();
			sb1.append("CREATE TABLE ").append(TABLE_USERINFO).append(" ('").
			append(COLUMN_KEY_ID).append("' VARCHAR PRIMARY KEY NOT NULL").append(", '").
			append(COLUMN_KEY_INFO).append("' VARCHAR)");
			db.execSQL(sb1.toString());
			
			StringBuilder sb2 = new StringBuilder();
			sb2.append("CREATE TABLE ").append(TABLE_SYSTEM_LATEST_MESSAGE).append(" ('").
			append(COLUMN_KEY_TYPE).append("' VARCHAR PRIMARY KEY NOT NULL").append(", '").
			append(COLUMN_KEY_UNREAD_COUNT).append("' INTEGER").append(", '").
			append(COLUMN_KEY_CONTENT).append("' VARCHAR").append(", '").
			append(COLUMN_KEY_CREATE_TS).append("' INTEGER").append(", '").
			append(COLUMN_KEY_LATEST_TS).append("' INTEGER)");
			db.execSQL(sb2.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if(oldVersion < 2){
				StringBuilder sb2 = new StringBuilder();
				sb2.append("CREATE TABLE ").append(TABLE_SYSTEM_LATEST_MESSAGE).append(" ('").
				append(COLUMN_KEY_TYPE).append("' VARCHAR PRIMARY KEY NOT NULL").append(", '").
				append(COLUMN_KEY_UNREAD_COUNT).append("' INTEGER").append(", '").
				append(COLUMN_KEY_CONTENT).append("' VARCHAR").append(", '").
				append(COLUMN_KEY_CREATE_TS).append("' INTEGER").append(", '").
				append(COLUMN_KEY_LATEST_TS).append("' INTEGER)");
				db.execSQL(sb2.toString());
			}
		}

	}
	
	/**
	 * A null list returns false, and an empty list returns true without touching the database.
	 * Each element is saved in list order, and the result for each one is not checked.
	 */
	public boolean updateSystemLatestMessages(List<XXSystemLatestMessage> messages){
		if(messages == null) return false;
		if(!messages.isEmpty()){
			for(XXSystemLatestMessage msg : messages){
				updateSystemLatestMessage(msg);
			}
		}
		return true;
	}
	
	/**
	 * Upsert keyed by type. An existing row gets a new unreadCount, content and createTs but keeps
	 * its latestTs, while a new row takes all five fields.
	 */
	public boolean updateSystemLatestMessage(XXSystemLatestMessage message){
		if(message == null) return false;
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append(TABLE_SYSTEM_LATEST_MESSAGE).append(" where ")
		.append(COLUMN_KEY_TYPE).append("=?");
		if(queryExist(sb.toString(), new String[]{message.getType()})){
			StringBuilder sb1 = new StringBuilder();
			sb1.append("update ").append(TABLE_SYSTEM_LATEST_MESSAGE).append(" set ")
			.append(COLUMN_KEY_UNREAD_COUNT).append("=?, ")
			.append(COLUMN_KEY_CONTENT).append("=?, ")
			.append(COLUMN_KEY_CREATE_TS).append("=?")
			.append(" where ")
			.append(COLUMN_KEY_TYPE).append("=?");
			run(sb1.toString(), new String[]{String.valueOf(message.getUnread_count()), message.getContent(), String.valueOf(message.getCreated_ts()), message.getType()});
		}else{
			StringBuilder sb1 = new StringBuilder();
			sb1.append("insert into ").append(TABLE_SYSTEM_LATEST_MESSAGE).append(" values(?, ?, ?, ?, ?)");
			// Values bind in the table's column order: type, unreadCount, content, createTs,
			// latestTs.
			run(sb1.toString(), new String[]{message.getType(), String.valueOf(message.getUnread_count()), message.getContent(), String.valueOf(message.getCreated_ts()), String.valueOf(message.getLatest_ts())});
		}
		return true;
	}
	
	/**
	 * Marks a type as read by setting unreadCount to 0 and copying createTs into latestTs.
	 * Example: createTs 1000, latestTs 900, unread 3 becomes latestTs 1000, unread 0. An empty or
	 * null type returns false, and so does a missing database; otherwise returns true even when no
	 * row matches.
	 */
	public boolean updateSystemMessageStatus(String type){
		if(!TextUtils.isEmpty(type)){
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append(TABLE_SYSTEM_LATEST_MESSAGE)
			.append(" where ").append(COLUMN_KEY_TYPE).append("=?");
			Cursor cursor = query(sb.toString(), new String[]{type});
			if(cursor == null){
				return false;
			}
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				String createTs = cursor.getString(cursor.getColumnIndex(COLUMN_KEY_CREATE_TS));
				cursor.getString(cursor.getColumnIndex(COLUMN_KEY_LATEST_TS));
				cursor.getString(cursor.getColumnIndex(COLUMN_KEY_TYPE));
				cursor.getString(cursor.getColumnIndex(COLUMN_KEY_CONTENT));
				cursor.getString(cursor.getColumnIndex(COLUMN_KEY_UNREAD_COUNT));
				StringBuilder sb1 = new StringBuilder();
				sb1.append("update ").append(TABLE_SYSTEM_LATEST_MESSAGE).append(" set ").append(COLUMN_KEY_UNREAD_COUNT)
				.append("=?, ").append(COLUMN_KEY_LATEST_TS).append("=?").append(" where ").append(COLUMN_KEY_TYPE).append("=?");
				// Values bind as unreadCount, then latestTs, then type for the where clause.
				run(sb1.toString(), new String[]{String.valueOf(0), createTs, type});
			}
			cursor.close();
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * Returns every row in table order, or an empty list when the table is empty or no database
	 * is open. moveToNext starts before the first row, so each row is read once.
	 */
	public List<XXSystemLatestMessage> getLatestSystemMessageList(){
		List<XXSystemLatestMessage> list = new ArrayList<XXSystemLatestMessage>();
		StringBuilder sb = new StringBuilder();
		sb.append("select * from ").append(TABLE_SYSTEM_LATEST_MESSAGE);
		Cursor cursor = query(sb.toString());
		if(cursor == null){
			return list;
		}
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				XXSystemLatestMessage msg = new XXSystemLatestMessage();
				msg.setType(cursor.getString(cursor.getColumnIndex(COLUMN_KEY_TYPE)));
				msg.setUnread_count(cursor.getInt(cursor.getColumnIndex(COLUMN_KEY_UNREAD_COUNT)));
				msg.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_KEY_CONTENT)));
				// Both timestamps are read as long values from their INTEGER columns.
				msg.setCreated_ts(cursor.getLong(cursor.getColumnIndex(COLUMN_KEY_CREATE_TS)));
				msg.setLatest_ts(cursor.getLong(cursor.getColumnIndex(COLUMN_KEY_LATEST_TS)));
				list.add(msg);
			}
		}
		cursor.close();
		return list;
	}
}
