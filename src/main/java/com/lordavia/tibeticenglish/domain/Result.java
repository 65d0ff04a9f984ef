/*
 * Holds an int result code. The constants define 0 as RESULT_NULL, 1 as RESULT_OK and 2 as
 * RESULT_INTERNAL_ERROR. mResult starts at 0, which equals RESULT_NULL, and setResult accepts any
 * int.
 */
package com.lordavia.tibeticenglish.domain;

public class Result {
    public static final int RESULT_NULL = 0;
    public static final int RESULT_OK = 1;
    public static final int RESULT_INTERNAL_ERROR = 2;

    private int mResult;

    public int getResult() {
        return mResult;
    }

    public void setResult(int result) {
        this.mResult = result;
    }
}
