package com.application.runapp.flyruntracker.model;

/**
 * A technique tip row: its header text and the drawable id of its image.
 */
public class TipItem {
    private String header;
    private int image;

    public TipItem(String header, int image) {
        this.header = header;
        this.image = image;
    }

    public String getHeader() {
        return header;
    }

    public int getImage() {
        return image;
    }
}
