/*
 * A compact translate screen: the source and target language names are shown in two labels, seeded
 * from integer indices in the default SharedPreferences. Tapping a label opens ChooseLangActivity;
 * the chosen name comes back through onActivityResult and is written back as an index. search()
 * reads those labels, not the preferences. Long Tibetan queries are gated by a score check, texts
 * with equal source and target indices are echoed back, and other text goes to an asynchronous
 * TranslateRequest whose callback fills the result. Tapping the result forwards it to MainActivity
 * and closes this screen.
 */
package com.lordavia.tibeticenglish;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.ui.translate.ChooseLangActivity;
import com.lordavia.tibeticenglish.ui.translate.TranslateRequest;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

public class QuickActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchEdit;
    private TextView resultText;
    private RelativeLayout targetSpinner;
    private RelativeLayout srcSpinner;
    private ImageView switchButton;
    private TextView srcText;
    private ImageView imageSearchButton;
    private LinearLayout resultLayout;
    private ProgressBar progressBar;
    /**
     * Filled in initViews and read by applyLanguagesToParams, so initViews must run before the
     * first search.
     */
    private String[] languages;
    private TextView srcLangText;
    private TextView targetLangText;

    /**
     * Maps the stored "dst_lang" index, default 1, to a name in R.array.languages; the stored
     * index must lie within that array. With no saved value the target is languages[1] and the
     * source languages[0].
     */
    private String getDstLangName(){
        SharedPreferences globalPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int dst_lang = globalPreferences.getInt("dst_lang", 1);
        String[] languages = getResources().getStringArray(R.array.languages);
        return languages[dst_lang];
    }

    private String getSrcLangName(){
        SharedPreferences globalPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int src_lang = globalPreferences.getInt("src_lang", 0);
        String[] languages = getResources().getStringArray(R.array.languages);
        return languages[src_lang];
    }

    /**
     * Binds the views and makes this activity the click listener for both language pickers, the
     * switch button, the search icon and the result panel. Then it sets the two labels from the
     * stored indices.
     */
    private void initViews() {
        languages = getResources().getStringArray(R.array.languages);
        searchEdit = (EditText)findViewById(R.id.quick_edit_search);
        resultText = (TextView)findViewById(R.id.quick_translate_result);
        targetSpinner = (RelativeLayout)findViewById(R.id.quick_spinner_target);
        targetSpinner.setOnClickListener(this);
        srcSpinner = (RelativeLayout)findViewById(R.id.quick_spinner_src);
        srcSpinner.setOnClickListener(this);
        switchButton = (ImageView)findViewById(R.id.quick_btn_switch);
        switchButton.setOnClickListener(this);
        progressBar = (ProgressBar)findViewById(R.id.quick_image_search_progress);
        srcLangText = (TextView)findViewById(R.id.tv_src);
        targetLangText = (TextView)findViewById(R.id.tv_target);
        imageSearchButton = (ImageView)findViewById(R.id.quick_image_search);
        imageSearchButton.setOnClickListener(this);
        srcText = (TextView)findViewById(R.id.quick_translate);
        resultLayout = (LinearLayout)findViewById(R.id.quick_result);
        resultLayout.setOnClickListener(this);

        String srcLang = getSrcLangName();
        String dstLang= getDstLangName();
        srcLangText.setText(srcLang);
        targetLangText.setText(dstLang);
        // The IME search key runs the same search as the icon; returning false lets the editor
        // keep its default handling of the action.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the previous result, so a visible result always matches the text
                // that produced it.
                if (resultLayout.getVisibility()!=View.GONE)
                    resultLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * True only when either label equals the Tibetan name and the trimmed input is longer than 35
     * characters. For example, 36 characters qualify and 35 do not. The check compares display
     * text, so the label must match R.string.lang_zang exactly.
     */
    private boolean isTibetanLongQuery() {
        String src = srcLangText.getText().toString();
        String dst = targetLangText.getText().toString();
        return (src.equals(getString(R.string.lang_zang))||dst.equals(getString(R.string.lang_zang)))
                &&searchEdit.getText().toString().trim().length()>35;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves both labels and preferences unchanged. With RESULT_OK the
        // returned Intent is read without a null check.
        if (resultCode == Activity.RESULT_OK) {
            // 132 and 133 are the request codes passed to startActivityForResult in onClick, for
            // source and target.
            if (requestCode == 132) {
                String source_lang = data.getStringExtra("EXTRA_LANG_SELECTED"); //源语言
                srcLangText.setText(source_lang);
                saveSourceLang(source_lang);
            } else if (requestCode == 133) {
                String target_lang = data.getStringExtra("EXTRA_LANG_SELECTED");   //目标语言
                targetLangText.setText(target_lang);
                saveTargetLang(target_lang);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.quick_spinner_src:
                intent = new Intent(this, ChooseLangActivity.class);
                intent.putExtra("EXTRA_LANG_SELECTED", srcLangText.getText().toString());
                startActivityForResult(intent, 132);
                break;
            case R.id.quick_spinner_target:
                intent = new Intent(this, ChooseLangActivity.class);
                intent.putExtra("EXTRA_LANG_SELECTED", targetLangText.getText().toString());
                startActivityForResult(intent, 133);
                break;
            case R.id.quick_btn_switch:
                // Swaps the two labels and persists both. The names are mapped back to indices by
                // the save methods.
                String src = srcLangText.getText().toString();
                String dst = targetLangText.getText().toString();
                srcLangText.setText(dst);
                targetLangText.setText(src);
                saveSourceLang(dst);
                saveTargetLang(src);
                break;
            case R.id.quick_image_search:
                search();
                break;
            case R.id.quick_result:
                intent = new Intent(this, MainActivity.class);
                // MainActivity receives the typed text, the shown translation and the current
                // target name from preferences, and this activity then finishes.
                intent.putExtra("notification", 7);
                intent.putExtra("srcNotify", searchEdit.getText().toString());
                intent.putExtra("destNotify", resultText.getText());
                intent.putExtra("destLanguage",getDstLangName());
                startActivity(intent);
                finish();
            default: break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick);
        initViews();
    }

    /**
     * Scans the whole array, so the last equal entry wins. A name that is not found stores index
     * 0. apply() writes in the background, so a read right after it in the same process already
     * sees the new value.
     */
    private void saveTargetLang(String target_lang) {
        String[] languages = getResources().getStringArray(R.array.languages);
        int targetLangNo=0;
        for(int i=0;i<languages.length;i++){
            if (languages[i].equals(target_lang)) {
                targetLangNo = i;
            }
        }
        SharedPreferences globalPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = globalPreferences.edit();
        edit.putInt("dst_lang", targetLangNo);
        edit.apply();
    }

    /**
     * Same lookup as saveTargetLang, under the "src_lang" key; an unmatched name also stores 0.
     */
    private void saveSourceLang(String source_lang) {
        String[] languages = getResources().getStringArray(R.array.languages);
        int sourceLangNo=0;
        for(int i=0;i<languages.length;i++){
            if (languages[i].equals(source_lang)) {
                sourceLangNo = i;
            }
        }
        SharedPreferences globalPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = globalPreferences.edit();
        edit.putInt("src_lang", sourceLangNo);
        edit.apply();
    }

    protected void search() {
        // The length check runs on the trimmed field before the empty check, and is kept final
        // so the callback charges on the same decision.
        final boolean isTibetanLongQuery = isTibetanLongQuery();
        if (isTibetanLongQuery) {
            // Passing true only checks the balance and does not deduct. The deduction happens in
            // onSuccess, so a failed request costs nothing.
            if (!checkAndSpendScore(true)) {
                Toast.makeText(this, getString(R.string.score_lack_score), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        final String text = searchEdit.getText().toString();
        // The empty check uses the untrimmed text, so input made only of spaces gets past it and
        // is sent as an empty trimmed string.
        if (TextUtils.isEmpty(text)) return;
        TranslateRequest translateRequest = new TranslateRequest();
        TranslateParams params = new TranslateParams();
        params.setSrcText(text.trim());
        // Equal indices skip the network call and show the input as its own translation. This
        // includes both labels being unmatched (-1 and -1). No score is spent, even when the
        // Tibetan check above passed.
        if (applyLanguagesToParams(params)) { //如果相同语言，不翻译
            resultLayout.setVisibility(View.VISIBLE);
            srcText.setText(text);
            resultText.setText(text);
            return;
        }
        // The search icon is swapped for the spinner while the request runs. Both onSuccess and
        // onError restore it.
        imageSearchButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        translateRequest.setCallback(new TranslateRequest.TranslateCallback() {
            @Override
            public void onSuccess(TranslateResult result) {
                String dstText = result.getDstText();
                resultLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                imageSearchButton.setVisibility(View.VISIBLE);
                // Shows the untrimmed text captured when search() started, not the current field
                // content.
                srcText.setText(text);
                resultText.setText(dstText);
                // Uses the flag captured before the request, so changing labels while it runs does
                // not change whether the score is charged.
                if (isTibetanLongQuery)
                    checkAndSpendScore(false);
            }

            @Override
            public void onError(Throwable e) {
                // On error the earlier result panel state is left as is, and no score is charged.
                progressBar.setVisibility(View.GONE);
                imageSearchButton.setVisibility(View.VISIBLE);
                Toast.makeText(QuickActivity.this, getString(R.string.note_no_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
        translateRequest.execute(params);
    }

    /**
     * Finds the first array position of each label and stops once both are found. A label with no
     * match stays -1. Example: with languages {A,B,C}, a source of B and a target of A set 1 and 0
     * and return false.
     */
    private boolean applyLanguagesToParams(TranslateParams params) {
        String src = srcLangText.getText().toString();
        String dst = targetLangText.getText().toString();
        int srcIndex = -1;
        int dstIndex = -1;
        for (int i = 0; i < languages.length; i++) {
            String lang = languages[i];
            if (srcIndex == -1&& lang.equals(src))
                srcIndex=i;
            if (dstIndex == -1&& lang.equals(dst))
                dstIndex=i;
            if (srcIndex!=-1&&dstIndex !=-1) {
                break;
            }
        }
        params.setSrcLang(srcIndex);
        params.setDstLang(dstIndex);
        return srcIndex == dstIndex; //如果相同语言，返回true，不翻译
    }

    /**
     * Reads two counters from the WallF preference service. In check mode it returns true if free
     * uses remain or the score is at least 20, and writes nothing. In spend mode a free use is
     * taken first; otherwise 20 points are deducted and a toast is shown. Example: 0 uses and 25
     * points leave 5 points. It returns false when neither source suffices.
     */
    private boolean checkAndSpendScore(boolean isCheck) {
        PreferenceService ps = (PreferenceService) WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE");
        int scoreUseWord = ps.getInt("score_use_word", 0);
        int scoreScore = ps.getInt("score_score", 0);
        if (isCheck) {
            if (scoreUseWord > 0) {
                return true;
            } else if (scoreScore >= 20) {
                return true;
            }
        } else {
            if (scoreUseWord > 0) {
                ps.putInt("score_use_word", scoreUseWord-1);
                return true;
            } else if (scoreScore >= 20) {
                ps.putInt("score_score", scoreScore-20);
                Toast.makeText(this, getString(R.string.score_use_zang_chance), Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        return false;
    }
}
