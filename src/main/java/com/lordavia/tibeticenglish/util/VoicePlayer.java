/*
 * Each player owns a TextToSpeech engine, and constructing one shuts down the previous player's
 * engine. Text asked for before the engine is initialised waits in one pending slot and is spoken
 * from onInit. While speaking, the progress bar replaces the button. showIdle swaps them back on
 * the activity's UI thread when an utterance ends or fails, or when stop is called.
 */
package com.lordavia.tibeticenglish.util;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Locale;

/**
 * Speaks Chinese or English text with the platform's TextToSpeech. The player made last is the
 * current one, and the static calls act on it.
 */
public class VoicePlayer implements TextToSpeech.OnInitListener {
    private static VoicePlayer current;

    private final TextToSpeech tts;
    private final Activity activity;
    private ProgressBar progressBar;
    private ImageView button;
    private boolean ready;
    /**
     * Holds only the latest text asked for before init; a newer request overwrites it and stop
     * clears it.
     */
    private String pending;

    public VoicePlayer(ProgressBar progressBar, ImageView button, Context context, Activity activity) {
        this.progressBar = progressBar;
        this.button = button;
        this.activity = activity;
        tts = new TextToSpeech(context.getApplicationContext(), this);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                showIdle();
            }

            @Override
            public void onError(String utteranceId) {
                showIdle();
            }
        });
        // The previous player's engine is shut down before this one takes the static slot.
        if (current != null) {
            current.tts.shutdown();
        }
        current = this;
    }

    public static VoicePlayer getCurrent() {
        return current;
    }

    /**
     * Speaks the text, showing the progress in place of the button until it is done.
     */
    public static void play(String text, ProgressBar progressBar, ImageView button) {
        if (current == null) {
            return;
        }
        // Restores the previous button and progress pair before adopting the new one, so switching
        // items does not leave the old one spinning.
        current.showIdle();
        current.progressBar = progressBar;
        current.button = button;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (button != null) {
            button.setVisibility(View.GONE);
        }
        speak(text);
    }

    public static void speak(String text) {
        if (current == null) {
            return;
        }
        if (current.ready) {
            current.say(text);
        } else {
            current.pending = text;
        }
    }

    public static void stop() {
        if (current != null) {
            current.pending = null;
            current.tts.stop();
            current.showIdle();
        }
    }

    @Override
    public void onInit(int status) {
        // A failed init leaves ready false, so later speak calls only overwrite pending and
        // nothing is spoken.
        ready = status == TextToSpeech.SUCCESS;
        if (ready && pending != null) {
            say(pending);
            pending = null;
        }
    }

    private void say(String text) {
        // Text with Chinese characters is read in Chinese, anything else in English.
        tts.setLanguage(text.matches(".*[\\u4e00-\\u9fff].*") ? Locale.CHINESE : Locale.ENGLISH);
        // QUEUE_FLUSH drops anything still being spoken, so a new request interrupts the current
        // one.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "VoicePlayer");
    }

    private void showIdle() {
        // The views are captured before posting, so a play that swaps in a new pair before the
        // runnable runs does not have that new pair reset.
        final ProgressBar progress = progressBar;
        final ImageView view = button;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
