/*
 * Sets up the BitdogInterface singleton with the application context once per process, before any
 * screen is created, then adds four workers to it; init runs first so the workers join an
 * initialised instance, and the preview's exec calls use that same singleton.
 */
package com.fenlenia.lsplat.loVedork.base;

import android.app.Application;

import com.fenlenia.lsplat.third.WebLoginOrPayWork;
import com.fenlenia.lsplat.work.DeviceParamWork;
import com.fenlenia.lsplat.work.EventWork;
import com.fenlenia.lsplat.work.PushWork;
import com.longse.lsapc.lsacore.BitdogInterface;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BitdogInterface.getInstance().init(this);
        BitdogInterface.getInstance().addWorker(new WebLoginOrPayWork());
        BitdogInterface.getInstance().addWorker(new EventWork());
        BitdogInterface.getInstance().addWorker(new PushWork());
        BitdogInterface.getInstance().addWorker(new DeviceParamWork());
    }
}
