/*
 * Holds one source/destination pair from the reply's result list; the parser reads only the first
 * pair's dst.
 */
package com.lordavia.tibeticenglish.translate.plugin.baidu;

public class ResultPair {
    private String mDst;
    private String mSrc;

    public String getDst() {
        return mDst;
    }

    public String getSrc() {
        return mSrc;
    }

    public void setDst(String dst) {
        this.mDst = dst;
    }

    public void setSrc(String src) {
        this.mSrc = src;
    }
}
