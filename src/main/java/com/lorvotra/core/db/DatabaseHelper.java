/*
 * Gives the app one shared object for the signed-in user's local data: the saved user record,
 * drafts and a key-value userinfo table. All of it is read and written through a CustomSQLite
 * opened per user. get creates the object on first call and, if a user is logged in then, calls
 * init with that user's value, so the database lives in that user's directory; until init runs, db
 * is null. Writers go through CustomSQLite.run with bind arguments, and readers go through query,
 * closing each cursor before returning.
 */
package com.lorvotra.core.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import cn.zenbefen.utils.json.JsonUtil;

import com.lorvotra.core.bean.DraftBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.context.XXApplication;
import com.lorvotra.core.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DatabaseHelper {

	static DatabaseHelper mDatabaseHelper;

	public CustomSQLite db;

	/**
	 * Initialisation happens only on the first call; if nobody was logged in then, init has to be
	 * called later for db to be set.
	 */
	static public DatabaseHelper get() {

		if (mDatabaseHelper == null) {
			mDatabaseHelper = new DatabaseHelper();
			if (UserManager.get().isLogin()) {
				mDatabaseHelper.init(XXApplication.getApp(), UserManager.get().getUser());	
			}
		}

		return mDatabaseHelper;
	}

	protected DatabaseHelper() {
	}

	/**
	 * Replaces any earlier CustomSQLite; the new one opens its database lazily on first use.
	 */
	public void init(Context context, String name) {
		db = new CustomSQLite(context,name);
	}

	/**
	 * Upsert keyed by id: an existing row gets its info JSON replaced, otherwise a row is
	 * inserted. The bind order follows each statement, info then id for the update and id then
	 * info for the insert, matching the table's column order (id, info).
	 */
	public void saveUser(UserBean user) {

		String sql;
		String qsql = "select id from user where id=?";
		if (db.queryExist(qsql, new String[] { user.getId() })) {
			sql = "update user set info=? where id=?";
			db.run(sql, new String[] { user.toJson(), user.getId() });
		} else {
			sql = "insert into user values(?, ?);";
			db.run(sql, new String[] { user.getId(), user.toJson() });
		}
	}
	
	public void deleteUser() {
        String qsql = "delete from user";
        db.run(qsql);
	}

	/**
	 * Reads only the first row's info column and parses its JSON into a UserBean; an empty table,
	 * empty info or any exception yields null.
	 */
	public UserBean getUser() {
		UserBean user = null;
		try {
			String qsql = "select * from user";
			Cursor c = db.query(qsql);
			if (c == null || c.getCount() == 0) {
				if (c != null)
					c.close();
				return user;
			}
			c.moveToFirst();
			String str = c
					.getString(c
							.getColumnIndex("info"));
			c.close();
			if (!TextUtils.isEmpty(str)) {
				Log.e("getUser string", "" + str);
				user = JsonUtil.parseBean(str, UserBean.class);
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/***
	 * method name:saveDraft
	 * 
	 * @param status
	 * @return
	 */
	public synchronized long saveDraft(JSONObject status) {
		long rowId = -1;
		try {
			// created holds the insert time in milliseconds, which getDraftList sorts on.
			db.run("insert into draft('status','created') values (?,?)",
					new Object[] { status.toString(),
							System.currentTimeMillis() });

			// The new row's id is read back as the highest _id. AUTOINCREMENT keeps new ids above
			// all earlier ones, and synchronized stops another draft insert through this object
			// from landing between the two steps.
			String sql = "SELECT _id from draft order by _id DESC limit 1";
			Cursor c = db.query(sql);
			if (c != null && c.moveToFirst()) {
				rowId = c.getLong(0);
			}
			c.close();
		} catch (Exception e) {
			rowId = -1;
			e.printStackTrace();
		}
		return rowId;
	}

	/***
	 * method name:updateDraft
	 * 
	 * @param topicDraft
	 * @return
	 */
	public synchronized boolean updateDraft(DraftBean topicDraft) {
		// true means the statement ran without an exception, not that a row with that _id existed,
		// since execSQL reports no row count.
		boolean success = true;
		try {
			db.run("update draft set status=? where _id=?", new Object[] {
					topicDraft.getStatus().toString(), topicDraft.get_id() });

		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	/***
	 * method name:removeDraft
	 * 
	 * @param id
	 * @return
	 */
	public synchronized boolean removeDraft(String id) {
		// As in updateDraft, true only means no exception was thrown; a missing id still returns
		// true.
		boolean success = true;
		try {
			db.run("delete from  draft where _id=?", new Object[] { id });
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	/***
	 * method name:getDraft
	 * 
	 * @param id
	 * @return
	 */
	public synchronized DraftBean getDraft(String id) {
		DraftBean draftTopic = null;
		Cursor c = db.query("select * from draft where _id=?",
				new String[] { id });
		// Returns null when no row matches or when DraftBean cannot be built from the cursor row.
		if (c.getCount() > 0) {
			c.moveToFirst();
			try {
				draftTopic = new DraftBean(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return draftTopic;
	}

	/***
	 * method name:getDraftCount
	 * 
	 * @return
	 */
	public synchronized int getDraftCount() {
		int count = 0;
		try {
			// count(*) always yields one row; the alias c lets getColumnIndex find its column.
			Cursor c = db.query("select count(*) as c from draft");
			if (c.getCount() > 0) {

				c.moveToFirst();
				count = c.getInt(c.getColumnIndex("c"));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/***
	 * method name:getDraftList
	 * 
	 * @return
	 */
	public synchronized List<DraftBean> getDraftList() {
		List<DraftBean> list = new ArrayList<DraftBean>();
		try {
			// Newest first by created time; if the query or DraftBean.constructTopicDrafts throws,
			// the empty list made above is returned.
			Cursor c = db.query("select * from draft order by created desc");
			list = DraftBean.constructTopicDrafts(c);
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Deprecated
	public Cursor getUserInfo() {
		// Returns the open cursor for the caller to close, or null if the query throws.
		Cursor c = null;
		try {
			String qsql = "select key, value from userinfo";
			c = db.query(qsql);
		} catch (Exception ex) {

		}
		return c;
	}

	@Deprecated
	public void putUserInfo(String key, String value) {
		// Upsert on userinfo keyed by key; the insert binds key then value.
		String sql;
		String qsql = "select value from userinfo where key=?";
		Cursor result = db.query(qsql, new String[] { key });
		if (result.getCount() > 0) {
			sql = "update userinfo set value=? where key=?";
			db.run(sql, new String[] { value, key });
		} else {
			sql = "insert into userinfo values(?, ?);";
			db.run(sql, new String[] { key, value });
		}
		result.close();
	}

}
