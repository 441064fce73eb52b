/*
 * Hosts four tab buttons and swaps four fragments into R.id.content, with voice at index 0, change
 * at 1, course at 2 and about at 3. initView initializes AiSound, wires the buttons to onClick and
 * calls initFragment to pick the first fragment. That choice comes from the launching intent's
 * "id" extra. onClick then passes the tab's fragment to the inherited switchContent and unchecks
 * the other buttons by hand.
 */
package com.bralerix.voicetool;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralerix.voicetool.base.BaseActivity;
import com.bralerix.voicetool.fragment.AboutFragment;
import com.bralerix.voicetool.fragment.ChangeFragment;
import com.bralerix.voicetool.fragment.CourseFragment;
import com.bralerix.voicetool.fragment.VoiceFragment;
import com.bralerix.voicetool.widget.TabRadioButton;

import io.microshow.aisound.AiSound;

import java.util.ArrayList;
import java.util.List;

public class VoiceActivity extends BaseActivity implements View.OnClickListener {
    private TabRadioButton rbVoice,rbRecord,rbChange,rbAbout;
    /**
     * List order fixes the tab indices used by initFragment and onClick, so reordering the add
     * calls changes which fragment each button opens.
     */
    private List<Fragment> fragments;
    private VoiceFragment voiceFragment;
    private ChangeFragment changeFragment;
    private CourseFragment courseFragment;
    private AboutFragment aboutFragment;

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Runs before any fragment is created, so AiSound is initialized before any fragment is
        // attached.
        AiSound.init(this);
        rbVoice = findViewById(R.id.rb_voice);
        rbRecord = findViewById(R.id.rb_record);
        rbChange = findViewById(R.id.rb_change);
        rbAbout = findViewById(R.id.rb_about);

        rbVoice.setOnClickListener(this);
        rbRecord.setOnClickListener(this);
        rbChange.setOnClickListener(this);
        rbAbout.setOnClickListener(this);

        initFragment();
    }

    private void initFragment() {
        fragments = new ArrayList<>();

        voiceFragment = new VoiceFragment();
        changeFragment = new ChangeFragment();
        courseFragment = new CourseFragment();
        aboutFragment = new AboutFragment();

        fragments.add(voiceFragment);
        fragments.add(changeFragment);
        fragments.add(courseFragment);
        fragments.add(aboutFragment);

        // A missing extra defaults to 0. Any nonzero value, not just 1, opens the course fragment.
        int id = getIntent().getIntExtra("id",0);

        if(id==0){
            // Stores the first fragment in the inherited mCurrFragment, then replaces whatever
            // R.id.content holds.
            mCurrFragment = fragments.get(0);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.content,mCurrFragment);
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // at the cost of the transaction possibly not being restored.
            transaction.commitAllowingStateLoss();
        }else{
            // Sets the button states by hand so the record tab, not the default voice tab, appears
            // selected when the course fragment is shown first.
            rbRecord.setChecked(true);
            rbAbout.setChecked(false);
            rbVoice.setChecked(false);
            rbChange.setChecked(false);
            mCurrFragment = fragments.get(2);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.content,mCurrFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // Each case shows the button's fragment and unchecks the other three buttons, so only the
        // tapped tab looks selected. The record button maps to index 2, the course fragment.
        switch (view.getId()){
            case R.id.rb_about:
                switchContent(fragments.get(3),R.id.content);
                rbVoice.setChecked(false);
                rbRecord.setChecked(false);
                rbChange.setChecked(false);
                break;
            case R.id.rb_change:
                switchContent(fragments.get(1),R.id.content);
                rbVoice.setChecked(false);
                rbAbout.setChecked(false);
                rbRecord.setChecked(false);
                break;
            case R.id.rb_record:
                switchContent(fragments.get(2),R.id.content);
                rbVoice.setChecked(false);
                rbChange.setChecked(false);
                rbAbout.setChecked(false);
                break;
            case R.id.rb_voice:
                switchContent(fragments.get(0),R.id.content);
                rbRecord.setChecked(false);
                rbChange.setChecked(false);
                rbAbout.setChecked(false);
                break;
            default:
                break;
        }
    }
}
