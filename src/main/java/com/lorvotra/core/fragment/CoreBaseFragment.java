/*
 * Base for fragments that hold a ModuleCallBack handed in through setModuleCallBack for subclasses
 * to use.
 */
package com.lorvotra.core.fragment;

import android.support.v4.app.Fragment;

import com.lorvotra.core.listener.ModuleCallBack;

public abstract class CoreBaseFragment extends Fragment {

    protected ModuleCallBack mModuleCallBack;

    public void setModuleCallBack(ModuleCallBack moduleCallBack) {
        this.mModuleCallBack = moduleCallBack;
    }

}
