// Stand-in for the maker's core library: a chained log line written to android.util.Log by print().
package com.longse.lsapc.lsacore.sapi.log;

import android.content.Intent;
import android.util.Log;

public class KLog {
    private String tag = "KLog";
    private final StringBuilder text = new StringBuilder();
    private boolean error;

    /** Each call starts a new line, so threads do not share one. */
    public static KLog getInstance() {
        return new KLog();
    }

    public KLog d(String format, Object... args) {
        text.append(args.length == 0 ? format : String.format(format, args));
        return this;
    }

    public KLog e(String format, Object... args) {
        error = true;
        return d(format, args);
    }

    public KLog tag(String tag) {
        this.tag = tag;
        return this;
    }

    public KLog pIntent(Intent intent) {
        text.append(" intent=").append(intent == null ? null : intent.toUri(0));
        return this;
    }

    /** Adds the caller's stack frame that lies depth frames above this call. */
    public KLog ws(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        text.append(" at ").append(stack[Math.min(depth, stack.length - 1)]);
        return this;
    }

    public void print() {
        if (error) {
            Log.e(tag, text.toString());
        } else {
            Log.d(tag, text.toString());
        }
    }
}
