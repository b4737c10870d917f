/*
 * Mutable name and value pair; ActivityRow turns value into its label text.
 */
package com.application.runapp.flyruntracker.model;

public class NamedValue {
    public String name;
    public double value;
}
