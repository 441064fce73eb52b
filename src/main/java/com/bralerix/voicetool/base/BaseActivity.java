/*
 * Gives every screen a fixed onCreate order: the layout from initLayout(), then initView(), then
 * initData(). Subclasses can therefore find their views in initView and fill them in initData. Two
 * static values are shared by all screens: the list of created, not yet destroyed activities,
 * which finishAll uses, and a count of started activities, which isRunningForeground reads.
 * switchContent keeps one visible fragment per activity by hiding the old one and then showing or
 * adding the new one.
 */
package com.bralerix.voicetool.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: sets initLayout()'s layout, then calls initView() and initData(). Keeps the
 * open activities so that finishAll can close them.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Static, so it spans all subclasses. An activity is added in onCreate and removed in
     * onDestroy.
     */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Goes up in onStart and down in onStop. Android starts the next screen before it stops the
     * previous one, so moving between screens never brings the count to zero.
     */
    private static int startedCount;
    protected Context mContext;
    protected Activity mActivity;
    protected Fragment mCurrFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        activities.add(this);
        setContentView(initLayout());
        initView();
        initData();
    }

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Sizes the view to the status bar's height and colours it.
     */
    protected void setStatusBarColor(int viewId, int color) {
        setStatusBarColor(findViewById(viewId), color);
    }

    static void setStatusBarColor(View view, int color) {
        int resId = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform dimen is not found, getIdentifier returns 0 and the view gets height
        // 0. Setting the height assumes the view already has LayoutParams from its layout.
        view.getLayoutParams().height = resId > 0 ? view.getResources().getDimensionPixelSize(resId) : 0;
        view.setBackgroundColor(color);
    }

    /**
     * Hides the current fragment and adds the new one, or shows it when it was added before.
     */
    public void switchContent(Fragment to, int containerId) {
        if (mCurrFragment == to) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrFragment != null) {
            transaction.hide(mCurrFragment);
        }
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(containerId, to);
        }
        // Lets a switch made after onSaveInstanceState go through instead of throwing. Such a
        // change may be lost when the state is restored.
        transaction.commitAllowingStateLoss();
        mCurrFragment = to;
    }

    public void finishAll() {
        // Loops over a copy so that changes to the shared list during finishing cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public boolean isRunningForeground() {
        return startedCount > 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }

    @Override
    protected void onStop() {
        startedCount--;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }
}
