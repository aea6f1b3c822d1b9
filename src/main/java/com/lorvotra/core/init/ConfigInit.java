/*
 * Loads five JSON config files from the app assets into static fields and serves them through
 * static getters. init reads each asset into a string. It parses main, system and theme into
 * single beans and page and publish into lists. It then builds a page_id map from the page list
 * and passes the theme's toolbar color to the shared toolbar manager. Four getters run init lazily
 * when their field is null, but the theme and page-map getters never do. Any failure is caught and
 * shown as a toast, not thrown.
 */
package com.lorvotra.core.init;

import android.widget.Toast;

import cn.zenbefen.base.bean.ToolbarBean;
import cn.zenbefen.base.manager.ToolbarManager;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.json.JsonUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.config.ConfigMain;
import com.lorvotra.core.config.ConfigPublish;
import com.lorvotra.core.config.ConfigSystem;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.context.XXApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

/**
 * Config配置文件初始化
 */
public class ConfigInit {
    private static final String CONFIG_DIR_ROOT = "config/";
    private static final String CONFIG_DIR_MAIN = CONFIG_DIR_ROOT + "main.json";
    private static final String CONFIG_DIR_PAGE = CONFIG_DIR_ROOT + "page.json";
    private static final String CONFIG_DIR_PUBLISH = CONFIG_DIR_ROOT + "publish.json";
    private static final String CONFIG_DIR_SYSTEM = CONFIG_DIR_ROOT + "system.json";
    private static final String CONFIG_DIR_THEME = CONFIG_DIR_ROOT + "theme.json";

    /**
     * Static state shared by every getter and written only by init. If a step fails partway,
     * fields parsed before it hold new values and the rest keep their earlier values or stay null.
     */
    private static ConfigMain mConfigMain;
    private static List<ConfigComponent> mConfigComponents;
    private static List<ConfigPublish> mConfigPublishs;
    private static ConfigSystem mConfigSystem;
    private static ConfigTheme mConfigTheme;

    /**
     * <p>用于经过转化的ConfigComponent数据Map，以page_id为Key.</p>
     */
    private static HashMap<String, ConfigComponent> mConfigPageMap;

    /**
     * <p>初始化配置文件.</p>
     */
    public static synchronized void init() {
        // If any asset is missing or malformed, the rest of this block is skipped and the catch
        // below reports it.
        try {
            InputStream is_json_main = XXApplication.getApp().getResources().getAssets().open(CONFIG_DIR_MAIN);
            InputStream is_json_page = XXApplication.getApp().getResources().getAssets().open(CONFIG_DIR_PAGE);
            InputStream is_json_publish = XXApplication.getApp().getResources().getAssets().open(CONFIG_DIR_PUBLISH);
            InputStream is_json_system = XXApplication.getApp().getResources().getAssets().open(CONFIG_DIR_SYSTEM);
            InputStream is_json_theme = XXApplication.getApp().getResources().getAssets().open(CONFIG_DIR_THEME);

            String str_json_main = isToString(is_json_main);
            String str_json_page = isToString(is_json_page);
            String str_json_publish = isToString(is_json_publish);
            String str_json_system = isToString(is_json_system);
            String str_json_theme = isToString(is_json_theme);

            // main, system and theme each map to one object, while page and publish are arrays
            // parsed into lists.
            mConfigMain = JsonUtil.parseBean(str_json_main, ConfigMain.class);
            mConfigComponents = JsonUtil.parseList(str_json_page, ConfigComponent.class);
            mConfigPublishs = JsonUtil.parseList(str_json_publish, ConfigPublish.class);
            mConfigSystem = JsonUtil.parseBean(str_json_system, ConfigSystem.class);
            mConfigTheme = JsonUtil.parseBean(str_json_theme, ConfigTheme.class);

            // Each run builds a fresh map. If two components share a page_id, the later one in
            // page.json wins, because put overwrites.
            mConfigPageMap = new HashMap<String, ConfigComponent>();
            for (ConfigComponent mConfigComponent : mConfigComponents) {
                mConfigPageMap.put(mConfigComponent.getPage_id(), mConfigComponent);
            }

            // Runs only after all five files have parsed, so an earlier failure leaves the toolbar
            // settings unchanged.
            ToolbarBean toolbarBean = new ToolbarBean();
            toolbarBean.setMainColor(mConfigTheme.getToolBarColor());
            ToolbarManager.getInstance().setToolbarBean(toolbarBean);
        } catch (Exception e) {
            // The toast and logging calls are wrapped a second time, so a failure while reporting
            // cannot escape init and is only printed.
            try {
                CustomToast.makeText("配置初始化失败！", Toast.LENGTH_SHORT).show();
                DeBugLog.e(e.toString());
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * readLine drops line endings and lines are joined with nothing between them, so "a\nb"
     * becomes "ab". Bytes are decoded with the platform default charset. The reader, and with it
     * the stream, is closed once read.
     */
    private static String isToString(InputStream is) throws IOException {
        BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(is));
        StringBuffer sb = new StringBuffer();
        String line;
        try {
            while ((line = mBufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            mBufferedReader.close();
        }
        return sb.toString();
    }

    /**
     * <p>获得main.json 中转化的ConfigMain</p>
     *
     * @return ConfigMain
     */
    public static ConfigMain getmConfigMain() {
        // A null field triggers a full init that reloads all five files, not only this one. If
        // init keeps failing, every call retries and shows the toast again.
        if (mConfigMain == null) {
            init();
        }
        return mConfigMain;
    }

    /**
     * <p>获得page.json 中转化的ComponentList</p>
     *
     * @return ComponentList
     */
    public static List<ConfigComponent> getmConfigComponents() {
        // Same lazy full reload as getmConfigMain.
        if (mConfigComponents == null) {
            init();
        }
        return mConfigComponents;
    }

    /**
     * <p>获得publish.json 中转化的PublishList</p>
     *
     * @return PublishList
     */
    public static List<ConfigPublish> getmConfigPublishs() {
        // Same lazy full reload as getmConfigMain.
        if (mConfigPublishs == null) {
            init();
        }
        return mConfigPublishs;
    }

    /**
     * <p>获得system.json 中转化的ConfigSystem</p>
     *
     * @return ConfigSystem
     */
    public static ConfigSystem getmConfigSystem() {
        // Same lazy full reload as getmConfigMain.
        if (mConfigSystem == null) {
            init();
        }
        return mConfigSystem;
    }

    /**
     * Does not call init, so this returns null until init has set the theme.
     */
    public static ConfigTheme getmConfigTheme() {
        return mConfigTheme;
    }

    /**
     * <p>获得page.json 中转化的HashMap</p>
     *
     * @return ComponentMap
     */
    public static HashMap<String, ConfigComponent> getmConfigPageMap() {
        // Does not call init, so this returns null until init has built the map.
        return mConfigPageMap;
    }

}
