package com.lordavia.tibeticenglish.ui;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * A loader that keeps its last result and hands it back on a restart without loading again,
 * unless the content has changed.
 */
public abstract class ResultLoader<T> extends AsyncTaskLoader<T> {
    private T result;

    public ResultLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(T data) {
        // Cached even while stopped, so onStartLoading can hand it over on the next start.
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        // A null result counts as not loaded, so a load that yields null runs again on every
        // start.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
