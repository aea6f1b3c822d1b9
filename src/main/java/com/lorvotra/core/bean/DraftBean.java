/*
 * Holds one saved draft row: its id, creation time and a JSON status object whose keys back the
 * title, sound, duration, cover and video getters. Drafts are built from a database Cursor, singly
 * or as a list, and pass through a Parcel as Parcelable, with the status carried as its JSON
 * string and parsed again on the way back.
 */
package com.lorvotra.core.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DraftBean implements Parcelable {
        int _id;
        long created;
        JSONObject status;

        /**
         * Reads the cursor's current row by column name; the status text must parse as a JSON
         * object or JSONException is thrown.
         */
        public DraftBean(Cursor cursor) throws JSONException {
            _id = cursor.getInt(cursor.getColumnIndex("_id"));
            status = new JSONObject(cursor.getString(cursor.getColumnIndex("status")));
            created = cursor.getLong(cursor.getColumnIndex("created"));
        }

        /**
         * Walks forward from the cursor's current position, so a fresh cursor yields every row; a
         * row whose status does not parse is logged and skipped, so the list can be shorter than
         * getCount.
         */
        public static List<DraftBean> constructTopicDrafts(Cursor cursor) {
            int nCount = cursor.getCount();
            List<DraftBean> topicDrafts = new ArrayList<DraftBean>(nCount);
            while (cursor.moveToNext()) {
                try {
                    topicDrafts.add(new DraftBean(cursor));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return topicDrafts;
        }

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        public JSONObject getStatus() {
            return status;
        }

        public void setStatus(JSONObject status) {
            this.status = status;
        }

        public long getCreated() {
            return created;
        }

        public void setCreated(long created) {
            this.created = created;
        }

        @Override
        public boolean equals(Object o) {
            // Two drafts are equal when their _id values match, whatever their status or created
            // time.
            return o != null && o instanceof DraftBean && this._id == ((DraftBean) o)._id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DraftBean> CREATOR = new Creator<DraftBean>() {

            @Override
            public DraftBean[] newArray(int size) {
                return new DraftBean[size];
            }

            @Override
            public DraftBean createFromParcel(Parcel source) {
                return new DraftBean(source);
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor below: int id, then the status
            // string, then long created.
            dest.writeInt(_id);
            dest.writeString(status.toString());
            dest.writeLong(created);
        }

        private DraftBean(Parcel in) {
            _id = in.readInt();
            String statusStr = in.readString();
            // An empty or unparsable status string leaves status null.
            if (!TextUtils.isEmpty(statusStr)) {
				try {
					status = new JSONObject(statusStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
            created = in.readLong();
        }

        public String getTitle() {
            String title = "";
            // Each getter below returns its default, an empty string or 0, and logs the stack
            // trace when its key is missing from the status or cannot be converted.
            try {
				title = status.getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
            return title;
        }

        public String getContentUrl() {
			String sound_url = "";
			try {
				sound_url = status.getString("sound_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return sound_url;
        }

        public int getDuration() {
			int duration = 0;
			try {
				duration = status.getInt("duration");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return duration;
        }
        
        public String getCoverUrl() {
			String cover_url = "";
			try {
 				cover_url = status.getString("cover_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return cover_url;
        }
        
        public String getVideoPath() {
			String video_url = "";
			try {
 				video_url = status.getString("video");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return video_url;
        }
        
        
    }
