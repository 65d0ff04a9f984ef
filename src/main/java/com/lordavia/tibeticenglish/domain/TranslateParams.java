/*
 * Holds the inputs of a translation request: the source language code, the destination language
 * code and the source text.
 */
package com.lordavia.tibeticenglish.domain;

import com.lordavia.log.Logger;

public class TranslateParams {
    private int mSrcLang;
    private int mDstLang;
    private String mSrcText;

    public int getDstLang() {
        return mDstLang;
    }

    public int getSrcLang() {
        return mSrcLang;
    }

    public String getSrcText() {
        return mSrcText;
    }

    public void setDstLang(int dstLang) {
        mDstLang = dstLang;
    }

    public void setSrcLang(int srcLang) {
        mSrcLang = srcLang;
    }

    public void setSrcText(String srcText) {
        mSrcText = srcText;
        // Every call passes the text to Logger.verbose, so any source text set here reaches the
        // log, including text that the DAO reloads from the database.
        Logger.verbose(srcText);
    }
}
