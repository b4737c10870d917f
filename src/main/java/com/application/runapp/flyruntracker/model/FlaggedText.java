/*
 * Pairs a string with a Boolean flag; the only constructor overwrites both field defaults, so null
 * arguments are kept as null.
 */
package com.application.runapp.flyruntracker.model;

public class FlaggedText {
    private String text = "";
    private Boolean flag = false;

    public Boolean getFlag() {
        return flag;
    }

    public String getText() {
        return text;
    }

    public FlaggedText(String text, Boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
