/*
 * Process-wide flag, created eagerly. The loading activities set it once their one-time share and
 * login setup has run, so later launches skip SDK initialisation.
 */
package cn.zenbefen.xingxiu.live.demo.constants;

public class AppSingleton {
    private static AppSingleton ourInstance = new AppSingleton();

    public static AppSingleton getInstance() {
        return ourInstance;
    }

    private boolean isSet = false;

    private AppSingleton() {
    }

    public boolean isSet() {
        return isSet;
    }

    public void setSet(boolean set) {
        isSet = set;
    }
}
