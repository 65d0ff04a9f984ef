/*
 * Lists the display languages and marks the saved choice. A tap stores the new code, applies it
 * through BaseActivity's setLanguage, and restarts MainActivity in a fresh task.
 */
package com.lordavia.tibeticenglish.ui.translate;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.ui.adapter.LanguageAdapter;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.util.Arrays;

/**
 * The app's display language: the system's, Chinese or English.
 */
public class LanguageSettingActivity extends BaseActivity {
    /**
     * Stored under "language", in the order of R.array.display_languages.
     */
    private static final String[] CODES = {"default", "zh", "en"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lang);
        final PreferenceService preferences = (PreferenceService) WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE");
        // A stored code that is unknown or missing maps to index 0, the system default, which is
        // also the fallback value read here.
        int selected = Math.max(0, Arrays.asList(CODES).indexOf(preferences.getString("language", "default")));
        // The labels come from resources while the codes come from CODES, so the two must keep the
        // same order and length. A tapped position past the end of CODES would throw.
        final LanguageAdapter adapter = new LanguageAdapter(selected, getResources().getStringArray(R.array.display_languages), this);
        adapter.setOnItemClickListener(new LanguageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                adapter.setSelectedIndex(pos);
                // The code is saved before setLanguage and the restart, so the choice is kept
                // after this screen is gone.
                preferences.putString("language", CODES[pos]);
                setLanguage(CODES[pos]);
                // The main screen comes back in the new language without applying it again.
                MainActivity.languageChanged = true;
                // NEW_TASK together with CLEAR_TASK drops every activity of the old task, so no
                // screen built in the old language is kept.
                startActivity(new Intent(LanguageSettingActivity.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.lang_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
