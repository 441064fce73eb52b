/*
 * Builds a vertical column of text rows from the DislikeInfo: one per filter word, then one for
 * the personalisation prompt when it is not null. Each row first runs its action, which calls the
 * matching callback if one is set, and then dismisses the dialog. The callbacks are read at tap
 * time, so the setters may be called after construction, even after show.
 */
package com.bralerix.voicetool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;

/**
 * Lists an ad's filter words, and its personalisation prompt when it has one; a tap reports the
 * choice and closes the dialog.
 */
public class DislikeDialog extends Dialog {
    private OnDislikeItemClick onDislikeItemClick;
    private OnPersonalizationPromptClick onPersonalizationPromptClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final FilterWord word : dislikeInfo.getFilterWords()) {
            addRow(layout, word.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // word is final per iteration, so each row reports its own FilterWord. A null
                    // callback just closes the dialog.
                    if (onDislikeItemClick != null) onDislikeItemClick.onItemClick(word);
                }
            });
        }
        final PersonalizationPrompt prompt = dislikeInfo.getPersonalizationPrompt();
        if (prompt != null) {
            addRow(layout, prompt.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPersonalizationPromptClick != null) onPersonalizationPromptClick.onClick(prompt);
                }
            });
        }
        setContentView(layout);
    }

    private void addRow(LinearLayout layout, String text, final View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        // Padding is in raw pixels, not dp, so rows look smaller on dense screens.
        row.setPadding(40, 30, 40, 30);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's action runs before dismiss, so the callback is called while the dialog
                // is still showing.
                listener.onClick(v);
                dismiss();
            }
        });
        layout.addView(row);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        this.onPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
