package com.bralerix.voicetool.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bralerix.voicetool.R;

/**
 * The shared progress dialog: one instance for the screen that asks for it.
 */
public class LoadingDialog extends Dialog {
    private static LoadingDialog instance;
    private final Context owner;
    private final TextView tvContent;

    private LoadingDialog(Context context) {
        super(context);
        owner = context;
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        tvContent = findViewById(R.id.tv_content);
    }

    public static LoadingDialog getInstance(Context context) {
        if (instance == null || instance.owner != context) {
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    /**
     * Shows the string resource resId, or the default text for 0.
     */
    public void setContent(int resId) {
        tvContent.setText(resId == 0 ? R.string.loading : resId);
    }
}
