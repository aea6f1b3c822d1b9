/*
 * Intent extra keys read by the loading activities. The app credentials decide how the SDK is
 * initialised, the user fields build the SDK user, and the colour and title restyle the app.
 */
package cn.zenbefen.xingxiu.live.demo.constants;

public class XXConstants {
    /**
     * 默认的appkey,appsecret相关
     **/
    public static final String KRY_INTENT_MAIN_APP_KEY = "appKey";
    public static final String KRY_INTENT_MAIN_APP_SECRET = "appSecret";
    public static final String KRY_INTENT_MAIN_NICK_NAME = "nickName";
    public static final String KRY_INTENT_MAIN_AVATAR = "avatar";
    public static final String KRY_INTENT_MAIN_MOBILE = "mobile";
    public static final String KRY_INTENT_MAIN_APP_COLOR = "appColor";
    public static final String KRY_INTENT_MAIN_APP_TITLE = "appTitle";
    public static final String KRY_INTENT_MAIN_USER_NAME = "userName";


}
