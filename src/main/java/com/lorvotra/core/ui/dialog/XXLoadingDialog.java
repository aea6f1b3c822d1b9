/*
 * A dialog without a title area that shows the loading layout. Its window background is made
 * transparent so only the layout's own drawing appears; the null check covers getWindow returning
 * no window.
 */
package com.lorvotra.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.lorvotra.core.R;

/**
 * Small "loading" dialog shown over a screen while its first data loads.
 */
public class XXLoadingDialog extends Dialog {

    public XXLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xx_core_dialog_loading);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
