/*
 * Stores a width and height pair; the no-argument constructor leaves both at 0, and neither can
 * change after construction.
 */
package com.application.runapp.flyruntracker.model;

public class Dimensions {

    public Dimensions() {}

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private int width;
    private int height;

}
