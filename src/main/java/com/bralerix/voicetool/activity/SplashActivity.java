/*
 * Acts as the launch screen and chooses between a consent panel (rl_yh) and moving on. If
 * firstRule is already stored, the panel is hidden. Unless the user has paid or it is before a
 * fixed date, ADManager loads a splash ad into splash_container; otherwise mHandler opens
 * VoiceActivity after 2000 ms. Tapping agree initializes ads, stores firstRule and takes the same
 * 2 s path, while declining calls finishAll. The onStop and onResume pair sets ADManager's
 * mForceGoMain so that returning from the background goes straight to the main screen.
 */
package com.bralerix.voicetool.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerix.voicetool.R;
import com.bralerix.voicetool.VoiceActivity;
import com.bralerix.voicetool.ad.ADManager;
import com.bralerix.voicetool.base.BaseActivity;
import com.bralerix.voicetool.util.DateUtil;
import com.bralerix.voicetool.util.PreferenceHelper;

import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Local asset pages that the clickable spans open in WebViewActivity: agreeUrl for the service
     * agreement, ruleUrl for the privacy policy.
     */
    private static final String agreeUrl = "file:///android_asset/yh.html";
    private static final String ruleUrl = "file:///android_asset/ys.html";

    public FrameLayout mSplashContainer;
    private ADManager adManager;
    /**
     * Starts true and is set only in onStop; onResume acts only after it has become false.
     */
    private boolean isCurrentRunningForeground = true;

    private TextView tvMessage, tvToast, tvNoAgree, tvAgree;
    private RelativeLayout rlYh;

    @Override
    protected int initLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        mSplashContainer = findViewById(R.id.splash_container);
        rlYh = findViewById(R.id.rl_yh);
        adManager = ADManager.getInstance();
        boolean firstFlag = PreferenceHelper.get(mContext, "change_data", "firstRule", false);
        if (firstFlag) {
            rlYh.setVisibility(View.GONE);
            boolean payResult = PreferenceHelper.get(mContext, "change_data", "pay_result", false);
            if (!payResult) {
                long currentTime = System.currentTimeMillis();
                long time1 = DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2025-02-24");
                if (currentTime > time1 * 1000) {
                    boolean firstFlag1 = PreferenceHelper.get(this, "change_data", "firstRule", false);
                    if (firstFlag1) {
                        // No delayed message is posted on this path, so leaving the splash is left
                        // to ADManager, given the container and this activity.
                        adManager.loadSplash(mContext, "2025-02-24", mSplashContainer, this);
                    } else {
                        mHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                }
            } else {
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }
        } else {
            // First run: the ad container is hidden and the consent panel stays up until agree or
            // decline is tapped.
            mSplashContainer.setVisibility(View.GONE);
            rlYh.setVisibility(View.VISIBLE);
        }
        tvMessage = findViewById(R.id.tv_message);
        tvToast = findViewById(R.id.tv_toast);
        tvNoAgree = findViewById(R.id.tv_no_agree);
        tvAgree = findViewById(R.id.tv_agree);
        tvAgree.setOnClickListener(this);
        tvNoAgree.setOnClickListener(this);
        setContextMsg();
        setYSMsg();
    }

    /**
     * Underlines and colours the privacy-policy title inside tv_toast's layout text and makes it
     * open ruleUrl. The range runs from "《隐" to the end of "策》" (+2 covers its two characters).
     * For example, start 3 and "策》" at 7 give the span 3..9. Both markers must be in the text, or
     * indexOf gives −1 and setSpan throws.
     */
    private void setYSMsg() {
        String buffer = tvToast.getText().toString();
        SpannableString str = new SpannableString(buffer);
        ClickableSpan run = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("url", ruleUrl);
                intent.putExtra("title", "隐私政策");
                mContext.startActivity(intent);
            }

        };
        str.setSpan(new ForegroundColorSpan(Color.GREEN),
                buffer.indexOf("《隐"),
                buffer.indexOf("策》") + 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(run,
                buffer.indexOf("《隐"),
                buffer.indexOf("策》") + 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (tvToast != null) {
            tvToast.setText(str);
            // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the text
            // would only look like a link.
            tvToast.setMovementMethod(LinkMovementMethod.getInstance());
            tvToast.setHighlightColor(mContext.getResources().getColor(R.color.teal_200));
        }
    }

    /**
     * Same scheme as setYSMsg, but with two linked ranges in tv_message: the service agreement
     * ("《服" to "议》") opens agreeUrl, and the privacy policy opens ruleUrl.
     */
    public void setContextMsg() {
        String buffer = tvMessage.getText().toString();
        SpannableString str = new SpannableString(buffer);
        ClickableSpan run = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("url", agreeUrl);
                intent.putExtra("title", "服务协议");
                mContext.startActivity(intent);
            }

        };
        ClickableSpan run1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("url", ruleUrl);
                intent.putExtra("title", "隐私政策");
                mContext.startActivity(intent);
            }

        };
        str.setSpan(new ForegroundColorSpan(Color.GREEN),
                buffer.indexOf("《服"),
                buffer.indexOf("议》") + 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.GREEN),
                buffer.indexOf("《隐"),
                buffer.indexOf("策》") + 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(run,
                buffer.indexOf("《服"),
                buffer.indexOf("议》") + 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(run1,
                buffer.indexOf("《隐"),
                buffer.indexOf("策》") + 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (tvMessage != null) {
            tvMessage.setText(str);
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            tvMessage.setHighlightColor(mContext.getResources().getColor(R.color.teal_200));
        }
    }

    /**
     * Created on the UI thread, so it uses the main looper. Any message, whatever its what, opens
     * VoiceActivity and finishes the splash.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startActivity(new Intent(SplashActivity.this, VoiceActivity.class));
            finish();
        }

    };

    /**
     * 从后台返回且已标记强制跳转时，直接进入主页面。
     */
    @Override
    protected void onResume() {
        if (!isCurrentRunningForeground && adManager.mForceGoMain) {
            adManager.goToMainActivity(mSplashContainer, this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when another activity covers this one. Checking process importance
        // tells that apart from the app being backgrounded, and only then is mForceGoMain set.
        isCurrentRunningForeground = isRunningForeground();

        if (!isCurrentRunningForeground) {
            adManager.mForceGoMain = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 避免Handler内存泄露
        adManager.mHandler.removeCallbacksAndMessages(null);
        // Removing pending messages stops a queued delayed message from starting VoiceActivity
        // after this activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_agree:
                // Ads are initialized here on first consent; on later launches VoiceApplication
                // does it by reading the firstRule flag stored next.
                ADManager.getInstance().initAD(this);
                PreferenceHelper.put(mContext, "change_data", "firstRule", true);
                rlYh.setVisibility(View.GONE);
                // On the first-run path no splash ad is loaded; the 2 s delay leads straight to
                // VoiceActivity.
                mHandler.sendEmptyMessageDelayed(0, 2000);
                break;
            case R.id.tv_no_agree:
                finishAll();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home is consumed by returning true, while back falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isRunningForeground() {
        // Scans the running processes for one whose name matches this app's process name and has
        // foreground importance; returns false if none does.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        String currentPackageName = this.getApplicationInfo().processName;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(currentPackageName)) {
                return true;
            }
        }

        return false;
    }
}
