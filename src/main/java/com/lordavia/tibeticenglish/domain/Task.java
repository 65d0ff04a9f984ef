/*
 * Abstract base that holds the state shared by tasks: an id, a creation time, a result code, an
 * error, the finished step and a cancel flag. The step constants run from 1 (STEP_PENDING) to 5
 * (STEP_CANCELLED), while mFinishedStep starts at 0, which matches none of them until it is set.
 * The setters accept any value and check no order of steps. cancel() only sets the flag and does
 * not change the step.
 */
package com.lordavia.tibeticenglish.domain;

public abstract class Task {
    public static final int STEP_PENDING = 1;
    public static final int STEP_RUNNING = 2;
    public static final int STEP_FINISHED = 3;
    public static final int STEP_FAILED = 4;
    public static final int STEP_CANCELLED = 5;

    private int mResult;
    private Throwable mError;
    private int mId;
    private long mCreateTime;
    private int mFinishedStep;
    private boolean mCancelled;

    public void cancel() {
        mCancelled = true;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public Throwable getError() {
        return mError;
    }

    public int getFinishedStep() {
        return mFinishedStep;
    }

    public int getId() {
        return mId;
    }

    public int getResult() {
        return mResult;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setError(Throwable error) {
        this.mError = error;
    }

    public void setFinishedStep(int finishedStep) {
        mFinishedStep = finishedStep;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setResult(int result) {
        this.mResult = result;
    }
}
