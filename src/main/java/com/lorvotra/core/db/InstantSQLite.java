/*
 * Creates the messaging, notice and sync tables inside a new database. CustomSQLite's
 * ExSQLiteOpenHelper calls init from onCreate after its own tables are made, and it passes version
 * changes to upgradeDatabases from onUpgrade.
 */
package com.lorvotra.core.db;

import android.database.sqlite.SQLiteDatabase;

public class InstantSQLite {
	private static String TAG = InstantSQLite.class.getSimpleName();

	/**
	 * The statements use plain CREATE TABLE, so init can run only once per database; a second call
	 * fails on the first table that already exists.
	 */
	public static void init(SQLiteDatabase db) {
		// visivable defaults to 0 for rows inserted without it.
		String sql ="CREATE TABLE instant_message ('msgId' VARCHAR PRIMARY KEY,'type' INTEGER,'content' VARCHAR,'createdTs' VARCHAR,'sender' VARCHAR,'receiver' VARCHAR,'status' INTEGER,'isSend' INTEGER,'unread' VARCHAR,'digest' VARCHAR,'openTime' VARCHAR,'visivable' INTEGER DEFAULT 0)";
		db.execSQL(sql);

		sql = "CREATE TABLE instant_imageinfo ('msgId' VARCHAR PRIMARY KEY,'thumbnail' VARCHAR,'url' VARCHAR,'width' INTEGER,'height' INTEGER,'type' INTEGER,'offset' INTEGER,'total' INTEGER,'time' VARCHAR)";
		db.execSQL(sql);

		// opposite is the primary key here and in instant_unsendRecord, so each opposite value can
		// appear at most once in each table.
		sql = "CREATE TABLE instant_blockList ('opposite' VARCHAR PRIMARY KEY)";
		db.execSQL(sql);

		sql = "CREATE TABLE instant_unsendRecord ('opposite' VARCHAR PRIMARY KEY,'content' VARCHAR)";
		db.execSQL(sql);

		sql = "CREATE TABLE instant_contacts  ('userId' VARCHAR PRIMARY KEY,'avatar' VARCHAR,'firstname' VARCHAR,'username' VARCHAR,'expiredTime' VARCHAR)";
		db.execSQL(sql);
		sql = "CREATE TABLE mynotice  ('id' INTEGER PRIMARY KEY,'user' VARCHAR,'line' VARCHAR,'topic' VARCHAR,'verb' VARCHAR,'time' VARCHAR,'data' VARCHAR,'unread' VARCHAR)";
		db.execSQL(sql);

		sql = "CREATE TABLE mycomment  ('id' INTEGER PRIMARY KEY,'user' VARCHAR,'line' VARCHAR,'topic' VARCHAR,'verb' VARCHAR,'time' VARCHAR,'data' VARCHAR,'unread' VARCHAR)";
		db.execSQL(sql);

		sql = "CREATE TABLE instant_conversation  ('opposite' VARCHAR PRIMARY KEY,'msgId' VARCHAR,'type' VARCHAR,'content' VARCHAR,'unReadCount'  INTEGER,'sessionStatus' INTEGER,'time' VARCHAR,'startTime' VARCHAR,'seq' VARCHAR)";
		db.execSQL(sql);

        //系统消息
        sql="CREATE TABLE systemMsg ('createTime' VARCHAR PRIMARY KEY,'message' VARCHAR,'url' VARCHAR)";
        // createTime is the key, so two system messages with the same createTime cannot both be
        // inserted.
        db.execSQL(sql);

		sql="CREATE TABLE syncTime ('id' INTEGER PRIMARY KEY,'synctime' VARCHAR)";
		db.execSQL(sql);

	}
    
	public static void upgradeDatabases(SQLiteDatabase db, int oldVersion,
                                        int newVersion) {
  		
	}

}
