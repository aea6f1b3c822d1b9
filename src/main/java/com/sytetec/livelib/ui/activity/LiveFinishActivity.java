/*
 * Shows an end-of-broadcast summary from a LiveDataBean read from the intent extras under
 * BUNDLE_LIVE_TO_FINISH_BY_HOST. initView looks up the stats views and pre-ticks the save
 * checkbox. initData finishes with a toast when the bean is absent. Otherwise handleData writes
 * the gift, like, duration and audience figures into those views. The return button finishes the
 * activity.
 */
package com.sytetec.livelib.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.format.TimeUtil;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.LiveDataBean;
import com.sytetec.livelib.constants.Constants;
import com.lorvotra.core.bean.ScoreBean;

public class LiveFinishActivity extends BaseActivity implements View.OnClickListener{
    
    private TextView tv_gitCount;
    private TextView tv_viewerCount;
    private TextView tv_liveLength;
    private TextView tv_praiseCount;
    private TextView tv_returnMain;
    private CheckBox cb_save;
    
    private LiveDataBean mLiveDataBean;
    
    @Override
    protected int setContentView() {
        return R.layout.xx_live_activity_finish;
        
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
        cb_save = (CheckBox) findViewById(R.id.cb_isSaveReplay);
        // Ticked by default as soon as the view is built, before any data is read.
        cb_save.setChecked(true);
    }

    @Override
    protected void initData() {
        mLiveDataBean = (LiveDataBean) getIntent().getExtras()
                .getSerializable(BUNDLE_LIVE_TO_FINISH_BY_HOST);
        if (mLiveDataBean == null) {
            // The toast is created after finish() but still shows, because finishing only
            // schedules teardown.
            finish();
            CustomToast.makeText(this, R.string.live_error_live_finish,
                    Toast.LENGTH_SHORT).show();
        } else {
            handleData();
        }
    }
    
    
    private void handleData() {
        // The gift figure is the "coin" score, 0 when there is no score map or no such entry.
        ScoreBean coin = mLiveDataBean.getScores() != null ? mLiveDataBean.getScores().get(Constants.LIVE_DATA_KEY_MAP_COIN) : null;
        tv_gitCount.setText(String.valueOf(coin != null ? coin.getValue() : 0));
        // Likes and audience count are shown as plain numbers; only the duration goes through
        // TimeUtil.parseSec2Min for formatting.
        tv_praiseCount.setText(String.valueOf(mLiveDataBean.getLikes()));
        tv_liveLength.setText(TimeUtil.parseSec2Min(mLiveDataBean.getDuration()));
        tv_viewerCount.setText(String.valueOf(mLiveDataBean.getAudience_num()));
        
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
            if(cb_save.isChecked()){
                
            }
            // Leaving this screen only needs finish(); no result is returned to the caller.
            finish();
        }
    }
    

}
