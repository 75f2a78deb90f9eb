/*
 * Copies six string fields of one alarm event out of a JSON object once, at construction, and the
 * getters only read them back.
 */
package com.fenlenia.lsplat.work.mode;

import org.json.JSONObject;

import java.io.Serializable;

/** One alarm event as the cloud sends it. */
public class EventMsg implements Serializable {
    private final String am_id;
    private final String pic;
    private final String device_id;
    private final String device_name;
    private final String create_time;
    private final String type;

    /**
     * optString turns an absent key into an empty string, so a partial event still builds.
     * Serializable lets the whole object travel as an Intent extra, as the event_msg tests do.
     */
    public EventMsg(JSONObject json) {
        am_id = json.optString("am_id");
        pic = json.optString("pic");
        device_id = json.optString("device_id");
        device_name = json.optString("device_name");
        create_time = json.optString("create_time");
        type = json.optString("type");
    }

    public String getAm_id() {
        return am_id;
    }

    public String getPic() {
        return pic;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getType() {
        return type;
    }
}
