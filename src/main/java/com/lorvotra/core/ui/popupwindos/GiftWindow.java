/*
 * Bottom popup for sending a gift. show reloads gifts, gift packs and balance each time it opens
 * and resets the pack choice to the first one. Tapping the amount moves mGroupIndex through the
 * packs. The send button asks GiftAdapter for the selected gift as JSON, turns it into a GiftBean,
 * and passes it with the current pack's amount to the listener.
 */
package com.lorvotra.core.ui.popupwindos;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenbefen.base.ui.popupwindow.BasePopupWindow;
import cn.zenbefen.utils.json.JsonUtil;

import com.lorvotra.core.R;
import com.lorvotra.core.adapter.GiftAdapter;
import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.GiftGroupBean;
import com.lorvotra.core.listener.OnSendGiftListener;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UserManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物面板: 分页的礼物格子、礼物包数量(点一下换下一个)、余额和赠送按钮。
 * 赠送时把选中的礼物和数量交给 OnSendGiftListener。
 */
public class GiftWindow extends BasePopupWindow implements View.OnClickListener, GiftAdapter.OnSelectedListener {

    private ViewPager vp_gift;
    private TextView tv_gift_balance;
    private TextView tv_gift_amount;
    private View btn_gift_send;

    private GiftAdapter mGiftAdapter;
    /**
     * Replaced on each show; mGroupIndex indexes into this list and is reset to 0 whenever the
     * list is replaced.
     */
    private List<GiftGroupBean> mGiftGroups;
    private int mGroupIndex;
    private OnSendGiftListener mOnSendGiftListener;

    public GiftWindow(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initFirst() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AppPopWindow_AnimBottomFast);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.xx_core_pop_gift, null);
    }

    @Override
    protected void initView() {
        vp_gift = (ViewPager) findViewById(R.id.vp_gift);
        tv_gift_balance = (TextView) findViewById(R.id.tv_gift_balance);
        tv_gift_amount = (TextView) findViewById(R.id.tv_gift_amount);
        btn_gift_send = findViewById(R.id.btn_gift_send);
    }

    @Override
    protected void initData() {
        mGiftAdapter = new GiftAdapter(mContext);
        mGiftAdapter.setOnItemSelectedListener(this);
        vp_gift.setAdapter(mGiftAdapter);
    }

    @Override
    protected void initListener() {
        tv_gift_amount.setOnClickListener(this);
        btn_gift_send.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
    }

    public void setOnSendGiftListener(OnSendGiftListener onSendGiftListener) {
        mOnSendGiftListener = onSendGiftListener;
    }

    /**
     * 每次打开都重新取礼物、礼物包和余额
     */
    public void show(View parent) {
        try {
            // GiftAdapter takes JSON, so the gift list is serialised to text and parsed into a
            // JSONArray. If parsing throws, setGifts is skipped and the adapter keeps what it had
            // before.
            mGiftAdapter.setGifts(new JSONArray(JsonUtil.toJson(AppDataManager.get().getAllGift())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGiftGroups = AppDataManager.get().getAllGiftGroup();
        // Reset here because the newly loaded pack list may be shorter than the last one, and an
        // old index could point past its end.
        mGroupIndex = 0;
        tv_gift_amount.setText(mContext.getString(R.string.xx_core_gift_amount, getAmount()));
        updateBalance();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void updateBalance() {
        // Public so the shown balance can be refreshed while the window is open; it reads
        // UserManager's current money on each call.
        tv_gift_balance.setText(mContext.getString(R.string.xx_core_gift_balance, UserManager.get().getMyMoney()));
    }

    /**
     * 没有礼物包时送 1 个
     */
    private int getAmount() {
        if (mGiftGroups == null || mGiftGroups.isEmpty()) {
            return 1;
        }
        // mGroupIndex stays in 0..size-1: show resets it to 0 and onClick advances it modulo size.
        return mGiftGroups.get(mGroupIndex).getAmount();
    }

    @Override
    public void onSelect(int pos) {
        // 选中状态由 GiftAdapter 自己标记, 赠送时取 getPresent()
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv_gift_amount.getId()) {
            if (mGiftGroups != null && !mGiftGroups.isEmpty()) {
                // Wraps to the first pack after the last; with three packs the index goes 0, 1, 2,
                // 0. With no packs the index is left alone and the amount stays 1.
                mGroupIndex = (mGroupIndex + 1) % mGiftGroups.size();
            }
            tv_gift_amount.setText(mContext.getString(R.string.xx_core_gift_amount, getAmount()));
        } else if (v.getId() == btn_gift_send.getId()) {
            // Nothing is sent without a listener, with no gifts loaded, or when GiftAdapter
            // returns no selection. The window stays open after a send.
            if (mOnSendGiftListener != null && mGiftAdapter.getCount() > 0) {
                JSONObject present = mGiftAdapter.getPresent();
                if (present != null) {
                    // The amount is read at send time, so it matches the label the user last saw.
                    mOnSendGiftListener.onSendGift(JsonUtil.parseBean(present.toString(), GiftBean.class), getAmount());
                }
            }
        }
    }
}
