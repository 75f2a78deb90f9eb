// Stand-in for the maker's core library: the worker contract that BitdogInterface calls.
package com.longse.lsapc.lsacore.interf;

import com.longse.lsapc.lsacore.mode.Result;

public interface LSCoreInterface {
    interface Worker {
        void init();

        boolean isMyCmd(int cmd);

        Result worked(int cmd, String json, int callType);
    }
}
