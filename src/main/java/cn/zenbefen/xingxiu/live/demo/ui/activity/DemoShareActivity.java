/*
 * Starts the external share through DemoShareManager on creation, then turns the returned activity
 * result into one share outcome and finishes.
 */
package cn.zenbefen.xingxiu.live.demo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.zenbefen.xingxiu.live.demo.manager.DemoShareManager;

public class DemoShareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoShareManager.getInstance().requestShare(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A matching request and result code with data dispatches on the "result" extra. Any other
        // return, including a back press, is reported as success.
        if (requestCode == DemoShareManager.CODE_REQUEST_SHARE
                && resultCode == DemoShareManager.CODE_RESULT_SHARE && data != null) {
            handleShareResult(data);
        } else {
            DemoShareManager.getInstance().resultCallbackSuccess();
        }
        finish();
    }

    private void handleShareResult(Intent data) {
        // A missing "result" extra defaults to success.
        int result = data.getIntExtra("result", DemoShareManager.RESULT_SHARE_SUCCESS);
        DemoShareManager.getInstance().resultCallback(result);
    }
}
