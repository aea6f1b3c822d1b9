/*
 * Row for a live stream that reuses the parent's binding, then parses the item into a
 * ContentLiveBean to show the audience count and the live marker. A tap opens the player for that
 * stream unless its screen mode or source setting is one this build turns away.
 */
package com.sytetec.livelib.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.ContentLiveBean;
import com.sytetec.livelib.ui.activity.BaseActivity;
import com.sytetec.livelib.ui.activity.EnterRoomActivity;
import com.sytetec.livelib.ui.activity.XXLiveActivity;
import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.constants.Constants;

/**
 * 正在直播Item
 */
public class ComponentStatusLiveItem extends ComponentStatusLiveBase implements View.OnClickListener {

    private ContentLiveBean bean;

    public ComponentStatusLiveItem(Context context) {
        super(context);
    }

    @Override
    public void setData(Object data) {
        super.setData(data);

        // The listener is set again on every bind, and it reads the bean field, which each bind
        // replaces.
        rootView.setOnClickListener(this);

        bean = ContentLiveBean.parse((ContentBean) data);

        tv_tag.setText(R.string.live_tag_watch_num);

        if (bean != null) {
            tv_num.setText(bean.getAudience_num() + "");
        }

        view_live_tag.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // An item whose data did not parse has no stream to open.
        if (bean == null) return;
        // Landscape streams, and streams with source_config set, only get a toast asking the user
        // to update the app from the app store, and no screen opens.
        if (TextUtils.equals(bean.getScreen_mode(), "landscape") || bean.isSource_config()) {
            CustomToast.makeText(mContext, "当前版本不能播放此直播，请去应用市场更新最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        // The parsed bean goes to XXLiveActivity as the LIVE_CONTENT extra, under the live-play
        // action.
        Intent intent = new Intent(mContext, XXLiveActivity.class);
        intent.setAction(Constants.ACTION_LIVE_PLAY);
        intent.putExtra(Constants.LIVE_CONTENT, bean);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到进房间界面
     */
    private void startEnterRoomActivity() {
        Bundle mBundle = new Bundle();
        Intent intent = new Intent(mContext, EnterRoomActivity.class);
        mBundle.putSerializable(BaseActivity.BUNDLE_TEST_ACTIVITY, bean);
        intent.putExtras(mBundle);
        mContext.startActivity(intent);
    }
}
