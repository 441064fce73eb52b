package com.bralerix.voicetool.base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Sizes the view with the given id inside root to the status bar and colours it.
     */
    protected void setStatusBarColor(View root, int viewId, int color) {
        BaseActivity.setStatusBarColor(root.findViewById(viewId), color);
    }
}
