/*
 * Collects a notice's cover, title, description and start time and sends them with
 * UserRest.liveNotices. The base activity drives setup through initView, initData and
 * initListener. The toolbar's right button and the cover image share this activity's onClick.
 * Tapping the cover opens an image chooser, and the picked image is uploaded through QiniuManager;
 * the returned URL is kept in coverUrl for publish to read. On success an event is posted on the
 * default EventBus and the screen closes.
 */
package com.sytetec.livelib.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zenbefen.base.bean.EventBean;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.UploadListener;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.manager.QiniuManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 发布直播预告（"activity_live_booking"）：封面从相册选取并上传，标题、描述、开播时间（yyyy-MM-dd HH:mm），
 * 发布成功后以 EventBean(2) 通知预告列表刷新。
 */
public class XXLiveBookingActivity extends cn.zenbefen.base.ui.activity.BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties the chooser started in onClick to its result in onActivityResult.
     */
    private static final int RESULT_CHOOSE_IMAGE = 1002;
    private ImageView iv_booking_cover;
    private EditText et_booking_title, et_booking_description, et_booking_time;
    /**
     * Download path of the last finished cover upload; it stays null until an upload finishes, and
     * publish then falls back to the avatar.
     */
    private String coverUrl;

    @Override
    protected void initFirst() {
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_live_activity_live_booking;
    }

    @Override
    protected void initView() {
        iv_booking_cover = (ImageView) findViewById(R.id.iv_booking_cover);
        et_booking_title = (EditText) findViewById(R.id.et_booking_title);
        et_booking_description = (EditText) findViewById(R.id.et_booking_description);
        et_booking_time = (EditText) findViewById(R.id.et_booking_time);
    }

    @Override
    protected void initData() {
        setToolbarBackEnabled(true);
        setToolbarTitle(R.string.xx_live_living_bespeak_publish);
        // The right toolbar button gets this activity as its listener, which is why onClick treats
        // every click that is not on the cover as publish.
        setToolbarRightButton(R.string.xx_live_booking_submit, this);
    }

    @Override
    protected void initListener() {
        iv_booking_cover.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void onClick(View v) {
        // Only the cover and the toolbar right button are registered with this listener.
        if (v.getId() == R.id.iv_booking_cover) {
            ActivityManager.get().startActivityForResult(this,
                    ImageUtil.getImageChooserIntent(getString(R.string.xx_live_dialog_publish_select_photo)), RESULT_CHOOSE_IMAGE);
        } else {
            publish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, a null intent and an intent without a URI are all ignored, so no upload
        // starts.
        if (requestCode == RESULT_CHOOSE_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadCover(data.getData());
        }
    }

    private void uploadCover(final Uri uri) {
        // The loading dialog stays up until onFinish or onError hides it.
        ProgressHold.showLoading(this, R.string.xx_live_tips_publish_set_cover);
        QiniuManager.get(this).uploadImg(QiniuManager.TYPE_LIVE_COVER, uri, new UploadListener() {
            @Override
            public void onStart(UploadTaskExecutor uploadTaskExecutor, String taskKey) {
            }

            @Override
            public void onProgress(long uploadBytes, long totalBytes) {
            }

            @Override
            public void onFinish(String downloadPath) {
                // The URL is stored before the preview is decoded, so a failed preview still lets
                // publish use the uploaded cover.
                coverUrl = downloadPath;
                ProgressHold.hideLoading();
                try {
                    // The preview is decoded from the local URI rather than downloaded from the
                    // upload path.
                    InputStream in = getContentResolver().openInputStream(uri);
                    iv_booking_cover.setImageBitmap(BitmapFactory.decodeStream(in));
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                ProgressHold.hideLoading();
                CustomToast.makeText(XXLiveBookingActivity.this, R.string.xx_live_tips_publish_set_cover_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void publish() {
        String time;
        try {
            // The typed time must match yyyy-MM-dd HH:mm and is rewritten as
            // yyyy-MM-dd'T'HH:mm:ss, so the seconds are always 00. Both formats use Locale.US,
            // which keeps the digits ASCII whatever the device locale.
            time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(et_booking_time.getText().toString().trim()));
        } catch (ParseException e) {
            // An empty or unparsable time stops publishing before any request is sent or the
            // loader is shown.
            CustomToast.makeText(this, R.string.xx_live_booking_time_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // 没有上传封面时用头像，同直播封面
        String cover = TextUtils.isEmpty(coverUrl) ? UserManager.get().getUserBean().getAvatar() : coverUrl;
        ProgressHold.showLoading(this);
        // Title and description are trimmed but not checked, so empty strings are sent as they
        // are.
        UserRest.liveNotices(cover, et_booking_title.getText().toString().trim(),
                et_booking_description.getText().toString().trim(), time, new ObjectRCB<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        ProgressHold.hideLoading();
                        EventBus.getDefault().post(new EventBean(2));
                        finish();
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        // The loader is hidden on both the success path and the error path, so the
                        // dialog is not left showing after the request.
                        ProgressHold.hideLoading();
                        CustomToast.makeText(XXLiveBookingActivity.this, netCode.msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
