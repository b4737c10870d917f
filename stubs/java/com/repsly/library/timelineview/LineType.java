// Stand-in for TimelineView's LineType (com.repsly.library.timelineview), written from the app's callers.
package com.repsly.library.timelineview;

/** Which line parts a marker has: BEGIN only below it, END only above it, ONLYONE none. */
public enum LineType {
    NORMAL, BEGIN, END, ONLYONE
}
