/*
 * Data holder for one history entry: an id, source and destination text with int language codes, a
 * creation time as a long, and a favorite flag. The setters assign fields as given. toString joins
 * all seven fields with commas in a fixed order: id, source text, source lang, destination lang,
 * destination text, time and favorite. For example it gives "3,hi,1,2,null,0,false" when no
 * destination text is set, and a comma inside a text produces extra separators.
 */
package com.lordavia.tibeticenglish.domain;

public class History {
    private int mId;
    private String mDstText;
    private String mSrcText;
    private int mSrcLang;
    private int mDstLang;
    private long mCreateTime;
    private boolean mIsFavorite;

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getDstLang() {
        return mDstLang;
    }

    public String getDstText() {
        return mDstText;
    }

    public int getId() {
        return mId;
    }

    public int getSrcLang() {
        return mSrcLang;
    }

    public String getSrcText() {
        return mSrcText;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setDstLang(int dstLang) {
        mDstLang = dstLang;
    }

    public void setDstText(String dstText) {
        mDstText = dstText;
    }

    public void setFavorite(boolean favorite) {
        mIsFavorite = favorite;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setSrcLang(int srcLang) {
        mSrcLang = srcLang;
    }

    public void setSrcText(String srcText) {
        mSrcText = srcText;
    }

    @Override
    public String toString() {
        return mId + "," + mSrcText + "," + mSrcLang + "," + mDstLang + "," + mDstText + "," + mCreateTime + "," + mIsFavorite;
    }
}
