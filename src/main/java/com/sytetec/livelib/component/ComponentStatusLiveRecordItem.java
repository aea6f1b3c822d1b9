/*
 * Row for a recorded broadcast. After the parent binds the shared fields, it parses the item into
 * a ContentLiveRecordBean, shows its audience count and formatted duration, and opens the watch
 * screen for that recording on any tap.
 */
package com.sytetec.livelib.component;

import android.content.Context;
import android.view.View;

import cn.zenbefen.utils.format.TimeUtil;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveRecordBean;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.controller.XingXiuController;

/**
 * 录播Item
 */
public class ComponentStatusLiveRecordItem extends ComponentStatusLiveBase implements View.OnClickListener {

    private ContentLiveRecordBean contentLiveRecordBean;

    public ComponentStatusLiveRecordItem(Context context) {
        super(context);
    }

    @Override
    public void setData(Object data) {
        super.setData(data);
        rootView.setOnClickListener(this);

        contentLiveRecordBean = ContentLiveRecordBean.parse((ContentBean) data);

        tv_tag.setText(R.string.live_tag_record_watch_num);

        if (contentLiveRecordBean != null) {
            tv_num.setText(String.valueOf(contentLiveRecordBean.getAudience_num()));
            // getDuration is formatted by TimeUtil.parseSec2Min. When parsing fails, both fields
            // keep the text from an earlier bind.
            tv_record_duration.setText(TimeUtil.parseSec2Min(contentLiveRecordBean.getDuration()));
        }

        // The duration view is shown even when parsing failed.
        tv_record_duration.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        startPlayVideoActivity();
    }

    private void startPlayVideoActivity() {
        XingXiuController.goToLiveWatch(mContext, contentLiveRecordBean);
    }
}
