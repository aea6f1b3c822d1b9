package cn.zenbefen.xingxiu.live.demo;

import android.app.Activity;
import android.content.Intent;

import cn.zenbefen.xingxiu.live.demo.ui.activity.DemoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README "Start"): the host's part only. Starts the backend stand-in,
 * launches the manifest's launcher activity, runs the main looper until the main screen opens and
 * its feed has loaded, and prints the screen reached with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    @Test
    public void start() {
        AppDriver.standIn();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(DemoMainActivity.class, launch).setup();
        Intent next = AppDriver.nextStarted();
        Activity screen = AppDriver.open(next);
        AppDriver.idleFor(3000);
        System.out.println("== Screen reached: " + screen.getClass().getName());
        System.out.println(AppDriver.texts(screen.getWindow().getDecorView()));
    }
}
