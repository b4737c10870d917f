/*
 * Pairs one SessionInfo with a list of Lap objects, both created empty on construction.
 */
package com.application.runapp.flyruntracker.model.workout;

import java.util.ArrayList;
import java.util.List;

public class Workout {
    public SessionInfo info = new SessionInfo();
    public List<Lap> laps = new ArrayList<>();
}
