/*
 * Screen listing phrases in a RecyclerView, with a back button and an optional banner ad. onCreate
 * looks up the phrase repository by service name, then setupViews loads the phrases through it and
 * hands them to PhraseAdapter, and then the ad strip is shown or hidden. Tapping a row opens a
 * PhraseDialog with the phrase serialized to JSON, when MainActivity's interval check allows it.
 * Each return from the background starts the splash activity with a resume action.
 */
package com.lordavia.tibeticenglish.ui.commonLanguage;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.ad.AdManager;
import com.lordavia.ad.StrategyAdFactory;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SplashActivity;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.domain.Phrase;
import com.lordavia.tibeticenglish.engine.PhraseRepository;
import com.lordavia.tibeticenglish.util.GsonProvider;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.util.List;

import rx.functions.Action1;

public class PhraseActivity extends BaseActivity {

    private RecyclerView phraseList;
    private ImageView backButton;
    /**
     * Set in onCreate before setupViews, which depends on it through loadPhrases.
     */
    private ServiceRef<PhraseRepository> phraseService ;
    /**
     * Filled by the repository subscription in loadPhrases and returned from that method.
     */
    private List<Phrase> phrases;

    private List<Phrase> loadPhrases(){
        phraseService.get().getAllPhrases().subscribe(new Action1<List<Phrase>>() {
            @Override
            public void call(List<Phrase> phraseBeans) {
                phrases = phraseBeans;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
        return phrases;
    }

    private void setupAd() {
        showAdBanner();
    }

    private void setupViews() {
        backButton = findViewById(R.id.phrase_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        phraseList = findViewById(R.id.phrase_recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        phraseList.setLayoutManager(layoutManager);
        // The adapter holds the list returned by loadPhrases, not a copy of it.
        PhraseAdapter phraseAdapter =new PhraseAdapter(loadPhrases());
        phraseList.setAdapter(phraseAdapter);
    }

    /**
     * Item decoration that draws a rectangle dividerHeight tall below each visible child using
     * dividerPaint; item offsets stay at the default.
     */
    public class BottomLineDecoration extends RecyclerView.ItemDecoration {


        private int dividerHeight;
        private Paint dividerPaint;


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Only attached children are drawn. For example, with 8 visible rows it draws 8
            // rectangles, each starting at a row's bottom edge and reaching dividerHeight pixels
            // lower.
            int childCount = parent.getChildCount();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingLeft();

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, dividerPaint);
            }

        }
    }

    public class PhraseAdapter extends RecyclerView.Adapter<PhraseAdapter.PhraseViewHolder>{

        /**
         * Shadows the activity's field of the same name; this is the list passed in at
         * construction.
         */
        private List<Phrase> phrases;
        PhraseAdapter(List<Phrase> phraseBeans){
            this.phrases = phraseBeans;
        }
        @Override
        public int getItemCount() {
            return phrases.size();
        }

        @Override
        public void onBindViewHolder(@NonNull PhraseViewHolder phraseViewHolder, final int position) {
            phraseViewHolder.srcText.setText(phrases.get(position).getSrcTxt());
            phraseViewHolder.dstText.setText(phrases.get(position).getDstTxt());
            phraseViewHolder.otherText.setText(phrases.get(position).getOtherText());
            phraseViewHolder.itemBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MainActivity's static check gates the dialog, and a false result drops the
                    // tap entirely.
                    if (!MainActivity.isIntervalElapsed()) {
                        return ;
                    }
                    Phrase phraseBean = phrases.get(position);
                    PhraseDialog dialog = new PhraseDialog();
                    Bundle arguments = new Bundle();
                    // The phrase goes to PhraseDialog as a Gson JSON string under ARG_PHRASE,
                    // along with ARG_PHRASE_SOURCE set to 1.
                    arguments.putString("ARG_PHRASE", GsonProvider.getGson().toJson(phraseBean));
                    arguments.putInt("ARG_PHRASE_SOURCE", 1);
                    dialog.setArguments(arguments);
                    dialog.show(getSupportFragmentManager(),"PhraseDialog");
                }
            });

        }

        @NonNull
        @Override
        public PhraseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated with a null parent, so the root layout parameters from the item layout are
            // dropped and RecyclerView supplies its own.
            View view = View.inflate(PhraseActivity.this, R.layout.item_phrase, null);

            return new PhraseViewHolder(view);
        }

        final class PhraseViewHolder extends RecyclerView.ViewHolder{

            private TextView srcText;
            private TextView dstText;
            private TextView otherText;
            private RelativeLayout itemBody;
            private PhraseViewHolder(@NonNull View itemView)  {
                super(itemView);
                srcText = itemView.findViewById(R.id.tv_src);
                dstText = itemView.findViewById(R.id.tv_dst);
                otherText = itemView.findViewById(R.id.tv_oth);
                itemBody = itemView.findViewById(R.id.item_body);

            }
        }
    }

    private void showAdBanner() {
        ViewGroup adLayout = findViewById(R.id.layout_ad);
        // The strategy registered as exit_menu decides the banner; the layout stays GONE when
        // there is no strategy or it reports isShow false.
        AdStrategy adStrategy = AdManager.getInstance().getStrategy("exit_menu");
        if(adStrategy != null && adStrategy.isShow()){
            adLayout.setVisibility(View.VISIBLE);
            StrategyAdFactory.create(adStrategy).show(adLayout);
        }else{
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBackToForeground() {
        super.onBackToForeground();
        showResumeSplash();
    }

    public void showResumeSplash() {

        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase);

        // The service reference must exist before setupViews, because loading the phrases goes
        // through it; the ad is set up after the views.
        phraseService = WallF.serviceRef("PHRASE_SERVICE");
        setupViews();
        setupAd();
    }
}
