package com.lordavia.common.act;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavia.core.AdBaseApplication;

import java.util.Locale;

/**
 * Base of the app's screens: the shared preferences, the display language, and a hook for the app
 * coming back from the background.
 */
public class BaseActivity extends AppCompatActivity {

    protected SharedPreferences getPrefs() {
        // Every screen shares the "PRE_DEFAULT" file, which is separate from the default
        // preferences that QuickActivity uses.
        return getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
    }

    /**
     * Applies a language code to this screen's resources; "default" is the system's language.
     */
    public void setLanguage(String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        // Any other code is passed to new Locale as given. Views that are already inflated keep
        // their old text until they are created again.
        config.setLocale("default".equals(language) ? Locale.getDefault() : new Locale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    protected void onStart() {
        // The application counts started activities; it is still marked as in the background
        // until this start is counted.
        Application application = getApplication();
        boolean fromBackground = application instanceof AdBaseApplication
                && ((AdBaseApplication) application).isInBackground();
        super.onStart();
        if (fromBackground) {
            // Runs after super.onStart, so the screen has already started when the hook is called.
            onBackToForeground();
        }
    }

    /**
     * Called when the app comes back from the background onto this screen.
     */
    protected void onBackToForeground() {
    }
}
