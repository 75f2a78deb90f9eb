/*
 * Parses a cloud storage plan from JSON; the fields are set only inside parse and are read through
 * the getters.
 */
package com.fenlenia.lsplat.work.mode;

import org.json.JSONException;
import org.json.JSONObject;

/** A cloud storage plan: its id, price and currency. */
public class CouldTypeBean {
    private String pfe_id;
    private String price;
    private String currency;

    /** Null when json is not a plan. */
    public static CouldTypeBean parse(String json) {
        // All three keys are required, so a missing key or a non-JSON string gives null. getString
        // turns numbers into text, so a price of 9.9 becomes "9.9".
        try {
            JSONObject object = new JSONObject(json);
            CouldTypeBean bean = new CouldTypeBean();
            bean.pfe_id = object.getString("pfe_id");
            bean.price = object.getString("price");
            bean.currency = object.getString("currency");
            return bean;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String getPfeId() {
        return pfe_id;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
