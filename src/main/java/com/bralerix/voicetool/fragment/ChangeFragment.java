/*
 * Speaks the typed text with the platform TextToSpeech, at a rate and volume read from the
 * "change_data" preferences. The values are loaded when the view is created and again on each
 * "com.bralerix.voicetool.ys" broadcast, so a change applies to the next tap on speak. The
 * receiver and the engine last as long as the view: both are set up in onCreateView and released
 * in onDestroyView.
 */
package com.bralerix.voicetool.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.voicetool.R;
import com.bralerix.voicetool.activity.DubSetActivity;
import com.bralerix.voicetool.base.BaseFragment;
import com.bralerix.voicetool.util.PreferenceHelper;

import java.util.Locale;

/**
 * Dubbing: speaks the typed text at the speed and volume saved in DubSetActivity, shown there as
 * 0.5 + ys × 0.05 and yl / 10.
 */
public class ChangeFragment extends BaseFragment implements View.OnClickListener {
    private EditText etContent;
    private TextToSpeech textToSpeech;
    /**
     * These defaults apply when nothing is stored. They give a rate of 0.5 + 10 × 0.05 = 1.0 and a
     * volume of 10 / 10 = 1.0, the engine's normal values.
     */
    private int yl = 10;
    private int ys = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_change, container, false);
        setStatusBarColor(inflate, R.id.tv_status_bar, Color.TRANSPARENT);
        etContent = inflate.findViewById(R.id.et_content);
        inflate.findViewById(R.id.tv_speak).setOnClickListener(this);
        inflate.findViewById(R.id.tv_set).setOnClickListener(this);
        loadSettings();
        // DubSetActivity's Save broadcasts this action; the next speech uses the saved values.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.bralerix.voicetool.ys"));
        textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The language is set only after a successful init. The engine cannot take
                    // settings before it is ready.
                    textToSpeech.setLanguage(Locale.CHINA);
                }
            }
        });
        return inflate;
    }

    private void loadSettings() {
        yl = PreferenceHelper.get(mContext, "change_data", "yl", yl);
        ys = PreferenceHelper.get(mContext, "change_data", "ys", ys);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadSettings();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_speak) {
            String text = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(mContext, "请输入要配音的文字", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each step of ys adds 0.05 to the rate: ys 0 gives 0.5 and ys 20 gives 1.5.
            textToSpeech.setSpeechRate(0.5f + ys * 0.05f);
            Bundle params = new Bundle();
            // The volume parameter runs from 0.0 to 1.0, so yl 10 is full volume and yl 5 is half.
            params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, yl / 10f);
            // QUEUE_FLUSH drops whatever is still being spoken, so each tap starts over. "dub" is
            // the utterance id.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, "dub");
        } else if (v.getId() == R.id.tv_set) {
            startActivity(new Intent(getActivity(), DubSetActivity.class));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView. Once shut down, the engine cannot be used
        // again; a recreated view builds a new one.
        getActivity().unregisterReceiver(mReceiver);
        textToSpeech.shutdown();
    }
}
