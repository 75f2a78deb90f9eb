package com.fenlenia.lsplat.loVedork.bean;

import com.fenlenia.lsplat.work.mode.EqupInfo;

import java.util.List;

/** Devices chosen on a screen: tag names the asker, tag2 is 1 when the choice is done. */
public class DeviceListEvent {
    /**
     * The asker's tag is handed back unchanged, so each listener can pick out its own events.
     */
    private final int tag;
    private final int tag2;
    /**
     * Kept as given, not copied.
     */
    private final List<EqupInfo> obj;

    public DeviceListEvent(int tag, int tag2, List<EqupInfo> obj) {
        this.tag = tag;
        this.tag2 = tag2;
        this.obj = obj;
    }

    public int getTag() {
        return tag;
    }

    public int getTag2() {
        return tag2;
    }

    public List<EqupInfo> getObj() {
        return obj;
    }
}
