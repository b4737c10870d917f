// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.components;

/** The legend of a chart; the app switches it off and this stand-in does not draw one. */
public class Legend extends ComponentBase {
}
