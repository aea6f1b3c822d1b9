/*
 * Adapts a TabWidget where the middle tab is an action button with no ViewPager page of its own.
 * Tab clicks report to a listener, move the selection and switch the pager page. Pager swipes map
 * back to tabs by simulating a click. Tabs after the middle one are offset by one in each
 * direction.
 */
package cn.zenbefen.xingxiu.main.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 自定义TabWidget
 * </p>
 */
public class CustomTabWidget extends TabWidget {
	private OnTabSelectionChanged mOnTabSelectionChanged;
	/**
	 * Index of the currently selected tab in tab coordinates, which include the middle tab; it is
	 * not a pager position.
	 */
	private int select_index;
	private ViewPager mViewPager;
	/**
	 * Set when the first tab is clicked during addView, which may happen before any listener
	 * exists; setOnTabSelectionChanged then replays that selection once.
	 */
	private boolean isInitFirstClick;

	public CustomTabWidget(Context context, AttributeSet set) {
		super(context, set);

		setClipChildren(false);
	}

	@Override
	public void addView(View child) {
		super.addView(child);

		// The index is the new child's position, taken right after it is added.
		child.setOnClickListener(new TabClickListener(getTabCount() - 1)); //设置点击监听
		if (1 == getTabCount()){
			child.performClick(); //第一次模拟点击第一个
			isInitFirstClick = true;
		}
	}

	public void setViewPager(@NonNull ViewPager viewPager) {
		mViewPager = viewPager;
		PagerAdapter adapter = mViewPager.getAdapter();
		// A pager without an adapter is rejected before the page-change listener is attached.
		if (adapter == null) {
			throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
		}

		viewPager.addOnPageChangeListener(new TabWidgetOnPageChangeListener(this));
	}

	public void setOnTabSelectionChanged(OnTabSelectionChanged listener) {
		mOnTabSelectionChanged = listener;
		if (isInitFirstClick) {
			listener.onTabSelectionChanged(0, getChildTabViewAt(0));//第一次模拟点击第一个
		}
		isInitFirstClick = false;
	}

	private class TabClickListener implements OnClickListener {
		private final int mTabIndex;

		private TabClickListener(int tabIndex) {
			mTabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// The listener is told about every tab, including the middle one, before the
			// middle-tab check.
			if (mOnTabSelectionChanged != null) {
				mOnTabSelectionChanged.onTabSelectionChanged(mTabIndex, v);
			}
			//如果点击中间的Tab,就不要变化UI
			if (mTabIndex != 0 && mTabIndex == (getTabCount() / 2)) {
				return;
			}

			// Clears the previous tab's selected state before marking the clicked tab, so only one
			// tab is selected at a time.
			getChildTabViewAt(select_index).setSelected(false);
			v.setSelected(true);
			select_index = mTabIndex;

			//去改变 ViewPager当前页
			changeViewPagerCurrent();
		}

		private void changeViewPagerCurrent() {
			// With 5 tabs the middle is index 2, so tab 3 maps to page 2 and tab 4 to page 3.
			if (mViewPager != null) {
				//中间的Tab没有对应的页,所以它后面的Tab下标要减1
				int target_index = mTabIndex > (getTabCount()/2) ? mTabIndex-1 : mTabIndex;
				int viewpager_current_item = mViewPager.getCurrentItem();
				if (target_index != viewpager_current_item){
					mViewPager.setCurrentItem(target_index);
				}
			}
		}
	}

	/**
	 * <p>
	 * Tab点击回调接口
	 * </p>
	 */
	public interface OnTabSelectionChanged {
		/**
		 * 当点击了Tab,回调
		 */
		void onTabSelectionChanged(int tabIndex, View tabView);
	}

	private class TabWidgetOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Held weakly, so the listener registered on the pager does not keep the widget alive.
		 */
		private final WeakReference<CustomTabWidget> mCustomTabWidgetRef;

		private int mPreviousScrollState;
		private int mScrollState;

		public TabWidgetOnPageChangeListener(CustomTabWidget customTabWidget) {
			mCustomTabWidgetRef = new WeakReference<>(customTabWidget);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			CustomTabWidget customTabWidget = mCustomTabWidgetRef.get();
			// With 5 tabs, half is 2: page 2 maps to tab 3, and only a tab differing from
			// select_index is clicked, which avoids a click loop after a tab-driven page change.
			int index_half = getTabCount()/2;
			//页下标到达中间的Tab时,跳过中间的Tab
			if (customTabWidget != null && (select_index != (position >= index_half ? position + 1 : position))) {
				customTabWidget
						.getChildTabViewAt(position >= index_half ? position + 1 : position)
						.performClick();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mPreviousScrollState = mScrollState;
			mScrollState = state;
		}
	}
}
