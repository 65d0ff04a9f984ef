/*
 * Lists the language names from R.array.languages, marks the one passed in, and returns the tapped
 * name as the activity result.
 */
package com.lordavia.tibeticenglish.ui.translate;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.tibeticenglish.ui.adapter.LanguageAdapter;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.util.Arrays;

/**
 * Picks a translation language: EXTRA_LANG_SELECTED brings the current name and takes back the
 * chosen one.
 */
public class ChooseLangActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lang);
        final String[] languages = getResources().getStringArray(R.array.languages);
        // indexOf gives -1 for a missing or unknown name, and Math.max turns that into 0, so the
        // first language is marked.
        int selected = Math.max(0, Arrays.asList(languages).indexOf(getIntent().getStringExtra("EXTRA_LANG_SELECTED")));
        final LanguageAdapter adapter = new LanguageAdapter(selected, languages, this);
        adapter.setOnItemClickListener(new LanguageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                adapter.setSelectedIndex(pos);
                // The name itself, not its index, goes back under the same extra key, and the
                // screen closes after one tap. Leaving with back sets no result, so the caller
                // gets RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra("EXTRA_LANG_SELECTED", languages[pos]));
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.lang_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
