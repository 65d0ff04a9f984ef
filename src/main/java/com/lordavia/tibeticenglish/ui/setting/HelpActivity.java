/*
 * Help screen with four controls: a back arrow, a QQ-group link passed to ShareUtil, a text that
 * copies wxPublicId to the clipboard and confirms with a toast, and a QR image whose long press
 * renders it to a PNG and saves it under CalendarActivity.imageDir. When BaseActivity reports a
 * return to the foreground, the splash screen is launched again with a resume action.
 */
package com.lordavia.tibeticenglish.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SplashActivity;
import com.lordavia.tibeticenglish.CalendarActivity;
import com.lordavia.tibeticenglish.util.ClipboardUtils;
import com.lordavia.tibeticenglish.util.ShareUtil;
import com.lordavia.xiaomi.tibeticenglish2.R;

public class HelpActivity extends BaseActivity {

    private ImageView wxQrCodeView;
    /**
     * Identifier put on the clipboard when the WeChat text is tapped; it is public and static, so
     * other code can read or replace it.
     */
    public static String wxPublicId = "gh_example_account";
    private ImageView backButton;
    private TextView joinQqView;
    private TextView joinWxView;

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.help_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        joinQqView = (TextView) findViewById(R.id.join_us_qq);
        joinQqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.joinQqGroup(HelpActivity.this);
            }
        });

        joinWxView = (TextView) findViewById(R.id.join_us_wx);
        joinWxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardUtils.copy(HelpActivity.this,wxPublicId);
                Toast.makeText(HelpActivity.this, getString(R.string.copy_bizpro_success), Toast.LENGTH_SHORT).show();
            }
        });

        wxQrCodeView = (ImageView) findViewById(R.id.join_us_wx_qrCode);
        wxQrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The bitmap is drawn from the view as it is currently laid out, so it matches
                // what is on screen; the timestamp in the file name keeps repeated saves from
                // sharing one name.
                Bitmap bitmap = viewToBitmap(wxQrCodeView);
                ShareUtil.saveImage(HelpActivity.this,bitmap, CalendarActivity.imageDir+"/image/","tibeng_QR"+System.currentTimeMillis()+".png",true);
                Toast.makeText(HelpActivity.this,"已保存到本地",Toast.LENGTH_SHORT).show();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onBackToForeground() {
        super.onBackToForeground();
        // Runs on each return to the foreground that BaseActivity reports, so the splash shows
        // again before the help screen is used.
        startSplash();
    }

    // 返回时重新显示启动页
    public void startSplash() {
        Intent intent = new Intent(HelpActivity.this, SplashActivity.class);
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initViews();
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; a view that has not been
     * measured has width or height 0, and Bitmap.createBitmap rejects that with an
     * IllegalArgumentException.
     */
    public Bitmap viewToBitmap(View view) {//View是你需要截图的View
        Bitmap screenshot;

        screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);
        return screenshot;
    }
}
