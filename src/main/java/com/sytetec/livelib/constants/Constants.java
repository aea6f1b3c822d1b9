/*
 * Shared constants for the live module: fixed SDK identifiers, negative result codes for SDK
 * initialization and null-pointer errors, and string keys for live data, coin, user id and the
 * end-screen frame path.
 */
package com.sytetec.livelib.constants;

public class Constants {
    public static final int SDKAPPID = 1400007535;
    public final static String ACCOUNTTYPE = "3142";

    /**
     * Demo error codes sit just above this base, e.g. the null-pointer code is base + 1, -99999999
     * + 1 = -99999998.
     */
    public static final int DEMO_ERROR_BASE = -99999999;
    //NullPointerException
    public static final int DEMO_ERROR_NULL_POINTER = -99999998;
    //SDK初始化成功
    public static final int INITSDK_SUCCESS = -1;
    //SDK初始化失败
    public static final int INITSDK_FAIL = -2;
    //SDK未初始化
    public static final int INITSDK_INIT = -3;


    public static final String LIVE_DATA = "live_data";
    public static final String LIVE_DATA_KEY_MAP_COIN = "coin";
    public static final String LIVE_USER_ID = "userId";
    /**
     * 结束界面当前帧
     */
    public static final String LIVE_END_CURRENT_FRAME_PATH = "live_end_current_frame_path";
}
