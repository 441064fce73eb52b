/*
 * At process start, initializes the ad manager only when the stored firstRule flag is true and the
 * current time is past a fixed date.
 */
package com.bralerix.voicetool;

import android.app.Application;

import com.bralerix.voicetool.ad.ADManager;
import com.bralerix.voicetool.util.DateUtil;
import com.bralerix.voicetool.util.PreferenceHelper;

public class VoiceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (PreferenceHelper.get(this, "change_data", "firstRule", false )) {
            if(System.currentTimeMillis()>DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2025-02-24")*1000L) {
                ADManager.getInstance().initAD(this);
            }
        }

    }
}
