/*
 * Implements the live-room engine interface by sending each operation to the matching LiveRest
 * HTTP call and turning the server reply into calls on the engine's XXCallback. Successful calls
 * either just signal onSuccess, or first store a result string with setResult (the room id as
 * text, or the returned LiveDataBean as JSON), so the result is in place before onSuccess fires.
 * Network failures mostly become an XXException built from the NetCode's code and message. Where a
 * callback is used it is null-checked, so passing null discards the outcome; the class keeps no
 * state of its own.
 */
package com.sytetec.livelib.engine;

import cn.zenbefen.utils.json.JsonUtil;

import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.live.XXLiveRoomEngine;
import com.sytetec.livelib.bean.LiveBean;
import com.sytetec.livelib.bean.LiveDataBean;
import com.sytetec.livelib.rest.LiveRest;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;

import org.json.JSONObject;

public class ZBSQLiveRoomEngine implements XXLiveRoomEngine {

    @Override
    public void getRoomId(final XXCallback<String> callback) {
        // The server assigns the id; its numeric room_id is turned into text with String.valueOf,
        // e.g. 12345 becomes "12345".
        LiveRest.createRoomId(new ObjectRCB<LiveBean>() {
            @Override
            public void onSuccess(LiveBean liveBean) {
                if (callback != null) {
                    callback.setResult(String.valueOf(liveBean.getRoom_id()));
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.onError(new XXException(code.code,code.msg));
                }
            }
        });

    }

    @Override
    public void createRoom(String roomId, String userId, String title, String groupId, String cover, String screen_mode, final XXCallback callback) {
        // screen_mode is passed through as given; LiveRest turns anything other than "landscape"
        // into "vertical". The reply body is not read.
        LiveRest.createRoom(roomId, userId, title, groupId, cover, screen_mode, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.onError(new XXException(code.code,code.msg));
                }
            }
        });
    }

    @Override
    public void closeRoom(String roomId, final XXCallback<String> callback) {
        LiveRest.closeRoom(roomId, new ObjectRCB<LiveDataBean>() {
            @Override
            public void onSuccess(LiveDataBean liveDataBean) {
                // A successful request with no parsed body is still reported as an error, so the
                // callback gets either a JSON result or an exception, never success without a
                // result.
                if (callback != null  && liveDataBean != null) {
                    callback.setResult(JsonUtil.toJson(liveDataBean));
                    callback.onSuccess();
                } else if (callback != null) {
                    callback.onError(new XXException("close room result null"));
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.onError(new XXException(code.code,code.msg));
                }
            }
        });
    }

    @Override
    public void joinRoom(String roomId, final XXCallback callback) {
        // Joining maps to the enter_room endpoint; only success or failure reaches the callback.
        LiveRest.enterRoom(roomId, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null ) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.onError(new XXException(code.code,code.msg));
                }
            }
        });
    }

    @Override
    public void exitRoom(String room_id, final XXCallback callback) {
        // Exiting maps to the leave_room endpoint.
        LiveRest.leaveRoom(room_id, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.onError(new XXException(code.code,code.msg));
                }
            }
        });
    }

    @Override
    public void followUser(String userId, String roomId, final XXCallback callback) {
        LiveRest.follow(userId, roomId, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onError(NetCode code) {

            }
        });
    }

    @Override
    public void sendHeartBeat(String roomId) {
        // The interface method has no callback, so both outcomes of the heartbeat request are
        // ignored here.
        LiveRest.sendHeartBeat(roomId, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onError(NetCode code) {

            }
        });
    }

    @Override
    public void getRoomStatus(String roomId, final XXCallback<String> callback) {
        LiveRest.getRoomStatus(roomId, new ObjectRCB<LiveDataBean>() {
            @Override
            public void onSuccess(LiveDataBean liveDataBean) {
                // Same null-body rule as closeRoom; the distinct error text lets the two cases be
                // told apart.
                if (callback != null && liveDataBean != null) {
                    callback.setResult(JsonUtil.toJson(liveDataBean));
                    callback.onSuccess();
                } else if (callback != null) {

                    callback.onError(new XXException("get room status result null"));
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    callback.onError(new XXException(code.code,code.msg));
                }
            }
        });
    }

    @Override
    public void saveRecord(String room_id, final XXCallback callback) {
        LiveRest.saveRecord(room_id, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) {
                    // Unlike the other methods, this failure is reported without the NetCode's
                    // code or message.
                    callback.onError(new XXException(""));
                }
            }
        });
    }
}
