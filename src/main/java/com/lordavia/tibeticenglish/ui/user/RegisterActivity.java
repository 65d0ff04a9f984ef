package com.lordavia.tibeticenglish.ui.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavia.xiaomi.tibeticenglish2.R;

/**
 * Screen that only shows the register layout. It holds no logic of its own.
 */
public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No listeners are set, so buttons in activity_register do nothing from here.
        setContentView(R.layout.activity_register);
    }
}
