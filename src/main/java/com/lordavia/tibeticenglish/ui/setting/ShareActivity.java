package com.lordavia.tibeticenglish.ui.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavia.wallf.WallF;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

/**
 * Shares a source and a translated text ("Language:  text" each) through the system's share sheet.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra is joined in as the text "null".
        String text = getIntent().getStringExtra("src") + "\n" + getIntent().getStringExtra("dec");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
        // Sharing a translation is the score page's word task.
        PreferenceService preferences = (PreferenceService) WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE");
        // The task counts as done when the share sheet opens, whether or not anything is sent. The
        // flag is only set from 0 to 1, never cleared here.
        if (ScoreActivity.pendingSource == 2 && preferences.getInt("score_get_word", 0) == 0) {
            preferences.putInt("score_get_word", 1);
        }
        // There is no layout of its own, so the screen closes as soon as the sheet is launched.
        finish();
    }
}
