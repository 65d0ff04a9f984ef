/*
 * Plain data holder for a card: its own id, a group id, a history id, and a source and destination
 * text, each with an int language code. Nothing is validated, and every field starts at 0 or null
 * until its setter runs. The setters and getters only assign and return fields, so any link
 * between the group id and a CardGroup, or the history id and a History, has to be kept by the
 * caller.
 */
package com.lordavia.tibeticenglish.domain;

public class Card {
    private int mId;
    private int mGroupId;
    private String mDstTxt;
    private int mDstLang;
    private String mSrcTxt;
    private int mSrcLang;
    private int mHistoryId;


    public int getDstLang() {
        return mDstLang;
    }

    public String getDstTxt() {
        return mDstTxt;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public int getHistoryId() {
        return mHistoryId;
    }

    public int getId() {
        return mId;
    }

    public int getSrcLang() {
        return mSrcLang;
    }

    public String getSrcTxt() {
        return mSrcTxt;
    }

    public void setDstLang(int dstLang) {
        mDstLang = dstLang;
    }

    public void setDstTxt(String dstTxt) {
        mDstTxt = dstTxt;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public void setHistoryId(int historyId) {
        mHistoryId = historyId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setSrcLang(int srcLang) {
        mSrcLang = srcLang;
    }

    public void setSrcTxt(String srcTxt) {
        mSrcTxt = srcTxt;
    }
}
