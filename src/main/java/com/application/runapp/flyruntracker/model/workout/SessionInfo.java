/*
 * Holds four text fields that describe a session, each starting as an empty string.
 */
package com.application.runapp.flyruntracker.model.workout;

public class SessionInfo {
    public String title = "";
    public String date = "";
    public String location = "";
    public String comment = "";
}
