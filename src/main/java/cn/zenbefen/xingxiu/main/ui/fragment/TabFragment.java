/*
 * Tab container page: a row of titles above a ViewPager, one per child container, with each side
 * kept in step with the other. newInstance stores the component list and page id as fragment
 * arguments. onCreateView reads them back, hands them to TabFRVAdapter and builds one title per
 * component. Clicking a title moves the pager, and a page change marks only the matching title as
 * selected.
 */
package cn.zenbefen.xingxiu.main.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenbefen.xingxiu.main.R;
import cn.zenbefen.xingxiu.main.adapter.TabFRVAdapter;

import com.lorvotra.core.config.ConfigComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * tab_container 页：顶部每个子容器一个标题，下面 ViewPager 用 TabFRVAdapter 展示各子容器。
 */
public class TabFragment extends Fragment {

    private static final String KEY_POSITION = "position";
    private static final String KEY_COMPONENTS = "components";
    private static final String KEY_PAGE = "page";

    public static Fragment newInstance(int position, List<ConfigComponent> components, String pageId) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        // Copied into an ArrayList because putSerializable needs a Serializable, and the List
        // passed in need not be one.
        args.putSerializable(KEY_COMPONENTS, new ArrayList<ConfigComponent>(components));
        args.putString(KEY_PAGE, pageId);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xx_main_fragment_tab, container, false);
        List<ConfigComponent> components = (List<ConfigComponent>) getArguments().getSerializable(KEY_COMPONENTS);
        final ViewPager vp_tab = (ViewPager) view.findViewById(R.id.vp_tab);
        vp_tab.setAdapter(new TabFRVAdapter(getChildFragmentManager(), components, getArguments().getString(KEY_PAGE)));

        final LinearLayout ll_tab_titles = (LinearLayout) view.findViewById(R.id.ll_tab_titles);
        for (int i = 0; i < components.size(); i++) {
            // Final copy of i for the click listener to capture.
            final int index = i;
            TextView title = (TextView) inflater.inflate(R.layout.xx_main_item_tab, ll_tab_titles, false);
            title.setText(components.get(i).getTitle());
            // The first title starts selected, which matches the pager's initial page 0.
            title.setSelected(i == 0);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp_tab.setCurrentItem(index);
                }
            });
            ll_tab_titles.addView(title);
        }
        vp_tab.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Title i stands for page i because the titles were added in component order.
                for (int i = 0; i < ll_tab_titles.getChildCount(); i++) {
                    ll_tab_titles.getChildAt(i).setSelected(i == position);
                }
            }
        });
        return view;
    }
}
