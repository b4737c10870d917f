/*
 * Holds a named route's segments, code and count, all set once in the constructor and read through
 * getters only.
 */
package com.application.runapp.flyruntracker.model;

public class Route {
    private String name;
    private Segment[] segments;
    private String code;
    private int count;

    /**
     * The name comes last in the parameter list even though it is the first field.
     */
    public Route(Segment[] segments, String code, int count,  String name) {
        this.name = name;
        this.segments = segments;
        this.code = code;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public Segment[] getSegments() {
        return segments;
    }
}
