/*
 * Runs an image upload end to end against BackendStandIn. The app and engine manager are set up, a
 * user logs in through UserRest, and a five-byte file is written to the cache dir and passed to
 * uploadImg. The test checks that onFinish gets DOMAIN_SHOW plus the returned name, and that the
 * backend holds exactly those bytes under that name. Login and upload callbacks append to one
 * answers list, so awaiting 1 and then 2 answers keeps their order.
 */
package com.lorvotra.core.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import cn.zenbefen.base.BaseApplication;
import cn.zenbefen.xingxiu.live.demo.AppDriver;

import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.UploadListener;
import com.lorvotra.core.rest.UserRest;
import com.lorvotra.standin.BackendStandIn;
import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QiniuManagerTest {

    @Test
    public void anUploadEndsInOnFinishWithTheKeyTheBackendStored() throws Exception {
        // The started instance is kept so that its uploads map can be read at the end.
        BackendStandIn standIn = BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // The application must be set before the engine init and the REST calls use it.
        BaseApplication.setApp(app);
        XXEngineManager.get().init(app);
        final List<String> answers = new ArrayList<>();
        UserRest.login("13800000002", "123456", new ObjectRCB<UserBean>() {
            @Override
            public void onSuccess(UserBean result) {
                // The logged-in user is recorded in UserManager before any upload request is made.
                UserManager.get().loginedUser(result);
                answers.add("login");
            }

            @Override
            public void onError(NetCode code) {
                answers.add(code.msg);
            }
        });
        await(answers, 1);

        byte[] bytes = {1, 2, 3, 4, 5};
        File file = new File(app.getCacheDir(), "cover.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // uploadImg returns the name at once; the download path comes later through onFinish.
        String name = QiniuManager.get(app).uploadImg(QiniuManager.TYPE_LIVE_COVER, Uri.fromFile(file), new UploadListener() {
            @Override
            public void onStart(UploadTaskExecutor uploadTaskExecutor, String taskKey) {
            }

            @Override
            public void onProgress(long uploadBytes, long totalBytes) {
            }

            @Override
            public void onFinish(String downloadPath) {
                answers.add(downloadPath);
            }

            @Override
            public void onError(int errorCode, String msg) {
                answers.add("error " + msg);
            }
        });
        await(answers, 2);

        // The finished path is the show domain followed by the same name that uploadImg returned.
        assertEquals(QiniuManager.DOMAIN_SHOW + name, answers.get(1));
        // The backend maps each uploaded name to its bytes, which must match the five written.
        assertArrayEquals(bytes, standIn.uploads.get(name));
        UserManager.get().logoutUser();
    }

    /**
     * The wait stops at count answers or more, then requires exactly count, so an extra answer
     * also fails.
     */
    private static void await(final List<String> answers, final int count) {
        AppDriver.idleUntil(count + " answers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() >= count;
            }
        });
        assertEquals(count, answers.size());
    }
}
