/*
 * Gson maps the JSON keys data, message and data_code onto these fields, and only the numeric
 * data_code is readable through a getter.
 */
package com.application.runapp.flyruntracker.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    public int getDataCode() {
        return dataCode;
    }

    @SerializedName("data")
    private Object data;

    @SerializedName("message")
    private String message;

    @SerializedName("data_code")
    private  int dataCode;
}
