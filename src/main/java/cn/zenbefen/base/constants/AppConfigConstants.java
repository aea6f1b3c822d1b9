package cn.zenbefen.base.constants;

/**
 * App settings. A host app may override the main colour and the title at start.
 */
public class AppConfigConstants {

    /**
     * REST base URL: the backend on this machine.
     */
    public static String BASE_URL = "http://127.0.0.1:18765/";

    /**
     * The SDK's deep-link scheme is "xxsdk" + this key (XXLiveManager).
     */
    public static String APP_KEY = "cf57a124e5ed480fa31858a81aa5e15c";

    public static String APP_SECRET = "xxsdkdemosecret";

    /**
     * 主色调, 0 = not set (the theme config's colour is used).
     */
    public static int main_color = 0;

    public static boolean isDebug = true;

    /**
     * 热门视频三列样式
     */
    public static boolean hot_video_style = false;

    /**
     * 推荐主播样式
     */
    public static boolean recommend_anchor_style = false;

    private static String title;

    public static void setMainColor(int color) {
        main_color = color;
    }

    public static void setTitle(String appTitle) {
        title = appTitle;
    }

    public static String getTitle() {
        return title;
    }
}
