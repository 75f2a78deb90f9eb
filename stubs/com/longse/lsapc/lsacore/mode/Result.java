// Stand-in for the maker's core library: the outcome of a command (its code, cmd and an object).
package com.longse.lsapc.lsacore.mode;

public class Result {
    private final int execResult;
    private final int cmd;
    private Object obj;

    private Result(int execResult, int cmd) {
        this.execResult = execResult;
        this.cmd = cmd;
    }

    public static Result getFastResult(int execResult, int cmd) {
        return new Result(execResult, cmd);
    }

    public Result setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public Object getObj() {
        return obj;
    }

    public int getCmd() {
        return cmd;
    }

    public int getExecResult() {
        return execResult;
    }

    @Override
    public String toString() {
        return "Result{cmd=" + cmd + ", execResult=" + execResult + ", obj=" + obj + "}";
    }
}
