/*
 * Shows the day's card picture and lets the user share it, save it to the pictures folder or close
 * the screen. onCreate picks the card from the assets by the day of the year, draws the date on it
 * and keeps the bitmap for the click handler and share to reuse. source, read from the launching
 * intent, decides whether closing opens the main screen and whether a share completes the score
 * task.
 */
package com.lordavia.tibeticenglish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.tibeticenglish.ui.setting.MyCardActivity;
import com.lordavia.tibeticenglish.ui.setting.ScoreActivity;
import com.lordavia.tibeticenglish.util.ShareUtil;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 每日卡片：展示、分享、保存、关闭
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Where cards and pictures of the app are saved.
     */
    public static String imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            + "/TibetanTranslator";

    private PreferenceService preferences;
    private Bitmap card;
    private int source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        preferences = (PreferenceService) WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE");
        // When the extra is absent, source is 0.
        source = getIntent().getIntExtra("mSource", 0);
        // The day's card is one of the cards the user owns, in turn.
        int owned = preferences.getInt("score_use_card", 10);
        // Cards are numbered from 1, so this yields 1 to owned; for example, day 45 with the
        // default 10 owned gives 45 % 10 + 1 = 6, which is calendar/6.png.
        int number = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % owned + 1;
        try (InputStream is = getAssets().open("calendar/" + number + ".png")) {
            card = MyCardActivity.drawDateOnBitmap(this, BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((ImageView) findViewById(R.id.calendar_image)).setImageBitmap(card);
        findViewById(R.id.calendar_share).setOnClickListener(this);
        findViewById(R.id.calendar_save).setOnClickListener(this);
        findViewById(R.id.calendar_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.calendar_share) {
            share();
        } else if (id == R.id.calendar_save) {
            // Each save gets a new name from the current time, so earlier saves are kept; a null
            // file means the save failed.
            File file = ShareUtil.saveImage(this, card, imageDir, "card" + System.currentTimeMillis() + ".png", true);
            Toast.makeText(this, file != null ? R.string.note_card_saved : R.string.note_card_not_saved, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.calendar_close) {
            // Unless source is 2, the main screen is started before this one finishes.
            if (source != 2) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    private void share() {
        // Sharing reuses one file name in the app's cache, so each share overwrites the last one.
        File file = ShareUtil.saveImage(this, card, getCacheDir() + "/cards", "card.png", false);
        if (file == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        // The file goes out as a content URI from the app's file provider, and the read grant lets
        // the chosen app open it.
        send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
        // Sharing the card is the score page's card task.
        if ((source == 2 || ScoreActivity.pendingSource == 1) && preferences.getInt("score_get_card", 0) == 0) {
            // The flag only ever goes from 0 to 1, so repeated shares leave it at 1.
            preferences.putInt("score_get_card", 1);
        }
    }
}
