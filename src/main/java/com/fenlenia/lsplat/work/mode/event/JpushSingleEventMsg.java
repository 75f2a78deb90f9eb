/*
 * Carries one reply's command and result code together with both an EventMsg and an error text.
 * Each is stored as given, null included, and fixed once built; nothing here ties which of the two
 * is set to the result code.
 */
package com.fenlenia.lsplat.work.mode.event;

import com.fenlenia.lsplat.work.mode.EventMsg;

/** The cloud's answer to one alarm event (4005): the event, or the error message. */
public class JpushSingleEventMsg {
    private final int cmd;
    private final int resultCode;
    private final EventMsg eventMsgs;
    private final String errMsg;

    public JpushSingleEventMsg(int cmd, int resultCode, EventMsg eventMsgs, String errMsg) {
        this.cmd = cmd;
        this.resultCode = resultCode;
        this.eventMsgs = eventMsgs;
        this.errMsg = errMsg;
    }

    public int getCmd() {
        return cmd;
    }

    public int getResultCode() {
        return resultCode;
    }

    public EventMsg getEventMsgs() {
        return eventMsgs;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
