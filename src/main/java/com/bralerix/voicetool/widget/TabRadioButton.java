package com.bralerix.voicetool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A bottom tab: a radio button without the round mark, its text centred.
 */
public class TabRadioButton extends RadioButton {
    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
        setGravity(android.view.Gravity.CENTER);
    }
}
