/*
 * Runs the translation screen: the user types source text, picks source and target languages
 * (saved as indexes into R.array.languages in the default SharedPreferences) and taps translate,
 * which fills TranslateParams and runs a TranslateRequest whose callback shows the result. Below
 * the input, a ListView backed by the inner HistoryAdapter shows at most two histories and five
 * phrases, each group under a title row, fed by loader 0, which returns a Blend. That loader is
 * restarted after a translation, on a local sync broadcast and from reloadData. Tapping rows opens
 * history or phrase pages or dialogs, and star buttons toggle favorites through a CardRepository
 * on a background executor. Long texts where either language label is lang_zang are checked
 * against a score allowance before the request and charged after it succeeds.
 */
package com.lordavia.tibeticenglish.ui.translate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.lordavia.tibeticenglish.CalendarActivity;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.util.ClipboardUtils;
import com.lordavia.tibeticenglish.util.VoicePlayer;
import com.lordavia.tibeticenglish.util.GsonProvider;
import com.lordavia.tibeticenglish.domain.Blend;
import com.lordavia.tibeticenglish.domain.Card;
import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.domain.Phrase;
import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.engine.CardRepository;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.tibeticenglish.ui.PageFragment;
import com.lordavia.tibeticenglish.ui.commonLanguage.PhraseActivity;
import com.lordavia.tibeticenglish.ui.commonLanguage.PhraseDialog;
import com.lordavia.tibeticenglish.ui.history.HistorysActivity;
import com.lordavia.tibeticenglish.ui.history.TranslateHistoryCardDialog;
import com.lordavia.tibeticenglish.ui.setting.ScoreActivity;
import com.lordavia.tibeticenglish.ui.setting.ShareActivity;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * One onClick dispatches every button by view id, onItemClick serves the history/phrase list, and
 * the loader callbacks deliver the Blend that feeds HistoryAdapter.
 */
public class TranslateFragment extends PageFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Blend> {
    private EditText srcEdit;
    /**
     * Each time initViews runs, these are replaced with the views from the latest layout.
     */
    private ProgressBar voiceProgress;
    private ImageButton voiceButton;
    private TextView dstText;
    private ImageButton translateButton;
    private ImageButton clearButton;
    private ImageButton fullscreenButton;
    private ImageButton copyButton;
    private ProgressBar translateProgress;
    private ListView historyList;
    private ImageView untranslatedImage;
    private TextView untranslatedText;
    private ImageButton shareButton;
    private HistoryAdapter adapter;

    private ImageButton switchButton;
    private ImageView scoreIcon;
    private ViewGroup srcSpinner;
    private ViewGroup targetSpinner;
    private TextView srcLangText;
    private TextView targetLangText;

    /**
     * Set in registerSyncReceiver, which runs from onCreate, and used again in onDestroy to
     * unregister the same receiver.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Assigned in onCreateView by casting the host activity, so the cast fails there if the host
     * is not a MainActivity.
     */
    private MainActivity mainActivity;
    /**
     * Labels from R.array.languages, loaded in onCreateView before initViews reads languages[0].
     * The HistoryAdapter constructor assigns the same array again, and resolveLangs maps label
     * text to indexes through it.
     */
    private String[] languages;
    private ImageView calendarIcon;


    /**
     * Checks the raw text, so input made only of spaces counts as present even though the request
     * later sends it trimmed.
     */
    private boolean hasSourceText() {
        return !TextUtils.isEmpty(srcEdit.getText());
    }

    /**
     * The stored int indexes the label array, so with no saved value the target is entry 1 and the
     * source (below) is entry 0.
     */
    private String getDstLanguage() {
        int id = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("dst_lang", 1);
        return getResources().getStringArray(R.array.languages)[id];
    }

    private String getSrcLanguage() {
        int id = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("src_lang", 0);
        return getResources().getStringArray(R.array.languages)[id];
    }


    /**
     * True when either label equals the lang_zang string and the trimmed source is longer than 35
     * chars. For example, 36 characters with a lang_zang source returns true, while exactly 35
     * returns false.
     */
    private boolean isLongTibetanText() {
        String srcLang = srcLangText.getText().toString();
        String dstLang = targetLangText.getText().toString();
        return (srcLang.equals(getString(R.string.lang_zang)) || dstLang.equals(getString(R.string.lang_zang))) && srcEdit.getText().toString().trim().length() > 35;
    }

    public static TranslateFragment newInstance() {
        return new TranslateFragment();
    }

    /**
     * 播放语音
     */
    private void playVoice() {
        String text = dstText.getText().toString();
        // With no result to read, a fixed default sentence is both spoken and written into
        // dstText, so playback always gets non-empty text.
        if (TextUtils.isEmpty(dstText.getText())) {
            text = "欢迎使用藏英翻译";
            dstText.setText("欢迎使用藏英翻译");
        }
        mainActivity.maybeShowCommentDialog();
        VoicePlayer.play(text, voiceProgress, voiceButton);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the id that every restartLoader call in this class uses, so they all
        // replace this same Blend loader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 comes from the source picker and 101 from the target picker (see
        // onClick). Each picker returns the chosen label, which is shown and saved as an index.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                String retLang = data.getStringExtra("EXTRA_LANG_SELECTED");
                srcLangText.setText(retLang);
                saveSrcLang(retLang);
            } else if (requestCode == 101) {
                String retLang = data.getStringExtra("EXTRA_LANG_SELECTED");
                targetLangText.setText(retLang);
                saveDstLang(retLang);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped while MainActivity.isIntervalElapsed() is false, so rapid
        // repeated taps do nothing.
        if (!MainActivity.isIntervalElapsed()) return;
        int id = v.getId();
        if (id == R.id.btn_translate) {
            mainActivity.maybeShowCommentDialog();
            // A VoicePlayer is registered with the activity only when none is current, so a player
            // that already exists is reused.
            if (VoicePlayer.getCurrent() == null) {
                mainActivity.setVoicePlayer(new VoicePlayer(voiceProgress, voiceButton, getActivity(), getActivity()));
            }
            // Computed once before the request and captured by the callback, so the charge after
            // success matches the check made here even if the labels change meanwhile.
            boolean longTibetanText = isLongTibetanText();
            if (longTibetanText) {
                // The true argument only checks the allowance and changes nothing. The actual
                // deduction happens in onSuccess with false.
                if (!canUseScore(true)) {
                    Toast.makeText(getContext(), getString(R.string.score_lack_score), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (hasSourceText()) {
                translateProgress.setVisibility(View.VISIBLE);
                translateButton.setVisibility(View.GONE);
                final TranslateRequest translateRequest = new TranslateRequest();
                TranslateParams params = new TranslateParams();
                params.setSrcText(srcEdit.getText().toString().trim());
                // When both labels map to the same index, no request is sent: the trimmed source
                // is copied into the result and the result state is shown at once.
                if (resolveLangs(params)) {
                    dstText.setText(srcEdit.getText().toString().trim());
                    translateProgress.setVisibility(View.GONE);
                    translateButton.setVisibility(View.VISIBLE);
                    showResultState();
                    return;
                }
                translateRequest.setCallback(new TranslateRequest.TranslateCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The result arrives asynchronously. If the fragment has been detached by
                        // then, getString and the view updates are skipped, because getString on a
                        // detached fragment throws.
                        if (!isAdded()) return;
                        showSnackbar(v, getString(R.string.note_no_network), Snackbar.LENGTH_SHORT, null, null);
                        translateProgress.setVisibility(View.GONE);
                        translateButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(TranslateResult result) {
                        if (!isAdded()) return;
                        showSnackbar(v, getString(R.string.note_translate_success), Snackbar.LENGTH_SHORT, null, null);
                        dstText.setText(result.getDstText());
                        showResultState();
                        // The list is reloaded again once the result is in, in addition to the
                        // reload right after execute below.
                        getLoaderManager().restartLoader(0, null, TranslateFragment.this);
                        // Charges one word credit or 20 points, depending on which allowance
                        // passed the earlier check.
                        if (longTibetanText) {
                            canUseScore(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
                translateRequest.execute(params);
                // Restarts the loader immediately after starting the request, before any callback
                // has run.
                getLoaderManager().restartLoader(0, null, this);
            } else {
                showSnackbar(v, getString(R.string.note_no_source), Snackbar.LENGTH_SHORT, null, null);
            }
        } else if (id == R.id.btn_clear) {
            // Clearing the text fires the watcher, which disables the translate button, and then
            // the result area returns to its placeholder.
            srcEdit.setText("");
            showEmptyState();
        } else if (id == R.id.btn_fullscreen) {
            // Sends the current result text, even when empty, to the full-screen view under
            // EXTRA_TEXT.
            Intent intent = new Intent(getContext(), FullScreenActivity.class);
            intent.putExtra("EXTRA_TEXT", dstText.getText().toString());
            startActivity(intent);
        } else if (id == R.id.btn_copy) {
            String txt = dstText.getText().toString();
            if (!TextUtils.isEmpty(txt)) {
                ClipboardUtils.copy(getContext(), txt);
                showSnackbar(v, getString(R.string.note_copy_to_clip), Snackbar.LENGTH_SHORT, null, null);
            }
        } else if (id == R.id.btn_switch) {
            // Swaps the two labels on screen and persists each one into the other's preference
            // key, so the swap survives onResume.
            String srcLang = srcLangText.getText().toString();
            String dstLang = targetLangText.getText().toString();
            srcLangText.setText(dstLang);
            targetLangText.setText(srcLang);
            saveSrcLang(dstLang);
            saveDstLang(srcLang);
        } else if (id == R.id.spinner_target) {
            // The picker gets the current label under EXTRA_LANG_SELECTED and answers with code
            // 101. onActivityResult then updates the target side.
            Intent intent = new Intent(getContext(), ChooseLangActivity.class);
            intent.putExtra("EXTRA_LANG_SELECTED", targetLangText.getText().toString());
            startActivityForResult(intent, 101);
            // The picker slides in from the bottom while this screen fades out.
            getActivity().overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
        } else if (id == R.id.spinner_src) {
            Intent intent = new Intent(getContext(), ChooseLangActivity.class);
            intent.putExtra("EXTRA_LANG_SELECTED", srcLangText.getText().toString());
            startActivityForResult(intent, 100);
            getActivity().overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
        } else if (id == R.id.ic_score_system) {
            mainActivity.maybeShowCommentDialog();
            // Playback is stopped and the voice player cleared before leaving for the score page.
            VoicePlayer.stop();
            voiceProgress.setVisibility(View.GONE);
            mainActivity.setVoicePlayer(null);
            startActivity(new Intent(getContext(), ScoreActivity.class));

        } else if (id == R.id.btn_share) {
            // Each side is built as label, a colon and two spaces, then the text. The target side
            // travels under the extra key "dec".
            String src = srcLangText.getText() + ":  " + srcEdit.getText().toString();
            String dst = targetLangText.getText() + ":  " + dstText.getText().toString();
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            intent.putExtra("src", src);
            intent.putExtra("dec", dst);
            startActivity(intent);

        } else if (id == R.id.btn_voice) {
            // The voice button is hidden and the progress shown before playback. VoicePlayer.play
            // receives both views.
            voiceProgress.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.INVISIBLE);
            playVoice();
        } else if (id == R.id.ic_calendar) {
            startActivity(new Intent(getActivity(), CalendarActivity.class));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered in onCreate and unregistered in onDestroy, so sync broadcasts reach this
        // fragment for its whole lifetime, including while its view is gone.
        registerSyncReceiver();
    }

    @Override
    @NonNull
    public Loader<Blend> onCreateLoader(int id, @Nullable Bundle args) {
        // Each restart with id 0 builds a fresh TranslateLoader for the current context.
        return new TranslateLoader(getContext());
    }

    @Override
    @Nullable
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_translate, container, false);
        mainActivity = (MainActivity) getActivity();
        // Loaded before initViews, because initViews compares the saved source language with
        // languages[0].
        languages = getResources().getStringArray(R.array.languages);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(syncReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow HistoryAdapter's layout: with no histories, row 0 is the phrase title.
        // With one history, rows are title, history, phrase title, then phrases. With two, rows
        // are title, two histories, phrase title, then phrases. For example, with two histories,
        // position 3 opens PhraseActivity and position 5 shows the second phrase. Playback is
        // stopped before leaving the screen.
        if (adapter.getHistoryCount() == 0) {
            if (position == 0) {
                VoicePlayer.stop();
                voiceProgress.setVisibility(View.GONE);
                startActivity(new Intent(getContext(), PhraseActivity.class));
            } else {
                showPhraseDialog(position);
            }
        } else {
            if (adapter.getHistoryCount() == 1) {
                if (position == 0) {
                    VoicePlayer.stop();
                    voiceProgress.setVisibility(View.GONE);
                    startActivity(new Intent(getContext(), HistorysActivity.class));
                } else {
                    if (position == 1) {
                        showHistoryCard(position);
                    } else {
                        if (position == 2) {
                            VoicePlayer.stop();
                            voiceProgress.setVisibility(View.GONE);
                            startActivity(new Intent(getContext(), PhraseActivity.class));
                        } else {
                            showPhraseDialog(position);
                        }
                    }
                }
            } else {
                if (position == 0) {
                    VoicePlayer.stop();
                    voiceProgress.setVisibility(View.GONE);
                    startActivity(new Intent(getContext(), HistorysActivity.class));
                } else {
                    if (position <= 2) {
                        showHistoryCard(position);
                    } else {
                        if (position == 3) {
                            VoicePlayer.stop();
                            voiceProgress.setVisibility(View.GONE);
                            startActivity(new Intent(getContext(), PhraseActivity.class));
                        } else {
                            showPhraseDialog(position);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Blend> loader) {
        // A null Blend makes updateData empty both lists.
        adapter.updateData(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Labels are read from preferences on every resume, so choices saved by the picker or the
        // swap button show up here.
        String srcLang = getSrcLanguage();
        String dstLang = getDstLanguage();
        srcLangText.setText(srcLang);
        targetLangText.setText(dstLang);
        super.onResume();
    }

    /**
     * Any broadcast matching the filter set in registerSyncReceiver reloads the list through
     * loader 0.
     */
    BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getLoaderManager().restartLoader(0, null, TranslateFragment.this);
        }
    };

    /**
     * 保存原语言
     */
    private void saveSrcLang(String lang) {
        // A linear search where the last matching label wins. A label not in the array is saved as
        // index 0.
        String[] languages = getResources().getStringArray(R.array.languages);
        int srcId = 0;
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals(lang)) {
                srcId = i;
            }
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        edit.putInt("src_lang", srcId);
        edit.apply();
    }


    /**
     * Hides every result widget and shows the untranslated placeholder image and text.
     */
    public void showEmptyState() {
        dstText.setVisibility(View.GONE);
        copyButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        fullscreenButton.setVisibility(View.GONE);
        // The voice button is hidden only if it is fully visible, so a button left INVISIBLE
        // during playback keeps that state.
        if (voiceButton.getVisibility() == View.VISIBLE) {
            voiceButton.setVisibility(View.GONE);
        }
        untranslatedImage.setVisibility(View.VISIBLE);
        untranslatedText.setVisibility(View.VISIBLE);
    }


    /**
     * Also ends the translating state by hiding the progress bar and showing the translate button
     * again.
     */
    public void showResultState() {
        dstText.setVisibility(View.VISIBLE);
        untranslatedImage.setVisibility(View.GONE);
        untranslatedText.setVisibility(View.GONE);
        translateProgress.setVisibility(View.GONE);
        translateButton.setVisibility(View.VISIBLE);
        copyButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        fullscreenButton.setVisibility(View.VISIBLE);
        String dstLang = targetLangText.getText().toString();
        // The voice button appears only when the target label equals lang_zh or lang_en. For any
        // other target it is hidden.
        if (dstLang.equals(getString(R.string.lang_zh)) || dstLang.equals(getString(R.string.lang_en))) {
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            voiceButton.setVisibility(View.GONE);
        }
    }

    private void initViews(View view, Bundle savedInstanceState) {
        srcEdit = (EditText) view.findViewById(R.id.edit_src);
        // Keeps the translate button enabled only while the source text is non-empty. Because the
        // watcher is attached before the prefill below, that prefill enables the button too.
        srcEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    translateButton.setEnabled(false);
                } else {
                    translateButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        voiceProgress = (ProgressBar) view.findViewById(R.id.pb_voice);
        voiceProgress.setVisibility(View.GONE);
        voiceButton = (ImageButton) view.findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(this);
        // Moves the cursor to the end of whatever text the field already holds.
        srcEdit.setSelection(srcEdit.length());
        dstText = (TextView) view.findViewById(R.id.tv_target);
        translateButton = (ImageButton) view.findViewById(R.id.btn_translate);
        translateButton.setOnClickListener(this);
        clearButton = (ImageButton) view.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        copyButton = (ImageButton) view.findViewById(R.id.btn_copy);
        copyButton.setOnClickListener(this);
        fullscreenButton = (ImageButton) view.findViewById(R.id.btn_fullscreen);
        fullscreenButton.setOnClickListener(this);
        translateProgress = (ProgressBar) view.findViewById(R.id.ps_translate);
        historyList = (ListView) view.findViewById(R.id.translate_list_history);
        // A new adapter is made for each inflated view. Its lists stay empty until the loader
        // delivers data.
        adapter = new HistoryAdapter(getContext());
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(this);
        shareButton = (ImageButton) view.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        untranslatedImage = (ImageView) view.findViewById(R.id.untranslated_image);
        untranslatedText = (TextView) view.findViewById(R.id.untranslated_text);

        switchButton = (ImageButton) view.findViewById(R.id.btn_switch);
        switchButton = (ImageButton) view.findViewById(R.id.btn_switch);
        switchButton.setOnClickListener(this);
        scoreIcon = (ImageView) view.findViewById(R.id.ic_score_system);
        scoreIcon.setOnClickListener(this);
        srcSpinner = (ViewGroup) view.findViewById(R.id.spinner_src);
        srcSpinner.setOnClickListener(this);
        targetSpinner = (ViewGroup) view.findViewById(R.id.spinner_target);
        targetSpinner.setOnClickListener(this);
        srcLangText = (TextView) view.findViewById(R.id.tv_src);
        targetLangText = (TextView) view.findViewById(R.id.tv_target1);

        calendarIcon = (ImageView) view.findViewById(R.id.ic_calendar);

        // When the saved source is the first entry of the language list, the source box is
        // prefilled with a fixed sample phrase.
        if (getSrcLanguage().equals(languages[0])) {
            srcEdit.setText("\u0f41\u0fb1\u0f7c\u0f51\u0f0b\u0f56\u0f51\u0f7a\u0f0b\u0f58\u0f7c\u0f0d");
        }
        calendarIcon.setOnClickListener(this);


    }

    /**
     * Playback is stopped and its progress hidden before the dialog opens. The phrase is passed as
     * JSON under ARG_PHRASE, using the shared Gson.
     */
    public void showPhraseDialog(int position) {
        voiceProgress.setVisibility(View.GONE);
        VoicePlayer.stop();
        PhraseDialog phraseDialog = new PhraseDialog();
        // The cast relies on the position being a phrase row; onItemClick only calls this for
        // positions past the phrase title.
        final Phrase abbreviatedCommon = (Phrase) adapter.getItem(position);
        Gson gson = GsonProvider.getGson();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_PHRASE", gson.toJson(abbreviatedCommon));
        phraseDialog.setArguments(bundle);
        phraseDialog.show(getFragmentManager(), "PhraseDialog");
    }

    /**
     * 注册广播，监听数据是否改变
     */
    public void registerSyncReceiver() {
        // The manager is built from getActivity(), so this must run once the fragment is attached,
        // which holds in onCreate.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        // Only this action string triggers a reload. Senders must use the exact same string.
        filter.addAction("cn.lordavia.tibeticEnglish.action.NotifyListData");
        filter.setPriority(Integer.MAX_VALUE);
        broadcastManager.registerReceiver(syncReceiver, filter);
    }

    /**
     * 历史数组适配器
     */
    private class HistoryAdapter extends BaseAdapter {
        /**
         * Holds at most two entries after updateData, and these objects are the ones returned by
         * getItem.
         */
        private List<History> histories;
        private List<Phrase> phrases;
        private final LayoutInflater inflater;
        /**
         * Cleared and filled with one false per history from the loader, not just the two that are
         * kept.
         */
        private List<Boolean> favorites;

        public HistoryAdapter(Context context) {
            histories = new ArrayList<>();
            phrases = new ArrayList<>();
            favorites = new ArrayList<>();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            languages = context.getResources().getStringArray(R.array.languages);

        }

        /**
         * Returns the size of the list, or 0 when it is null. The count below does the same for
         * histories.
         */
        public int getPhraseCount() {
            if (phrases != null) {
                if (phrases.size() == 0) {
                    return 0;
                } else {
                    return phrases.size();
                }
            } else {
                return 0;
            }
        }

        public int getHistoryCount() {
            if (histories != null) {
                if (histories.size() == 0) {
                    return 0;
                } else {
                    return histories.size();
                }
            } else {
                return 0;
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Each non-empty group adds its rows plus one title. For example, 2 histories and 5
         * phrases give 3 + 6 = 9 rows. 0 histories and 3 phrases give 4, and two empty lists give
         * 0.
         */
        @Override
        public int getCount() {
            int titleCount = 0;
            int phraseCount = 0;
            if (histories.size() <= 0 || histories == null) {
                if (phrases.size() > 0 && phrases != null) {
                    phraseCount = phrases.size() + 1;
                }
                return titleCount + phraseCount;
            }
            if (histories.size() > 0 && histories != null) {
                titleCount = histories.size() + 1;
            }
            if (phrases.size() > 0 && phrases != null) {
                phraseCount = phrases.size() + 1;
            }
            return titleCount + phraseCount;
        }

        /**
         * Subtracts the title rows before indexing. For example, with two histories, position 2 is
         * histories.get(1) and position 4 is phrases.get(0). With one history, position 3 is
         * phrases.get(0).
         */
        @Override
        public Object getItem(int position) {
            if (histories != null && histories.size() != 0) {
                if (histories.size() == 1) {
                    if (position <= 1) {
                        return histories.get(position - 1);
                    } else {
                        return phrases.get(position - 3);
                    }
                } else {
                    if (position <= 2) {
                        return histories.get(position - 1);
                    } else {
                        return phrases.get(position - 4);
                    }
                }

            } else {
                return phrases.get(position - 1);
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Three types (title 0, history 1, phrase 2) let the ListView hand getView only recycled
         * views of the matching layout.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Position 0 is always a title. The phrase title sits at position 2 with one history and
         * position 3 with two. Any position not marked as a title or history is a phrase.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            if (histories != null && histories.size() != 0) {
                if (histories.size() == 1) {
                    if (position == 1) {
                        return 1;
                    } else if (position == 2) {
                        return 0;
                    } else {
                        return 2;
                    }
                } else {
                    if (position <= 2) {
                        return 1;
                    } else if (position == 3) {
                        return 0;
                    }
                }

            }
            return 2;
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each case inflates its own layout once and keeps a holder in the view tag. The tag
            // cast is safe only because recycling follows the view type.
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case 0:
                    TitleViewHolder titleViewHolder = null;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.item_abbreviated_history_title, parent, false);
                        titleViewHolder = new TitleViewHolder(convertView);
                        convertView.setTag(titleViewHolder);
                    } else {
                        titleViewHolder = (TitleViewHolder) convertView.getTag();
                    }
                    // With histories present, the title at position 0 is the history heading and
                    // the other title is the common-language heading. Without histories, the only
                    // title is the common-language heading.
                    if (histories != null && histories.size() != 0) {
                        if (position == 0) {
                            titleViewHolder.titleText.setText(getString(R.string.translate_histort));
                        } else {
                            titleViewHolder.titleText.setText(getString(R.string.common_language));
                        }
                    } else {
                        titleViewHolder.titleText.setText(getString(R.string.common_language));
                    }
                    break;

                case 1:
                    HistoryViewHolder historyViewHolder = null;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.item_abbreviated_history, parent, false);
                        historyViewHolder = new HistoryViewHolder(convertView);
                        convertView.setTag(historyViewHolder);
                    } else {
                        historyViewHolder = (HistoryViewHolder) convertView.getTag();
                    }
                    final History abbreviatedHistory = (History) getItem(position);
                    historyViewHolder.dstText.setText(abbreviatedHistory.getDstText());
                    historyViewHolder.srcText.setText(abbreviatedHistory.getSrcText());
                    // Histories with a negative id or a zero create time get no favorite button.
                    if (abbreviatedHistory.getId() < 0 || abbreviatedHistory.getCreateTime() == 0) {
                        historyViewHolder.favoriteButton.setVisibility(View.GONE);
                    } else {
                        historyViewHolder.favoriteButton.setVisibility(View.VISIBLE);
                        if (abbreviatedHistory.isFavorite()) {
                            historyViewHolder.favoriteButton.setImageResource(R.drawable.ic_favorite);
                        } else {
                            historyViewHolder.favoriteButton.setImageResource(R.drawable.ic_favorite_border);
                        }
                        // A new listener is set on every bind, so a recycled button always acts on
                        // the history currently shown.
                        historyViewHolder.favoriteButton.setOnClickListener(new FavoriteClickListener(abbreviatedHistory));
                    }
                    break;

                case 2:
                    PhraseViewHolder phraseViewHolder = null;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.item_abbreviated_common, parent, false);
                        phraseViewHolder = new PhraseViewHolder(convertView);
                        convertView.setTag(phraseViewHolder);
                    } else {
                        phraseViewHolder = (PhraseViewHolder) convertView.getTag();
                    }
                    Phrase abbreviatedCommon = (Phrase) getItem(position);
                    phraseViewHolder.dstText.setText(abbreviatedCommon.getDstTxt());
                    phraseViewHolder.srcText.setText(abbreviatedCommon.getSrcTxt());
                    phraseViewHolder.otherText.setText(abbreviatedCommon.getOtherText());
                    break;
            }
            return convertView;
        }

        public void updateData(Blend data) {
            // data is null when the loader is reset; the lists are then just cleared
            List<History> bHistories = data != null ? data.getHistories() : null;
            List<Phrase> bPhrases = data != null ? data.getPhrases() : null;
            histories.clear();
            favorites.clear();
            // Keeps a single history as is, otherwise only the first two. The loader's list order
            // decides which ones stay.
            if (bHistories != null && bHistories.size() != 0) {
                if (bHistories.size() == 1) {
                    histories.addAll(bHistories);
                } else {
                    histories.add(bHistories.get(0));
                    histories.add(bHistories.get(1));
                }
                for (int i = 0; i < bHistories.size(); i++) {
                    favorites.add(false);
                }
            }
            phrases.clear();
            // Copies at most the first five phrases.
            if (bPhrases != null) {
                if (bPhrases.size() >= 5) {
                    for (int i = 0; i < 5; i++) {
                        phrases.add(bPhrases.get(i));
                    }
                } else {
                    phrases.addAll(bPhrases);
                }
            }

            // The list redraws with the new layout, and onLoadFinished then resizes the ListView
            // to match.
            notifyDataSetChanged();
        }

        /**
         * The holders only cache views found by id. Text and the favorite button are bound in
         * getView.
         */
        public class TitleViewHolder {
            public TextView titleText;

            public TitleViewHolder(View view) {
                titleText = (TextView) view.findViewById(R.id.translate_list_title);
                LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.translate_list_detail);
            }

        }

        public class HistoryViewHolder {
            public TextView dstText;
            public TextView srcText;
            public ImageView favoriteButton;

            public HistoryViewHolder(View view) {
                dstText = (TextView) view.findViewById(R.id.tv_dst);
                srcText = (TextView) view.findViewById(R.id.tv_src);
                favoriteButton = (ImageView) view.findViewById(R.id.btn_favorite);
            }

        }

        public class PhraseViewHolder {
            public TextView dstText;
            public TextView otherText;
            public TextView srcText;

            public PhraseViewHolder(View view) {
                srcText = (TextView) view.findViewById(R.id.tv_src);
                dstText = (TextView) view.findViewById(R.id.tv_dst);
                otherText = (TextView) view.findViewById(R.id.tv_oth);
                ImageView btn_favorite = (ImageView) view.findViewById(R.id.btn_favorite);
            }

        }

    }


    /**
     * 切换历史记录的收藏状态
     */
    private static class FavoriteClickListener implements View.OnClickListener {
        /**
         * Both service references are looked up by name through WallF when the listener is built.
         * get() is called only on click.
         */
        private ServiceRef<CardRepository> cardGroupService;
        private ServiceRef<ServiceBinder> remoteService;
        private History history;

        /**
         * Holds the same History object the adapter displays.
         */
        public FavoriteClickListener(History history) {
            this.history = history;
            cardGroupService = WallF.serviceRef("CARD_GROUP_SERVICE");
            remoteService = WallF.serviceRef("REMOTE_SERVICE");
        }

        @Override
        public void onClick(final View aView) {
            try {
                // Picks unstar or star from the flag the history had when clicked. The call runs
                // on the remote service's executor, and the icon changes once the result is
                // observed on the main thread.
                if (history.isFavorite()) {
                    runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The icon switches back to the outlined border only when
                            // unstarHistory emits a Card. No error handler is subscribed here.
                            cardGroupService.get().unstarHistory(history).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Card>() {
                                @Override
                                public void call(Card aCard) {
                                    ((ImageView) aView).setImageResource(R.drawable.ic_favorite_border);
                                }
                            });
                        }
                    });
                } else {
                    runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            cardGroupService.get().starHistory(history).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Card>() {
                                @Override
                                public void call(Card aCard) {
                                    ((ImageView) aView).setImageResource(R.drawable.ic_favorite);
                                }
                            });
                        }
                    });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Throws RemoteException when the remote service or its executor cannot be reached, and
         * onClick catches it.
         */
        public void runInBackground(Runnable runnable) throws RemoteException {
            remoteService.get().getExecutor().execute(runnable);
        }

    }

    /**
     * 保存目标语言
     */
    private void saveDstLang(String lang) {
        // Same lookup as saveSrcLang, but writes dst_lang. An unknown label is stored as 0.
        String[] languages = getResources().getStringArray(R.array.languages);
        int dstId = 0;
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals(lang)) {
                dstId = i;
            }
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        edit.putInt("dst_lang", dstId);
        edit.apply();
    }

    /**
     * 语言是否相同
     */
    private boolean resolveLangs(TranslateParams params) {
        // Maps both labels to their first index in languages and stops once both are found. If
        // neither label matches, both stay -1 and the method still returns true.
        String srcLang = srcLangText.getText().toString();
        String dstLang = targetLangText.getText().toString();
        int srcId = -1;
        int dstId = -1;
        for (int i = 0; i < languages.length; i++) {
            String lang = languages[i];
            if (srcId == -1) {
                if (lang.equals(srcLang)) {
                    srcId = i;
                }
            }
            if (dstId == -1) {
                if (lang.equals(dstLang)) {
                    dstId = i;
                }
            }
            if (srcId != -1 && dstId != -1) {
                break;
            }
        }

        // The indexes, not the labels, go into the request. For example, source at index 0 and
        // target at index 2 send 0 and 2 and return false.
        params.setSrcLang(srcId);
        params.setDstLang(dstId);
        return srcId == dstId;
    }

    @Override
    public void reloadData() {
        // Called through PageFragment. It reloads the same loader 0 used everywhere else.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * 显示历史记录卡片
     */
    public void showHistoryCard(int position) {
        // Stops playback, then opens the card with the history serialized as JSON under
        // ARG_HISTORY.
        voiceProgress.setVisibility(View.GONE);
        VoicePlayer.stop();
        TranslateHistoryCardDialog dialog = new TranslateHistoryCardDialog();
        final History item = (History) adapter.getItem(position);
        Gson gson = GsonProvider.getGson();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_HISTORY", gson.toJson(item));
        dialog.setArguments(bundle);
        dialog.setOnHistoryChangedListener(new TranslateHistoryCardDialog.OnHistoryChangedListener() {
            @Override
            public void onHistoryChanged(History aHistory) {
                // The item is the very object held in the adapter's list, so copying the favorite
                // flag and notifying redraws that row's star.
                item.setFavorite(aHistory.isFavorite());
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show(getFragmentManager(), "HistoryCardDialog");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Blend> loader, Blend data) {
        // The adapter is filled first so the height below is computed from the new counts.
        adapter.updateData(data);
        adjustListHeight(historyList, adapter);
    }

    /**
     * 动态计算ListView的高度
     */
    public void adjustListHeight(ListView view, HistoryAdapter adapter) {
        // Rows counted are the histories plus one title if any exist, plus one phrase title if
        // phrases exist. These rows use translate_item_height and phrase rows use
        // translate_item_commH. For example, 2 histories and 5 phrases give 4 × item height + 5 ×
        // phrase height.
        if (adapter == null) return;
        int historyCount = adapter.getHistoryCount();
        if (historyCount == 0) {
            historyCount += 0;
        } else {
            historyCount += 1;
        }
        int commonCount = adapter.getPhraseCount();
        if (commonCount == 0) {
            historyCount += 0;
        } else {
            historyCount += 1;
        }
        float total = historyCount * getResources().getDimension(R.dimen.translate_item_height) + commonCount * getResources().getDimension(R.dimen.translate_item_commH);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The float total is truncated to whole pixels for the fixed layout height.
        lp.height = (int) total;
        view.setLayoutParams(lp);
    }

    /**
     * 翻译较长的藏文之前检查积分，翻译成功后扣除积分
     *
     * @param isStart 开始还是结束
     */
    private boolean canUseScore(boolean isStart) {
        // The check and the charge read the same two preference keys: a word-credit count and a
        // point balance, where one use of points costs 20.
        PreferenceService preferenceService = (PreferenceService) WallF.getInstance().findService("WALLF_PREFERENCE_SERVICE");
        int wordScore = preferenceService.getInt("score_use_word", 0);
        int score = preferenceService.getInt("score_score", 0);
        if (isStart) {
            // Checking passes with any word credit left, or else with at least 20 points. Nothing
            // is written in this branch.
            if (wordScore > 0) {
                return true;
            } else {
                if (score >= 20) {
                    return true;
                }
            }
        } else {
            // Charging spends a word credit first. For example, credits 2 becomes 1. With none
            // left it takes 20 points, so 45 becomes 25, and shows a toast. It returns false only
            // when neither allowance covers the use.
            if (wordScore > 0) {
                preferenceService.putInt("score_use_word", wordScore - 1);
                return true;
            } else {
                if (score >= 20) {
                    preferenceService.putInt("score_score", score - 20);
                    Toast.makeText(getContext(), getString(R.string.score_use_zang_chance), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        return false;
    }
}
