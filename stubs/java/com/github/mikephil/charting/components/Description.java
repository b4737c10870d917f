// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.components;

/** The description text of a chart; the app switches it off and this stand-in does not draw one. */
public class Description extends ComponentBase {
}
