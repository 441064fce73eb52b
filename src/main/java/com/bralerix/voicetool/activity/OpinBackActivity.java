/*
 * Shows a feedback screen. The send button only shows a thank-you toast and closes the activity,
 * and the back icon just closes it; no input is read by this code.
 */
package com.bralerix.voicetool.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.voicetool.R;
import com.bralerix.voicetool.base.BaseActivity;

public class OpinBackActivity extends BaseActivity implements View.OnClickListener{
    private TextView btnSend;
    private ImageView ivBack;
    @Override
    protected int initLayout() {
        return R.layout.activity_opin;
    }

    @Override
    protected void initView() {
        setStatusBarColor(R.id.tv_status_bar, Color.TRANSPARENT);
        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Both buttons end in finish(); send differs only by showing the toast first.
        if(view.getId()==R.id.btn_send){
            Toast.makeText(mContext, "感谢您的宝贵意见", Toast.LENGTH_SHORT).show();
            finish();
        }else if(view.getId()==R.id.iv_back){
            finish();
        }
    }
}
