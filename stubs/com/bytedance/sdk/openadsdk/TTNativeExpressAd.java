// Stand-in for the ad SDK, which no package registry serves: plain local ads, no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * A banner: a plain labelled view. Tapping it asks why the user does not want it, through the
 * dialog the app set or a list of the filter words.
 */
public class TTNativeExpressAd {
    private final TextView view;
    private final DislikeInfo dislikeInfo = new DislikeInfo();
    private ExpressAdInteractionListener listener;
    private Dialog dislikeDialog;
    private Activity activity;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context) {
        view = TTAdSdk.plainView(context, "广告  ✕");
        view.setMinHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        // Any tap on the view opens the dislike choice and onAdClicked is never called, unlike the
        // real SDK, where a tap on the ad body reports a click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDislike();
            }
        });
    }

    private void showDislike() {
        if (dislikeDialog != null) {
            dislikeDialog.show();
            return;
        }
        if (dislikeCallback == null) {
            return;
        }
        final String[] words = new String[dislikeInfo.getFilterWords().size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = dislikeInfo.getFilterWords().get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setItems(words, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dislikeCallback.onSelected(which, words[which], false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dislikeCallback.onCancel();
                    }
                })
                .show();
        dislikeCallback.onShow();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        // Rendering always succeeds here and onRenderFail is never called, while the real SDK can
        // report a failed render.
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
                    listener.onAdShow(view, getInteractionType());
                }
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    /** These ads open a page; none starts a download. */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.activity = activity;
        dislikeCallback = callback;
    }

    /** Plain ads start no download, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
