/*
 * Lists the .wav files in a folder under the app's first external files directory, plays a tapped
 * one with a single MediaPlayer, and lets the user share it. initView registers a receiver for the
 * "refreshVoice" broadcast, which reruns refreshData to rebuild the shared mList and notify the
 * adapter. onDestroyView unregisters that receiver and releases the player. Playback runs stop,
 * reset, setDataSource and prepareAsync, and the start waits for the prepared listener. isPlay
 * tracks whether the button shows pause or play.
 */
package com.bralerix.voicetool.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.voicetool.R;
import com.bralerix.voicetool.adapter.ChangeAdapter;
import com.bralerix.voicetool.base.BaseFragment;
import com.bralerix.voicetool.bean.ChangeInfo;
import com.bralerix.voicetool.widget.FileUtils;
import com.bralerix.voicetool.widget.MarqueeText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView rvVideo;
    private ChangeAdapter changeAdapter;
    private List<ChangeInfo> mList;
    private RelativeLayout rlNoData;
    private RelativeLayout rlPlay;
    private MediaPlayer mediaPlayer;
    private MarqueeText tvName;
    private TextView tvNum;
    private ImageView ivPlay;
    /**
     * True while the pause icon is shown. onClick flips it, and onPrepared sets it back to true
     * for each new track.
     */
    private boolean isPlay = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_course, container, false);

        setStatusBarColor(inflate, R.id.tv_status_bar, Color.TRANSPARENT);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        rlNoData = inflate.findViewById(R.id.no_data);
        mList = new ArrayList<>();
        // This registration on the activity is paired with the unregister in onDestroyView.
        getActivity().registerReceiver(mReceiver, new IntentFilter("refreshVoice"));
        // refreshData runs before changeAdapter exists, so its notify is skipped and the adapter
        // picks up the filled mList when it is built. rlNoData must already be found above,
        // because refreshData sets its visibility.
        refreshData();
        rvVideo = inflate.findViewById(R.id.rv_voice);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext ,1);
        rvVideo.setLayoutManager(layoutManager);
        Log.e("VoiceDebug", "mList = " + mList.size());
        // The adapter holds the same list object that refreshData clears and refills, so a later
        // refresh only needs notifyDataSetChanged.
        changeAdapter = new ChangeAdapter(mContext, mList);
        changeAdapter.setOnItemClickListener(new ChangeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position indexes mList directly, and that entry's name and path are
                // passed on.
                playMusic(position,mList.get(position).getName(),mList.get(position).getPath());
            }

            @Override
            public void onItemEditClick(int position) {
                FileUtils.shareFile(mContext, new File(mList.get(position).getPath()));
            }
        });
        rvVideo.setAdapter(changeAdapter);

        mediaPlayer = new MediaPlayer();
        rlPlay = inflate.findViewById(R.id.rl_play);
        tvName = inflate.findViewById(R.id.tv_name);
        tvNum = inflate.findViewById(R.id.tv_num);
        ivPlay = inflate.findViewById(R.id.iv_play);

        ivPlay.setOnClickListener(this);
    }

    private void playMusic(int position, String name,String url) {
        // stop and reset return the player to its idle state, since setDataSource is only accepted
        // there. Without this, choosing a second track would fail.
        mediaPlayer.stop();
        mediaPlayer.reset();
        initMediaPlayer(url);
        rlPlay.setVisibility(View.VISIBLE);

        // These settings let a long file name scroll endlessly as a single-line marquee.
        tvName.setFocusable(true);
        tvName.setFocusableInTouchMode(true);
        tvName.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        tvName.setSingleLine();
        tvName.setHorizontallyScrolling(true);
        tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        tvName.setText(name);
        // The expression evaluates left to right, so position 0 gives 0+1 before the string join
        // and shows "1".
        tvNum.setText(position+1+"");

    }

    private void initMediaPlayer(String url) {
        // An exception from setDataSource or prepareAsync is only logged. playMusic still shows
        // the play bar even though no audio will start.
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("VoiceDebug" , "what = " +what +"   extra = "+extra);
                    // Returning false tells MediaPlayer the error was not handled, so it would go
                    // on to the completion listener, but none is set here.
                    return false;
                }
            });
        }catch (Exception e){
            Log.e("VoiceDebug" , "e = " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Resets the button to the pause state on each new track, even if the previous track was
     * paused, and then starts playback once preparation finishes.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            Log.e("VoiceDebug" ,"mediaPlayer");
            isPlay = true;
            ivPlay.setImageResource(R.mipmap.icon_pause);
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    };

    public void refreshData() {
        mList.clear();
        File fileRoot = new File(ContextCompat.getExternalFilesDirs(mContext, null)[0].getAbsolutePath(), "变声小工具");
        String[] list = fileRoot.list();
        // list() gives null when the folder is missing or unreadable; then the no-data view shows
        // and mList stays empty. An existing but empty folder gives an empty array instead, so
        // that view is hidden with no items.
        if (list!=null) {
            rlNoData.setVisibility(View.GONE);
            for (String name : list) {
                // Only names whose last three characters are exactly "wav" are kept. For example,
                // "a.wav" is kept and "a.WAV" is dropped.
                String substring = name.substring(name.length() - 3);
                if ("wav".equals(substring)){
                    // This rebuilds the same path as fileRoot joined with the file name, and it is
                    // later used both for playback and for sharing.
                    String url = ContextCompat.getExternalFilesDirs(mContext, null)[0].getAbsolutePath()+ File.separator +"变声小工具"+File.separator + name;
                    ChangeInfo changeInfo = new ChangeInfo(name,url);
                    mList.add(changeInfo);
                }
            }
            if (changeAdapter!=null)changeAdapter.notifyDataSetChanged();
        } else {
            rlNoData.setVisibility(View.VISIBLE);
        }
    }
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After release this player cannot be reused. A recreated view gets a new one from
        // initView.
        getActivity().unregisterReceiver(mReceiver);
        mediaPlayer.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_play:
                // With isPlay true, a tap pauses the player if it is running, shows the play icon
                // and clears the flag. The next tap starts the player again and shows pause.
                if (isPlay){
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    ivPlay.setImageResource(R.mipmap.icon_play);
                    isPlay = false;
                }else {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    ivPlay.setImageResource(R.mipmap.icon_pause);
                    isPlay = true;
                }
                break;
        }
    }
}
