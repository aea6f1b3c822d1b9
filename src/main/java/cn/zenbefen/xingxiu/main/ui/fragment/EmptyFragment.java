/*
 * Placeholder page for a module with nothing to show. It only inflates a fixed empty layout and
 * keeps no state, so newInstance needs no arguments.
 */
package cn.zenbefen.xingxiu.main.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenbefen.xingxiu.main.R;

/**
 * 没有可展示内容的模块页。
 */
public class EmptyFragment extends Fragment {

    public static Fragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xx_main_fragment_empty, container, false);
    }
}
