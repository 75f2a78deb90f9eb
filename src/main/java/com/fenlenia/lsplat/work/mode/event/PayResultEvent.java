/*
 * Mutable holder filled field by field through setters and then read back. Each field keeps its
 * default (0 for the ints, null for the strings) until its setter runs, and nothing checks or
 * links the values.
 */
package com.fenlenia.lsplat.work.mode.event;

/** The outcome of a payment or gift: the cloud's code, its message, the plan's end time and state. */
public class PayResultEvent {
    private int cmd;
    private int resultCode;
    private String errMsg;
    /**
     * The end time and the plan state stay raw strings here; this class never parses them.
     */
    private String mTimeInfo;
    private String mUseCloud;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getmTimeInfo() {
        return mTimeInfo;
    }

    public void setmTimeInfo(String mTimeInfo) {
        this.mTimeInfo = mTimeInfo;
    }

    public String getmUseCloud() {
        return mUseCloud;
    }

    public void setmUseCloud(String mUseCloud) {
        this.mUseCloud = mUseCloud;
    }
}
