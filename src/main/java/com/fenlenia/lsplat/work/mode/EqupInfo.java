package com.fenlenia.lsplat.work.mode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A device logged in by serial number, or one channel of it (mode: the channel, 128 the whole IPC). */
public class EqupInfo implements Serializable, Cloneable {
    private final String equpId;
    private final String account;
    private final String password;
    private final boolean ipc;
    private final int channelSum;
    /**
     * 0 until setMode is called; a channel number, or 128 for the whole IPC.
     */
    private int mode;
    private String channelName;

    public EqupInfo(String equpId, String account, String password, boolean ipc, int channelSum) {
        this.equpId = equpId;
        this.account = account;
        this.password = password;
        this.ipc = ipc;
        this.channelSum = channelSum;
    }

    @Override
    public EqupInfo clone() {
        try {
            // A field-by-field copy, so a channel copy can take its own mode and channel name
            // without changing the source.
            return (EqupInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since this class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public String getEqupId() {
        return equpId;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isIPC() {
        return ipc;
    }

    /** Serial-number devices play over the cloud link, never as a local (LAN) player. */
    public boolean isLocalePlayer() {
        return false;
    }

    public int getChannelSum() {
        return channelSum;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /** The name of channel i (from 1), in the order the device numbers them. */
    public String getChannelOrderName(int i) {
        // Two digits with a leading zero: 4 gives "CH04", so channels of a 4-channel NVR are CH01
        // to CH04.
        return String.format("CH%02d", i);
    }

    /** The device part of a request to the device worker: sn, account, password and channel. */
    public JSONObject toRequest() {
        try {
            // Keys are fixed and values are strings or an int, so put cannot fail here. With
            // org.json, a null account or password leaves its key out of the object.
            return new JSONObject().put("sn", equpId).put("account", account).put("password", password).put("channel", mode);
        } catch (JSONException e) {
            // Unchecked, so callers need no JSONException handling.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "EqupInfo{" + equpId + ", mode=" + mode + "}";
    }
}
