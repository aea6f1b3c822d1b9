package cn.zenbefen.xingxiu.live.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenbefen.base.constants.AppConfigConstants;

import com.lorvotra.core.sdk.bean.XXUserBean;
import com.lorvotra.core.sdk.callback.XXOpenXingXiuCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.standin.BackendStandIn;
import com.zenbefen.xingxiulivesdk.sdk.XXLiveSDK;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app under Robolectric the way a user meets it: starts the backend stand-in, runs the
 * main looper while the stand-in answers, follows started activities, reads what a screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static BackendStandIn standIn() {
        try {
            return BackendStandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the app as the host does (SDK init, then openXingXiu with the given user) and returns
     * the intent of the main screen it starts; the user is then logged in on the stand-in.
     */
    public static Intent openAs(String username) {
        standIn();
        XXLiveSDK.init(RuntimeEnvironment.getApplication(), AppConfigConstants.APP_KEY, AppConfigConstants.APP_SECRET);
        XXUserBean user = new XXUserBean();
        user.setUsername(username);
        final boolean[] opened = new boolean[1];
        XXLiveSDK.getInstance().openXingXiu(user, new XXOpenXingXiuCallback() {
            @Override
            public void onSuccess(Object o) {
                opened[0] = true;
            }

            @Override
            public void onError(XXErrorCode errorCode) {
                throw new AssertionError(errorCode.getMessage());
            }
        });
        idleUntil("openXingXiu", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return opened[0];
            }
        });
        return nextStarted();
    }

    /** Runs the main looper (its clock in 50 ms steps) until the condition holds, for at most 15 s. */
    public static void idleUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given real time, so that the stand-in's answers arrive. */
    public static void idleFor(final long millis) {
        final long end = System.currentTimeMillis() + millis;
        idleUntil(millis + " ms", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /** Runs the main looper until an activity is started, and returns its intent. */
    public static Intent nextStarted() {
        final Intent[] started = new Intent[1];
        idleUntil("a started activity", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Builds the activity that the intent names (created, started, resumed, visible). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the activity shows the text. */
    public static void waitForText(final Activity activity, final String text) {
        idleUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** Runs the main looper until the latest toast says the text. */
    public static void waitForToast(final String text) {
        idleUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The first TextView of a view tree that shows exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
