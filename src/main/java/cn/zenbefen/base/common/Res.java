package cn.zenbefen.base.common;

import android.content.Context;

import cn.zenbefen.base.BaseApplication;

/**
 * Looks resources up by name in the application package.
 */
public class Res {

    private static Res mRes;

    public static Res get() {
        if (mRes == null) {
            mRes = new Res();
        }
        return mRes;
    }

    /**
     * Returns 0 when no mipmap has that name.
     */
    public int getMipmapId(String name) {
        Context app = BaseApplication.getApp();
        return app.getResources().getIdentifier(name, "mipmap", app.getPackageName());
    }
}
