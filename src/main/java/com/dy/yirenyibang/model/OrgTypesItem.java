/*
 * Holds an organisation type as three String fields and can build itself from a JSONObject.
 */
package com.dy.yirenyibang.model;

import com.google.gson.Gson;
import org.json.JSONObject;

/** An organisation type. */
public class OrgTypesItem {
    private String bid;
    private String name;
    private String status;

    public String getBid() {
        return bid;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Turns the JSONObject back into text and lets a new Gson fill the fields by name; a null
     * argument throws NullPointerException.
     */
    public static OrgTypesItem parseJSON(JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), OrgTypesItem.class);
    }
}
