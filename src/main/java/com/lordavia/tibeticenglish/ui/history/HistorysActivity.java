/*
 * Hosts HistoryFragment in the activity_historys layout. It reopens the splash screen whenever the
 * app comes back to the foreground, and when destroyed it broadcasts the list-refresh action, so
 * other screens reload their lists.
 */
package com.lordavia.tibeticenglish.ui.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SplashActivity;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.xiaomi.tibeticenglish2.R;

public class HistorysActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onBackToForeground() {
        super.onBackToForeground();
        startSplash();
    }

    public void startSplash(){
        Intent intent = new Intent(this, SplashActivity.class);
        // The action string tells SplashActivity that this is a resume, not a cold start.
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Clicks only pass through the interval check; nothing else runs.
        if (!MainActivity.isIntervalElapsed()) return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historys);

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.history_main_body, HistoryFragment.newInstance())
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent after super.onDestroy so listeners refresh their lists once this screen is gone.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cn.lordavia.tibeticEnglish.action.NotifyListData"));
    }
}
