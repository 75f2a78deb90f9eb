package com.fenlenia.lsplat.work;

/**
 * Which app this build is: 2 is this app, so push taps open its own EventDetailActivity and payment
 * checks send its key.
 */
public class WorkContext {
    public static final int CONTEXT_APP = 2;
}
