/*
 * Shows the empty-content slot of an anchor's page. Only when the page is the viewer's own does it
 * wire a start-live button, tint it from the global theme if one is loaded, and hand clicks to the
 * shared start-live manager. The isSelf flag is set before any view lookup so that each init step
 * can check it.
 */
package cn.zenbefen.user.adapter.viewholder;

import android.view.View;
import android.widget.Button;

import cn.zenbefen.base.adapter.BaseViewHolder;
import cn.zenbefen.user.R;

import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.XXStartLiveManager;

public class XXAnchorContentEmptyViewHolder extends BaseViewHolder implements View.OnClickListener {
    private Button btn_no_status_start_live;
    private boolean isSelf;

    public XXAnchorContentEmptyViewHolder(View itemView,boolean isSelf) {
        super(itemView);
        this.isSelf = isSelf;
        // On other users' pages there is no button lookup and no listener, so
        // btn_no_status_start_live stays null for them.
        if (isSelf()) {
            initView();
            initListener();
        }
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void initView() {
        if (isSelf()) {
            btn_no_status_start_live = (Button) findViewById(R.id.btn_no_status_start_live);
            ConfigTheme configTheme = ConfigInit.getmConfigTheme();
            if (configTheme != null) {
                // Theming is skipped while no ConfigTheme is loaded, leaving the layout's own
                // look.
                btn_no_status_start_live.setBackgroundDrawable(configTheme.getStartLiveButtonDrawable());
                btn_no_status_start_live.setTextColor(configTheme.getStartLiveButtonColorList());
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        if (isSelf()) {
            btn_no_status_start_live.setOnClickListener(this);
        }
    }

    @Override
    protected void initOther() {
    }

    public boolean isSelf() {
        return isSelf;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_no_status_start_live) {
            // Uses the button's own context, since this holder keeps no Context of its own.
            XXStartLiveManager.getInstance().startLive(btn_no_status_start_live.getContext());
        }
    }
}
