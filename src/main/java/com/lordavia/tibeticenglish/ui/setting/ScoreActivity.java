/*
 * Shows the user's point balance, sign-in day count and the ways to earn or spend points, all kept
 * as integers in the preference service under "score_*" keys. initViews wires every button to
 * onClick and paints the state through refreshScores, which runs again after each change and on
 * onRestart, so values written while another screen was open appear on return. Earning goes
 * through sign-in and two share tasks whose state moves from 0 to 1 to 2; spending goes through
 * showUseDialog and spendScore. Buying a card also loads a calendar asset, stamps today's date on
 * it with stampDate and shows it in a dialog.
 */
package com.lordavia.tibeticenglish.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SplashActivity;
import com.lordavia.tibeticenglish.CalendarActivity;
import com.lordavia.tibeticenglish.ui.history.HistorysActivity;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class ScoreActivity extends BaseActivity implements View.OnClickListener {
    private TextView ruleView;
    private ImageView backView;
    private TextView signInView;
    private TextView cardGoView;
    private TextView wordGoView;
    private TextView adGoView;
    private TextView voiceUseView;
    private TextView wordUseView;
    private TextView cardUseView;
    private TextView scoreView;
    private TextView dayView;

    /**
     * Resolved in onCreate from the WallF service registry; every read and write of score state in
     * this class goes through it, so no method here may run before onCreate sets it.
     */
    private PreferenceService preferences;

    /**
     * Static, so it outlives this instance: onClick sets it to 1 before opening the calendar share
     * task and to 2 before opening the history share task.
     */
    public static int pendingSource=0;
    /**
     * Upper bound for the card counter "score_use_card", which defaults to 10; from the default,
     * purchases at counts 10 through 46 are allowed, so 37 cards can be bought before the counter
     * stops at 47.
     */
    private  int maxCardNumber=47;

    /**
     * Must run after preferences is set. Each tappable view gets this activity as listener, and
     * the sign-in label comes from "score_sign_in": 0 shows the sign-in prompt, any other value
     * the signed-in text.
     */
    private void initViews() {
        ruleView = (TextView) findViewById(R.id.score_rule);
        ruleView.setOnClickListener(this);
        backView = (ImageView) findViewById(R.id.score_preview_back);
        backView.setOnClickListener(this);
        signInView = (TextView) findViewById(R.id.score_sign_in_click);
        signInView.setOnClickListener(this);
        cardGoView = (TextView) findViewById(R.id.score_go_card);
        wordGoView = (TextView) findViewById(R.id.score_go_word);
        adGoView = (TextView) findViewById(R.id.score_go_ad);
        voiceUseView = (TextView) findViewById(R.id.score_use_voice);
        wordUseView = (TextView) findViewById(R.id.score_use_word);
        cardUseView = (TextView) findViewById(R.id.score_use_card);
        scoreView = (TextView) findViewById(R.id.score_score);
        dayView = (TextView) findViewById(R.id.score_day);
        cardGoView.setOnClickListener(this);
        wordGoView.setOnClickListener(this);
        adGoView.setOnClickListener(this);
        voiceUseView.setOnClickListener(this);
        wordUseView.setOnClickListener(this);
        cardUseView.setOnClickListener(this);
        int isSign = preferences.getInt("score_sign_in", 0);
        if(isSign == 0) {
            signInView.setText(R.string.score_sign_in);
        } else {
            signInView.setText(R.string.score_alsign_in);
        }
        refreshScores();
    }

    /**
     * Non-cancelable dialog that only confirms the sign-in; its close image is the only way out,
     * and the points and day count are handled by onClick, not here.
     */
    private void showSignInDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ScoreDialog);
        final View signDialogLayout = View.inflate(this, R.layout.dialog_sign_in, null);
        builder.setView(signDialogLayout);
        builder.setCancelable(false);
        ImageView closeImage = (ImageView) signDialogLayout.findViewById(R.id.score_dialog_sign_in_close);
        final AlertDialog dialog = builder.create();
        dialog.show();
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads every score key and repaints the views; defaults are 10 for the card counter and 0 for
     * all others. Task states map 0 to the share prompt, 1 to the claim prompt in white text and 2
     * to the received label; any other value leaves the view as it was.
     */
    private void refreshScores() {
        scoreView.setText(String.valueOf(preferences.getInt("score_score", 0)));
        dayView.setText(String.valueOf(preferences.getInt("score_day", 0)));
        int cardState = preferences.getInt("score_get_card", 0);
        int adState = preferences.getInt("score_get_ad", 0);
        int wordState = preferences.getInt("score_get_word", 0);
        int cardNum = preferences.getInt("score_use_card", 10);
        int voiceState = preferences.getInt("score_use_voice", 0);
        int wordNum = preferences.getInt("score_use_word", 0);
        if(cardState == 0) {
            cardGoView.setText(getString(R.string.score_go_share));
            cardGoView.setBackgroundResource(R.drawable.score_text_go);
        } else if(cardState == 1) {
            cardGoView.setText(getString(R.string.score_go_receive));
            cardGoView.setBackgroundResource(R.drawable.score_text_get);
            cardGoView.setTextColor(Color.WHITE);
        } else if(cardState == 2) {
            cardGoView.setText(getString(R.string.score_go_have_received));
            cardGoView.setBackgroundResource(R.drawable.score_text_already);
            cardGoView.setTextColor(Color.WHITE);
        }
        if(wordState == 0) {
            wordGoView.setText(getString(R.string.score_go_share));
            wordGoView.setBackgroundResource(R.drawable.score_text_go);
        } else if(wordState == 1) {
            wordGoView.setText(getString(R.string.score_go_receive));
            wordGoView.setBackgroundResource(R.drawable.score_text_get);
            wordGoView.setTextColor(Color.WHITE);
        } else if(wordState == 2) {
            wordGoView.setText(getString(R.string.score_go_have_received));
            wordGoView.setBackgroundResource(R.drawable.score_text_already);
            wordGoView.setTextColor(Color.WHITE);
        }
        // The ad task has only two states here: 0 shows the waiting label, 1 the claim label.
        if(adState == 0) {
            adGoView.setText(getString(R.string.score_ad_wait));
            adGoView.setBackgroundResource(R.drawable.score_text_already);
            adGoView.setTextColor(Color.WHITE);
        } else if(adState == 1) {
            adGoView.setText(getString(R.string.score_go_receive));
            adGoView.setBackgroundResource(R.drawable.score_text_get);
            adGoView.setTextColor(Color.WHITE);
        }
        // Example: with the counter unset this reads "10/47"; the word counter shows the count
        // followed by the unit string.
        String str = cardNum + "/" + maxCardNumber;
        cardUseView.setText(str);
        str = wordNum + getString(R.string.score_word_unit);
        wordUseView.setText(String.valueOf(str));
        if(voiceState == 0) {
            voiceUseView.setText(getString(R.string.score_get_skill));
            voiceUseView.setBackgroundResource(R.drawable.score_text_go);
        } else if(voiceState == 1) {
            voiceUseView.setText(getString(R.string.score_get_skilled));
            voiceUseView.setBackgroundResource(R.drawable.score_text_already);
            voiceUseView.setTextColor(Color.WHITE);
        }
    }


    /**
     * Reacts only to request code 200 with RESULT_OK, and then only shows a toast when the "LOOK"
     * extra is true; no points are added here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == 200) {
            boolean getScore = data.getBooleanExtra("LOOK", false);
            if(getScore) {
                Toast.makeText(this, "获得积分", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Dispatches by view id. Spending opens showUseDialog with a cost (card 20, word 20, voice
     * 500). Each share task opens its task screen while its state is neither 1 nor 2, credits 50
     * points once while it is 1, and does nothing at 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score_use_card:
                int numCard = preferences.getInt("score_use_card", 10);
                // A card can be bought only while the counter is below maxCardNumber; at 47 or above a
                // toast is shown instead.
                if(numCard < maxCardNumber) {
                    showUseDialog(20, this.getString(R.string.score_use_card));
                } else {
                    Toast.makeText(this, getString(R.string.score_use_no_card), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.score_use_word:
                showUseDialog(20, this.getString(R.string.score_use_word));
                break;
            case R.id.score_use_voice:
                // Voice is a one-time purchase: once "score_use_voice" is 1 the tap is ignored.
                int voice = preferences.getInt("score_use_voice", 0);
                if(voice == 0) {
                    showUseDialog(500, this.getString(R.string.score_use_voice));
                }
                break;
            case R.id.score_go_card:
                int card = preferences.getInt("score_get_card", 0);
                if(card != 1 && card != 2) {
                    pendingSource=1;
                    Intent intent = new Intent(ScoreActivity.this, CalendarActivity.class);
                    intent.putExtra("mSource", 2);
                    startActivity(intent);
                } else if(card == 1) {
                    // Adds 50 points and sets the state to 2 before repainting, so a second tap
                    // falls into neither branch.
                    addScore(50);
                    preferences.putInt("score_get_card", 2);
                    refreshScores();
                }
                break;
            case R.id.score_go_word:
                int word = preferences.getInt("score_get_word", 0);
                // Same three-state flow as the card task, but it opens HistorysActivity with no
                // extras.
                if(word != 1 && word != 2) {
                    pendingSource=2;
                    startActivity(new Intent(ScoreActivity.this, HistorysActivity.class));
                } else if(word == 1) {
                    addScore(50);
                    preferences.putInt("score_get_word", 2);
                    refreshScores();
                }
                break;
            case R.id.score_preview_back:
                onBackPressed();
                break;
            case R.id.score_sign_in_click:
                // The first tap while the flag is 0 adds one day and 100 points and sets the flag
                // to 1; later taps only toast. Example: day 3 and score 40 become day 4 and score
                // 140.
                int isSign = preferences.getInt("score_sign_in", 0);
                if(isSign == 0) {
                    signInView.setText(R.string.score_alsign_in);
                    showSignInDialog();
                    preferences.putInt("score_day", (preferences.getInt("score_day", 0) + 1));
                    preferences.putInt("score_score", (preferences.getInt("score_score", 0) + 100));
                    preferences.putInt("score_sign_in", 1);
                    refreshScores();
                } else {
                    Toast.makeText(this, getString(R.string.score_signed_in), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.score_rule:
                Intent intent = new Intent(ScoreActivity.this, ScoreRuleActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        // Must be resolved before initViews, which reads preferences right away.
        preferences = (PreferenceService)WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE");
        initViews();
    }

    /**
     * Repaints on return from any activity started here, so preference changes made meanwhile are
     * shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshScores();
    }

    /**
     * Loads "calendar/<fileName>" from the app assets and stamps the date on it; if the asset
     * cannot be opened the IOException is only printed and a null bitmap goes on to stampDate.
     */
    private Bitmap loadCalendarImage(String fileName) {
        Bitmap bitmap = null;
        String imageLoadPath = "calendar/" + fileName;
        AssetManager assets = getResources().getAssets();
        try {
            InputStream is = assets.open(imageLoadPath);
            bitmap=BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap = stampDate(bitmap);
        return bitmap;
    }

    /**
     * Shows the bitmap in a non-cancelable dialog that only its close image dismisses; the given
     * context is used for both the builder and the inflation.
     */
    private void showBigImage(Context context, Bitmap img) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ScoreDialog);
        final View dialogLayout = View.inflate(context, R.layout.dialog_big_image, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        ImageView imageView = (ImageView) dialogLayout.findViewById(R.id.view_image);
        imageView.setImageBitmap(img);
        ImageView closeImage = (ImageView) dialogLayout.findViewById(R.id.view_close);
        final AlertDialog dialog = builder.create();
        dialog.show();
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void startSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        this.startActivity(intent);
    }



  /**
   * Hook from BaseActivity; after the base handling it opens SplashActivity with the resume action
   * through startSplash.
   */
  @Override
    protected void onBackToForeground() {
        super.onBackToForeground();
        startSplash();
    }

    /**
     * Confirm dialog for spending num points on the item labeled name. The item is identified
     * afterwards by comparing name with the same localized strings onClick passes, so a caller
     * must pass exactly one of those three strings for the purchase to be recorded.
     */
    private void showUseDialog(final int num, final String name) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ScoreDialog);
        final View dialogLayout = View.inflate(this, R.layout.dialog_use_score, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        TextView hintView = (TextView) dialogLayout.findViewById(R.id.score_use_number);
        String str = getString(R.string.score_use_dialog_hint, num, name);
        hintView.setText(str);
        TextView confirm = (TextView) dialogLayout.findViewById(R.id.score_use_dialog_confirm);
        final ImageView closeImage = (ImageView) dialogLayout.findViewById(R.id.score_use_dialog_close);
        final AlertDialog dialog = builder.create();
        dialog.show();
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points are deducted first and the item is granted only if spendScore succeeds;
                // on failure nothing is written and only the failure toast shows.
                if(spendScore(num)) {
                    if(name.equals(getString(R.string.score_use_voice))) {
                        preferences.putInt("score_use_voice", 1);
                    } else if(name.equals(getString(R.string.score_use_word))) {
                        preferences.putInt("score_use_word", (preferences.getInt("score_use_word", 0) + 1));
                    } else if(name.equals(getString(R.string.score_use_card))) {
                        // Example: a counter of 10 becomes 11 and "11.png" is loaded, so purchases
                        // from the default load 11.png through 47.png.
                        int numCard = (preferences.getInt("score_use_card",10)) + 1;
                        preferences.putInt("score_use_card", numCard);
                        Bitmap cardMap = loadCalendarImage(numCard + ".png");
                        showBigImage(ScoreActivity.this, cardMap);
                    } else {
                        Toast.makeText(ScoreActivity.this, getString(R.string.share_wx_default), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(ScoreActivity.this, getString(R.string.score_use_success), Toast.LENGTH_SHORT).show();
                    refreshScores();
                } else {
                    Toast.makeText(ScoreActivity.this, getString(R.string.score_use_fail), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns false and leaves the balance alone when it is below num; otherwise stores and
     * displays the reduced balance. Example: 100 with num 20 leaves 80, while 10 with num 20
     * fails.
     */
    private Boolean spendScore(int num) {
        int score = preferences.getInt("score_score", 0);
        if(score < num) return false;
        preferences.putInt("score_score", (score-num));
        scoreView.setText(String.valueOf(score-num));
        return true;
    }

    /**
     * Adds num to the stored balance and shows it; always returns true, and callers ignore the
     * result.
     */
    private Boolean addScore(int num) {
        int score = preferences.getInt("score_score", 0) + num;
        preferences.putInt("score_score", score);
        scoreView.setText(String.valueOf(score));
        return true;
    }

    /**
     * Draws today's date on a mutable copy: the two-digit day in black at size 72 from x=100, then
     * month/year in gray at size 46 from x=200, both on baseline y=190 in bitmap pixels, formatted
     * with the default locale.
     */
    private Bitmap stampDate(Bitmap bitmap) {
        Date today = new Date();
        String month = String.format("%tm", today);
        String year = String.format("%tY", today);
        String day = String.format("%td", today);
        try {
            Bitmap.Config cfg = bitmap.getConfig();
            // getConfig can return null for some bitmaps; ARGB_8888 is used then so copy gets a
            // valid config.
            if (cfg == null) {
                cfg = Bitmap.Config.ARGB_8888;
            }
            // The mutable copy is needed because Canvas draws only into mutable bitmaps, and
            // BitmapFactory returns immutable ones by default.
            bitmap = bitmap.copy(cfg, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            /**设置字体**/
            paint.setColor(Color.BLACK);
            paint.setTextSize(72);
            canvas.drawText(day, 100, 190, paint);
            paint.setColor(Color.GRAY);
            paint.setTextSize(46);
            canvas.drawText(month + "/" + year, 200, 190, paint);
        } catch (Exception e) {
        }
        return bitmap;
    }
}
