/*
 * Routes push commands to a single JPushAction, which is set up once in init.
 */
package com.fenlenia.lsplat.work;

import com.fenlenia.lsplat.third.jpush.JPushAction;
import com.longse.lsapc.lsacore.interf.LSCoreInterface;
import com.longse.lsapc.lsacore.mode.Result;

/** Push: 2006 its status, 2008 on with the tag that json holds, 2009 off. */
public class PushWork implements LSCoreInterface.Worker {
    private final JPushAction jPushAction = new JPushAction();

    @Override
    public void init() {
        jPushAction.init();
    }

    @Override
    public boolean isMyCmd(int cmd) {
        return cmd == 2006 || cmd == 2008 || cmd == 2009;
    }

    @Override
    public Result worked(int cmd, String json, int callType) {
        if (cmd == 2006) {
            jPushAction.checkJpushTag();
        } else if (cmd == 2008) {
            jPushAction.startJPush(json);
        } else {
            // Any other command reaching worked, which by isMyCmd is 2009, turns push off.
            jPushAction.stopJPush();
        }
        // Nothing is returned; any outcome comes from JPushAction.
        return null;
    }
}
