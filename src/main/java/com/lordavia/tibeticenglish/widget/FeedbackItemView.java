/*
 * Row view for a feedback list. Each constructor chains to the three-argument one, which inflates
 * layout_feedback into this RelativeLayout and caches its type, content, time and look-icon views.
 * bind fills the three texts and shows or hides the icon. Every bind with islook set adds one to
 * the static ProblemActivity.lookNum, which all rows share.
 */
package com.lordavia.tibeticenglish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavia.tibeticenglish.ui.setting.ProblemActivity;
import com.lordavia.xiaomi.tibeticenglish2.R;

public class FeedbackItemView extends RelativeLayout {

    private TextView typeView;
    private TextView contentView;
    private TextView timeView;
    private ImageView lookIcon;

    public FeedbackItemView(Context context) {
        this(context, null);
    }

    public FeedbackItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views directly, which is why the
        // findViewById calls below can find them.
        inflate(context, R.layout.layout_feedback, this);

        typeView = findViewById(R.id.type);
        contentView = findViewById(R.id.content);
        timeView = findViewById(R.id.time);
        lookIcon = findViewById(R.id.islook);
    }

    public void bind(String type, String content, String calendarTime, boolean islook) {
        typeView.setText(type);
        contentView.setText(content);
        timeView.setText(calendarTime);
        if (islook) {
            lookIcon.setVisibility(VISIBLE);
            // This counts per bind call, not per row, so binding the same row twice with islook
            // adds two.
            ProblemActivity.lookNum += 1;
        } else {
            lookIcon.setVisibility(GONE);
        }
    }

    /**
     * Hides the icon without touching lookNum, so earlier counts stay.
     */
    public void hideLookIcon(){
        lookIcon.setVisibility(GONE);
    }
}
