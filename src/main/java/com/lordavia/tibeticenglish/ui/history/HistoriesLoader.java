/*
 * Loads the full history list on a background thread and keeps the last result between starts.
 * onStartLoading hands back the kept list at once and forces a reload when the content-changed
 * flag is set, nothing is kept, or UI mode, screen layout or locale changed since the last check.
 * loadInBackground waits for the remote service, then queries the history repository.
 * deliverResult swaps the kept list and passes both the rejected and the replaced lists to the
 * releaseResult hook.
 */
package com.lordavia.tibeticenglish.ui.history;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.loader.content.AsyncTaskLoader;

import com.lordavia.tibeticenglish.domain.History;
import com.lordavia.tibeticenglish.engine.HistoryRepository;
import com.lordavia.tibeticenglish.engine.ServiceBinder;
import com.lordavia.wallf.WallF;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.wallf.f.Service;

import rx.functions.Action1;

import java.util.List;

/**
 * 异步加载全部历史记录的加载器，配置变化或内容变化时重新加载。
 */
public class HistoriesLoader extends AsyncTaskLoader<List<History>> {
    /**
     * The kept result; loadInBackground's subscriber also writes it from the loader thread.
     */
    private List<History> histories;
    private ServiceRef<HistoryRepository> historyService;
    private ServiceRef<ServiceBinder> remoteService;
    /**
     * Keeps the last configuration it saw, so each check compares against the previous start.
     */
    final ConfigChecker configChecker = new HistoriesLoader.ConfigChecker();
    /**
     * 构造一个新的HistoriesLoader()
     *
     * @param context 上下文
     */
    public HistoriesLoader(Context context) {
        super(context);
        historyService = WallF.serviceRef("HISTORY_SERVICE");//服务引用
        remoteService = WallF.serviceRef("REMOTE_SERVICE");
    }

    @Override
    public void onCanceled(List<History> data) {
        super.onCanceled(data);
        // Results from a cancelled load are passed to releaseResult instead of being kept.
        this.releaseResult(data);
    }

    @Override
    public void deliverResult(List<History> data) {
        //Called when Loader thread finishes
        if (this.isReset() && data != null) {
            this.releaseResult(data);
        }
        List<History> oldHistories = this.histories;
        this.histories = data;
        if (this.isStarted()) {
            super.deliverResult(data);
        }
        if (oldHistories != null) {
            // The replaced list is released only after the new one has been delivered.
            this.releaseResult(oldHistories);
        }
    }

    /**
     * Loader启动时调用
     */
    @Override
    protected void onStartLoading() {
        //result was previously delivered to app
        if (this.histories != null) {
            // A kept list is delivered at once, so callers see old data while any reload runs.
            this.deliverResult(this.histories);
        }

        // Evaluated before the condition so lastConfig is updated on every start; inside the ||
        // chain, short-circuiting would skip the update.
        boolean configChange = this.configChecker.hasConfigChanged(this.getContext().getResources());
        if (this.takeContentChanged() || this.histories == null || configChange) {
            this.forceLoad();
        }

    }

    @Override
    protected void onStopLoading() {
        // Cancels any load in progress; a cancelled result goes to onCanceled.
        this.cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stops first, then releases and forgets the kept list so the next start loads afresh.
        this.onStopLoading();//重置之前执行Stop
        if (this.histories != null) {
            this.releaseResult(this.histories);
            this.histories = null;
        }
    }

    /**
     * Empty hook: every release call in this class has no effect unless a subclass overrides it.
     */
    protected void releaseResult(List<History> histories) {
    }

    @Override
    public List<History> loadInBackground() {
        ((Service) remoteService.get()).awaitReady();
        // No scheduler is given, so the return value is whatever the subscriber stored before
        // subscribe returned; if nothing was emitted by then, the previously kept list, or null,
        // is returned.
        historyService.get()
                .getAllHistories()
                .subscribe(new Action1<List<History>>() {
                       @Override
                       public void call(List<History> value) {
                           histories = value;
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           // 忽略加载错误
                       }
                   }
                );
        return histories;
    }


    public static class ConfigChecker {
        final Configuration lastConfig = new Configuration();

        /**
         * 功能把原Configuration也更新了
         *
         * @param res 当前资源
         * @return 返回true表示app当前配置已经从上一次改变了
         */
        boolean hasConfigChanged(Resources res) {
            // updateFrom returns a mask of changed fields; only UI mode, screen layout and locale
            // count, so for example an orientation-only change returns false.
            return (lastConfig.updateFrom(res.getConfiguration()) & (ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_LAYOUT | ActivityInfo.CONFIG_LOCALE)) != 0;
        }
    }
}
