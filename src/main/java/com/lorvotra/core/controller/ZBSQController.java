/*
 * Maps feature names to class names in a two-level table and turns them into objects or screens
 * through reflection and intents. initComponents builds the table lazily on first lookup:
 * top-level entries keyed by media type or group, each holding named children with a class name.
 * The getComponent overloads resolve a child and construct it through a one-argument Context
 * constructor, while init, logined and release call a same-named static method on the live context
 * class. The goTo methods start activities by class name, and most of them send a logged-out user
 * to goToLogin first.
 */
package com.lorvotra.core.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;

import com.lorvotra.core.R;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.sdk.callback.XXLoginResultCallback;
import com.lorvotra.core.sdk.manager.XXSDKLoginManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZBSQController {

    public static final int APP_TYPE_KEY = 2;
    public static final int KEY_TYPE_LIVE = 2;
    /**
     * Top-level table key under which every name-only lookup, init, logined, release and goToEdit
     * resolve.
     */
    private static final String APP_TYPE = "live";

    public static final String COMPONENT_COMMON = "common";
    public static final String COMPONENT_COMMON_BANNER = "common_banner";

    /**
     * Key of the status item group; its children are keyed by the STATUS_TYPE values below.
     */
    public static final String COMPONENT_STATUS_ITEM = "component_status_item";

    public static final String STATUS_TYPE_LIVE = "live";
    public static final String STATUS_TYPE_LIVE_RECORD = "live_record";

    public static final String STATUS_VIEW_EMPTY = "live_status_view_empty";

    /**
     * Node of the component table: name is its key in the parent map, className is loaded by
     * reflection, and components holds named children; index is set only by addComponent.
     */
    public static class Component {
        public String name;
        public int index;
        public String className;
        public HashMap<String, Component> components;

        public Component(String name, String className) {
            this.name = name;
            this.className = className;
            components = new HashMap<String, Component>();
        }

        public void addComponent(Component component) {
            // Sets the index to the child count before insertion, so children added this way get
            // 0, 1, 2 in order; re-adding an existing name replaces the entry but still takes the
            // current size, e.g. 2 with two children present.
            component.index = components.size();
            components.put(component.name, component);
        }
    }

    /**
     * Null until initComponents first runs; every reader calls initComponents before touching it.
     */
    private static HashMap<String, Component> components;

    /**
     * Synchronized and guarded by the null check, so the table is built once even under concurrent
     * first calls; audio and video children are put straight into the map and keep index 0, while
     * status item and common children go through addComponent.
     */
    private synchronized static void initComponents() {
        if (components == null) {
            components = new HashMap<String, Component>();

            // Entries with an empty class name serve only as parents and are never returned as
            // children by getComponent.
            Component cmp_audio = new Component("audio", "");
            Component cmp_status_audio = new Component("status", "com.lorvotra.audio.component.ComponentStatusAudioInfo");
            Component cmp_status_audio_item = new Component("status_item",
                    "com.lorvotra.audio.component.ComponentStatusAudioItem");
            Component cmp_status_audio_init = new Component("context", "com.lorvotra.audio.context.AudioContext");
            Component cmp_status_audio_edit = new Component("edit", "com.lorvotra.audio.ui.AudioRecord");
            Component cmp_status_audio_draft = new Component("status_draft",
                    "com.lorvotra.audio.component.ComponentStatusAudioDraft");
            Component cmp_status_audio_sign = new Component("status_sign",
                    "com.lorvotra.audio.component.ComponentStatusAudioSign");
            Component cmp_video = new Component("video", "");
            Component cmp_status_video = new Component("status",
                    "com.sytetec.videosdk.component.ComponentStatusVideoInfo");
            Component cmp_status_video_item = new Component("status_item",
                    "com.sytetec.videosdk.component.ComponentStatusVideoItem");
            Component cmp_status_video_draft = new Component("status_draft",
                    "com.sytetec.videosdk.component.ComponentStatusVideoDraft");

            Component cmp_status_video_edit = new Component("edit",
                    "com.sytetec.videosdk.ui.activity.OpenQupaiActivity");
            Component cmp_status_video_init = new Component("context", "com.sytetec.videosdk.context.VideoContext");

            Component cmp_live = new Component("live", "");
            Component cmp_status_live_init = new Component("context", "com.sytetec.livelib.context.LiveContext");
            Component cmp_status_live_edit = new Component("edit", "com.sytetec.livelib.ui.activity.XXLiveActivity");
            Component cmp_status_live_view_empty = new Component(STATUS_VIEW_EMPTY,
                    "com.sytetec.livelib.component.ComponentViewEmpty");
            Component cmp_status_item = new Component(COMPONENT_STATUS_ITEM,
                    "com.sytetec.livelib.component.ComponentStatusLiveItem");
            Component cmp_status_live_item = new Component(STATUS_TYPE_LIVE,
                    "com.sytetec.livelib.component.ComponentStatusLiveItem");
            Component cmp_status_live_record_item = new Component(STATUS_TYPE_LIVE_RECORD,
                    "com.sytetec.livelib.component.ComponentStatusLiveRecordItem");
            Component cmp_common = new Component(COMPONENT_COMMON, "");
            Component cmp_banner = new Component(COMPONENT_COMMON_BANNER,
                    "com.sytetec.music.component.ComponentBanner");

            components.put(cmp_audio.name, cmp_audio);
            cmp_audio.components.put(cmp_status_audio.name, cmp_status_audio);
            cmp_audio.components.put(cmp_status_audio_item.name, cmp_status_audio_item);
            cmp_audio.components.put(cmp_status_audio_init.name, cmp_status_audio_init);
            cmp_audio.components.put(cmp_status_audio_edit.name, cmp_status_audio_edit);
            cmp_audio.components.put(cmp_status_audio_draft.name, cmp_status_audio_draft);
            cmp_audio.components.put(cmp_status_audio_sign.name, cmp_status_audio_sign);

            components.put(cmp_video.name, cmp_video);
            cmp_video.components.put(cmp_status_video.name, cmp_status_video);
            cmp_video.components.put(cmp_status_video_item.name, cmp_status_video_item);
            cmp_video.components.put(cmp_status_video_draft.name, cmp_status_video_draft);
            cmp_video.components.put(cmp_status_video_edit.name, cmp_status_video_edit);
            cmp_video.components.put(cmp_status_video_init.name, cmp_status_video_init);

            // The live branch holds only context, edit and the empty view, so these are the only
            // names that name-only lookups find.
            components.put(cmp_live.name, cmp_live);
            cmp_live.components.put(cmp_status_live_init.name, cmp_status_live_init);
            cmp_live.components.put(cmp_status_live_edit.name, cmp_status_live_edit);
            cmp_live.components.put(cmp_status_live_view_empty.name, cmp_status_live_view_empty);

            components.put(cmp_status_item.name, cmp_status_item);
            // Inserted with addComponent, giving live index 0 and live_record index 1;
            // getComponentStatusItemIndex and getComponentStatusItemCount read these.
            cmp_status_item.addComponent(cmp_status_live_item);
            cmp_status_item.addComponent(cmp_status_live_record_item);

            components.put(cmp_common.name, cmp_common);
            cmp_common.addComponent(cmp_banner);

        }
    }

    private static Component getComponent(String name) {
        // For example, "edit" resolves to the live XXLiveActivity entry, while "status" returns
        // null because live has no such child.
        return getComponent(APP_TYPE, name);
    }

    /**
     * Returns null when either the type or the child name is missing, for example ("video",
     * "status_sign") gives null since only audio has that child.
     */
    private static Component getComponent(String type, String name) {
        initComponents();
        Component cmp = components.get(type);
        if (cmp != null && cmp.components.containsKey(name)) {
            return cmp.components.get(name);
        } else {
            return null;
        }
    }

    /**
     * Resolves the name under the live type and builds the class through its public Context
     * constructor, passing the activity; every caught reflective failure is printed and yields
     * null, and a class that is not a ComponentBase raises ClassCastException from the cast.
     */
    public static ComponentBase getComponent(Activity activity, String name) {
        Component component = getComponent(name);
        if (component != null) {
            try {
                Class<?> cls = Class.forName(component.className);
                Class[] paramTypes = {Context.class};
                Object[] params = {activity};
                Constructor<?> con = cls.getConstructor(paramTypes);
                Object obj = con.newInstance(params);
                return (ComponentBase) obj;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Here name selects the top-level entry and key the child, e.g. (activity,
     * COMPONENT_STATUS_ITEM, STATUS_TYPE_LIVE_RECORD) builds ComponentStatusLiveRecordItem;
     * otherwise it behaves like the two-argument overload.
     */
    public static ComponentBase getComponent(Activity activity, String name, String key) {
        Component component = getComponent(name, key);

        if (component != null) {
            try {
                Class<?> cls = Class.forName(component.className);
                Class[] paramTypes = {Context.class};
                Object[] params = {activity};
                Constructor<?> con = cls.getConstructor(paramTypes);
                Object obj = con.newInstance(params);
                return (ComponentBase) obj;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * With the table as built this returns 2, the live and live_record children.
     */
    public static int getComponentStatusItemCount() {
        initComponents();
        return components.get(COMPONENT_STATUS_ITEM).components.size();
    }

    /**
     * Returns 0 for an unknown type, the same index live gets, so the result alone cannot tell a
     * missing type from live.
     */
    public static int getComponentStatusItemIndex(String type) {
        initComponents();
        Component component = components.get(COMPONENT_STATUS_ITEM);
        if (component.components.containsKey(type)) {
            return component.components.get(type).index;
        } else {
            return 0;
        }
    }

    /**
     * Looks up context under live, which names LiveContext, and calls its public no-argument init
     * with a null receiver, so that method must be static; caught failures are printed and
     * ignored.
     */
    public static void init() {
        Component component = ZBSQController.getComponent("context");
        if (component != null) {
            try {
                Class<?> c = Class.forName(component.className);
                Method method = c.getMethod("init");
                method.invoke(null, (Object[]) null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same reflective path as init, but calls logined on the context class.
     */
    public static void logined() {
        Component component = ZBSQController.getComponent("context");
        if (component != null) {
            try {
                Class<?> c = Class.forName(component.className);
                Method method = c.getMethod("logined");
                method.invoke(null, (Object[]) null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same reflective path as init, calling release on the context class.
     */
    public static void release() {
        Component component = ZBSQController.getComponent("context");
        if (component != null) {
            try {
                Class<?> c = Class.forName(component.className);
                Method method = c.getMethod("release");
                method.invoke(null, (Object[]) null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logged-out users go to goToLogin instead; otherwise the live edit entry's class is started,
     * and a null lookup starts nothing.
     */
    public static void goToEdit(Context context) {
        if (!UserManager.get().isLogin()) {
            ZBSQController.goToLogin(context);
        } else {
            Component component = ZBSQController.getComponent("edit");
            if (component != null) {
                Intent intent = new Intent();
                intent.setClassName(context, component.className);
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen;
                // FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from getting
                // onUserLeaveHint for this switch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * A host that set a login callback logs the user in with its own flow, which ends in its
     * openXingXiu; only without one does the SDK open its own login screen.
     */
    public static void goToLogin(final Context context) {
        // A true result means the host's flow took over, so the built-in login screen below is
        // skipped.
        if (XXSDKLoginManager.getInstance().login(context, new XXLoginResultCallback() {
            @Override
            public void onLoginCancel() {
                CustomToast.makeText(context, R.string.xx_core_login_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoginFail() {
                CustomToast.makeText(context, R.string.xx_core_login_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoginSuccess() {
                // The host's openXingXiu has already logged the user in and opened the main screen.
            }
        })) {
            return;
        }
        // Reached only when login returned false; the screen is named by class string, so it must
        // exist in the app under that name.
        Intent intent = new Intent();
        intent.setClassName(context, "cn.zenbefen.user.ui.activity.LoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The UserBean goes into the extra "anchor" together with a fixed action string; a logged-out
     * user is sent to login instead.
     */
    public static void goToAnchor(Context context, UserBean anchor) {
        if (!UserManager.get().isLogin()) {
            ZBSQController.goToLogin(context);
        } else {
            Intent intent = new Intent();
            intent.setClassName(context, "com.sytetec.music.ui.Anchor_New_All");
            intent.putExtra("anchor", anchor);
            intent.setAction("com.sytetec.music.action.anchorformuser");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same login gate as goToAnchor, but the extra "anchor" carries a plain string.
     */
    public static void goToAlbum(Context context, String anchor) {
        if (!UserManager.get().isLogin()) {
            ZBSQController.goToLogin(context);
        } else {
            Intent intent = new Intent();
            intent.setClassName(context, "com.sytetec.music.ui.Album");
            intent.putExtra("anchor", anchor);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * A null status starts nothing; otherwise the single object is wrapped in a one-element
     * JSONArray and sent as its string form under "topics", e.g. {"id":1} becomes [{"id":1}]. No
     * flags are added, so the context is expected to be an Activity, since Android requires
     * FLAG_ACTIVITY_NEW_TASK from other contexts.
     */
    public static void goToStatus(Context context, JSONObject status) {
        if (status != null) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.sytetec.music.ui.Status");
            JSONArray json = new JSONArray();
            json.put(status);
            intent.putExtra("topics", json.toString());
            context.startActivity(intent);
        }
    }

    /**
     * Opens the balance screen with no login check, unlike goToAnchor and goToAlbum.
     */
    public static void goToPayMoney(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.lorvotra.core.ui.activity.XXUserBalanceActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Always true; the answer does not depend on the table or any state.
     */
    public static boolean isLive() {
        return true;
    }

}
