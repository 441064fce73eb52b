/*
 * Lets the user step two integers, yl and ys, with plus and minus buttons and shows each as a
 * decimal multiplier. Save writes both to the "change_data" preferences and sends a broadcast.
 * initData reads the stored values and wires the views. Unless pay_result is stored true, or
 * before a fixed date, it also loads one native express ad through ADManager's shared mTTAdNative.
 * The ad view goes into fl_ad; a download listener is attached for download-type ads, and a
 * dislike callback hides the container.
 */
package com.bralerix.voicetool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bralerix.voicetool.R;
import com.bralerix.voicetool.ad.ADManager;
import com.bralerix.voicetool.base.BaseActivity;
import com.bralerix.voicetool.util.DateUtil;
import com.bralerix.voicetool.util.PreferenceHelper;
import com.bralerix.voicetool.widget.DislikeDialog;

import java.util.List;

public class DubSetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivYlAdd,ivYlDown,ivYsAdd,ivYsDown;
    private TextView tvSave,tvYl,tvYs;
    private FrameLayout flAd;
    /**
     * Stepped by 5 and kept within 5..20. It is shown as yl/10, so the default 10 reads 1.0 and
     * the range reads 0.5 to 2.0.
     */
    private int yl = 10;
    /**
     * Stepped by 10 and kept within 0..50. It is shown as 0.5+ys*0.05, so 10 reads 1.0, 0 reads
     * 0.5 and 50 reads 3.0.
     */
    private int ys = 10;
    private ADManager mManager;
    @Override
    protected int initLayout() {
        return R.layout.activity_set;
    }

    @Override
    protected void initView() {
        setStatusBarColor(R.id.tv_status_bar, Color.TRANSPARENT);
    }

    @Override
    protected void initData() {
        ivYlAdd = findViewById(R.id.iv_yl_add);
        ivYlDown = findViewById(R.id.iv_yl_down);
        ivYsAdd = findViewById(R.id.iv_ys_add);
        ivYsDown = findViewById(R.id.iv_ys_down);
        tvSave = findViewById(R.id.tv_save);
        tvYl = findViewById(R.id.tv_yl);
        tvYs = findViewById(R.id.tv_ys);
        ivYsDown.setOnClickListener(this);
        ivYsAdd.setOnClickListener(this);
        ivYlDown.setOnClickListener(this);
        ivYlAdd.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // The current field value is passed as the default argument to PreferenceHelper.get.
        yl = PreferenceHelper.get(mContext, "change_data", "yl", yl);
        ys = PreferenceHelper.get(mContext, "change_data", "ys", ys);

        // String concatenation formats the float; for example, yl 15 gives "1.5".
        tvYl.setText("" + (yl / 10f));
        tvYs.setText(""+(0.5f+ys*0.05f));
        mManager = ADManager.getInstance();
        flAd = findViewById(R.id.fl_ad);
        // The date is turned into a number by commonChangeUnixDate and multiplied by 1000 before
        // being compared with currentTimeMillis.
        boolean payResult = PreferenceHelper.get(mContext,"change_data","pay_result",false);
        if(!payResult){
            if (System.currentTimeMillis() > DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2025-02-24") * 1000) {
                loadAd();
            }
        }



    }

    private void loadAd() {
        // The ad is requested at the full screen width in pixels, with one ad per request.
        int wi = getWindowManager().getDefaultDisplay().getWidth();
        AdSlot slot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setExpressViewAcceptedSize(wi, 0)
                .setAdCount(1)
                .build();
        // onError does nothing, so a failed load leaves fl_ad as laid out.
        mManager.mTTAdNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result returns before any container change.
                if (list == null || list.isEmpty()) {
                    return;
                }
                bindAdListener(list);
            }
        });
    }

    /**
     * Each ad gets its interaction listener, is rendered and is then attached. getVideoView clears
     * the container every time, so if several ads arrived only the last one's view would remain.
     */
    private void bindAdListener(List<TTNativeExpressAd> list) {
        for (TTNativeExpressAd ad : list) {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                }

                @Override
                public void onAdShow(View view, int i) {
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                }
            });
            ad.render();
            getVideoView(flAd,ad);
        }
    }

    /**
     * Binds dislike and download handling first, then swaps the container's content for the
     * express ad view. addView runs only when that view has no parent, since a View attached
     * elsewhere would make addView throw IllegalStateException. The container itself is returned.
     */
    private View getVideoView(FrameLayout container,TTNativeExpressAd mTTAd) {
        bindData(container,mTTAd);
        if (container != null) {
            View adView = mTTAd.getExpressAdView();
            if (adView != null) {
                container.removeAllViews();
                if (adView.getParent() == null) {
                    container.addView(adView);
                }
            }

        }
        return container;
    }

    /**
     * The caller here always passes false, so the default dislike callback is used. The download
     * listener is attached only for download-type interactions.
     */
    private void bindData(FrameLayout container,TTNativeExpressAd mTTAd){
        bindDislike(mTTAd, false);
        if(mTTAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bindDownloadListener(mTTAd);
        }
    }

    /**
     * With customStyle true, a DislikeDialog is built from the ad's filter words; with no filter
     * words it returns without setting anything. With customStyle false, the dislike callback is
     * registered on mContext cast to an Activity.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback((Activity)mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason hides the whole ad container, so the ad's space is
                // removed from the layout.
                flAd.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }
    private void bindDownloadListener(TTNativeExpressAd mTTAd) {
        mTTAd.setDownloadListener(new TTAppDownloadListener() {
            // This flag is per-listener and flips to true on the first progress callback only.
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            // Returns true, so every callback above passes its guard.
            private boolean isValid() {
                return true;
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_yl_add:
                // The value is changed first and rolled back if it leaves 5..20, so yl always
                // stays in range. For example, 20 + 5 = 25 is reverted to 20 and a range toast is
                // shown.
                yl += 5;
                if(yl<5||yl>20){
                    yl-=5;
                    Toast.makeText(mContext,"超出音量范围",Toast.LENGTH_SHORT).show();
                }else {
                    tvYl.setText("" + (yl / 10f));
                }
                break;
            case R.id.iv_yl_down:
                // For example, 5 − 5 = 0 is below 5, so it returns to 5 with the toast and the
                // text is unchanged.
                yl -= 5;
                if(yl<5||yl>20){
                    yl+=5;
                    Toast.makeText(mContext,"超出音量范围",Toast.LENGTH_SHORT).show();
                }else {
                    tvYl.setText("" + (yl / 10f));
                }
                break;
            case R.id.iv_ys_add:
                // For example, 50 + 10 = 60 exceeds 50, so it is reverted to 50 and the displayed
                // 3.0 stays.
                ys+=10;
                if(ys<0||ys>50) {
                    ys-=10;
                    Toast.makeText(mContext,"超出语速范围",Toast.LENGTH_SHORT).show();
                }else {

                    tvYs.setText("" + (0.5f + ys * 0.05f));
                }
                break;
            case R.id.iv_ys_down:
                // For example, 0 − 10 = −10 is below 0, so it returns to 0 and the display stays
                // at 0.5.
                ys-=10;
                if(ys<0||ys>50){
                    ys+=10;
                    Toast.makeText(mContext,"超出语速范围",Toast.LENGTH_SHORT).show();
                }else {

                    tvYs.setText("" + (0.5f + ys * 0.05f));
                }
                break;
            case R.id.tv_save:
                // Persists both values to "change_data", then broadcasts action
                // "com.bralerix.voicetool.ys" so that registered receivers can reload them.
                PreferenceHelper.put(mContext, "change_data", "yl", yl);
                PreferenceHelper.put(mContext, "change_data", "ys", ys);
                Toast.makeText(mContext,"配置已生效",Toast.LENGTH_SHORT).show();
                Intent it = new Intent("com.bralerix.voicetool.ys");
                sendBroadcast(it);
                break;
            default:
                break;
        }
    }
}
