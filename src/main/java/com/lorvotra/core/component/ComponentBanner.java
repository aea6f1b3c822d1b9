/*
 * Shows a paged banner of ads fetched from the API named in the component config, advancing
 * automatically every three seconds. Setting the config or calling refresh starts a fetch; cached
 * and network results both go through result, which refills the shared items list, rebuilds the
 * pages, starts the timer and attaches the root view, or hides it when there are no ads. The timer
 * pauses while the user scrolls and restarts once paging settles; release stops it.
 */
package com.lorvotra.core.component;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;
import cn.zenbefen.utils.manager.UIManager;

import com.android.volley.toolbox.NetworkImageView;
import com.lorvotra.core.R;
import com.lorvotra.core.bean.AdsBean;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.http.res.ArrayRCB;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.rest.ContentsRest;
import com.lorvotra.core.widget.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ComponentBanner extends ComponentBase implements ViewPager.OnPageChangeListener {
	// 滚动图片
	private ViewPager mViewPager;
	private List<AdsBean> items;
	private CirclePageIndicator mCirclePageIndicator;
	private ImageSlideAdapter mImageSlideAdapter;
	private static final long TIME_DELAYED = 3000; //ms
	/**
	 * Page the timer last moved to; only timeTask updates it, so each automatic advance counts
	 * from here.
	 */
	private int currentIndex = 0;

	private Runnable timeTask = new Runnable() {

		@Override
		public void run() {
			// Dropping any other pending copy first keeps a single timer chain, even when result
			// posts the task again while one is already waiting, e.g. after both a cache and a
			// network result.
			mHandler.removeCallbacks(this);
			if (mImageSlideAdapter.getCount() > 0) {
				// Wraps to the first page, e.g. with 3 ads index 2 becomes 0; with no ads the
				// chain stops until result posts again.
				currentIndex = (currentIndex + 1) % mImageSlideAdapter.getCount();
				mViewPager.setCurrentItem(currentIndex);
				mHandler.postDelayed(this, TIME_DELAYED);
			}
		}
	};

	public ComponentBanner(Context context) {
		super(context);
	}

	@Override
	protected int setRootViewRes() {
		return R.layout.xx_core_view_pager_style;
	}

	@Override
	protected void initFirst() {

	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.pageindicator);
	}

	@Override
	protected void initData() {
		// The adapter shares this list, so result refills it in place; the banner stays hidden
		// until ads arrive.
		items = new ArrayList<AdsBean>();
		mImageSlideAdapter = new ImageSlideAdapter(mContext, items);
		mViewPager.setAdapter(mImageSlideAdapter);
		mCirclePageIndicator.setViewPager(mViewPager);
		setAllChildGone();
	}


	@Override
	protected void initListener() {
		mCirclePageIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void refresh() {
		getAds();
	}

	@Override
	public void setComponentConfig(ConfigComponent configComponent) {
		super.setComponentConfig(configComponent);
		getAds();
	}

	/**
	 * 移动监听
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// Idle restarts the full delay, so an automatic advance never follows a manual swipe at
		// once; any other state cancels the pending advance.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			mHandler.removeCallbacks(timeTask);
			mHandler.postDelayed(timeTask, TIME_DELAYED);
		} else {
			mHandler.removeCallbacks(timeTask);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}


	private class ImageSlideAdapter extends PagerAdapter {
		Context mContext;
		List<AdsBean> items;

		public ImageSlideAdapter(Context context, List<AdsBean> items) {
			this.mContext = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so this identity
			// check matches them.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new holder and view; nothing is recycled, and destroyItem only
			// removes the view.
			ViewHolder vh = new ViewHolder();
			vh.init(position);
			container.addView(vh.view_parent);
			return vh.view_parent;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt on every notifyDataSetChanged, so a new ad list replaces the images
			// and tags of pages already shown.
			return POSITION_NONE;
		}

		private class ViewHolder implements View.OnClickListener {
			View view_parent;
			NetworkImageView iv_image;

			public ViewHolder() {
				view_parent = LayoutInflater.from(mContext)
						.inflate(R.layout.xx_core_item_image, null);
				iv_image = (NetworkImageView) view_parent.findViewById(R.id.iv_image);
				iv_image.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				UIManager.get().setViewScaleLength(iv_image, -1, 316);

			}

			public void init(int position) {
				initData(items.get(position));
				initListener();
			}

			private void initData(AdsBean adsBean) {
				// An empty image URL skips the request, but the tag is still set below so a click
				// can use the ad's link.
				String cover = adsBean.getImage();
				if (!TextUtils.isEmpty(cover))
					iv_image.setImageUrl(cover, ImageUtil.get(mContext).getImageLoader());
				iv_image.setTag(adsBean);
			}

			private void initListener() {
				iv_image.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				if (v == iv_image) {
					onClickViewParent(v);
				}
			}

			private void onClickViewParent(View v) {
				if (v != null) {
					// The ad was stored in the tag by initData; only a non-empty link opens the
					// browser.
					Object t = v.getTag();
					if (t instanceof AdsBean) {
						AdsBean item = (AdsBean) t;
						String url = item.getUrl();
						if (!TextUtils.isEmpty(url)) {
							XingXiuController.goToBrowser(v.getContext(), url);
						}
					}
				}
			}
		}
	}

	@Override
	protected void initOther() {

	}

	@Override
	public void release() {
		// Called when the hosting page's view is destroyed: stops the auto-advance timer.
		mHandler.removeCallbacks(timeTask);
	}

	/**
	 * 广告
	 */
	private void getAds() {
		// Nothing is fetched until setComponentConfig has supplied a config.
		if (mConfigComponent == null) return;
		ContentsRest.advertisements(mConfigComponent.getApi(), new ArrayRCB<AdsBean>() {
			@Override
			public void onSuccess(ArrayList<AdsBean> t) {
				result(t);
			}

			@Override
			public void onError(NetCode netCode) {
				// mContext must be an Activity; a finishing one gets no view changes or toast.
				if(((Activity)mContext).isFinishing()) return;
				setAllChildGone();
				DeBugLog.e(ComponentBanner.this.getClass().getSimpleName() + ":" + netCode.msg);
				CustomToast.makeText(netCode.msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCache(ArrayList<AdsBean> t) {
				result(t);
			}

			public void result(ArrayList<AdsBean> t) {
				if(((Activity)mContext).isFinishing()) return;
				// No ads: hide the root and shrink the pager height to 0. Ads: replace items,
				// rebuild every page since getItemPosition returns POSITION_NONE, set the scaled
				// 316 height, start the timer and reattach the root.
				if (t == null || t.size() <= 0) {
					setAllChildGone();
					UIManager.get().setViewScaleLength(mViewPager, -1, 0);
				} else {
					items.clear();
					items.addAll(t);
					mImageSlideAdapter.notifyDataSetChanged();
					UIManager.get().setViewScaleLength(mViewPager, -1, 316);
					mHandler.postDelayed(timeTask, TIME_DELAYED);
					setAllChildVisibility();
				}
			}
		});
	}
}
