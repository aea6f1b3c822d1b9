/*
 * Sends every REST call through one lazily built Volley queue. request builds the URL from
 * AppConfigConstants.BASE_URL and the path, puts GET and DELETE parameters in the query and POST
 * data in a JSON body, and adds app key headers once a key is set. deliver takes the reply string,
 * reads its envelope with Response, converts the result through parse and convert according to the
 * callback's type argument, and calls onSuccess, onCache or onError. Network failures, server
 * error codes and conversion failures all arrive as a NetCode.
 */
package com.lorvotra.core.rest;

import android.text.TextUtils;

import cn.zenbefen.base.BaseApplication;
import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.utils.json.JsonUtil;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorvotra.core.http.HttpParameter;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.http.res.Response;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the static *Rest wrappers. Requests go through Volley to AppConfigConstants.BASE_URL
 * (GET/DELETE parameters in the query, POST as a JSON body); the reply envelope is read by
 * Response and its result turned into the callback's type argument (JSONObject, JSONArray,
 * String or a bean). Callbacks run on the main thread; the login session rides on a cookie.
 */
public class Rest {
    public static final int API_PAGE_SIZE_DEFAULT = 20;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Both are read in getHeaders each time a request is sent. They are added only when the key is
     * set, and the secret is sent along with it.
     */
    private static String mAppKey;
    private static String mAppSecret;
    private static RequestQueue mQueue;

    public static void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public static void setAppSecret(String appSecret) {
        mAppSecret = appSecret;
    }

    protected static <T> void GET(String path, ArrayRCB<T> arcb) {
        request(Method.GET, path, null, null, arcb, false);
    }

    /**
     * With useCache the last reply kept for this path reaches onCache before the network answer.
     */
    protected static <T> void GET(String path, boolean useCache, ArrayRCB<T> arcb) {
        request(Method.GET, path, null, null, arcb, useCache);
    }

    /**
     * The parameters end up in the query string in insertion order.
     */
    protected static <T> void GET(String path, HttpParameter params, ArrayRCB<T> arcb) {
        request(Method.GET, path, params, null, arcb, false);
    }

    protected static <T> void GET(String path, ObjectRCB<T> orcb) {
        request(Method.GET, path, null, null, orcb, false);
    }

    protected static <T> void GET(String path, HttpParameter params, ObjectRCB<T> orcb) {
        request(Method.GET, path, params, null, orcb, false);
    }

    protected static <T> void POST(String path, ObjectRCB<T> orcb) {
        request(Method.POST, path, null, null, orcb, false);
    }

    protected static <T> void POST(String path, HttpParameter params, ObjectRCB<T> orcb) {
        request(Method.POST, path, params, null, orcb, false);
    }

    protected static <T> void POST(String path, JSONObject body, ObjectRCB<T> orcb) {
        request(Method.POST, path, null, body, orcb, false);
    }

    protected static <T> void POST(String path, JSONObject body, ArrayRCB<T> arcb) {
        request(Method.POST, path, null, body, arcb, false);
    }

    protected static <T> void DELETE(String path, ObjectRCB<T> orcb) {
        request(Method.DELETE, path, null, null, orcb, false);
    }

    /**
     * The default CookieHandler is installed before the queue exists, so the HttpURLConnection
     * stack keeps the session cookie from a login reply and sends it on later calls. The disk
     * cache is initialized here, on the caller's thread, so request can read stored entries
     * synchronously instead of missing them until the cache thread loads them.
     */
    private static synchronized RequestQueue getQueue() {
        if (mQueue == null) {
            CookieHandler.setDefault(new CookieManager());
            mQueue = Volley.newRequestQueue(BaseApplication.getApp());
            mQueue.getCache().initialize();
        }
        return mQueue;
    }

    private static void request(int method, String path, HttpParameter params, JSONObject body,
            final Object callback, boolean useCache) {
        // A leading slash on the path is dropped, so "/users/me" and "users/me" give the same URL.
        String url = AppConfigConstants.BASE_URL + (path.startsWith("/") ? path.substring(1) : path);
        // Query example: params {page=2, q="a b", x=null} become "?page=2&q=a+b". Null values are
        // skipped, and "&" is used instead of "?" when the path already has a query. POST never
        // puts params in the URL.
        if (method != Method.POST && params != null) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    query.append('&').append(encode(entry.getKey())).append('=')
                            .append(encode(String.valueOf(entry.getValue())));
                }
            }
            if (query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query.substring(1);
            }
        }
        // For POST, an explicit body wins, otherwise params are sent as a JSON object, and with
        // neither the body is "{}". Other methods send no body.
        final byte[] content = method != Method.POST ? null
                : (body != null ? body : new JSONObject(params == null ? new HashMap<String, Object>() : params))
                .toString().getBytes(UTF_8);
        StringRequest request = new StringRequest(method, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String source) {
                deliver(source, callback, false);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a non-2xx reply, becomes code -3, and the reply body
                // is not read.
                fail(callback, new NetCode(-3, "网络连接失败"));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (mAppKey != null) {
                    headers.put("X-App-Key", mAppKey);
                    headers.put("X-App-Secret", mAppSecret);
                }
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return content;
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body is decoded as UTF-8 whatever charset the server declares. The parsed
                // cache headers decide whether Volley keeps the reply and for how long.
                return com.android.volley.Response.success(new String(response.data, UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // With useCache, the reply stored under this cache key is delivered synchronously, on the
        // caller's thread and regardless of its age, before the request is queued. The network
        // reply then follows through onSuccess.
        request.setShouldCache(useCache);
        if (useCache) {
            Cache.Entry cached = getQueue().getCache().get(request.getCacheKey());
            if (cached != null) {
                deliver(new String(cached.data, UTF_8), callback, true);
            }
        }
        getQueue().add(request);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(String source, Object callback, boolean fromCache) {
        if (callback == null) {
            return;
        }
        Response response = new Response(source);
        Object result = null;
        if (response.error_code == 0) {
            try {
                result = parse(response.result, callback);
            } catch (Exception e) {
                // Example: error_code 0 with a result that does not fit the callback's type is
                // turned into -4 and reaches onError.
                response.error_code = -4;
                response.error_message = "数据解析异常";
            }
        }
        if (response.error_code != 0) {
            // Envelope errors from the cache are dropped, so only a network reply can call
            // onError.
            if (!fromCache) {
                fail(callback, new NetCode(response.error_code, response.error_message));
            }
        } else if (callback instanceof ObjectRCB) {
            ObjectRCB<Object> orcb = (ObjectRCB<Object>) callback;
            if (fromCache) {
                // The cached value is stored with setCache before onCache runs.
                orcb.setCache(result);
                orcb.onCache(result);
            } else {
                orcb.onSuccess(result);
            }
        } else {
            // Anything that is not an ObjectRCB is treated as an ArrayRCB; the overloads only ever
            // pass those two types or null.
            ArrayRCB<Object> arcb = (ArrayRCB<Object>) callback;
            if (fromCache) {
                arcb.setCache((ArrayList<Object>) result);
                arcb.onCache((ArrayList<Object>) result);
            } else {
                arcb.onSuccess((ArrayList<Object>) result);
            }
        }
    }

    private static void fail(Object callback, NetCode code) {
        // A callback of neither type, including null, receives nothing.
        if (callback instanceof ObjectRCB) {
            ((ObjectRCB<?>) callback).onError(code);
        } else if (callback instanceof ArrayRCB) {
            ((ArrayRCB<?>) callback).onError(code);
        }
    }

    /**
     * The type argument of the anonymous callback class picks the result type (JSONObject when
     * it can't be read).
     */
    private static Object parse(String text, Object callback) throws JSONException {
        // This works only when the callback is an anonymous subclass with a concrete argument, as
        // in new ObjectRCB<UserBean>() { }. A type variable, or a parameterized argument such as
        // List<X>, falls back to JSONObject.
        Type superType = callback.getClass().getGenericSuperclass();
        Type argument = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : JSONObject.class;
        Class<?> type = argument instanceof Class ? (Class<?>) argument : JSONObject.class;
        if (callback instanceof ObjectRCB) {
            return convert(text, type);
        }
        // For ArrayRCB the result must be a JSON array, and each element is serialized again and
        // converted on its own. ["a","b"] with String gives a list of "a" and "b", while a null or
        // "null" result gives null, not an empty list.
        JSONArray array = (JSONArray) convert(text, JSONArray.class);
        if (array == null) {
            return null;
        }
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(convert(array.get(i).toString(), type));
        }
        return list;
    }

    private static Object convert(String text, Class<?> type) throws JSONException {
        // String gets the raw text, even when it is empty or "null"; every other type gets null
        // for those. Beans are built by JsonUtil.parseBean.
        if (type == String.class) {
            return text;
        }
        if (TextUtils.isEmpty(text) || "null".equals(text)) {
            return null;
        }
        if (type == JSONObject.class) {
            return new JSONObject(text);
        }
        if (type == JSONArray.class) {
            return new JSONArray(text);
        }
        return JsonUtil.parseBean(text, type);
    }
}
