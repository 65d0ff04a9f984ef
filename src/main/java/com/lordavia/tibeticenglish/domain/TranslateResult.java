/*
 * Result subtype that adds a destination text and a destination language code. Its result code
 * comes from Result and starts as RESULT_NULL.
 */
package com.lordavia.tibeticenglish.domain;

public class TranslateResult extends Result {
    private String mDstText;
    private int mDstLang;

    public int getDstLang() {
        return mDstLang;
    }

    public String getDstText() {
        return mDstText;
    }

    public void setDstLang(int dstLang) {
        mDstLang = dstLang;
    }

    public void setDstText(String dstText) {
        mDstText = dstText;
    }
}
