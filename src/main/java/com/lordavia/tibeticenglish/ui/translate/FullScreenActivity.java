/*
 * Displays the EXTRA_TEXT string from the starting intent in a full-screen layout and closes when
 * the text is tapped.
 */
package com.lordavia.tibeticenglish.ui.translate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavia.xiaomi.tibeticenglish2.R;

/**
 * Shows one text alone, large; a tap closes it.
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        TextView textView = (TextView) findViewById(R.id.full_screen_text);
        // A missing extra gives null, which TextView shows as empty.
        textView.setText(getIntent().getStringExtra("EXTRA_TEXT"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
