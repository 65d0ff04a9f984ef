/*
 * Task that carries the request params, an optional result, a favorite flag and a list of Rx
 * subjects. The DAO stores the favorite flag in the FAVORITE column and uses a null result to mean
 * that no translation is stored.
 */
package com.lordavia.tibeticenglish.domain;

import rx.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TranslateTask extends Task {
    /**
     * Wrapped with Collections.synchronizedList, so each single add or remove is synchronized, but
     * iterating the list returned by getSubjects needs a lock on that list. The initial capacity
     * is 2.
     */
    private List<Subject> mSubjects = Collections.synchronizedList(new ArrayList<Subject>(2));
    private TranslateParams mParams;
    private TranslateResult mTranslateResult;
    private boolean mIsFavorite;

    public void addSubject(Subject subject) {
        mSubjects.add(subject);
    }

    public TranslateParams getParams() {
        return mParams;
    }

    public List<Subject> getSubjects() {
        return mSubjects;
    }

    public TranslateResult getTranslateResult() {
        return mTranslateResult;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void removeSubject(Subject subject) {
        mSubjects.remove(subject);
    }

    public void setFavorite(boolean favorite) {
        mIsFavorite = favorite;
    }

    public void setParams(TranslateParams params) {
        mParams = params;
    }

    public void setTranslateResult(TranslateResult translateResult) {
        mTranslateResult = translateResult;
    }
}
