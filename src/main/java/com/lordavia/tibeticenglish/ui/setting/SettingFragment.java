/*
 * Settings page: bindViews wires each entry to onClick, which mostly starts another activity, and
 * resolves the history service reference. onCreateView then sets up the consent row, calling
 * ConsentManager once on every view creation and again whenever the row is tapped. Clearing
 * history loads all records through loadHistories, turns each into JSON with the shared Gson and
 * hands the strings to ClearHistoryDialog. The history entry needs the host to be MainActivity so
 * a playing voice can be stopped first.
 */
package com.lordavia.tibeticenglish.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lordavia.tibeticenglish.MainActivity;
import com.lordavia.tibeticenglish.util.GsonProvider;
import com.lordavia.tibeticenglish.util.VoicePlayer;
import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.engine.HistoryRepository;
import com.lordavia.tibeticenglish.ui.PageFragment;
import com.lordavia.tibeticenglish.ui.history.ClearHistoryDialog;
import com.lordavia.tibeticenglish.ui.history.HistorysActivity;
import com.lordavia.tibeticenglish.ui.translate.LanguageSettingActivity;
import com.lordavia.userdatacollection.core.ConsentManager;
import com.lordavia.userdatacollection.core.callback.ConsentCallback;
import com.lordavia.userdatacollection.core.callback.ConsentConfig;
import com.lordavia.userdatacollection.core.utils.WebViewActivity;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.util.List;

import rx.functions.Action1;

public class SettingFragment extends PageFragment implements View.OnClickListener {
    /**
     * Set in bindViews from the name "HISTORY_SERVICE" and dereferenced with get() only in
     * loadHistories.
     */
    private ServiceRef<HistoryRepository> historyService;

    private TextView historyView;
    private TextView emptyHistoryView;
    private TextView languageView;
    private LinearLayout consentLayout;
    private TextView myCardView;
    private TextView myScoreView;
    private TextView adviceView;
    private TextView helpView;
    private TextView aboutView;
    /**
     * Written only by the loadHistories callback; stays null until a load emits, and keeps the
     * previous list if a later load fails.
     */
    private List<History> histories;
    /**
     * Created fresh in initConsent each time the view is built, and passed to ConsentManager when
     * the consent row is tapped.
     */
    private ConsentConfig consentInfo;

    /**
     * The user and privacy agreement rows get their listener by id without being kept in a field.
     */
    private void bindViews(View v) {
        v.findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        v.findViewById(R.id.tv_privacy_agreement).setOnClickListener(this);
        historyView = v.findViewById(R.id.history);
        aboutView = v.findViewById(R.id.about_us);
        adviceView = v.findViewById(R.id.advice_problem);
        emptyHistoryView = v.findViewById(R.id.tv_empty_history);
        helpView = v.findViewById(R.id.help);
        languageView = v.findViewById(R.id.language);
        myCardView = v.findViewById(R.id.tv_my_card);
        myScoreView = v.findViewById(R.id.my_score);
        //主要是加入点击事件
        helpView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        adviceView.setOnClickListener(this);
        emptyHistoryView.setOnClickListener(this);
        languageView.setOnClickListener(this);
        myCardView.setOnClickListener(this);
        myScoreView.setOnClickListener(this);

        historyService =WallF.serviceRef("HISTORY_SERVICE");
    }

    /**
     * Fetches the histories into the field and returns it; the repository answers before
     * subscribe returns.
     */
    private List<History> loadHistories() {
        // The error callback is empty, so on failure the field keeps its old value and that value
        // is returned.
        historyService.get().getAllHistories().subscribe(new Action1<List<History>>() {
            @Override
            public void call(List<History> result) {
                SettingFragment.this.histories = result;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable err) {

            }
        });
        return histories;
    }

    /**
     * Takes no arguments; the fragment reads nothing from its arguments.
     */
    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Does nothing for this page; history is read only on demand in clearHistory.
     */
    @Override
    public void reloadData() {

    }

    /**
     * 初始化并弹窗
     */
    private void showConsentDialog() {
        // The anonymous callback overrides nothing, so no consent result is handled here.
        ConsentManager.getInstance().initWithCallback(getActivity(), new ConsentCallback() {
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch starts one screen or action; ids without a branch are ignored.
        if (v.getId() == R.id.advice_problem) {
            startActivity(new Intent(getContext(), ProblemActivity.class));
        } else if (v.getId() == R.id.history) {
            // Casts the host activity, so this fragment has to be placed in MainActivity. Any
            // active voice player is stopped and cleared before history opens.
            MainActivity mainActivity = (MainActivity)getActivity();
            // Only when a player is set: the static VoicePlayer.stop halts playback and the
            // reference on MainActivity is cleared.
            if(mainActivity.getVoicePlayer() !=null) {
                mainActivity.getVoicePlayer();
                VoicePlayer.stop();
                mainActivity.setVoicePlayer(null);
            }
            startActivity(new Intent(getContext(), HistorysActivity.class));
        } else if (v.getId() == R.id.about_us) {
            startActivity(new Intent(getContext(), AboutActivity.class));
        } else if (v.getId() == R.id.tv_empty_history) {
            clearHistory();
        }else if (v.getId() == R.id.help) {
            startActivity(new Intent(getContext(), HelpActivity.class));
        } else if (v.getId() == R.id.language) {
            // Here playback is stopped without checking for a player, and the language screen is
            // given the EXTRA_LANG_SELECTED extra.
            VoicePlayer.stop();
            Intent intent = new Intent(getContext(), LanguageSettingActivity.class);
            intent.putExtra("EXTRA_LANG_SELECTED", "");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_my_card) {
            startActivity(new Intent(getContext(), MyCardActivity.class));
        } else if (v.getId() == R.id.my_score) {
            startActivity(new Intent(getContext(), ScoreActivity.class));
        }else if (v.getId() == R.id.tv_user_agreement) {
            // Both agreement rows open a WebViewActivity with a fixed address and a localized
            // title; the user agreement uses its own launcher.
            WebViewActivity.launchUserAgreement(getActivity(), "https://www.appmaker.example/useragreement/", getString(R.string.user_agreement));
        }else if (v.getId() == R.id.tv_privacy_agreement) {
            WebViewActivity.launch(getActivity(), "https://www.appmaker.example/privacypolicy/", getString(R.string.privacy_policy));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        View v = View.inflate(getContext(), R.layout.fragment_setting, null);
        bindViews(v);
        // initConsent needs the inflated view and calls showConsentDialog, so the consent call
        // repeats each time the view is recreated.
        initConsent(v);
        return v;
    }

    /**
     * 初始化用户数据收集控件
     */
    private void initConsent(View v) {
        consentLayout = (LinearLayout) v.findViewById(R.id.ll_consent);
        View consentLine = v.findViewById(R.id.consent_line);
        TextView tvConsent = (TextView) v.findViewById(R.id.tv_consent);
        consentInfo = new ConsentConfig();
        // Tapping the row calls ConsentManager again, this time through initWithConfig with the
        // stored config.
        consentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (consentInfo != null) {
                    ConsentManager.getInstance().initWithConfig(SettingFragment.this.getActivity(), consentInfo, new ConsentCallback() {

                    });
                }
            }
        });
        showConsentDialog();
    }

    /**
     * 清空历史
     */
    private void clearHistory() {
        //非空判断
        List<History> histories = loadHistories();
        // Null covers both a load that has not emitted and a failed first load; in either case
        // only the empty toast shows and no dialog opens.
        if (histories == null || histories.size() ==0) {
            Toast.makeText(getActivity(), getString(R.string.history_is_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        Gson gson = GsonProvider.getGson();
        Bundle args = new Bundle();
        // One JSON string per record, in list order; three histories give an array of three
        // strings, stored under ARG_HISTORIES and passed as the dialog's arguments.
        String[] jsonStrings = new String[histories.size()];
        for (int i = 0; i < histories.size(); i++) {
            //转json
            jsonStrings[i] = gson.toJson(histories.get(i));
        }
        args.putStringArray("ARG_HISTORIES", jsonStrings);
        ClearHistoryDialog dialog = new ClearHistoryDialog();
        dialog.setArguments(args);
        // On success only a toast is shown; the histories field is not cleared here, and the next
        // clearHistory call loads it again first.
        dialog.setListener(new ClearHistoryDialog.OnClearListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(getActivity(), getString(R.string.empty_history_success), Toast.LENGTH_SHORT).show();
            }
        });
        // Shown through getFragmentManager under the tag "HistoryCardDialog".
        dialog.show(getFragmentManager(), "HistoryCardDialog");
    }
}
