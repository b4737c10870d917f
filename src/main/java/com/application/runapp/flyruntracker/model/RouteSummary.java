/*
 * Describes a route by id, title, summary and detail text. Title and detail are readable, while
 * summary is the only field that can be replaced after construction, through setSummary.
 */
package com.application.runapp.flyruntracker.model;

public class RouteSummary {
    private int id;
    private String title;
    private String summary;
    private String detail;

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public RouteSummary(int id, String title, String summary, String detail) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.detail = detail;
    }
}
