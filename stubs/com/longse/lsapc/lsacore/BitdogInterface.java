// Stand-in for the maker's core library (com.longse.lsapc.lsacore), which is not served:
// it routes exec() calls to the registered workers and runs work on a background or the main thread.
package com.longse.lsapc.lsacore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.longse.lsapc.lsacore.interf.LSCoreInterface;
import com.longse.lsapc.lsacore.mode.Result;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitdogInterface {
    private static final BitdogInterface INSTANCE = new BitdogInterface();
    private final List<LSCoreInterface.Worker> workers = new CopyOnWriteArrayList<>();
    private final ExecutorService background = Executors.newCachedThreadPool();
    private Context context;

    public static BitdogInterface getInstance() {
        return INSTANCE;
    }

    /** Starts the core for this application, with no workers yet. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        workers.clear();
    }

    /** Adds a worker and runs its init(). */
    public void addWorker(LSCoreInterface.Worker worker) {
        workers.add(worker);
        worker.init();
    }

    public Context getApplicationContext() {
        return context;
    }

    /**
     * Hands cmd to the first worker whose isMyCmd says yes: callType 1 runs it on a background
     * thread and returns null, any other callType runs it at once and returns its Result.
     */
    public Result exec(final int cmd, final String json, final int callType) {
        for (final LSCoreInterface.Worker worker : workers) {
            if (worker.isMyCmd(cmd)) {
                if (callType != 1) {
                    return worker.worked(cmd, json, callType);
                }
                background.execute(() -> worker.worked(cmd, json, callType));
                return null;
            }
        }
        return null;
    }

    /** Runs r on a background thread for 1 and on the main thread for 3. */
    public void post(Runnable r, int where) {
        if (where == 3) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            background.execute(r);
        }
    }
}
