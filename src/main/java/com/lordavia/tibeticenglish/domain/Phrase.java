/*
 * Data holder for a phrase: an id, an int category, three text and language pairs (source,
 * destination and other) and a favorite flag. The favorite accessors are named isIsFavorite and
 * setIsFavorite after the field. Nothing is validated, and every field starts at 0, null or false
 * until its setter runs.
 */
package com.lordavia.tibeticenglish.domain;

public class Phrase {
    private int mId;
    private int mCategory;
    private int mSrcLang;
    private int mDstLang;
    /**
     * mOtherLang goes with mOtherText as a third pair beside the source and destination pairs.
     * Nothing here ties the three language codes together.
     */
    private int mOtherLang;
    private String mSrcTxt;
    private String mDstTxt;
    private String mOtherText;
    private boolean mIsFavorite;

    public int getCategory() {
        return mCategory;
    }

    public int getDstLang() {
        return mDstLang;
    }

    public String getDstTxt() {
        return mDstTxt;
    }

    public int getId() {
        return mId;
    }

    public int getOtherLang() {
        return mOtherLang;
    }

    public String getOtherText() {
        return mOtherText;
    }

    public int getSrcLang() {
        return mSrcLang;
    }

    public String getSrcTxt() {
        return mSrcTxt;
    }

    public boolean isIsFavorite() {
        return mIsFavorite;
    }

    public void setCategory(int category) {
        mCategory = category;
    }

    public void setDstLang(int dstLang) {
        mDstLang = dstLang;
    }

    public void setDstTxt(String dstTxt) {
        mDstTxt = dstTxt;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setIsFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public void setOtherLang(int otherLang) {
        mOtherLang = otherLang;
    }

    public void setOtherText(String otherText) {
        mOtherText = otherText;
    }

    public void setSrcLang(int srcLang) {
        mSrcLang = srcLang;
    }

    public void setSrcTxt(String srcTxt) {
        mSrcTxt = srcTxt;
    }
}
