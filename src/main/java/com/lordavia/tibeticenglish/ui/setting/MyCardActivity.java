/*
 * Card gallery screen: onCreate reads how many cards the user holds from the WallF preference
 * service, builds the list 1..n and then sets up the views. A ViewPager shows one asset image per
 * card, each copied and stamped with today's day, month and year before display. A page
 * transformer fades and shrinks pages that move away from the center. The header shows the card
 * count and the days left in the current year, and a return to the foreground relaunches the
 * splash screen.
 */
package com.lordavia.tibeticenglish.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SplashActivity;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyCardActivity extends BaseActivity {

    private ImageView backButton;
    private TextView cardSizeText;
    private TextView yearEndCountText;

    /**
     * Filled by loadCards with 1..cardCount; the adapter uses only its size, not the values.
     */
    private List<Integer> cardList;
    private ViewPager cardPager; //跳转的ViewPager

    /**
     * Card total read from the preference service; loadCards must run before initViews, which
     * formats this value into cardSizeText.
     */
    private int cardCount;

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.mycard_back);
        cardSizeText = (TextView) findViewById(R.id.card_size);
        yearEndCountText = (TextView) findViewById(R.id.year_end_count_of_day);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //显示已获得的圣卡数量
        cardSizeText.setText(getString(R.string.mycard_size,cardCount));

        //年末计时器
        Calendar calendar =Calendar.getInstance();//获取当前日期
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to give the 1..12 month that
        // daysUntilYearEnd expects.
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DATE);

        Log.i("tag,",year+"-"+month+"-"+day);

        int days = daysUntilYearEnd(year,month,day);

        //年末倒计时还剩xxx天
        yearEndCountText.setText(getString(R.string.year_end_count_of_day,year,days));

        initCardData();
    }

    private void initCardData() {
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(cardList);
        cardPager = (ViewPager) findViewById(R.id.card_page);
        // Keeps three pages on each side of the current one alive, so neighbouring pages stay
        // drawn while the transformer scales them.
        cardPager.setOffscreenPageLimit(3);
        MyTransformer transformer = new MyTransformer();
        cardPager.setPageTransformer(true, transformer);
        cardPager.setAdapter(myPagerAdapter);
    }

    private void loadCards() {
        cardList = new ArrayList<>();
        // Defaults to 10 when the key is unset; zero or a negative value leaves the list empty and
        // the pager with no pages.
        cardCount = ((PreferenceService) WallF.getInstance().getService("WALLF_PREFERENCE_SERVICE"))
                .getInt("score_use_card",10);
        for (int i = 1;i <=cardCount;i++) {
            cardList.add(i);
        }
    }


    public class MyTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(@NonNull View page, float position) {
            // Pages more than one position away are held at half opacity and 90% scale, the same
            // values the in-range branch reaches at its edges.
            if (position < -1 || position > 1) {
                page.setAlpha(0.5f);
                page.setScaleX(0.9f);
                page.setScaleY(0.9f);
            } else {
                // Alpha rises linearly from 0.5 at either edge to 1 at the center: position -0.5
                // gives 0.5 + 0.5 * 0.5 = 0.75.
                if (position <= 0) {
                    page.setAlpha(0.5f + (position + 1) * 0.5f);
                } else {
                    page.setAlpha(0.5f + (1 - position) * 0.5f);
                }
                // Scale has a floor of 0.9, so it changes only within 0.1 of the center: position
                // 0.05 gives 0.95, and position 0.5 gives 0.9.
                float scaleFactor = Math.max(0.9f, 1 - Math.abs(position));
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }
        }
    }

    class MyPagerAdapter extends PagerAdapter {

        private List<Integer> cards;

        public MyPagerAdapter(List<Integer> cardList) {
            cards = cardList;
        }

        @Override
        public int getCount() {
            return cards != null ? cards.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Finds the page view that instantiateItem returned among the container's children and
            // removes only that one.
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = container.getChildAt(i);
                if (view == object) {
                    container.removeView(view);
                    break;
                }
            }
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View rootView = LayoutInflater.from(MyCardActivity.this).inflate(R.layout.item_mycard, null);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.item_card);

            // Assets are taken in reverse order: with 10 cards, position 0 loads calendar/10.png
            // and position 9 loads calendar/1.png.
            Bitmap bitmap = loadCardBitmap(getCount() - position + ".png");
            bitmap = drawDateOnBitmap(MyCardActivity.this, bitmap);

            imageView.setImageBitmap(bitmap);
            container.addView(rootView);
            return rootView;
        }
    }

    private Bitmap loadCardBitmap(String fileName) {
        // Stays null when the asset cannot be opened; drawDateOnBitmap then throws on getConfig
        // inside its try block and passes the null through, so the ImageView is left empty.
        Bitmap bitmap = null;
        String filePath = "calendar/" + fileName;
        AssetManager assetManager = MyCardActivity.this.getResources().getAssets();
        try {
            InputStream is = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onBackToForeground() {
        super.onBackToForeground();
        // Relaunches SplashActivity with the resume action each time BaseActivity reports that the
        // app came back to the foreground.
        startSplash();
    }

    // 返回时重新显示启动页
    public void startSplash() {
        Intent intent = new Intent(MyCardActivity.this, SplashActivity.class);
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        loadCards();
        initViews();
    }

    //计算当前日期与当年最后一天的天数
    public  int daysUntilYearEnd(int year, int month, int day) {
        // Returns the days left after the given date, so the last day of the year gives 0. Example
        // for March 1 of a leap year: 366 - 31 - 29 - 1 = 305.
        int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int totalDays = 365;

        // 判断当前年份是否为闰年
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            totalDays = 366;
            daysInMonth[1] = 29;
        }

        // 减去之前各月份的天数
        for (int i = 0; i < month - 1; i++) {
            totalDays -= daysInMonth[i];
        }

        // 减去当前日期的天数
        totalDays -= day;

        return totalDays;
    }



    /**
     * Returns a mutable copy of bitmap with today's day drawn large in black and month/year drawn
     * smaller in gray beside it. On any exception the method returns bitmap as it stands, which is
     * the original if the failure came before the copy.
     */
    public static Bitmap drawDateOnBitmap(Context context, Bitmap bitmap) {
        Date date = new Date();
        String month = String.format("%tm", date);//本地化格式化日期，并返回月份的十进制表示。
        String year = String.format("%tY", date);//本地化格式化日期，并返回年份，格式为四位(有必要时在前面加零)十进制值。
        String dayInMonth = String.format("%td", date);//本地化格式化日期，并返回月中的某一天为十进制数字(01 -- 31)。

        try {
            float density = context.getResources().getDisplayMetrics().density; // 屏幕密度

            Bitmap.Config bitmapConfig = bitmap.getConfig();
            // Some bitmaps report a null config; ARGB_8888 is used then so the copy can still be
            // made.
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }

            // A Canvas needs a mutable bitmap, and bitmaps decoded from assets are immutable by
            // default, so the code draws on a mutable copy.
            bitmap = bitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 画笔对象
            paint.setDither(true);// 获取跟清晰的图像采样

            paint.setColor(Color.BLACK);// 设置字体颜色
            paint.setTextSize(72);
            // Coordinates are raw bitmap pixels with y as the text baseline; the month/year text
            // starts at x 200, which is 100 pixels right of the day.
            canvas.drawText(dayInMonth, 100, 190, paint);

            paint.setColor(Color.GRAY);// 设置字体颜色
            paint.setTextSize(46);
            canvas.drawText(month+"/"+year, 200, 190, paint);
        } catch (Exception e) {
        }

        return bitmap;
    }
}
