/*
 * Shows the static score-rules layout opened from the score screen; its only control is a back
 * image that calls onBackPressed.
 */
package com.lordavia.tibeticenglish.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SplashActivity;
import com.lordavia.xiaomi.tibeticenglish2.R;

public class ScoreRuleActivity extends BaseActivity {
    private ImageView backView;

    private void initViews() {
        backView = (ImageView) findViewById(R.id.score_rule_preview_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * When BaseActivity reports the app coming back to the foreground, the splash screen is shown
     * again through startSplash.
     */
    @Override
    protected void onBackToForeground() {
        super.onBackToForeground();
        startSplash();
    }

    /**
     * Starts SplashActivity with the same action string ScoreActivity uses.
     */
    public void startSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        this.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_rule);
        initViews();
    }
}
