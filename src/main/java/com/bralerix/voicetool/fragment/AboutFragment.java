/*
 * Builds the about screen and sends taps on four views through one click handler. The feedback row
 * opens the feedback activity. The two text links open WebViewActivity with a bundled asset page,
 * a type of 1 and a title. The cache row shows a loading dialog, which mHandler dismisses two
 * seconds later with a completion toast.
 */
package com.bralerix.voicetool.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.voicetool.R;
import com.bralerix.voicetool.activity.OpinBackActivity;
import com.bralerix.voicetool.activity.WebViewActivity;
import com.bralerix.voicetool.base.BaseFragment;
import com.bralerix.voicetool.widget.LoadingDialog;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rlOpin;
    private RelativeLayout rlClear;
    private TextView tvFw;
    private TextView tvYs;
    //服务政策
    private static final String agreeUrl="file:///android_asset/yh.html";
    //隐私协议
    private static final String ruleUrl="file:///android_asset/ys.html";

    /**
     * Any message, whatever its what value, dismisses the dialog that LoadingDialog.getInstance
     * returns for mContext and then shows the completion toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LoadingDialog.getInstance(mContext).dismiss();
            Toast.makeText(getContext(),"清理完成",Toast.LENGTH_SHORT).show();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_about, container, false);

        setStatusBarColor(inflate,R.id.tv_status_bar,Color.TRANSPARENT);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        rlOpin = inflate.findViewById(R.id.rl_opin);
        rlClear = inflate.findViewById(R.id.rl_clear);
        tvFw = inflate.findViewById(R.id.tv_fw);
        tvYs = inflate.findViewById(R.id.tv_ys);

        rlOpin.setOnClickListener(this);
        rlClear.setOnClickListener(this);
        tvFw.setOnClickListener(this);
        tvYs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_opin://意见反馈
                startActivity(new Intent(getActivity(), OpinBackActivity.class));
                break;
            case R.id.rl_clear://清理缓存
                // Shows the dialog and queues message 0 for 2000 ms later. A second tap within
                // those two seconds queues a second message, so the dismiss and the toast run
                // twice.
                LoadingDialog loadingDialog = LoadingDialog.getInstance(mContext);
                loadingDialog.setContent(0);
                loadingDialog.show();
                mHandler.sendEmptyMessageDelayed(0,2000);
                break;
            case R.id.tv_fw:
                //服务政策
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Both links pass the extras type, url and title under these keys. They differ
                // only in the asset url and the title text.
                intent.putExtra("type", 1);
                intent.putExtra("url", agreeUrl);
                intent.putExtra("title", "服务政策");
                startActivity(intent);
                break;
            case R.id.tv_ys:
                //隐私协议
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                intent1.putExtra("type", 1);
                intent1.putExtra("url", ruleUrl);
                intent1.putExtra("title", "隐私协议");
                startActivity(intent1);
                break;
        }
    }
}
