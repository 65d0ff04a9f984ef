/*
 * Lets the user send feedback and read their earlier feedback and its replies. The form is a
 * RecyclerView of input rows, read back by position in submit. The list and the unread dot come
 * from FeedbackRepository, queried on the io scheduler and applied on the main thread. The stored
 * PHONE_ID goes with the submit, list and dot requests. loadFeedbacks runs again after a send or
 * after an entry is opened, so the list and the dot are refreshed.
 */
package com.lordavia.tibeticenglish.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.tibeticenglish.service.impl.FeedbackRepository;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.Feedback;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.FeedbackDto;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.FeedbackPar;
import com.lordavia.tibeticenglish.translate.plugin.feedback.dt.Result;
import com.lordavia.tibeticenglish.ui.adapter.AdviceInputView;
import com.lordavia.tibeticenglish.ui.adapter.FeedBackHistoryAdapter;
import com.lordavia.tibeticenglish.ui.adapter.ProblemAdapter;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.service.preference.PreferenceService;
import com.lordavia.xiaomi.tibeticenglish2.R;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 意见反馈：提交反馈，查看自己的反馈与回复
 */
public class ProblemActivity extends AppCompatActivity {
    /**
     * Unread replies among the listed feedback, counted as the rows are bound.
     */
    public static int lookNum;

    private final FeedbackRepository repository = new FeedbackRepository();
    private RecyclerView form;
    private FeedBackHistoryAdapter historyAdapter;
    private View unreadDot;
    /**
     * Read once in onCreate. It is empty when no PHONE_ID is stored, and is then sent as it is.
     */
    private String androidKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);
        androidKey = ((PreferenceService) WallF.getService("WALLF_PREFERENCE_SERVICE")).getString("PHONE_ID", "");
        findViewById(R.id.problem_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        form = (RecyclerView) findViewById(R.id.problem_form);
        form.setLayoutManager(new LinearLayoutManager(this));
        form.setAdapter(new ProblemAdapter());
        findViewById(R.id.problem_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        unreadDot = findViewById(R.id.feedback_dot);
        historyAdapter = new FeedBackHistoryAdapter(this);
        historyAdapter.setOnItemClickListener(new FeedBackHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, String destEmail, String title, String content, String date, String userName) {
                showFeedback(id, content, date);
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.feedback_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(historyAdapter);
        loadFeedbacks();
    }

    /**
     * Reads one row of the form by adapter position. A row whose holder is not laid out, such as
     * one scrolled off screen, reads as empty.
     */
    private String formText(int row) {
        RecyclerView.ViewHolder holder = form.findViewHolderForAdapterPosition(row);
        return holder == null ? "" : ((AdviceInputView) holder.itemView).getText().trim();
    }

    private void submit() {
        // Row 1 holds the required advice text. Rows 2 and 3 are sent even when empty.
        String advice = formText(1);
        if (TextUtils.isEmpty(advice)) {
            Toast.makeText(this, R.string.note_feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The package name and the stored key go along with the three form rows.
        FeedbackDto feedback = new FeedbackDto(advice, formText(2), formText(3), getPackageName(), androidKey, 0);
        repository.submitFeedback(feedback)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        Toast.makeText(ProblemActivity.this, R.string.note_feedback_sent, Toast.LENGTH_SHORT).show();
                        // A fresh ProblemAdapter clears the typed text, and then the list and the
                        // dot are reloaded.
                        form.setAdapter(new ProblemAdapter());
                        loadFeedbacks();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure, not only a lost connection, shows the no-network note, and
                        // the form keeps what was typed.
                        Toast.makeText(ProblemActivity.this, R.string.note_no_network, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadFeedbacks() {
        // The list request and the dot request below run independently, each on the io scheduler,
        // so either may finish first.
        repository.listFeedback(androidKey, 1, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<List<Feedback>>>() {
                    @Override
                    public void call(Result<List<Feedback>> result) {
                        // Zeroed before setFeedbacks so the count starts over for the new rows. A
                        // null result or null data leaves the old rows in place.
                        lookNum = 0;
                        if (result != null && result.getData() != null) {
                            historyAdapter.setFeedbacks(result.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        repository.checkSignDot(androidKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<Boolean>>() {
                    @Override
                    public void call(Result<Boolean> result) {
                        // The dot shows only when the data is exactly TRUE. A null result, null
                        // data or FALSE hides it.
                        boolean unread = result != null && Boolean.TRUE.equals(result.getData());
                        unreadDot.setVisibility(unread ? View.VISIBLE : View.GONE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Shows one feedback; opening it marks its reply read.
     */
    private void showFeedback(int id, String content, String date) {
        // The dialog uses the date and content from the list row, so it opens at once without
        // waiting on the network.
        new AlertDialog.Builder(this).setTitle(date).setMessage(content).setPositiveButton(android.R.string.ok, null).show();
        repository.getFeedbackParams(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<FeedbackPar>>() {
                    @Override
                    public void call(Result<FeedbackPar> result) {
                        // The reply itself is not used. The reload refreshes the list and the dot
                        // once the request completes.
                        loadFeedbacks();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }
}
