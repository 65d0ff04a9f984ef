package com.lordavia.tibeticenglish.translate.plugin.feedback.dt;

/**
 * The feedback server's reply envelope: code 0 on success, with the reply's data.
 */
public class Result<T> {
    /**
     * A reply without code leaves it at 0, the same as success.
     */
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
