/*
 * Immutable key and value strings, both set by the constructor and read through getters.
 */
package com.application.runapp.flyruntracker.model;

public class StringPair{
    private String key;
    private String value;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
