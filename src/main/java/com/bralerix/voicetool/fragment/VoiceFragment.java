/*
 * Records the microphone into a numbered file, runs it through an AiSound voice effect picked with
 * eight buttons, and plays the result. The same screen fills a banner slot, feeds a carousel that
 * opens VideoListActivity, and can put a rewarded video in front of the conversion. A tap on the
 * record area needs a chosen effect; checkPermission then starts MediaRecorder, and
 * updateMicStatus samples its amplitude every 500 ms into the wave line through mHandler. A tap on
 * save stops the recorder and posts message 1, which leads to doChange directly or through the
 * prompt, showAd and the video's close. The preference counter record_pos ties the recorded file
 * name to the converted one and advances only after a successful conversion.
 */
package com.bralerix.voicetool.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bralerix.voicetool.R;
import com.bralerix.voicetool.activity.VideoListActivity;
import com.bralerix.voicetool.ad.ADManager;
import com.bralerix.voicetool.base.BaseFragment;
import com.bralerix.voicetool.util.DateUtil;
import com.bralerix.voicetool.util.PreferenceHelper;
import com.bralerix.voicetool.widget.DislikeDialog;
import com.bralerix.voicetool.widget.RoundAngleImageView;
import com.bralerix.voicetool.widget.carousel.CarouselFragment;
import com.bralerix.voicetool.widget.wave.WaveLineView;

import io.microshow.aisound.AiSound;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes both view clicks (effect buttons, record, save) and carousel item clicks, which open the
 * video list.
 */
public class VoiceFragment extends BaseFragment implements View.OnClickListener, CarouselFragment.OnCarouselClickListener {

    /**
     * The file the current recording is written to, rebuilt by each startRecord from record_pos.
     */
    private File soundFile;
    private MediaPlayer mPlayer;
    private String path = "file:///android_asset/voice_13.mp3";
    /**
     * Effect index passed to AiSound.saveSoundAsync; -1 means none chosen and blocks recording,
     * and a button tap sets 0 to 7.
     */
    private int type = -1;
    private WaveLineView waveLineView;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tvClose;
    private ADManager manager;
    private RelativeLayout rlOpen;
    private FrameLayout flAd;
    private CarouselFragment mAdFragment;
    private RoundAngleImageView ivRecord;
    private Animation animation;
    /**
     * Set once a checked permission is found granted, and never cleared afterwards.
     */
    private boolean isOpen = false;
    /**
     * Created by startRecord, released and nulled by stopRecord or onDestroyView; while it is
     * non-null the amplitude poll keeps rescheduling itself.
     */
    private MediaRecorder mediaRecorder;
    /**
     * True from the start of startRecord until a stop or a failed prepare/start; stopRecord uses
     * it to decide whether there is anything to stop.
     */
    private boolean isRecording = false;

    /**
     * Divisor for the raw amplitude before the log; at 1 the ratio is the raw amplitude itself,
     * e.g. 1000 gives 20*log10(1000) = 60.
     */
    private int BASE = 1; //对数参考值

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Milliseconds between two amplitude samples in updateMicStatus.
     */
    private int SPACE = 500;// 间隔取样时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_voice, container, false);
        setStatusBarColor(rootView, R.id.tv_status_bar, Color.TRANSPARENT);

        initView(rootView);
        return rootView;
    }

    /**
     * Wires the click listeners, feeds the carousel, caches the views used later and, past a fixed
     * date, requests the banner ad.
     */
    private void initView(View rootView) {
        rootView.findViewById(R.id.btn_normal).setOnClickListener(this);
        rootView.findViewById(R.id.btn_luoli).setOnClickListener(this);
        rootView.findViewById(R.id.btn_dashu).setOnClickListener(this);
        rootView.findViewById(R.id.btn_jingsong).setOnClickListener(this);
        rootView.findViewById(R.id.btn_gaoguai).setOnClickListener(this);
        rootView.findViewById(R.id.btn_kongling).setOnClickListener(this);
        rootView.findViewById(R.id.btn_gaoguai2).setOnClickListener(this);
        rootView.findViewById(R.id.btn_kongling2).setOnClickListener(this);
        mAdFragment = (CarouselFragment) getChildFragmentManager().findFragmentById(R.id.fragment_ad);
        mAdFragment.setCornerRadius(8);
        // Three data items go with five bitmaps in the order image 3, 1, 2, 3, 1, so the three
        // images are flanked by copies of the last and the first.
        Object[] data = {"123", "123", "123"};
        List<Bitmap> bitmapList = new ArrayList<>();
        Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_ad1);
        Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_ad2);
        Bitmap b3 = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_ad3);
        bitmapList.add(b3);
        bitmapList.add(b1);
        bitmapList.add(b2);
        bitmapList.add(b3);
        bitmapList.add(b1);
        mAdFragment.updateDatas(data, R.drawable.selector_indicator, bitmapList);
        mAdFragment.setOnClickListener(this);

        ivRecord = rootView.findViewById(R.id.iv_record);
        rlOpen = rootView.findViewById(R.id.rl_ly);
        rlOpen.setOnClickListener(this);
        tvClose = rootView.findViewById(R.id.save);
        tvClose.setOnClickListener(this);
        waveLineView = rootView.findViewById(R.id.wv_line);
        tv1 = rootView.findViewById(R.id.tv_1);
        tv2 = rootView.findViewById(R.id.tv_2);
        tv3 = rootView.findViewById(R.id.tv_3);
        tv4 = rootView.findViewById(R.id.tv_4);
        tv5 = rootView.findViewById(R.id.tv_5);
        tv6 = rootView.findViewById(R.id.tv_6);
        tv7 = rootView.findViewById(R.id.tv_7);
        tv8 = rootView.findViewById(R.id.tv_8);
        manager = ADManager.getInstance();
        flAd = rootView.findViewById(R.id.fl_ad);
        // The date value is multiplied by 1000 to compare with currentTimeMillis, so it is taken
        // in seconds; before that date no banner is requested.
        if (System.currentTimeMillis() > DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2025-02-24") * 1000) {
            loadAd();
        }
    }

    /**
     * Requests one express ad as wide as the display in pixels, with height 0, and hands a
     * non-empty result to bindAdListener; on a load error fl_ad keeps its laid-out content.
     */
    private void loadAd() {
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = 0;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("949772182")
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(1)
                .build();
        manager.mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                bindAdListener(ads);
            }
        });
    }

    /**
     * For each loaded ad, sets empty interaction callbacks, renders it and puts its view into
     * fl_ad; with several ads, each later one replaces the earlier one there.
     */
    private void bindAdListener(List<TTNativeExpressAd> list) {
        for (TTNativeExpressAd ad : list) {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {

                }
            });
            ad.render();
            getVideoView(flAd, ad);
        }
    }

    /**
     * Binds dislike and download handling, then swaps fl_ad's content for the ad's own view.
     */
    private View getVideoView(FrameLayout convertView, TTNativeExpressAd expressAd) {
        bindData(convertView, expressAd);
        if (convertView != null) {
            View expressView = expressAd.getExpressAdView();
            if (expressView != null) {
                convertView.removeAllViews();//保证每次都是新的ExpressView
                // A view that already has a parent is not added, since addView would throw for it.
                if (expressView.getParent() == null) {
                    convertView.addView(expressView);
                }
            }
        }
        return convertView;
    }

    private void bindData(View convertView, TTNativeExpressAd expressAd) {
        //dislike设置
        bindDislike(expressAd, false);
        if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bindDownloadListener(expressAd);
        }
    }

    //设置广告的不喜欢处理
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // bindData passes false, so the default dislike branch below runs; the custom branch needs
        // filter words and otherwise returns with no dislike handling set.
        if (customStyle) {
            //使用自定义样式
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
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            // Choosing a reason and cancelling both hide the whole banner slot.
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                flAd.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                flAd.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * Each callback first checks isValid, which returns true, so none returns early; the only
     * state kept is a flag set on the first active-download callback.
     */
    private void bindDownloadListener(TTNativeExpressAd expressAd) {
        expressAd.setDownloadListener(new TTAppDownloadListener() {
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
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
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                }
            }

            private boolean isValid() {
                return true;
            }
        });
    }

    /**
     * Prompt in front of the rewarded video: a touch outside does not close it, and its button
     * closes it and calls showAd.
     */
    private void showDialog() {
        final Dialog aDialog = new Dialog(mContext);
        aDialog.setContentView(R.layout.dialog_ad1);
        aDialog.setCanceledOnTouchOutside(false);
        TextView textView = aDialog.findViewById(R.id.tv_look);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                showAd();
            }
        });
        aDialog.show();
    }

    /**
     * Shows the cached rewarded video when the manager holds one marked loaded, and the conversion
     * then runs from onAdClose.
     */
    private void showAd() {
        manager = ADManager.getInstance();
        if (manager.mttRewardVideoAd != null && manager.mIsLoaded) {
            manager.mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("ADManager", "Callback --> rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("ADManager", "Callback --> rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("ADManager", "Callback --> rewardVideoAd close");
                    // Closing the video, whether or not a reward was verified, requests the next
                    // video and then starts the conversion.
                    manager.loadRewardVideoAd(mContext);
                    doChange();
                }

                @Override
                public void onVideoComplete() {
                    Log.d("ADManager", "Callback --> rewardVideoAd complete");
                    // A video watched to the end also requests a load here, so completion and
                    // close each ask for one.
                    manager.loadRewardVideoAd(mContext);
                }

                @Override
                public void onVideoError() {
                    Log.e("ADManager", "Callback --> rewardVideoAd error");
                }

                @Override
                public void onRewardArrived(boolean b, int i, Bundle bundle) {

                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                    Log.e("ADManager", "Callback --> " + logString);
                }

                @Override
                public void onSkippedVideo() {
                    Log.e("ADManager", "Callback --> rewardVideoAd has onSkippedVideo");
                }
            });
            manager.mttRewardVideoAd.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Clearing the reference right after showing keeps this ad from being shown twice; a
            // new one only arrives through loadRewardVideoAd.
            manager.mttRewardVideoAd = null;
        } else {
            Log.e("ADManager", "-----------------------广告加载失败------------------------");

            //加载广告
            manager.loadRewardVideoAd(mContext);
            // The recording waits for the video: the dialog comes back so the user can try again.
            Toast.makeText(mContext, "广告加载中，请稍后再试", Toast.LENGTH_SHORT).show();
            showDialog();
        }
    }

    /**
     * Converts the recording numbered by record_pos with the current effect type into a WAV beside
     * it, then plays the result.
     */
    private void doChange() {

        Toast.makeText(mContext, "开始合成", Toast.LENGTH_SHORT).show();
        // Default 1 matches startRecord, so both build the same number; e.g. pos 3 reads
        // voice_3.mp3 and writes change_3.wav.
        int pos = PreferenceHelper.get(mContext, "change_data", "record_pos", 1);
        String destSoundPath = ContextCompat.getExternalFilesDirs(mContext, null)[0].getAbsolutePath() + File.separator + "变声小工具" + File.separator + "change_" + pos + ".wav";
        String srcSoundPath = ContextCompat.getExternalFilesDirs(mContext, null)[0].getAbsolutePath() + File.separator + "变声小工具" + File.separator + "voice_" + pos + ".mp3";
        // Both callbacks move their work onto the UI thread before touching toasts or preferences;
        // mContext is cast to Activity, so the fragment must be attached to one.
        AiSound.saveSoundAsync(srcSoundPath, destSoundPath, type, new AiSound.IAiSoundListener() {
            @Override
            public void onFinish(String inputSoundPath, String outputSoundPath, int result) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        mContext.sendBroadcast(new Intent("refreshVoice"));
                        // The counter advances only on success, e.g. 3 becomes 4; after an error
                        // the next recording reuses the same number and overwrites that voice
                        // file.
                        PreferenceHelper.put(mContext, "change_data", "record_pos", pos + 1);
                        Log.e("VoiceDebug", "inputSoundPath = " + inputSoundPath + "    ---   outputSoundPath = " + outputSoundPath);
                        Toast.makeText(mContext, "成功: " + outputSoundPath, Toast.LENGTH_SHORT).show();

                        // Playback of the new file starts at offset 0.
                        playSound(outputSoundPath, 0);
                    }
                });
            }

            @Override
            public void onError(String errMsg) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mContext, "出错了: " + errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 更新麦克风状态
     */
    private void updateMicStatus() {
        // Each run schedules the next one SPACE ms later; the chain ends on the first run that
        // finds mediaRecorder null, after stopRecord or onDestroyView.
        if (mediaRecorder != null) {
            // getMaxAmplitude returns the peak since the previous call, so each sample covers the
            // last interval and the first call returns 0.
            double ratio = (double) mediaRecorder.getMaxAmplitude() / BASE;
            double db = 0;// 分贝
            // Ratios of 0 or 1 stay at 0 instead of going through the log; e.g. amplitude 32767
            // gives about 90.3.
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
            Message message = new Message();
            message.what = 0;
            message.obj = db;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment; what 0
     * carries a level for the wave line, and what 1, sent by stopRecord, starts the conversion
     * path.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    double rb = (double) msg.obj;
                    // Levels above 10 are lowered by 10 and then truncated, e.g. 60 becomes 50 and
                    // 90.3 becomes 80; levels at or below 10 pass unchanged.
                    if (rb > 10) {
                        rb = rb - 10;
                    }
                    waveLineView.setVolume((int) rb);
                    break;
                case 1:
                    // Before the fixed date the conversion runs right away; after it, a true
                    // isAdShow preference skips the rewarded-video prompt.
                    if (System.currentTimeMillis() > DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2025-02-24") * 1000) {
                        if (PreferenceHelper.get(mContext, "change_data", "isAdShow", false)) {
                            doChange();
                        } else {
                            showDialog();
                        }
                    } else {
                        doChange();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 更新麦克风状态
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * seek is passed through to AiSound as the start offset.
     */
    public void playSound(String uri, int seek) {
        AiSound.playSoundAsync(uri, seek);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The wave line is hidden here and not shown again by onResume; the next record tap shows
        // it.
        waveLineView.setVisibility(View.GONE);
        AiSound.pauseSound();
    }

    @Override
    public void onResume() {
        super.onResume();
        AiSound.resumeSound();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // AiSound is closed together with the view, after the pause that onPause has already
        // applied. A recording still running is dropped and the microphone freed.
        AiSound.close();
        // Removes the scheduled amplitude sample so the poll ends with the view.
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            isRecording = false;
        }
    }

    /**
     * Each effect button highlights its own label with the select color, sets the other seven to
     * tr_black and stores its index 0 to 7 in type; save stops the recording and the record area
     * starts it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_normal) {
            tv1.setTextColor(getResources().getColor(R.color.text_select_color));
            tv2.setTextColor(getResources().getColor(R.color.tr_black));
            tv3.setTextColor(getResources().getColor(R.color.tr_black));
            tv4.setTextColor(getResources().getColor(R.color.tr_black));
            tv5.setTextColor(getResources().getColor(R.color.tr_black));
            tv6.setTextColor(getResources().getColor(R.color.tr_black));
            tv7.setTextColor(getResources().getColor(R.color.tr_black));
            tv8.setTextColor(getResources().getColor(R.color.tr_black));
            type = 0;
        } else if (v.getId() == R.id.btn_luoli) {
            tv2.setTextColor(getResources().getColor(R.color.text_select_color));
            tv1.setTextColor(getResources().getColor(R.color.tr_black));
            tv3.setTextColor(getResources().getColor(R.color.tr_black));
            tv4.setTextColor(getResources().getColor(R.color.tr_black));
            tv5.setTextColor(getResources().getColor(R.color.tr_black));
            tv6.setTextColor(getResources().getColor(R.color.tr_black));
            tv7.setTextColor(getResources().getColor(R.color.tr_black));
            tv8.setTextColor(getResources().getColor(R.color.tr_black));
            type = 1;//萝莉
        } else if (v.getId() == R.id.btn_dashu) {
            tv3.setTextColor(getResources().getColor(R.color.text_select_color));
            tv2.setTextColor(getResources().getColor(R.color.tr_black));
            tv1.setTextColor(getResources().getColor(R.color.tr_black));
            tv4.setTextColor(getResources().getColor(R.color.tr_black));
            tv5.setTextColor(getResources().getColor(R.color.tr_black));
            tv6.setTextColor(getResources().getColor(R.color.tr_black));
            tv7.setTextColor(getResources().getColor(R.color.tr_black));
            tv8.setTextColor(getResources().getColor(R.color.tr_black));
            type = 2;//大叔
        } else if (v.getId() == R.id.btn_jingsong) {
            tv4.setTextColor(getResources().getColor(R.color.text_select_color));
            tv2.setTextColor(getResources().getColor(R.color.tr_black));
            tv3.setTextColor(getResources().getColor(R.color.tr_black));
            tv1.setTextColor(getResources().getColor(R.color.tr_black));
            tv5.setTextColor(getResources().getColor(R.color.tr_black));
            tv6.setTextColor(getResources().getColor(R.color.tr_black));
            tv7.setTextColor(getResources().getColor(R.color.tr_black));
            tv8.setTextColor(getResources().getColor(R.color.tr_black));
            type = 3;//惊悚
        } else if (v.getId() == R.id.btn_gaoguai) {
            type = 4;//高怪
            tv5.setTextColor(getResources().getColor(R.color.text_select_color));
            tv2.setTextColor(getResources().getColor(R.color.tr_black));
            tv3.setTextColor(getResources().getColor(R.color.tr_black));
            tv4.setTextColor(getResources().getColor(R.color.tr_black));
            tv1.setTextColor(getResources().getColor(R.color.tr_black));
            tv6.setTextColor(getResources().getColor(R.color.tr_black));
            tv7.setTextColor(getResources().getColor(R.color.tr_black));
            tv8.setTextColor(getResources().getColor(R.color.tr_black));
        } else if (v.getId() == R.id.btn_kongling) {
            type = 5;
            tv6.setTextColor(getResources().getColor(R.color.text_select_color));
            tv2.setTextColor(getResources().getColor(R.color.tr_black));
            tv3.setTextColor(getResources().getColor(R.color.tr_black));
            tv4.setTextColor(getResources().getColor(R.color.tr_black));
            tv5.setTextColor(getResources().getColor(R.color.tr_black));
            tv1.setTextColor(getResources().getColor(R.color.tr_black));
            tv7.setTextColor(getResources().getColor(R.color.tr_black));
            tv8.setTextColor(getResources().getColor(R.color.tr_black));
        } else if (v.getId() == R.id.btn_gaoguai2) {
            type = 6;
            tv7.setTextColor(getResources().getColor(R.color.text_select_color));
            tv2.setTextColor(getResources().getColor(R.color.tr_black));
            tv3.setTextColor(getResources().getColor(R.color.tr_black));
            tv4.setTextColor(getResources().getColor(R.color.tr_black));
            tv5.setTextColor(getResources().getColor(R.color.tr_black));
            tv6.setTextColor(getResources().getColor(R.color.tr_black));
            tv1.setTextColor(getResources().getColor(R.color.tr_black));
            tv8.setTextColor(getResources().getColor(R.color.tr_black));
        } else if (v.getId() == R.id.btn_kongling2) {
            type = 7;
            tv8.setTextColor(getResources().getColor(R.color.text_select_color));
            tv2.setTextColor(getResources().getColor(R.color.tr_black));
            tv3.setTextColor(getResources().getColor(R.color.tr_black));
            tv4.setTextColor(getResources().getColor(R.color.tr_black));
            tv5.setTextColor(getResources().getColor(R.color.tr_black));
            tv6.setTextColor(getResources().getColor(R.color.tr_black));
            tv7.setTextColor(getResources().getColor(R.color.tr_black));
            tv1.setTextColor(getResources().getColor(R.color.tr_black));
        } else if (v.getId() == R.id.save) {//结束录音
            stopRecord();
        } else if (v.getId() == R.id.rl_ly) {//开始录音
            // No recording starts until an effect is chosen, since doChange later passes type to
            // AiSound.
            if (type == -1) {
                Toast.makeText(mContext, "请先选择变声的声音类别", Toast.LENGTH_LONG).show();
                return;
            }
            // The wave line is shown and animated even when checkPermission then asks for
            // permissions and does not record.
            waveLineView.setVisibility(View.VISIBLE);//波动线显示
            waveLineView.startAnim();
            checkPermission();
            // The amplitude poll starts once checkPermission has created the recorder.
            updateMicStatus();
        }
    }

    /**
     * Runs only on API 21 and above; on lower versions a record tap shows the wave line but
     * neither checks permissions nor records.
     */
    private void checkPermission() {
        // Below API 23 the manifest's permissions are granted at install, and checkSelfPermission
        // reports them so; the recording then starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] permission = {Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};//录音,写入外部存储
            // Both permissions are checked in order; the first missing one requests the pair with
            // request code 200 and returns, so the user taps again after granting.
            for (String str : permission) {
                if (ContextCompat.checkSelfPermission(getContext(), str)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), permission, 200);
                    return;
                } else {
                    isOpen = true;//开启录音权限
                }
            }
            if (isOpen) {
                ivRecord.setImageDrawable(mContext.getDrawable(R.drawable.bg_luyin));
                animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                ivRecord.startAnimation(animation);
                // A second tap during recording restarts the spinning icon and shows a hint,
                // without opening a second recorder.
                if (!isRecording) {
                    Toast.makeText(mContext, "开始录音", Toast.LENGTH_LONG).show();
                    startRecord();
                } else {
                    Toast.makeText(mContext, "正在录音,点击完成并保持按钮结束录音", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, "请开启录音权限，确保录音功能正常使用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets up the recorder for microphone input into an MPEG-4 container with AAC, writing to
     * voice_<record_pos>.mp3 in the app folder of the first external files directory.
     */
    public void startRecord() {
        // After a failed start the recorder was reset, not released, and it is reused here.
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        try {
            // Set before prepare so that a failure below can clear it again.
            isRecording = true;
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The same folder and numbering that doChange reads from.
            File mRecAudioPath = new File(ContextCompat.getExternalFilesDirs(mContext, null)[0].getAbsolutePath(), "变声小工具");
            if (!mRecAudioPath.exists()) {
                mRecAudioPath.mkdirs();
            }
            int pos = PreferenceHelper.get(mContext, "change_data", "record_pos", 1);
            soundFile = new File(mRecAudioPath, "voice_" + pos + ".mp3");
            // A createNewFile failure is only logged; setOutputFile still uses the path.
            if (!soundFile.exists()) {
                try {
                    soundFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start; a wrong state raises IllegalStateException, caught below.
            mediaRecorder.setOutputFile(soundFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            Log.e("VoiceDebug", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            isRecording = false;
            mediaRecorder.reset();
        } catch (IOException e) {
            Log.e("VoiceDebug", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            isRecording = false;
            mediaRecorder.reset();
        }
    }

    /**
     * Stops and frees the recorder, swaps the icon, cancels the spin and posts message 1 after 200
     * ms, which the handler turns into the prompt or the conversion.
     */
    public void stopRecord() {
        try {
            if (isRecording) {
                isRecording = false;
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // e.g. a stop right after start; the catch below then frees the recorder and no
                // conversion is posted.
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivRecord.setImageDrawable(mContext.getDrawable(R.drawable.bg_luyin_over));
                } else {
                    ivRecord.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bg_luyin_over));
                }
                animation.cancel();
                Toast.makeText(getContext(), "结束录音", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessageDelayed(1, 200);
            } else {
                Toast.makeText(getContext(), "请先点击录音按钮，开始录音", Toast.LENGTH_SHORT).show();
            }
        } catch (RuntimeException e) {
            // isRecording is already false here, so a later save tap only shows the hint.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Positions 1 to 3 set the title and pos extras for VideoListActivity; any other position
     * opens it with no extras.
     */
    @Override
    public void onCarouselClick(int position) {
        Intent intent = new Intent(getActivity(), VideoListActivity.class);
        switch (position) {
            case 1:
                intent.putExtra("title", "笑声音效");
                intent.putExtra("pos", 1);
                break;
            case 2:
                intent.putExtra("title", "转场音效");
                intent.putExtra("pos", 2);
                break;
            case 3:
                intent.putExtra("title", "人物音效");
                intent.putExtra("pos", 3);
                break;
        }
        startActivity(intent);
    }
}
