package com.lorvotra.standin;

import android.net.Uri;

import cn.zenbefen.base.constants.AppConfigConstants;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend server, which can't be had here: the REST API that the *Rest
 * classes call (users and login session, contents, follows, gifts and coins, live rooms, notices,
 * configuration, orders), the upload endpoint of the cloud-upload stand-in (uploads are served back under files/) and
 * placeholder images.
 * Listens on 127.0.0.1 at the port of AppConfigConstants.BASE_URL. State lives in memory, seeded
 * from seed.json beside this file; every answer is computed from the request and that state.
 * Replies use the envelope {"error_code","error_message","result"}; the session is the cookie
 * "sid" set by m2o_login/ and login/. Billing answers unpaid: orders are created, never paid.
 * A gift in a live room is announced into the room's chat room through the IM stand-in.
 */
public class BackendStandIn implements HttpHandler {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String SEED = "stubs/server/com/lorvotra/standin/seed.json";
    private static BackendStandIn sInstance;

    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> contents = new ArrayList<>();
    public final List<JsonObject> notices = new ArrayList<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> chats = new ArrayList<>();
    /** room_id -> room: host, title, start, likes, coins, audience (now), visitors (all), living */
    public final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    /** user id -> ids of the users that user follows */
    public final Map<String, Set<String>> follows = new HashMap<>();
    /** receiver id -> (sender id -> coins given) */
    public final Map<String, Map<String, Integer>> intimates = new HashMap<>();
    /** notice id -> ids of the users that reserved it */
    public final Map<String, Set<String>> reservations = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    public final JsonObject seed;
    private final Map<String, String> mSessions = new HashMap<>();
    private final Set<String> mUploadTokens = new LinkedHashSet<>();
    private int mNextId = 100;

    public static synchronized BackendStandIn start() throws IOException {
        if (sInstance == null) {
            BackendStandIn standIn = new BackendStandIn();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    URI.create(AppConfigConstants.BASE_URL).getPort()), 0);
            server.createContext("/", standIn);
            server.start();
            sInstance = standIn;
        }
        return sInstance;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend stand-in listening at " + AppConfigConstants.BASE_URL);
    }

    private BackendStandIn() throws IOException {
        String text = new String(Files.readAllBytes(new File(SEED).toPath()), UTF_8);
        seed = JsonParser.parseString(text.replace("{BASE}", AppConfigConstants.BASE_URL)).getAsJsonObject();
        addAll(users, "users");
        addAll(contents, "contents");
        addAll(notices, "notices");
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("follows").entrySet()) {
            for (JsonElement id : entry.getValue().getAsJsonArray()) {
                followsOf(entry.getKey()).add(id.getAsString());
            }
        }
        for (JsonObject content : contents) {
            if ("live".equals(str(content, "type"))) {
                openRoom(content);
            }
        }
    }

    private void addAll(List<JsonObject> list, String key) {
        for (JsonElement element : seed.getAsJsonArray(key)) {
            list.add(element.getAsJsonObject());
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = readAll(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        if (path.startsWith("image/") && path.endsWith(".png")) {
            send(exchange, 200, "image/png", png(path));
            return;
        }
        if (path.startsWith("files/") && uploads.containsKey(path.substring(6))) {
            send(exchange, 200, "application/octet-stream", uploads.get(path.substring(6)));
            return;
        }
        if (path.equals("upload/")) {
            JsonObject params = params(query, new byte[0]);
            boolean known = mUploadTokens.contains(str(params, "token"));
            JsonObject reply = new JsonObject();
            if (known) {
                uploads.put(str(params, "key"), body);
                reply.addProperty("key", str(params, "key"));
                reply.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(body)));
            } else {
                reply.addProperty("error", "invalid token");
            }
            send(exchange, known ? 200 : 401, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
            return;
        }
        JsonObject envelope = new JsonObject();
        try {
            JsonElement result = answer(exchange, exchange.getRequestMethod(), path, params(query, body), me(exchange));
            if (result == null) {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(UTF_8));
                return;
            }
            envelope.addProperty("error_code", 0);
            envelope.addProperty("error_message", "");
            envelope.add("result", result);
        } catch (RuntimeException e) {
            envelope.addProperty("error_code", e instanceof Failure ? ((Failure) e).code : 400);
            envelope.addProperty("error_message", e instanceof Failure ? e.getMessage() : "参数错误: " + e);
            envelope.add("result", JsonNull.INSTANCE);
        }
        send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(UTF_8));
    }

    /**
     * The result of one API call, or null for a path the backend does not have.
     */
    private JsonElement answer(HttpExchange exchange, String method, String path, JsonObject p, JsonObject me) {
        String[] seg = path.split("/");
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        if (post && path.equals("m2o_login/")) {
            JsonObject user = find(users, "username", str(p, "username"));
            if (user == null) {
                if (str(p, "username") == null || str(p, "username").isEmpty()) {
                    throw new Failure(1002, "缺少用户名");
                }
                user = new JsonObject();
                user.addProperty("id", String.valueOf(mNextId++));
                user.addProperty("username", str(p, "username"));
                user.addProperty("nick_name", "");
                user.addProperty("live_right", false);
                user.addProperty("coin", 0);
                user.addProperty("charm", 0);
                user.addProperty("present_coin", 0);
                user.addProperty("receive_coin", 0);
                users.add(user);
            }
            for (String key : new String[]{"avatar", "mobile"}) {
                if (str(p, key) != null) {
                    user.addProperty(key, str(p, key));
                }
            }
            return login(exchange, user);
        } else if (post && path.equals("login/")) {
            JsonObject user = find(users, "mobile", str(p, "mobile"));
            if (user == null || !str(user, "password").equals(str(p, "password"))) {
                throw new Failure(1001, "手机号或密码错误");
            }
            return login(exchange, user);
        } else if (get && seg.length == 2 && seg[0].equals("users")) {
            return userView(user(seg[1]), me);
        } else if (post && path.equals("user/update_profile/")) {
            JsonObject other = find(users, "nick_name", str(p, "nick_name"));
            if (other != null && other != need(me)) {
                throw new Failure(4001, "昵称已被占用");
            }
            if (str(p, "nick_name") != null) {
                need(me).addProperty("nick_name", str(p, "nick_name"));
            }
            return userView(me, me);
        } else if (get && seg.length == 3 && seg[0].equals("users") && seg[2].equals("followings")) {
            List<JsonElement> list = new ArrayList<>();
            for (String id : followsOf(user(seg[1]).get("id").getAsString())) {
                list.add(userView(user(id), me));
            }
            return page(list, p);
        } else if (get && path.equals("users/column/follow/")) {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject user : users) {
                if (user != me && bool(user, "live_right") && (me == null || !followsOf(str(me, "id")).contains(str(user, "id")))) {
                    list.add(userView(user, me));
                }
            }
            return array(list);
        } else if (get && seg.length == 3 && seg[0].equals("users") && seg[2].equals("intimates")) {
            final Map<String, Integer> given = intimatesOf(user(seg[1]).get("id").getAsString());
            List<String> ids = new ArrayList<>(given.keySet());
            Collections.sort(ids, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return given.get(b) - given.get(a);
                }
            });
            List<JsonElement> list = new ArrayList<>();
            for (String id : ids) {
                JsonObject view = userView(user(id), me);
                view.addProperty("value", given.get(id));
                list.add(view);
            }
            return array(list);
        } else if (post && seg.length == 2 && (seg[0].equals("follow") || seg[0].equals("unfollow"))) {
            JsonObject target = user(seg[1]);
            if (seg[0].equals("follow")) {
                followsOf(str(need(me), "id")).add(str(target, "id"));
            } else {
                followsOf(str(need(me), "id")).remove(str(target, "id"));
            }
            return userView(target, me);
        } else if (post && seg.length == 2 && seg[0].equals("present")) {
            return present(need(me), user(seg[1]), p);
        } else if (get && path.equals("contents/")) {
            List<JsonElement> list = new ArrayList<>();
            String types = "," + (str(p, "type") == null ? "live,live_record" : str(p, "type")) + ",";
            for (JsonObject content : contents) {
                if (types.contains("," + str(content, "type") + ",")
                        && (str(p, "user") == null || str(p, "user").equals(str(content, "user_id")))
                        && (str(p, "subject") == null || str(p, "subject").equals(str(content, "subject")))) {
                    list.add(contentView(content, me));
                }
            }
            return page(list, p);
        } else if (get && seg.length == 2 && seg[0].equals("contents")) {
            JsonObject content = find(contents, "id", seg[1]);
            if (content == null) {
                throw new Failure(3001, "内容不存在");
            }
            return contentView(content, me);
        } else if (get && path.equals("live/notices/")) {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject notice : notices) {
                list.add(noticeView(notice, me));
            }
            return page(list, p);
        } else if (get && seg.length == 4 && path.startsWith("live/notices/") && seg[3].equals("calendar")) {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject notice : notices) {
                if (seg[2].equals(str(notice, "user_id"))) {
                    list.add(noticeView(notice, me));
                }
            }
            return array(list);
        } else if (post && path.equals("live/notices/")) {
            JsonObject notice = new JsonObject();
            notice.addProperty("id", String.valueOf(mNextId++));
            notice.addProperty("user_id", str(need(me), "id"));
            for (String key : new String[]{"cover", "title", "description", "time"}) {
                notice.addProperty(key, str(p, key));
            }
            notices.add(notice);
            return noticeView(notice, me);
        } else if ("DELETE".equals(method) && seg.length == 3 && path.startsWith("live/notices/")) {
            JsonObject notice = find(notices, "id", seg[2]);
            if (notice == null || !str(notice, "user_id").equals(str(need(me), "id"))) {
                throw new Failure(3002, "预告不存在");
            }
            notices.remove(notice);
            reservations.remove(seg[2]);
            return new JsonObject();
        } else if (post && (path.equals("live/reserver/") || path.equals("live/cancel_reserver/"))) {
            JsonObject notice = find(notices, "id", str(p, "notice"));
            if (notice == null) {
                throw new Failure(3002, "预告不存在");
            }
            Set<String> ids = reservationsOf(str(notice, "id"));
            if (path.equals("live/reserver/")) {
                ids.add(str(need(me), "id"));
            } else {
                ids.remove(str(need(me), "id"));
            }
            return noticeView(notice, me);
        } else if (get && path.equals("subjects/")) {
            return page(seed.getAsJsonArray("subjects").asList(), p);
        } else if (get && path.equals("ads/")) {
            return seed.getAsJsonArray("ads");
        } else if (get && path.equals("gifts/")) {
            return seed.getAsJsonArray("gifts");
        } else if (get && path.equals("group_present_list/")) {
            return seed.getAsJsonArray("gift_groups");
        } else if (get && path.equals("charge_plans/")) {
            return seed.getAsJsonArray("charge_plans");
        } else if (get && path.equals("onlineparams/")) {
            return seed.getAsJsonObject("onlineparams");
        } else if (get && path.equals("score/")) {
            return seed.getAsJsonObject("score");
        } else if (post && path.equals("tasks/")) {
            JsonObject task = find(list(seed.getAsJsonArray("tasks")), "slug", str(p, "slug"));
            if (task == null || !bool(task, "enabled")) {
                throw new Failure(6001, "任务不存在");
            }
            add(need(me), "coin", num(task, "coin"));
            add(me, "charm", num(task, "charm"));
            JsonObject award = new JsonObject();
            award.addProperty("coin", num(task, "coin"));
            award.addProperty("charm", num(task, "charm"));
            return award;
        } else if (get && path.equals("upload_token/")) {
            need(me);
            String token = UUID.randomUUID().toString();
            mUploadTokens.add(token);
            JsonObject reply = new JsonObject();
            reply.addProperty("token", token);
            reply.addProperty("bucket", str(p, "bucket"));
            return reply;
        } else if (post && path.equals("order/")) {
            JsonObject plan = find(list(seed.getAsJsonArray("charge_plans")), "id", str(p, "id"));
            if (plan == null) {
                throw new Failure(5002, "套餐不存在");
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_id", String.valueOf(mNextId++));
            order.addProperty("plan_id", str(plan, "id"));
            order.addProperty("platform", str(p, "platform"));
            order.addProperty("user_id", str(need(me), "id"));
            order.addProperty("paid", false);
            orders.add(order);
            return order;
        } else if (path.equals("wechatpay/") || path.equals("order_vip/")) {
            throw new Failure(5001, "订单未支付");
        } else if (post && path.equals("live/create_room_id/")) {
            if (!bool(need(me), "live_right")) {
                throw new Failure(2001, "没有直播权限");
            }
            JsonObject live = new JsonObject();
            int roomId = 1000 + mNextId++;
            live.addProperty("room_id", roomId);
            live.addProperty("group_id", "group_" + roomId);
            return live;
        } else if (post && path.equals("live/create_room/")) {
            if (!bool(need(me), "live_right")) {
                throw new Failure(2001, "没有直播权限");
            }
            JsonObject content = new JsonObject();
            content.addProperty("id", String.valueOf(mNextId++));
            content.addProperty("type", "live");
            content.addProperty("create_time", now());
            content.addProperty("user_id", str(me, "id"));
            content.addProperty("room_id", Integer.parseInt(str(p, "room_id")));
            for (String key : new String[]{"title", "cover", "group_id", "screen_mode"}) {
                content.addProperty(key, str(p, key));
            }
            contents.add(0, content);
            return contentView(openRoom(content), me);
        } else if (seg.length == 2 && seg[0].equals("live") || path.equals("heart_beat/")) {
            return room(method, seg[seg.length - 1], p, me);
        }
        return null;
    }

    /**
     * Live room calls: enter/leave/members/status/heartbeat/likes/chat/close/records.
     */
    private JsonElement room(String method, String action, JsonObject p, JsonObject me) {
        if (action.equals("chat_sync")) {
            chats.add(p);
            JsonObject reply = new JsonObject();
            reply.addProperty("count", chats.size());
            return reply;
        }
        JsonObject room = rooms.get(str(p, "room_id"));
        if (room == null) {
            throw new Failure(2002, "直播间不存在");
        }
        JsonArray audience = room.getAsJsonArray("audience");
        boolean host = me != null && str(me, "id").equals(str(room, "user_id"));
        if (action.equals("enter_room")) {
            JsonPrimitive id = new JsonPrimitive(str(need(me), "id"));
            if (!host && !audience.contains(id)) {
                audience.add(id);
            }
            if (!host && !room.getAsJsonArray("visitors").contains(id)) {
                room.getAsJsonArray("visitors").add(id);
            }
        } else if (action.equals("leave_room")) {
            audience.remove(new JsonPrimitive(str(need(me), "id")));
        } else if (action.equals("room_members")) {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement id : audience) {
                list.add(userView(user(id.getAsString()), me));
            }
            return array(list);
        } else if (action.equals("like_sync")) {
            add(room, "likes", Integer.parseInt(str(p, "likes")));
        } else if (action.equals("heart_beat")) {
            room.addProperty("beat", System.currentTimeMillis());
        } else if (action.equals("close_room") || action.equals("upload_record") || action.equals("save_record")) {
            if (!host) {
                throw new Failure(2003, "只有主播可以操作");
            }
            if (action.equals("close_room") && bool(room, "living")) {
                room.addProperty("living", false);
                room.addProperty("end", System.currentTimeMillis());
                contents.remove(room.getAsJsonObject("content"));
            } else if (action.equals("upload_record")) {
                room.add("video", p.getAsJsonArray("file_ids"));
            } else if (action.equals("save_record")) {
                JsonObject record = room.getAsJsonObject("content").deepCopy();
                record.addProperty("id", String.valueOf(mNextId++));
                record.addProperty("type", "live_record");
                record.addProperty("audience_num", room.getAsJsonArray("visitors").size());
                record.addProperty("duration", duration(room));
                record.add("video", room.has("video") ? room.get("video") : new JsonArray());
                contents.add(0, record);
                return contentView(record, me);
            }
        } else if (!action.equals("room_status")) {
            return null;
        }
        return liveData(room);
    }

    private JsonObject openRoom(JsonObject content) {
        JsonObject room = new JsonObject();
        for (String key : new String[]{"room_id", "group_id", "user_id", "title", "cover", "screen_mode"}) {
            room.add(key, content.get(key));
        }
        room.add("content", content);
        room.addProperty("start", System.currentTimeMillis());
        room.addProperty("living", true);
        room.addProperty("likes", 0);
        room.addProperty("coins", 0);
        room.add("audience", new JsonArray());
        room.add("visitors", new JsonArray());
        rooms.put(str(content, "room_id"), room);
        return content;
    }

    /**
     * LiveDataBean: duration in seconds, likes, audience now (all visitors once closed), coins.
     */
    private JsonObject liveData(JsonObject room) {
        JsonObject data = new JsonObject();
        boolean living = bool(room, "living");
        data.addProperty("living", living);
        data.addProperty("duration", duration(room));
        data.addProperty("likes", num(room, "likes"));
        data.addProperty("audience_num", room.getAsJsonArray(living ? "audience" : "visitors").size());
        JsonObject coin = new JsonObject();
        coin.addProperty("value", num(room, "coins"));
        JsonObject scores = new JsonObject();
        scores.add("coin", coin);
        data.add("scores", scores);
        return data;
    }

    private int duration(JsonObject room) {
        long end = bool(room, "living") ? System.currentTimeMillis() : room.get("end").getAsLong();
        return (int) ((end - room.get("start").getAsLong()) / 1000);
    }

    private JsonElement present(JsonObject sender, JsonObject receiver, JsonObject p) {
        JsonObject gift = find(list(seed.getAsJsonArray("gifts")), "id", str(p, "gift_id"));
        if (gift == null) {
            throw new Failure(4003, "礼物不存在");
        }
        int cost = num(gift, "value") * Integer.parseInt(str(p, "amount"));
        if (cost <= 0 || num(sender, "coin") < cost) {
            throw new Failure(4002, "余额不足");
        }
        add(sender, "coin", -cost);
        add(sender, "present_coin", cost);
        add(receiver, "coin", cost);
        add(receiver, "receive_coin", cost);
        add(receiver, "charm", cost);
        Map<String, Integer> given = intimatesOf(str(receiver, "id"));
        Integer before = given.get(str(sender, "id"));
        given.put(str(sender, "id"), (before == null ? 0 : before) + cost);
        JsonObject room = rooms.get(str(p, "room_id"));
        if (room != null) {
            add(room, "coins", cost);
            JsonObject announcement = new JsonObject();
            announcement.addProperty("gift_id", str(gift, "id"));
            announcement.addProperty("amount", Integer.parseInt(str(p, "amount")));
            announcement.addProperty("event", "room_present");
            announcement.addProperty("message", "");
            CommandMessage content = CommandMessage.obtain(announcement.toString());
            String avatar = str(sender, "avatar");
            content.setUserInfo(new UserInfo(str(sender, "id"), str(sender, "nick_name"), avatar == null ? null : Uri.parse(avatar)));
            RongIMClient.publishChatRoomMessage(str(sender, "id"), str(room, "group_id"), content);
        }
        return userView(sender, sender);
    }

    private JsonElement login(HttpExchange exchange, JsonObject user) {
        String sid = UUID.randomUUID().toString();
        mSessions.put(sid, str(user, "id"));
        exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        return userView(user, user);
    }

    private JsonObject me(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair[0].equals("sid") && pair.length == 2 && mSessions.containsKey(pair[1])) {
                    return find(users, "id", mSessions.get(pair[1]));
                }
            }
        }
        return null;
    }

    private static JsonObject need(JsonObject me) {
        if (me == null) {
            throw new Failure(1000, "请先登录");
        }
        return me;
    }

    private JsonObject user(String id) {
        JsonObject user = find(users, "id", id);
        if (user == null) {
            throw new Failure(1003, "用户不存在");
        }
        return user;
    }

    /**
     * A user as others see it: no password, with follow counts and whether the caller follows.
     */
    private JsonObject userView(JsonObject user, JsonObject me) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        String id = str(user, "id");
        int followers = 0;
        for (Set<String> ids : follows.values()) {
            followers += ids.contains(id) ? 1 : 0;
        }
        int records = 0;
        for (JsonObject content : contents) {
            records += "live_record".equals(str(content, "type")) && id.equals(str(content, "user_id")) ? 1 : 0;
        }
        view.addProperty("followers", followers);
        view.addProperty("followings", followsOf(id).size());
        view.addProperty("live_records", records);
        view.addProperty("following", me != null && followsOf(str(me, "id")).contains(id));
        return view;
    }

    private JsonObject contentView(JsonObject content, JsonObject me) {
        JsonObject view = content.deepCopy();
        view.add("user", userView(user(str(content, "user_id")), me));
        JsonObject room = rooms.get(str(content, "room_id"));
        if ("live".equals(str(content, "type")) && room != null) {
            view.addProperty("audience_num", room.getAsJsonArray("audience").size());
        }
        return view;
    }

    private JsonObject noticeView(JsonObject notice, JsonObject me) {
        JsonObject view = notice.deepCopy();
        view.add("user", userView(user(str(notice, "user_id")), me));
        boolean onLive = false;
        for (JsonObject room : rooms.values()) {
            onLive |= bool(room, "living") && str(notice, "user_id").equals(str(room, "user_id"));
        }
        view.addProperty("on_live", onLive);
        view.addProperty("reserver", me != null && reservationsOf(str(notice, "id")).contains(str(me, "id")));
        return view;
    }

    private static JsonArray page(List<JsonElement> list, JsonObject p) {
        int page = str(p, "api.page") == null ? 1 : Integer.parseInt(str(p, "api.page"));
        int size = str(p, "api.size") == null ? 20 : Integer.parseInt(str(p, "api.size"));
        int from = Math.max(0, (page - 1) * size);
        return array(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private static JsonArray array(List<JsonElement> list) {
        JsonArray array = new JsonArray();
        for (JsonElement element : list) {
            array.add(element);
        }
        return array;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private Set<String> followsOf(String id) {
        if (!follows.containsKey(id)) {
            follows.put(id, new LinkedHashSet<String>());
        }
        return follows.get(id);
    }

    private Set<String> reservationsOf(String id) {
        if (!reservations.containsKey(id)) {
            reservations.put(id, new LinkedHashSet<String>());
        }
        return reservations.get(id);
    }

    private Map<String, Integer> intimatesOf(String id) {
        if (!intimates.containsKey(id)) {
            intimates.put(id, new HashMap<String, Integer>());
        }
        return intimates.get(id);
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject object : list) {
            if (value != null && value.equals(str(object, key))) {
                return object;
            }
        }
        return null;
    }

    public static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static int num(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsInt() : 0;
    }

    private static boolean bool(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    private static void add(JsonObject object, String key, int delta) {
        object.addProperty(key, num(object, key) + delta);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    /**
     * Query parameters and the JSON body's.
     */
    private static JsonObject params(String query, byte[] body) {
        String text = new String(body, UTF_8).trim();
        JsonObject params = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        if (query != null && !query.isEmpty()) {
            for (String field : query.split("&")) {
                String[] pair = field.split("=", 2);
                try {
                    params.addProperty(URLDecoder.decode(pair[0], "UTF-8"),
                            pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /**
     * A 16x16 PNG of one solid colour taken from the image name.
     */
    private static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
        for (int y = 0; y < 16; y++) {
            deflater.write(0);
            for (int x = 0; x < 16; x++) {
                deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        deflater.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(UTF_8));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /**
     * An error answered in the envelope.
     */
    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
