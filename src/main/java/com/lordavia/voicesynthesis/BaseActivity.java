/*
 * Binds a set of control buttons, an input field and a scrolling output log, and on creation asks
 * for any listed runtime permissions not yet granted. dispatchMessage handles three message codes:
 * 0 appends msg.obj to the log, 1 selects the first arg1 characters of the input, and 2 greys out
 * that same prefix. Subclasses reach the views through the protected fields. appendText writes
 * each entry in blue and scrolls the log so the newest line stays visible.
 */
package com.lordavia.voicesynthesis;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lordavia.xiaomi.tibeticenglish2.R;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements SynthesisMarker {




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }




    /**
     * Button fields are filled by bindViews from layout ids; any id the layout lacks leaves its
     * field null.
     */
    protected Button speakButton;


    protected Button pauseButton;


    protected Button resumeButton;


    protected Button stopButton;


    protected Button synthesizeButton;

    protected Button batchSpeakButton;


    protected Button loadModelButton;


    /**
     * Input whose leading characters message codes 1 and 2 select or grey out.
     */
    protected EditText inputText;


    /**
     * Log view that appendText writes to and scrolls.
     */
    protected TextView outputView;

    private void handleTextMessage(Message msg) {
        // msg.obj must be a String or null; a null obj is skipped, and any other type fails the
        // cast.
        String text = (String) msg.obj;
        if (text != null) {
            appendText(text);
        }
    }

    private void bindViews() {
        speakButton = (Button) findViewById(R.id.speak);

        pauseButton = (Button) findViewById(R.id.pause);

        resumeButton = (Button) findViewById(R.id.resume);

        stopButton = (Button) findViewById(R.id.stop);

        synthesizeButton = (Button) findViewById(R.id.synthesize);

        batchSpeakButton = (Button) findViewById(R.id.batchSpeak);

        loadModelButton = (Button) findViewById(R.id.loadModel);
        Button[] uiControlButtons = new Button[]{
            speakButton,
            pauseButton,
            resumeButton,
            stopButton,
            synthesizeButton,
            batchSpeakButton,
            loadModelButton,
        };

        Button helpButton = (Button) findViewById(R.id.help);

        inputText = (EditText) findViewById(R.id.input);

        outputView = (TextView) findViewById(R.id.showText);
        // ScrollingMovementMethod lets the user, and appendText's scrollTo, move through text
        // taller than the view.
        outputView.setMovementMethod(new ScrollingMovementMethod());



    }

    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // 文本类消息
                this.handleTextMessage(msg);
                break;

            case 1:
                // 选中前 arg1 个字符
                if (msg.arg1 <= inputText.getText().length()) {
                    inputText.setSelection(0, msg.arg1);
                }
                break;

            case 2:
                // 文本高亮

                String text = inputText.getText().toString();
                // The grey span is applied to a fresh copy of the plain text, so spans from
                // earlier messages are dropped when setText replaces the content.
                SpannableString spannable = new SpannableString(text);
                if (msg.arg1 <= spannable.toString().length()) {
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
                    spannable.setSpan(span, 0, msg.arg1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputText.setText(spannable);
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synth);
        // Messages posted to this handler are forwarded to dispatchMessage on the thread that
        // created it.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dispatchMessage(msg);
            }
        };
        bindViews();

        // Runs after the views are bound, every time the activity is created.
        requestPermissions();

    }



    private void requestPermissions() {
        String[] permissions = new String[] {
                android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_SETTINGS,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.CHANGE_WIFI_STATE,
        };

        List<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            // Only permissions not yet granted are collected; if all are granted, no request is
            // made. Results under request code 123 arrive in the empty onRequestPermissionsResult.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    public void appendText(String text) {
        String newline = text + "\n";
        Spannable spannable = new SpannableString(newline);
        ForegroundColorSpan colorSpan = null;
        colorSpan = new ForegroundColorSpan(Color.BLUE);

        // Colour covers the text but not the trailing newline; for "ok" the span is 0..2 of
        // "ok\n".
        spannable.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.outputView.append(spannable);
        Layout layout = this.outputView.getLayout();
        if (null != layout) {
            // scrollDelta is the bottom of the last line minus the view height: text reaching
            // 900px in a 600px view gives 300, scrolled to 300 plus the bottom padding. Text that
            // fits scrolls back to 0, and before the first layout there is none, so no scrolling
            // happens.
            int scrollDelta = layout.getLineTop(this.outputView.getLineCount()) - this.outputView.getHeight();
            if (scrollDelta > 0) {
                this.outputView.scrollTo(0, scrollDelta + this.outputView.getCompoundPaddingBottom());
            } else {
                this.outputView.scrollTo(0, 0);
            }
        }
    }



}
