/*
 * Shows the host a summary screen after a broadcast ends, using a LiveDataBean passed in the
 * launching intent under Constants.LIVE_DATA. The view hooks look up the stats views, hide the
 * replay-saving row and apply the theme to the return button. initData then either finishes with a
 * toast when the bean is missing or fills in the gift, like, duration and audience figures. The
 * replay row is shown only when the duration is at least 20. The return button asks the live
 * engine to save the record when that row is visible and its checkbox is still ticked.
 */
package com.sytetec.livelib.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.manager.UIManager;
import cn.zenbefen.utils.blur.FastBlur;
import cn.zenbefen.utils.format.TimeUtil;

import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.live.XXLiveEngine;
import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.LiveDataBean;
import com.sytetec.livelib.constants.Constants;
import com.lorvotra.core.bean.ScoreBean;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.init.ConfigInit;

public class LiveEndHostActivity extends BaseActivity implements View.OnClickListener{
    
    private ImageView iv_end_host_bg;
    private TextView tv_gitCount;
    private TextView tv_viewerCount;
    private TextView tv_liveLength;
    private TextView tv_praiseCount;
    private TextView tv_returnMain;
    private LinearLayout ll_saveReplay;
    private CheckBox cb_save;
    
    /**
     * Set once in initData; handleData and isUpLoadRecord read it without a null check, which
     * holds because a null bean makes the activity finish before handleData runs.
     */
    private LiveDataBean mLiveDataBean;
    
    @Override
    protected int setContentView() {
        return R.layout.xx_live_activity_live_end_host;
        
    }

    @Override
    protected void initFirst() {
        
    }

    @Override
    protected void initView() {
        setToolbarHide();
        tv_gitCount = (TextView) findViewById(R.id.tv_gitCount);
        tv_viewerCount = (TextView) findViewById(R.id.tv_viewerCount);
        tv_liveLength = (TextView) findViewById(R.id.tv_liveLength);
        tv_praiseCount = (TextView) findViewById(R.id.tv_praiseCount);
        tv_returnMain = (TextView) findViewById(R.id.tv_returnMain);
        ll_saveReplay = (LinearLayout) findViewById(R.id.ll_saveReplay);
        cb_save = (CheckBox) findViewById(R.id.cb_isSaveReplay);
        iv_end_host_bg = (ImageView) findViewById(R.id.iv_end_host_bg);
        // Starts hidden so the row stays out of sight unless handleData finds a long enough
        // duration; with a missing bean it is never shown.
        ll_saveReplay.setVisibility(View.GONE);
        initThemeWidget();
    }

    @Override
    protected void initData() {
        mLiveDataBean = (LiveDataBean) getIntent().getSerializableExtra(Constants.LIVE_DATA);
        if (mLiveDataBean == null) {
            // finish() only schedules teardown, so the toast below is still shown after it.
            finish();
            Toast.makeText(this, R.string.live_error_live_finish,
                    Toast.LENGTH_SHORT).show();
        } else {
            handleData();
        }
    }
    
    
    private void handleData() {
        showBackGround();
        // Gift count falls back to 0 when there is no score map or the map has no coin entry; a
        // map without that key leaves 0 on screen.
        int giftCount = 0;
        if(mLiveDataBean.getScores() != null){
            ScoreBean coin = mLiveDataBean.getScores().get(Constants.LIVE_DATA_KEY_MAP_COIN);
            if(coin != null){
                giftCount = coin.getValue();
            }
        }
        tv_gitCount.setText(String.valueOf(giftCount));
        tv_praiseCount.setText(String.valueOf(mLiveDataBean.getLikes()));
        tv_liveLength.setText(TimeUtil.parseSec2Min(mLiveDataBean.getDuration()));
        tv_viewerCount.setText(String.valueOf(mLiveDataBean.getAudience_num()));
        // Pre-ticked, so the replay is saved on exit unless the host unticks it.
        cb_save.setChecked(true);
        // Example: duration 19 keeps the row hidden and nothing is saved on exit; duration 20
        // shows it.
        if(isUpLoadRecord()){
            ll_saveReplay.setVisibility(View.VISIBLE);
        }else{
            ll_saveReplay.setVisibility(View.GONE);
        }
        
    }

    private void showBackGround() {
        iv_end_host_bg.setVisibility(View.VISIBLE);
    }
    
    
    private void blur(ImageView view, Bitmap bkg) {
        float scaleFactor = 4;
        float radius = 20;

        Bitmap overlay = Bitmap.createBitmap((int) (UIManager.getScreenWidth() / scaleFactor),
                (int) (UIManager.getScreenHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int)radius, true);
        view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
    }

    @Override
    protected void initListener() {
        tv_returnMain.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        
    }

    @Override
    public void onClick(View v) {
        if(v == tv_returnMain){
            // The row's visibility stands in for the duration check, so this handler does not need
            // the bean.
            if(ll_saveReplay.getVisibility() == View.VISIBLE){
                if(cb_save.isChecked()){
                    XXLiveEngine mXXLiveEngine = XXEngineManager.get().getLiveEngine();
                    if(mXXLiveEngine != null){
                        // The null argument is passed on as is, and the activity finishes right
                        // after without waiting for the save.
                        mXXLiveEngine.saveRecord(null);
                    }
                }
            }
            finish();
        }
    }
    
    public boolean isUpLoadRecord() {
        // The threshold is inclusive: exactly 20 qualifies.
        return mLiveDataBean.getDuration() >= 20;
    }

    /**
     * Method name: 设置主题布局<br>
     */
    public void initThemeWidget(){
        // Needs tv_returnMain to be looked up already, which is why initView calls this last; it
        // sets the configured text colour list and background drawable on the button.
        ConfigTheme theme = ConfigInit.getmConfigTheme();
        tv_returnMain.setTextColor(theme.getStartLiveButtonColorList());
        tv_returnMain.setBackgroundDrawable(theme.getStartLiveButtonDrawable());
    }
    
}
