/*
 * Plain holder that Gson fills from the translation reply. BaiduResultParser treats a null error
 * code as success and then reads the first entry of the result list. The error message, from and
 * to fields are stored but BaiduResultParser does not read them.
 */
package com.lordavia.tibeticenglish.translate.plugin.baidu;

import java.util.List;

public class BaiduResult {
    private String mError_code;
    private String mError_msg;

    private String mFrom;
    private String mTo;
    private List<ResultPair> mTrans_result;

    public String getError_code() {
        return mError_code;
    }

    public String getError_msg() {
        return mError_msg;
    }



    public String getFrom() {
        return mFrom;
    }

    public String getTo() {
        return mTo;
    }

    public List<ResultPair> getTrans_result() {
        return mTrans_result;
    }

    public void setError_code(String error_code) {
        this.mError_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.mError_msg = error_msg;
    }

    public void setFrom(String from) {
        this.mFrom = from;
    }

    public void setTo(String to) {
        this.mTo = to;
    }

    public void setTrans_result(List<ResultPair> trans_result) {
        this.mTrans_result = trans_result;
    }
}
