/*
 * Serializable record that pairs an integer kind with a workout phase, a drill type and an array
 * of step dimensions. Its fields are public, and getters exist for kind and source.
 */
package com.application.runapp.flyruntracker.model;

import com.application.runapp.flyruntracker.timing.TrainingConstants;

import java.io.Serializable;

public class Segment implements Serializable {
    public int kind;
    public TrainingConstants.WorkoutPhase source;
    public TrainingConstants.DrillType target;
    /**
     * Java serialization of a Segment succeeds only if the non-null elements here are Serializable
     * too.
     */
    public Dimensions[] steps;

    public Segment(int kind, TrainingConstants.WorkoutPhase source, TrainingConstants.DrillType target, Dimensions[] steps) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.steps = steps;
    }

    public int getKind() {
        return kind;
    }

    public TrainingConstants.WorkoutPhase getSource() {
        return source;
    }
}
