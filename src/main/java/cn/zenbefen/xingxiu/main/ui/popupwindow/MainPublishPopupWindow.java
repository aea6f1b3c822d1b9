/*
 * Shows a full-screen publish menu whose entries come from the publish configuration, over a
 * blurred, downscaled copy of a caller-supplied bitmap. Each entry becomes a row built by the
 * inner holder class, and the rows slide in one after another when the window is shown. Dismissal
 * is routed through a staggered exit animation; the window only really closes once every started
 * exit animation has ended, counted in a shared field. Choosing an entry that has a target closes
 * the window at once, skipping the exit animation, and opens that target.
 */
package cn.zenbefen.xingxiu.main.ui.popupwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenbefen.base.common.Res;
import cn.zenbefen.base.manager.UIManager;
import cn.zenbefen.base.ui.popupwindow.BasePopupWindow;
import cn.zenbefen.utils.blur.FastBlur;
import cn.zenbefen.xingxiu.main.R;

import com.lorvotra.core.config.ConfigPublish;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.listener.XXOnLazyClickListener;

import java.util.List;

public class MainPublishPopupWindow extends BasePopupWindow {
	/**
	 * 发布菜单 的 联动动画 之间的 延迟时间
	 */
	private static final long anim_delay_time = 100;
	private ImageView iv_publish_close;
	private LinearLayout ll_publish_target;
	/**
	 * Loaded once in initFirst and read by initView to build one row per entry, so initFirst must
	 * run before initView.
	 */
	private List<ConfigPublish> mConfigPublishs;

	public MainPublishPopupWindow(Context mContext) {
		super(mContext);
	}

	@Override
	protected View setContentView() {
		return initContentView();
	}

	@Override
	protected void initFirst() {
		// A null configuration fails here at construction time, rather than later as a null
		// dereference while the rows are built.
		mConfigPublishs = ConfigInit.getmConfigPublishs();
		if (mConfigPublishs == null) {
			Log.e("TAG", "null??" + (mConfigPublishs == null));
			throw new RuntimeException("publish.json解析出来后是null的，请检查！");
		}
	}

	@Override
	protected void initView() {
		ll_publish_target = (LinearLayout) root_view.findViewById(R.id.ll_publish_target);

		iv_publish_close = (ImageView) root_view.findViewById(R.id.iv_publish_close);

		// set the pop-up window
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Placeholder background; showAtLocation replaces it with the blurred bitmap before each
		// display.
		this.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.xx_ui_view_line_vertical_bg_black_white));
		this.setTouchable(true);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.anim_main_pop_animation);

		// Rows are added in list order, and that order sets both the layout order and the
		// animation stagger.
		for (ConfigPublish mConfigPublish : mConfigPublishs) {
			ll_publish_target.addView(new PublishViewHolder(mConfigPublish).getItem_view());
		}
	}

	@Override
	protected void initData() {

	}

	/**
	 * Both handlers call the overridden dismiss, so tapping outside and tapping close both play
	 * the exit animation first.
	 */
	@Override
	protected void initListener() {
		//点击外围Layout时，让整个popupwindow消失
		root_view.findViewById(R.id.rl_publish_root_view).setOnClickListener(new XXOnLazyClickListener() {
			@Override
			public void onClickView(View v) {
				dismiss();
			}
		});

		//点击关闭按钮时，让整个popupwindow消失
		iv_publish_close.setOnClickListener(new XXOnLazyClickListener() {
			@Override
			public void onClickView(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void initOther() {

	}

	/**
	 * 显示popupwindow
	 *
	 * @param bitmap  模糊背景使用的原始Bitmap
	 */
	public void showAtLocation(Bitmap bitmap, View parent, int gravity, int x, int y) {
		//设置模糊背景
		blur(bitmap);
		//显示时的 联动动画
		showEnterAnimation();

		// The blur and the enter animations are set up before the window is shown, so it first
		// appears with the final background and the rows already hidden.
		super.showAtLocation(parent, gravity, x, y);

	}

	/**
	 * 缩小并模糊背景图,作为popupwindow的背景
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void blur(Bitmap bkg) {
		// The overlay is a quarter of the screen size in each dimension, for example 270 by 480 on
		// a 1080 by 1920 screen, which makes the blur cheaper and adds extra softness.
		float scaleFactor = 4;
		float radius = 10;

		Bitmap overlay = Bitmap.createBitmap((int) (UIManager.getScreenWidth() / scaleFactor),
				(int) (UIManager.getScreenHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(0, 0);
		// Scaling the canvas by one quarter draws the full-size source bitmap into the smaller
		// overlay, keeping the whole image in frame.
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		// The blurred result is stretched back to window size by the BitmapDrawable background.
		overlay = FastBlur.doBlur(overlay, (int) radius, true);

		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), overlay));
	}

	/**
	 * 显示时的 联动动画
	 */
	private void showEnterAnimation() {
		final Animation animation_rota_enter = AnimationUtils.loadAnimation(mContext, R.anim.xx_ui_rotation_forty_five_zero);
		iv_publish_close.startAnimation(animation_rota_enter);

		if (ll_publish_target == null || ll_publish_target.getChildCount() < 0) {
			return;
		}
		// Each row is hidden first, then revealed after child_index times 100 ms, so three rows
		// appear at 0, 100 and 200 ms.
		for (int child_index = 0; child_index < ll_publish_target.getChildCount(); child_index++) {
			final View view = ll_publish_target.getChildAt(child_index);
			view.setVisibility(View.GONE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.VISIBLE);
					targetButtonEnterAnimation(view);
				}
			}, anim_delay_time * child_index);
		}
	}

	/**
	 * 显示时的 动画
	 */
	private void targetButtonEnterAnimation(View view) {
		final Animation animation_enter = AnimationUtils.loadAnimation(mContext, R.anim.xx_ui_translate_bottom_to_top);
		view.startAnimation(animation_enter);
	}

	/**
	 * Counts exit animations that have started but not yet ended; superDismiss decrements it and
	 * closes the window when it reaches zero.
	 */
	private int exit_anim_count = 0;

	/**
	 * 隐藏时的 联动动画
	 */
	private void showExitAnimation() {
		exit_anim_count = 0;
		final Animation animation_rota_exit = AnimationUtils.loadAnimation(mContext, R.anim.xx_ui_rotation_zero_forty_five);
		iv_publish_close.startAnimation(animation_rota_exit);
		// The close icon's rotation counts as one pending animation, and each row adds one more
		// when its delayed exit animation starts.
		exit_anim_count++;
		animation_rota_exit.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				superDismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		if (ll_publish_target == null || ll_publish_target.getChildCount() < 0) {
			return;
		}
		// Rows leave with the same 100 ms stagger as on entry, each turning INVISIBLE before its
		// slide animation starts.
		for (int child_index = 0; child_index < ll_publish_target.getChildCount(); child_index++) {
			final View view = ll_publish_target.getChildAt(child_index);
			view.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.INVISIBLE);
					targetButtonExitAnimation(view);
				}
			}, anim_delay_time * child_index);
		}
	}

	/**
	 * Called from the end of each exit animation; only the call that brings the count to zero
	 * performs the real dismiss.
	 */
	private synchronized void superDismiss() {
		exit_anim_count--;
		if (exit_anim_count == 0) {
			super.dismiss();
		}
	}

	/**
	 * 隐藏时的 动画
	 */
	private void targetButtonExitAnimation(View view) {
		final Animation animation_enter = AnimationUtils.loadAnimation(mContext, R.anim.xx_ui_translate_top_to_bottom);
		view.startAnimation(animation_enter);
		exit_anim_count++;
		animation_enter.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				superDismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * Every dismiss through this class plays the exit animation, and the real close happens later
	 * in superDismiss.
	 */
	@Override
	public void dismiss() {
		showExitAnimation();
	}

	private View initContentView() {
		return View.inflate(mContext, R.layout.xx_ui_popup_view_publish, null);
	}

	private class PublishViewHolder {
		private ConfigPublish mConfigPublish;

		private View item_view;
		private ImageView iv_publish_icon;
		private TextView tv_publish_title;

		public PublishViewHolder(ConfigPublish mConfigPublish) {
			this.mConfigPublish = mConfigPublish;
			// Inflated without a parent, so the row is attached only when initView adds it to
			// ll_publish_target.
			item_view = LayoutInflater.from(mContext).inflate(R.layout.xx_ui_item_main_publish_button, null);
			iv_publish_icon = (ImageView) item_view.findViewById(R.id.iv_publish_icon);
			tv_publish_title = (TextView) item_view.findViewById(R.id.tv_publish_title);
			init();
		}

		private View getItem_view() {
			return item_view;
		}

		private void init() {
			initView();
			initListener();
		}

		private void initView() {
			initIcon();
			tv_publish_title.setText(mConfigPublish.getTitle());
		}

		private void initListener() {
			item_view.setOnClickListener(new XXOnLazyClickListener() {
				@Override
				public void onClickView(View v) {
					// Rows with an empty target do nothing on click and leave the window open.
					String target_action = mConfigPublish.getTarget();
					if (!TextUtils.isEmpty(target_action)) {
						// 直接关闭,不播放退出动画
						MainPublishPopupWindow.super.dismiss();
						XingXiuController.gotoPublish(mContext, target_action);
					}
				}
			});
		}

		private void initIcon() {
			String res_normal = mConfigPublish.getIcon().getNormal();
			String res_select = mConfigPublish.getIcon().getSelect();
			Drawable drawable_normal = mContext.getResources().getDrawable(Res.get().getMipmapId(res_normal));
			Drawable drawable_select = mContext.getResources().getDrawable(Res.get().getMipmapId(res_select));
			if (drawable_normal == null || drawable_select == null) {
				throw new RuntimeException("灵异事件,居然找不到提供的发布按钮的背景图片!"
						+ "\n本类：" + getClass().getName()
						+ "\nres_normal:" + res_normal
						+ "\nres_select:" + res_select
						);
			}

			// StateListDrawable uses the first matching state set, so the selected and pressed
			// entries must come before the empty default set, which matches any state.
			StateListDrawable sd = new StateListDrawable();
			sd.addState(new int[]{android.R.attr.state_selected}, drawable_select);
			sd.addState(new int[]{android.R.attr.state_pressed}, drawable_select);
			sd.addState(new int[]{}, drawable_normal); // 默认图片
			iv_publish_icon.setBackgroundDrawable(sd);

			String target = mConfigPublish.getTarget();
			if (!TextUtils.isEmpty(target)) {
				XingXiuController.goToComponent(mContext, target);
			}
		}
	}
}
