/*
 * Maps a group and a name to a class name held as a string, then builds or opens that class by
 * reflection, so callers need no compile-time reference to it, and a failed lookup or creation
 * gives null. initComponents fills the registry lazily and only once; each public lookup goes
 * through getClassName or calls initComponents itself. Beside the map, each distinct class name
 * gets a position in componentIndexes, which components use as their view type. The remaining
 * methods build explicit Intents to fixed activity class names, start the live flow, assemble a
 * content-list request, and show a user card that follows or unfollows through ActionRest.
 */
package com.lorvotra.core.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.constants.Constants;
import com.lorvotra.core.context.XXApplication;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.OnObjectInfoDialogListener;
import com.lorvotra.core.listener.XXOnPayListener;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.manager.XXPayManager;
import com.lorvotra.core.manager.XXStartLiveManager;
import com.lorvotra.core.rest.ActionRest;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.manager.XXM2oLoginManager;
import com.lorvotra.core.sdk.manager.XXSDKUserManager;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册表与跳转控制器：组名 + 名字 对应一个类名，用反射创建，缺少的模块返回 null。
 * 组件的下标（RecyclerView 的 viewType）在所有组之间唯一，从 0 开始按注册顺序排列。
 */
public class XingXiuController {

    /**
     * getComponentItemIndex returns this when the group/name pair is unregistered. It equals what
     * indexOf gives for a missing class, so callers test a single value.
     */
    public static final int CODE_ERROR = -1;

    /**
     * Group keys of the registry. GROUP_LIST and GROUP_HOT also serve as the names that
     * isListComponent looks for in a ConfigComponent.
     */
    public static final String GROUP_ACTIVITY = "component_activity";
    public static final String GROUP_COMPONENT = "component";
    public static final String GROUP_LIST = "list";
    public static final String GROUP_HOT = Constants.COMPONENT_TYPE_HOT;
    public static final String GROUP_CHOICE = "component_choice";
    public static final String GROUP_FRAGMENT = "fragment";
    public static final String GROUP_CONTEXT = "context";

    /**
     * The only GROUP_CONTEXT entry, and the only publish target that gotoPublish acts on.
     */
    public static final String PUBLISH_LIVE = "live";

    /**
     * These fixed targets are opened with Intent.setClassName, so the names are resolved only when
     * the activity starts. They are not in the registry and have no index.
     */
    private static final String MAIN_ACTIVITY = "cn.zenbefen.xingxiu.main.ui.activity.MainActivity";
    private static final String ANCHOR_ACTIVITY = "cn.zenbefen.user.ui.activity.XXAnchorActivity";
    private static final String MY_ANCHOR_ACTIVITY = "cn.zenbefen.user.ui.activity.XXMyAnchorActivity";
    private static final String LIVE_ACTIVITY = "com.sytetec.livelib.ui.activity.XXLiveActivity";
    private static final String LIVING_BESPEAK_ACTIVITY = "com.sytetec.livelib.ui.activity.XXLivingBespeakActivity";
    private static final String CONTENT_LIST_ACTIVITY = "com.lorvotra.core.ui.activity.ContentListActivity";

    /**
     * Group -> (name -> class name). It stays null until initComponents runs, and that null is
     * what marks the registry as unbuilt.
     */
    private static HashMap<String, HashMap<String, String>> components;
    /**
     * 下标 -> 类名，下标即 getComponentIndex / getComponentItemIndex 的返回值。
     */
    private static ArrayList<String> componentIndexes;

    /**
     * Synchronized so that two first callers cannot both build the maps; after the first call the
     * null check makes it a no-op. Registration order fixes the indexes: the seven activities take
     * 0 to 6, the six GROUP_COMPONENT classes 7 to 12, the list, hot and choice classes 13 to 18,
     * and LiveContext 19.
     */
    private synchronized static void initComponents() {
        if (components == null) {
            components = new HashMap<String, HashMap<String, String>>();
            componentIndexes = new ArrayList<String>();

            addComponent(GROUP_ACTIVITY, "activity_nickname", "cn.zenbefen.user.ui.activity.XXNickNameActivity");
            addComponent(GROUP_ACTIVITY, "activity_recommend_follow", "cn.zenbefen.user.ui.activity.RecommendFollowActivity");
            addComponent(GROUP_ACTIVITY, "activity_close_list", "com.lorvotra.core.ui.activity.CloseListActivity");
            addComponent(GROUP_ACTIVITY, "activity_live_booking", "com.sytetec.livelib.ui.activity.XXLiveBookingActivity");
            addComponent(GROUP_ACTIVITY, "activity_user_balance", "com.lorvotra.core.ui.activity.XXUserBalanceActivity");
            addComponent(GROUP_ACTIVITY, "activity_find_friend", "cn.zenbefen.user.ui.activity.FindFriendActivity");
            addComponent(GROUP_ACTIVITY, "activity_subject_list", "com.lorvotra.core.ui.activity.SubjectList");

            addComponent(GROUP_COMPONENT, "component_banner", "com.lorvotra.core.component.ComponentBanner");
            addComponent(GROUP_COMPONENT, "component_vertical_ad", "com.lorvotra.core.component.XXComponentVerticalAD");
            addComponent(GROUP_COMPONENT, "component_recommendation", "com.lorvotra.core.component.XXCoreComponentRecommendation");
            addComponent(GROUP_COMPONENT, "component_sdk_normal", "com.sytetec.livelib.component.XXLiveComponentNormalItem");
            addComponent(GROUP_COMPONENT, "component_live_previewitem", "com.sytetec.livelib.component.ComponentStatusLivePreviewItem");
            addComponent(GROUP_COMPONENT, "component_living", "com.sytetec.livelib.component.ComponentLiving");

            addComponent(GROUP_LIST, Constants.TYPE_LIVE, "com.sytetec.livelib.component.ComponentStatusLiveItem");
            addComponent(GROUP_LIST, Constants.TYPE_LIVE_RECORD, "com.sytetec.livelib.component.ComponentStatusLiveRecordItem");

            addComponent(GROUP_HOT, Constants.TYPE_LIVE, "com.sytetec.livelib.component.ComponentLiveHotStatusItem");
            addComponent(GROUP_HOT, Constants.TYPE_LIVE_RECORD, "com.sytetec.livelib.component.ComponentLiveRecordHotStatusItem");

            addComponent(GROUP_CHOICE, Constants.TYPE_LIVE, "com.sytetec.livelib.component.ComponentLiveItem");
            addComponent(GROUP_CHOICE, Constants.TYPE_LIVE_RECORD, "com.sytetec.livelib.component.ComponentLiveRecordItem");

            addComponent(GROUP_CONTEXT, PUBLISH_LIVE, "com.sytetec.livelib.context.LiveContext");
        }
    }

    /**
     * The group's inner map is created on first use. A repeated name in one group replaces its
     * class name. A class that is already indexed keeps its first index, so one class registered
     * under several names gives them all the same view type.
     */
    private static void addComponent(String group, String name, String className) {
        HashMap<String, String> children = components.get(group);
        if (children == null) {
            children = new HashMap<String, String>();
            components.put(group, children);
        }
        children.put(name, className);
        if (!componentIndexes.contains(className)) {
            componentIndexes.add(className);
        }
    }

    /**
     * Returns null for an unknown group or name. Both the map and the index list depend on
     * initComponents having run, and this call triggers it.
     */
    private static String getClassName(String group, String name) {
        initComponents();
        HashMap<String, String> children = components.get(group);
        return children == null ? null : children.get(name);
    }

    /**
     * 以 (Context) 构造函数反射创建；失败时打印并返回 null。
     */
    private static Object newInstance(String className, Context context) {
        if (className != null) {
            try {
                // The class needs a public constructor taking exactly Context; an Activity
                // argument is accepted because only the parameter type Context is looked up. A
                // missing class, a missing constructor or a throwing constructor all end in the
                // catch and yield null.
                return Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 调用模块上下文类的静态无参方法（如 LiveContext.init）。
     */
    private static void invokeContext(String module, String method) {
        // Only registered context modules are invoked; an unknown module does nothing. The method
        // must be public, static and without parameters, since invoke gets a null receiver; any
        // reflective failure is printed and swallowed.
        String className = getClassName(GROUP_CONTEXT, module);
        if (className != null) {
            try {
                Method m = Class.forName(className).getMethod(method);
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void startActivity(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the application, and refuses the start otherwise. An Activity keeps its
        // own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * App-level setup runs first, then the data manager, then the live module's static init
     * through the registry. If that module's class is absent, the last step only prints a stack
     * trace.
     */
    public static void initApplication(Context context) {
        XXApplication.getInstance().init(context);
        AppDataManager.get().init();
        invokeContext(PUBLISH_LIVE, "init");
    }

    /**
     * M2O 登录：用 SDK 传入的用户登录，结果经 XXM2oLoginManager 通知给观察者。
     */
    public static void gotoM2oLogin(Context context) {
        // The user supplied by the SDK is sent to UserRest.m2oLogin. On success the user is stored
        // in UserManager, which also registers the engines, before observers are told, so an
        // observer that reads UserManager already sees the login. On error the code and message
        // are passed on unchanged as an XXErrorCode.
        UserRest.m2oLogin(XXSDKUserManager.getInstance().getUserBean(), new ObjectRCB<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                UserManager.get().loginedUser(userBean);
                XXM2oLoginManager.getInstance().notifyLoginResult(true);
            }

            @Override
            public void onError(NetCode netCode) {
                XXM2oLoginManager.getInstance().notifyLoginResult(false, new XXErrorCode(netCode.code, netCode.msg));
            }
        });
    }

    public static void gotoMain(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_ACTIVITY);
        startActivity(context, intent);
    }

    /**
     * Same as the four-argument form, with no extras.
     */
    public static void gotoItemComonentClass(Activity activity, String group, String name) {
        gotoItemComonentClass(activity, group, name, null);
    }

    /**
     * 没有注册的名字（如 activity_search）什么也不做。
     */
    public static void gotoItemComonentClass(Activity activity, String group, String name, Bundle bundle) {
        // Uses the activity's own startActivity, so no NEW_TASK flag is added. When a bundle is
        // given, its extras are copied into the intent.
        String className = getClassName(group, name);
        if (className != null) {
            Intent intent = new Intent();
            intent.setClassName(activity, className);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Looks only in GROUP_COMPONENT; gives null for an unregistered name or a failed creation.
     */
    public static ComponentBase getComponent(Activity activity, String name) {
        return (ComponentBase) newInstance(getClassName(GROUP_COMPONENT, name), activity);
    }

    /**
     * Any group can be given; for example, GROUP_LIST with a content type picks the list-row
     * component registered for that type.
     */
    public static ComponentBase getSmallComponentByType(Activity activity, String group, String type) {
        return (ComponentBase) newInstance(getClassName(group, type), activity);
    }

    /**
     * Turns a view type from getComponentItemIndex back into a fresh component; an index outside
     * 0..size-1 gives null instead of an exception. Example: getComponentIndex("component_banner")
     * is 7, and index 7 builds a ComponentBanner.
     */
    public static ComponentBase getComponentByIndex(Activity activity, int index) {
        initComponents();
        if (index < 0 || index >= componentIndexes.size()) {
            return null;
        }
        return (ComponentBase) newInstance(componentIndexes.get(index), activity);
    }

    /**
     * Example: (GROUP_COMPONENT, "component_living") maps to ComponentLiving, the sixth component
     * class, so the result is 12. An unknown type gives CODE_ERROR.
     */
    public static int getComponentItemIndex(String group, String type) {
        String className = getClassName(group, type);
        return className == null ? CODE_ERROR : componentIndexes.indexOf(className);
    }

    public static int getComponentIndex(String name) {
        return getComponentItemIndex(GROUP_COMPONENT, name);
    }

    /**
     * 名字本身是一个内容列表组（"list" 或热门卡片的 "hot"）的组件，就是列表组件。
     */
    public static boolean isListComponent(ConfigComponent configComponent) {
        initComponents();
        // Only the component's name is checked, not its api or params; a null configComponent is
        // never a list.
        return configComponent != null
                && (GROUP_LIST.equals(configComponent.getName()) || GROUP_HOT.equals(configComponent.getName()));
    }

    /**
     * 内容类型在列表组中没有自己的条目时，用 "component_list_status" 条目展示。
     */
    public static boolean isListStatusConponent(ContentBean contentBean) {
        // False for a null bean. Otherwise it is true exactly when no GROUP_LIST class is
        // registered for the bean's type; a registered type gets its own row class instead.
        return contentBean != null && getClassName(GROUP_LIST, contentBean.getType()) == null;
    }

    /**
     * The fragment needs a public no-argument constructor. Its arguments are attached before it is
     * returned, so before it can be added to a manager, which Fragment.setArguments requires. An
     * unregistered page or a failed creation gives null.
     */
    public static Fragment getFragmentByComponentName(Activity activity, String page, Bundle args) {
        String className = getClassName(GROUP_FRAGMENT, page);
        if (className != null) {
            try {
                Fragment fragment = (Fragment) Class.forName(className).newInstance();
                fragment.setArguments(args);
                return fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void gotoPublish(Context context, String target) {
        // Any target other than PUBLISH_LIVE is ignored.
        if (PUBLISH_LIVE.equals(target)) {
            XXStartLiveManager.getInstance().startLive(context);
        }
    }

    /**
     * 预加载目标模块（发布菜单绑定图标时调用），只初始化模块上下文，不跳转。
     */
    public static void goToComponent(Context context, String target) {
        // Only targets registered in GROUP_CONTEXT are initialised, and the only registered one is
        // PUBLISH_LIVE; any other target does nothing.
        invokeContext(target, "init");
    }

    public static void goToLiveWatch(Context context, ContentBean contentBean) {
        Intent intent = new Intent();
        // A recorded live content opens the replay target. Any other type, including null, opens
        // LIVE_ACTIVITY with the play action. Both receive the whole content bean under
        // LIVE_CONTENT.
        if (TextUtils.equals(contentBean.getType(), Constants.TYPE_LIVE_RECORD)) {
            intent.setClassName(context, Constants.ACTION_LIVE_RECORD_PLAY2);
            intent.setAction(Constants.ACTION_LIVE_RECORD_PLAY2);
        } else {
            intent.setClassName(context, LIVE_ACTIVITY);
            intent.setAction(Constants.ACTION_LIVE_PLAY);
        }
        intent.putExtra(Constants.LIVE_CONTENT, contentBean);
        startActivity(context, intent);
    }

    public static void goToLivingBespeak(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(context, LIVING_BESPEAK_ACTIVITY);
        intent.putExtras(bundle);
        startActivity(context, intent);
    }

    public static void goToBrowser(Context context, String url) {
        // The url is not checked. The system picks an app for the parsed Uri, and if none can
        // handle it, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(context, intent);
    }

    /**
     * 话题(topic)/栏目(column)的内容列表，按 ContentsRest.getContentList_ContentListPage 的参数组装。
     */
    public static void goToContentList(Context context, Map<String, String> params) {
        // Example: with the type key set to TYPE_CONTENTLIST_TYPE_TOPIC and the id key set to
        // "12", the activity gets api "contents/" with params {subject=12} and the given title. A
        // column sends category instead, and any other type sends no filter at all.
        HashMap<String, String> apiParams = new HashMap<String, String>();
        String type = params.get(Constants.TYPE_CONTENTLIST_TYPE);
        if (TextUtils.equals(type, Constants.TYPE_CONTENTLIST_TYPE_TOPIC)) {
            apiParams.put("subject", params.get(Constants.TYPE_CONTENTLIST_ID));
        } else if (TextUtils.equals(type, Constants.TYPE_CONTENTLIST_TYPE_COLUMN)) {
            apiParams.put("category", params.get(Constants.TYPE_CONTENTLIST_ID));
        }
        ConfigComponent configComponent = new ConfigComponent();
        configComponent.setApi("contents/");
        configComponent.setParams(apiParams);
        configComponent.setTitle(params.get(Constants.TYPE_CONTENTLIST_TITLE));
        Intent intent = new Intent();
        intent.setClassName(context, CONTENT_LIST_ACTIVITY);
        intent.putExtra(Constants.BUNDLE_TO_CONTENTSLIST, configComponent);
        startActivity(context, intent);
    }

    public static void goToAnchor(Context context, UserBean userBean) {
        startUserActivity(context, ANCHOR_ACTIVITY, userBean);
    }

    public static void goToMyAnchor(Context context, UserBean userBean) {
        startUserActivity(context, MY_ANCHOR_ACTIVITY, userBean);
    }

    /**
     * Both anchor screens receive the user in the "user" extra.
     */
    private static void startUserActivity(Context context, String className, UserBean userBean) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtra("user", userBean);
        startActivity(context, intent);
    }

    /**
     * Short form that is never in a room, so the @ button does not appear even when a listener is
     * given.
     */
    public static void showObjectInfoDialog(Context context, UserBean userBean, OnObjectInfoDialogListener listener) {
        showObjectInfoDialog(context, userBean, null, false, false, listener);
    }

    /**
     * 用户信息卡：昵称、签名，关注/取消关注，进入主页；在直播间内（listener 不为空）可 @ 对方，
     * 文本经 listener 交给聊天输入框。
     */
    public static void showObjectInfoDialog(final Context context, final UserBean userBean, String roomId,
                                            boolean isInRoom, boolean isHost, final OnObjectInfoDialogListener listener) {
        // Follow state is read once, here. The button label, the REST call chosen and the success
        // toast all use this snapshot, while onSuccess flips the bean itself so that the next
        // dialog shows the new state.
        final boolean isFollowing = userBean.isFollowing();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(userBean.getNick_name())
                .setMessage(userBean.getSign() == null ? "" : userBean.getSign())
                .setNeutralButton("主页", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAnchor(context, userBean);
                    }
                });
        // The follow button is hidden only on the logged-in user's own card. When nobody is logged
        // in, isUserSelf is false and the button shows.
        if (!UserManager.get().isUserSelf(userBean.getId())) {
            builder.setPositiveButton(isFollowing ? "取消关注" : "关注", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ObjectRCB<JSONObject> orcb = new ObjectRCB<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            userBean.setFollowing(!isFollowing);
                            CustomToast.makeText(context, isFollowing ? "已取消关注" : "关注成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(NetCode netCode) {
                            CustomToast.makeText(context, netCode.msg, Toast.LENGTH_SHORT).show();
                        }
                    };
                    if (isFollowing) {
                        ActionRest.unfollow(userBean.getId(), orcb);
                    } else {
                        ActionRest.follow(userBean.getId(), orcb);
                    }
                }
            });
        }
        // The @ button needs both a listener and isInRoom. It passes "@nickname " to the listener,
        // with a trailing space.
        if (listener != null && isInRoom) {
            builder.setNegativeButton("@TA", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onResponse("@" + userBean.getNick_name() + " ");
                }
            });
        }
        builder.show();
    }

    /**
     * Only binds the listener to a new XXPayManager; nothing is requested until pay is called on
     * it.
     */
    public static XXPayManager startAliPay(Context context, GoldPlanBean goldPlanBean, XXOnPayListener listener) {
        return new XXPayManager(listener);
    }
}
