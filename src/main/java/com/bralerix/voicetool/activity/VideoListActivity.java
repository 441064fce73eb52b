/*
 * Shows one of three fixed groups of sound clips, chosen by the "pos" intent extra, in a
 * single-column list. Tapping a row plays that raw resource through one MediaPlayer that every
 * clip reuses. playMusic resets the player and fills the bottom bar, initMediaPlayer prepares
 * asynchronously, and preparedListener starts playback once preparation finishes. The isPlay flag
 * is shared by onPrepared, onCompletion and the play button, and keeps the button icon in step
 * with the player. The edit action of a row goes through checkPermission, which either asks for
 * storage write permission or passes the clip's raw id to FileUtils.copyFilesFromRaw.
 */
package com.bralerix.voicetool.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.voicetool.R;
import com.bralerix.voicetool.adapter.YxAdapter;
import com.bralerix.voicetool.base.BaseActivity;
import com.bralerix.voicetool.bean.YxInfo;
import com.bralerix.voicetool.widget.FileUtils;
import com.bralerix.voicetool.widget.MarqueeText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rvVideo;
    private YxAdapter yxAdapter;
    /**
     * Filled once in initView; its indexes are the adapter positions that the click callbacks,
     * checkPermission and the numbered label all use.
     */
    private List<YxInfo> mList;//视频集合
    /**
     * A single instance is created in initView, reused for every clip, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True means the button shows the pause icon and a click pauses; false means it shows the play
     * icon and a click starts. It starts as true before any clip is chosen.
     */
    private boolean isPlay = true;
    private RelativeLayout rlPlay;
    private MarqueeText tvName;
    private TextView tvNum;
    private ImageView ivPlay;
    private TextView tvTitle;

    @Override
    protected void initView() {
        //设置状态栏颜色(透明颜色)
        setStatusBarColor(R.id.tv_status_bar, Color.TRANSPARENT);
        mList = new ArrayList<>();
        tvTitle = findViewById(R.id.tv_title);
        // Defaults to 1 when the extra is missing, so the first group is shown; any value other
        // than 1 or 2 falls through to the third group.
        int pos = getIntent().getIntExtra("pos", 1);
        String title = getIntent().getStringExtra("title");
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvTitle.setText(title);
        if (pos == 1) {
            mList.add(new YxInfo("曾小贤笑", R.raw.a6));
            mList.add(new YxInfo("女声呵呵呵", R.raw.a9));
            mList.add(new YxInfo("女声嘿嘿嘿", R.raw.a10));
            mList.add(new YxInfo("小丑笑", R.raw.a12));
            mList.add(new YxInfo("嘲讽笑", R.raw.a13));
            mList.add(new YxInfo("女声傻笑", R.raw.a19));
            mList.add(new YxInfo("女声开心笑", R.raw.a20));
            mList.add(new YxInfo("小孩笑", R.raw.a22));
            mList.add(new YxInfo("奸笑", R.raw.a26));
            mList.add(new YxInfo("无情嘲笑", R.raw.a32));
            mList.add(new YxInfo("小孩嘲笑", R.raw.a33));
            mList.add(new YxInfo("小孩笑", R.raw.a36));
            mList.add(new YxInfo("剧场笑", R.raw.a40));
            mList.add(new YxInfo("害羞笑", R.raw.a42));
            mList.add(new YxInfo("哈哈哈", R.raw.a50));
            mList.add(new YxInfo("无情狂笑", R.raw.a62));
            mList.add(new YxInfo("尖笑", R.raw.a63));
        } else if (pos == 2) {
            mList.add(new YxInfo("what", R.raw.a4));
            mList.add(new YxInfo("惊人what", R.raw.a5));
            mList.add(new YxInfo("抖音转场", R.raw.a3));
            mList.add(new YxInfo("\u5594\u83dc\u65e0\u60c5", R.raw.a8));
            mList.add(new YxInfo("OK Let's go", R.raw.a17));
            mList.add(new YxInfo("98k", R.raw.a1));
            mList.add(new YxInfo("不要过来", R.raw.a23));
            mList.add(new YxInfo("OH MY GOD", R.raw.a24));
            mList.add(new YxInfo("渣男", R.raw.a28));
            mList.add(new YxInfo("失败音效", R.raw.a41));
            mList.add(new YxInfo("高兴歌声", R.raw.a44));
            mList.add(new YxInfo("哇偶 不错哟", R.raw.a46));
            mList.add(new YxInfo("我就站在你面前", R.raw.a48));
            mList.add(new YxInfo("就这？", R.raw.a54));
            mList.add(new YxInfo("OH baby", R.raw.a56));
            mList.add(new YxInfo("\u4e13\u573a\u5587\u53ed", R.raw.a55));
            mList.add(new YxInfo("打嗝", R.raw.a61));
            mList.add(new YxInfo("three two one fight", R.raw.a66));
            mList.add(new YxInfo("oh 哦", R.raw.a64));
        } else {
            mList.add(new YxInfo("来了老弟", R.raw.a2));
            mList.add(new YxInfo("惊人啊", R.raw.a7));
            mList.add(new YxInfo("哇偶", R.raw.a11));
            mList.add(new YxInfo("哦", R.raw.a14));
            mList.add(new YxInfo("中枪", R.raw.a15));
            mList.add(new YxInfo("哇哦", R.raw.a16));
            mList.add(new YxInfo("群声哦", R.raw.a18));
            mList.add(new YxInfo("\u56af\u56af", R.raw.a21));
            mList.add(new YxInfo("嗯", R.raw.a25));
            mList.add(new YxInfo("得不到我的男孩子", R.raw.a27));
            mList.add(new YxInfo("长哦", R.raw.a29));
            mList.add(new YxInfo("Ten thousand years later", R.raw.a30));
            mList.add(new YxInfo("男声嘿", R.raw.a31));
            mList.add(new YxInfo("\u5a74\u513f\u54ed", R.raw.a34));
            mList.add(new YxInfo("愤怒啊", R.raw.a35));
            mList.add(new YxInfo("恍然大悟", R.raw.a37));
            mList.add(new YxInfo("宋小宝啊", R.raw.a38));
            mList.add(new YxInfo("哎", R.raw.a39));
            mList.add(new YxInfo("打呼", R.raw.a43));
            mList.add(new YxInfo("呦吼吼吼", R.raw.a45));
            mList.add(new YxInfo("NO!!!", R.raw.a47));
            mList.add(new YxInfo("剧场哦", R.raw.a49));
            mList.add(new YxInfo("长音啊哈", R.raw.a51));
            mList.add(new YxInfo("演唱会尖叫", R.raw.a52));
            mList.add(new YxInfo("难受啊", R.raw.a53));
            mList.add(new YxInfo("豆豆喊你起床", R.raw.a57));
            mList.add(new YxInfo("失声叫", R.raw.a58));
            mList.add(new YxInfo("提醒嗯", R.raw.a59));
            mList.add(new YxInfo("\u543c", R.raw.a60));
            mList.add(new YxInfo("hoho", R.raw.a65));
        }
        rvVideo = findViewById(R.id.rv_py);
        // A span count of 1 lays the grid out as a plain vertical list.
        final GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        rvVideo.setLayoutManager(manager);
        Log.e("yanwei", "mList = " + mList.size());
        yxAdapter = new YxAdapter(mContext, mList);
        yxAdapter.setOnItemClickListener(new YxAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // pos is the adapter position and indexes mList directly. getRawId holds the raw
                // resource id that playMusic and initMediaPlayer treat as the clip.
                playMusic(pos, mList.get(pos).getName(), mList.get(pos).getRawId());
            }

            @Override
            public void onItemEditClick(int pos) {
                // The edit action does not copy directly; it first checks that storage write
                // permission is held.
                checkPermission(pos);
            }
        });
        rvVideo.setAdapter(yxAdapter);
        // Created once here; playMusic only ever resets it, so no second player exists while the
        // activity lives.
        mediaPlayer = new MediaPlayer();
        rlPlay = findViewById(R.id.rl_play);
        tvName = findViewById(R.id.tv_name);
        tvNum = findViewById(R.id.tv_num);
        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    //判断读写存储权限
    private void checkPermission(int pos) {
        // When permission is missing, this call only asks for it with request code 10000 and
        // copies nothing; a rationale toast is shown first only if the system says one is
        // warranted.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Explain to the user why we need to write to storage
                Toast.makeText(mActivity, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            // Request the permission.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
        } else {
            //创建新文件夹
            File sdCardDir = ContextCompat.getExternalFilesDirs(mContext, null)[0];
            // Index 0 of getExternalFilesDirs is the app's directory on primary external storage;
            // the copy goes into a "dubFile" subfolder there.
            String path = sdCardDir.getAbsolutePath() + File.separator + "dubFile";
            // The file name holds the list position, so pos 3 gives "dubking3.mp3"; the same
            // position in another group maps to the same name.
            FileUtils.copyFilesFromRaw(mContext, mList.get(pos).getRawId(), "dubking" + pos + ".mp3", path);

        }
    }

    private void playMusic(int pos, String name, int rawId) {
        // stop then reset returns the player to the idle state, which setDataSource requires;
        // without the reset, a second tap would fail when the next source is set.
        mediaPlayer.stop();
        mediaPlayer.reset();
        initMediaPlayer(rawId);
        rlPlay.setVisibility(View.VISIBLE);
        // Focus, single line and MARQUEE ellipsize are what let a TextView scroll long names; the
        // very large repeat limit keeps the scroll going.
        tvName.setFocusable(true);
        tvName.setFocusableInTouchMode(true);
        tvName.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        tvName.setSingleLine();
        tvName.setHorizontallyScrolling(true);
        tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvName.setText(name);
        // Shown as a one-based number, so adapter position 0 is displayed as "1".
        tvNum.setText("" + (pos + 1));
    }

    private void initMediaPlayer(int asset) {
        try {
            // An android.resource URI built from the package name and the numeric resource id
            // points MediaPlayer at the raw clip inside the APK.
            Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + asset);
            mediaPlayer.setDataSource(mContext, uri);
            mediaPlayer.setLooping(false);//不循环播放
            // prepareAsync returns at once; playback starts only when preparedListener later runs
            // onPrepared.
            mediaPlayer.prepareAsync();//开始准备
            mediaPlayer.setOnPreparedListener(preparedListener);//异步缓冲
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    ivPlay.setImageResource(R.mipmap.icon_play);
                    isPlay = false;
                }
            });
            // Returning false from onError makes MediaPlayer call the completion listener as well,
            // so an error also switches the button back to the play icon.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    Log.e("yanwei", "what = " + i + "   extra = " + i1);
                    return false;
                }
            });
        } catch (Exception e) {
            Log.e("yanwei", "e = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * One listener instance is shared by every clip that initMediaPlayer prepares.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e("yanwei", "mediaPlayer");
            isPlay = true;
            ivPlay.setImageResource(R.mipmap.icon_pause);
            //准备完毕
            if (!mp.isPlaying()) {
                mp.start();  //开始播放
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the player must not be used again; nothing in this class touches it after
        // onDestroy.
        mediaPlayer.release();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_videolist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                // Before any clip is tapped, isPlay is true and the player is idle, so a click
                // only flips the icon and the flag. After a clip completes, isPlay is false, so
                // start plays it again from the beginning.
                if (isPlay) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    ivPlay.setImageResource(R.mipmap.icon_play);
                    isPlay = false;
                } else {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();  //继续播放
                    }
                    ivPlay.setImageResource(R.mipmap.icon_pause);
                    isPlay = true;
                }
                break;
        }
    }
}
