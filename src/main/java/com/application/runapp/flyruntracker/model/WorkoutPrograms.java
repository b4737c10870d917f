/*
 * Defines the fixed content of every workout program as static data built once when the class
 * initializes: arrays of Dimensions (a number paired with a raw audio resource), Segment arrays
 * made from them for each session, TrainingPlan objects that wrap those sessions in Route entries,
 * and a ZoneRange summary list. Static fields initialize in declaration order, and Java rejects a
 * simple-name forward reference, so each array must sit above its first user. getProgram and
 * getWorkoutSegments map the ids 1, 2, 3, 6, 7, 8 and 9 onto those plans. Cue arrays and session
 * arrays are shared by reference across segments and routes.
 */
package com.application.runapp.flyruntracker.model;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.timing.TrainingConstants.DrillType;
import com.application.runapp.flyruntracker.timing.TrainingConstants.WorkoutPhase;

/**
 * Workout programs and their sessions.
 * 1) audio cue arrays of raw resources
 * 2) segment arrays, one per session
 * 3) programs made of sessions
 * 4) getProgram and getWorkoutSegments map program ids to them
 */
public class WorkoutPrograms {

    /**
     * Opening cue set for the first WALK of every mile and 5k session, and of the 10k sessions in
     * week 1 and week 2 session 1. Its four entries pair 20 with the first to fourth start
     * interval clips, in that order.
     */
    private final static Dimensions[] startIntervalCues = {
            new Dimensions(20, R.raw.start_first_interval),
            new Dimensions(20, R.raw.start_second_interval),
            new Dimensions(20, R.raw.start_third_interval),
            new Dimensions(20, R.raw.start_fourth_interval)
    };

    /**
     * Same four entries as startIntervalCues except index 0, which is start_first_run. Every 10k
     * session without SPEED_RUN segments, from week 2 session 2 on, opens its first WALK with this
     * array.
     */
    private final static Dimensions[] startFirstRunCues = {
            new Dimensions(20, R.raw.start_first_run),
            new Dimensions(20, R.raw.start_second_interval),
            new Dimensions(20, R.raw.start_third_interval),
            new Dimensions(20, R.raw.start_fourth_interval)
    };

    /**
     * Five entries: startFirstRunCues with start_third_easy_run inserted at index 3, which pushes
     * start_fourth_interval to index 4.
     */
    private final static Dimensions[] startEasyRunCues = {
            new Dimensions(20, R.raw.start_first_run),
            new Dimensions(20, R.raw.start_second_interval),
            new Dimensions(20, R.raw.start_third_interval),
            new Dimensions(20, R.raw.start_third_easy_run),
            new Dimensions(20, R.raw.start_fourth_interval)
    };

    /**
     * Five entries that differ from startEasyRunCues only at index 2, where start_third_speed_run
     * replaces start_third_interval. Exactly the six 10k sessions holding SPEED_RUN segments
     * (session 2 of weeks 3 to 8) open with it, and no other session does; a new session with
     * SPEED_RUN segments keeps that pairing by opening with this array too.
     */
    private final static Dimensions[] startSpeedRunCues = {
            new Dimensions(20, R.raw.start_first_run),
            new Dimensions(20, R.raw.start_second_interval),
            new Dimensions(20, R.raw.start_third_speed_run),
            new Dimensions(20, R.raw.start_third_easy_run),
            new Dimensions(20, R.raw.start_fourth_interval)
    };

    /**
     * Single-entry set holding only flytime_better, with the same leading 20 as the other arrays
     * in this block.
     */
    private final static Dimensions[] flytimeBetterCues = {
            new Dimensions(20, R.raw.flytime_better)
    };

    /**
     * Attached to every RUN segment in the class. interval_noti comes first here, as in most cue
     * arrays below, and training_run second; the trailing comma inside the initializer is legal
     * Java and adds no element, so the length stays 2.
     */
    private final static Dimensions[] runIntervalCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.training_run),
    };

    /**
     * Used on each WALK after the first in the mile, 5k and 10k sessions and on some learn-to-run
     * WALKs; a session's first WALK takes one of the start cue sets instead. The length is 2, as
     * with runIntervalCues.
     */
    private final static Dimensions[] walkIntervalCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.training_walk),
    };

    /**
     * Carried by every SPEED_RUN segment. Each of those segments has a leading 1 and, in every
     * session shown, is followed directly by a WALK of 2.
     */
    private final static Dimensions[] startFastCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.start_fast),
    };

    /**
     * Carried by every EASY_RUN segment, whether it sits before or after the main run;
     * tenKWeek6Session1, for example, points both of its EASY_RUN segments at this one array.
     */
    private final static Dimensions[] startEasyRunFirstCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.start_easy_run_first),
            new Dimensions(20, R.raw.start_easy_run_second),
    };

    /**
     * Four entries; every FINISH segment in the class, drill sessions included, points at this
     * single array, so editing it changes the closing cues of all seven programs.
     */
    private final static Dimensions[] endTrainCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.end_train_first),
            new Dimensions(20, R.raw.end_train_second),
            new Dimensions(20, R.raw.end_train_third),
    };

    /**
     * Seventeen elements: START with 0 and null cues, a WALK of 2 with the opening cues, seven RUN
     * 1 / WALK 2 pairs, then FINISH with 0. The middle fifteen sum to 2 + 7×1 + 7×2 = 23. Every
     * session array in this class is bracketed by such a START and FINISH, and those are the only
     * segments with 0 as the leading number.
     */
    public final static Segment[] mileWeek1Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),

            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Nineteen elements: the opening WALK 2, four RUN 1 / WALK 2 pairs, then four RUN 1 / WALK 1
     * pairs, summing to 2 + 8 + 8 + 4 = 22. mileProgram hands this one array to both its week 1
     * TRAIN 2 and TRAIN 3 routes, so those routes share the same Segment objects.
     */
    public final static Segment[] mileWeek1Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),

            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Opening WALK 2 followed by ten RUN 1 / WALK 1 pairs: 23 elements, run total 10, walk total
     * 12, sum 22, the same total as mileWeek1Session2 spread over ten runs instead of eight.
     */
    public final static Segment[] mileWeek2Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Five RUN 2 / WALK 4 pairs after the opening WALK 2: 13 elements, run total 10, walk total 2
     * + 20 = 22, sum 32. Both the TRAIN 2 and TRAIN 3 routes of week 2 in mileProgram use this
     * array.
     */
    public final static Segment[] mileWeek2Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(2, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(2, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(2, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(2, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(2, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Four RUN 3 / WALK 3 pairs after the opener: 11 elements, run total 12, walk total 14, sum
     * 26. mileProgram uses it for both TRAIN 1 and TRAIN 2 of week 3.
     */
    public final static Segment[] mileWeek3Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(3, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(3, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(3, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(3, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Three RUN 5 / WALK 3 pairs: 9 elements, run total 15, walk total 2 + 9 = 11, giving the same
     * sum of 26 as mileWeek3Session1 with fewer, longer runs.
     */
    public final static Segment[] mileWeek3Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(5, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Three RUN 6 / WALK 2 pairs: run total 18, walk total 8, sum 26 again, with the run share
     * growing from 12 to 15 to 18 across these three arrays.
     */
    public final static Segment[] mileWeek4Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(6, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(6, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(6, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Three RUN 7 / WALK 2 pairs: run total 21, walk total 8, sum 29. mileProgram uses it for both
     * TRAIN 2 and TRAIN 3 of week 4.
     */
    public final static Segment[] mileWeek4Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(7, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(7, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(7, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)

    };

    /**
     * Twelve Route entries, three per week for four weeks, each naming a session array, a two-line
     * label split by a newline, a colour resource and a description. Week colours step from
     * colorBarThird to colorBarSixth. Four arrays serve two routes each (week1Session2,
     * week2Session2, week3Session1, week4Session2). The boolean array has twelve entries, the
     * first three false and the rest true, and the "12 workouts" text in programSummaries matches
     * the route count.
     */
    public static final TrainingPlan mileProgram = new TrainingPlan("4 weeks to one mile",
            new Route[]{
                    new Route(mileWeek1Session1, "VK 1\nTRAIN 1", R.color.colorBarThird,
                            "First training of first week. Start to run easily don't run too slow. Optimize your speed that you have energy to run whole trainings quite easily"),
                    new Route(mileWeek1Session2, "VK 1\nTRAIN 2", R.color.colorBarThird,
                            "Second training of first week. Optimize your speed that you have energy to run whole trainings quite easily"),
                    new Route(mileWeek1Session2, "VK 1\nTRAIN 3", R.color.colorBarThird,
                            "Third training of first week. Optimize your speed that you have energy to run whole trainings quite easily"),
                    new Route(mileWeek2Session1, "VK 2\nTRAIN 1", R.color.colorBarFourth,
                            "First training of second week."),
                    new Route(mileWeek2Session2, "VK 2\nTRAIN 2", R.color.colorBarFourth,
                            "Second training of second week."),
                    new Route(mileWeek2Session2, "VK 2\nTRAIN 3", R.color.colorBarFourth,
                            "Third training of second week."),
                    new Route(mileWeek3Session1, "VK 3\nTRAIN 1", R.color.colorBarFifth,
                            "First training of third week."),
                    new Route(mileWeek3Session1, "VK 3\nTRAIN 2", R.color.colorBarFifth,
                            "Second training of third week."),
                    new Route(mileWeek3Session2, "VK 3\nTRAIN 3", R.color.colorBarFifth,
                            "Third training of third week."),
                    new Route(mileWeek4Session1, "VK 4\nTRAIN 1", R.color.colorBarSixth,
                            "First training of fourth week."),
                    new Route(mileWeek4Session2, "VK 4\nTRAIN 2", R.color.colorBarSixth,
                            "Second training of fourth week."),
                    new Route(mileWeek4Session2, "VK 4\nTRAIN 3", R.color.colorBarSixth,
                            "Third training of fourth week."),

            }, new boolean[]{false, false, false, true, true, true, true, true, true, true, true, true}
    );

    /**
     * Same seventeen segments as mileWeek1Session1 (opener WALK 2, seven RUN 1 / WALK 2 pairs, sum
     * 23) but a separate array, so a change to one does not reach the other.
     */
    public final static Segment[] fiveKWeek1Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),

            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Same segments as mileWeek1Session2 (four pairs with WALK 2, four with WALK 1, sum 22);
     * fiveKProgram also reuses it for both TRAIN 2 and TRAIN 3 of week 1.
     */
    public final static Segment[] fiveKWeek1Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),

            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Same segments as mileWeek2Session1: ten RUN 1 / WALK 1 pairs after the opening WALK 2, 23
     * elements, sum 22.
     */
    public final static Segment[] fiveKWeek2Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),

            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Same segments as mileWeek2Session2: five RUN 2 / WALK 4 pairs, sum 32, shared by the TRAIN 2
     * and TRAIN 3 routes of week 2.
     */
    public final static Segment[] fiveKWeek2Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(2, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(2, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(2, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(2, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(2, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),

            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Same segments as mileWeek3Session1: four RUN 3 / WALK 3 pairs, sum 26, shared by TRAIN 1 and
     * TRAIN 2 of week 3.
     */
    public final static Segment[] fiveKWeek3Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(3, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(3, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(3, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(3, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),

            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Same segments as mileWeek3Session2: three RUN 5 / WALK 3 pairs, sum 26.
     */
    public final static Segment[] fiveKWeek3Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(5, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Three RUN 7 / WALK 2 pairs: run total 21, sum 29, the same segments as mileWeek4Session2,
     * the final mile session.
     */
    public final static Segment[] fiveKWeek4Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(7, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(7, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(7, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Three RUN 8 / WALK 2 pairs: run total 24, walk total 8, sum 32. fiveKWeek4Session3,
     * fiveKWeek5Session1, fiveKWeek5Session3, fiveKWeek7Session3 and fiveKWeek8Session2 list the
     * same segments, each as its own array.
     */
    public final static Segment[] fiveKWeek4Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Same content as fiveKWeek4Session2 in a separate array, so from week 4 on each 5k route owns
     * its segment objects, unlike weeks 1 to 3 where one array serves two routes.
     */
    public final static Segment[] fiveKWeek4Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * The RUN 8 / WALK 2 pattern again (sum 32), opening week 5.
     */
    public final static Segment[] fiveKWeek5Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * After the opening WALK 2: RUN 10, WALK 2, RUN 10, WALK 2, RUN 5, WALK 2. Nine elements, run
     * total 25, walk total 8, sum 33, with the last run half the length of the first two.
     */
    public final static Segment[] fiveKWeek5Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(10, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(10, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Back to three RUN 8 / WALK 2 pairs, sum 32.
     */
    public final static Segment[] fiveKWeek5Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Three RUN 8 / WALK 1 pairs: the runs of fiveKWeek4Session2 with each following walk cut from
     * 2 to 1, so run total 24, walk total 5, sum 29.
     */
    public final static Segment[] fiveKWeek6Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Same as fiveKWeek5Session2 except the final WALK is 1: run total 25, walk total 7, sum 32.
     */
    public final static Segment[] fiveKWeek6Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(10, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(10, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Eleven elements: opening WALK 2, three RUN 7 / WALK 2 pairs, then RUN 5 and WALK 1. Run
     * total 26, walk total 9, sum 35, the largest sum among 5k sessions of weeks 1 to 6.
     */
    public final static Segment[] fiveKWeek6Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(7, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(7, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(7, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Three RUN 9 / WALK 1 pairs: run total 27, walk total 5, sum 32.
     */
    public final static Segment[] fiveKWeek7Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(9, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(9, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(9, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Opening WALK 2, RUN 12, WALK 2, RUN 12, WALK 2, RUN 5, then FINISH directly: 8 elements, run
     * total 29, walk total 6, sum 35. It is the only 5k session whose last middle segment is a RUN
     * rather than a WALK.
     */
    public final static Segment[] fiveKWeek7Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(12, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(12, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Three RUN 8 / WALK 2 pairs again, sum 32.
     */
    public final static Segment[] fiveKWeek7Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Three RUN 9 / WALK 3 pairs: run total 27, walk total 2 + 9 = 11, sum 38.
     */
    public final static Segment[] fiveKWeek8Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(9, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(9, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(9, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Three RUN 8 / WALK 2 pairs, sum 32, in its own array.
     */
    public final static Segment[] fiveKWeek8Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(8, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Two RUN 15 / WALK 4 pairs after the opener: 7 elements, run total 30, walk total 10, sum 40,
     * the largest run total and the largest sum in fiveKProgram.
     */
    public final static Segment[] fiveKWeek8Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(15, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(15, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Twenty-four routes, three per week for eight weeks. Week colours cycle Third, Fourth, Fifth,
     * Sixth, First, Second, Third, Fourth, so weeks 1 and 7, and weeks 2 and 8, share a colour.
     * Only weeks 1 to 3 reuse an array for two routes, the same pairs as in mileProgram. The flags
     * hold 24 entries, fourteen on the first line and ten on the second, the first three false;
     * "24 workouts" in programSummaries matches.
     */
    public static final TrainingPlan fiveKProgram = new TrainingPlan("8 weeks to 5k",
            new Route[]{
                    new Route(fiveKWeek1Session1, "VK 1\nTRAIN 1", R.color.colorBarThird,
                            "First training of first week. Start to run easily don't run too slow. Optimize your speed that you have energy to run whole trainings quite easily"),
                    new Route(fiveKWeek1Session2, "VK 1\nTRAIN 2", R.color.colorBarThird,
                            "Second training of first week. Optimize your speed that you have energy to run whole trainings quite easily"),
                    new Route(fiveKWeek1Session2, "VK 1\nTRAIN 3", R.color.colorBarThird,
                            "Third training of first week. Optimize your speed that you have energy to run whole trainings quite easily"),
                    new Route(fiveKWeek2Session1, "VK 2\nTRAIN 1", R.color.colorBarFourth,
                            "First training of second week."),
                    new Route(fiveKWeek2Session2, "VK 2\nTRAIN 2", R.color.colorBarFourth,
                            "Second training of second week."),
                    new Route(fiveKWeek2Session2, "VK 2\nTRAIN 3", R.color.colorBarFourth,
                            "Third training of second week."),
                    new Route(fiveKWeek3Session1, "VK 3\nTRAIN 1", R.color.colorBarFifth,
                            "First training of third week."),
                    new Route(fiveKWeek3Session1, "VK 3\nTRAIN 2", R.color.colorBarFifth,
                            "Second training of third week."),
                    new Route(fiveKWeek3Session2, "VK 3\nTRAIN 3", R.color.colorBarFifth,
                            "Third training of third week."),
                    new Route(fiveKWeek4Session1, "VK 4\nTRAIN 1", R.color.colorBarSixth,
                            "First training of fourth week."),
                    new Route(fiveKWeek4Session2, "VK 4\nTRAIN 2", R.color.colorBarSixth,
                            "Second training of fourth week."),
                    new Route(fiveKWeek4Session3, "VK 4\nTRAIN 3", R.color.colorBarSixth,
                            "Third training of fourth week."),

                    new Route(fiveKWeek5Session1, "VK 5\nTRAIN 1", R.color.colorBarFirst,
                            "First training of fifth week."),
                    new Route(fiveKWeek5Session2, "VK 5\nTRAIN 2", R.color.colorBarFirst,
                            "Second training of fifth week."),
                    new Route(fiveKWeek5Session3, "VK 5\nTRAIN 3", R.color.colorBarFirst,
                            "Third training of fifth week."),
                    new Route(fiveKWeek6Session1, "VK 6\nTRAIN 1", R.color.colorBarSecond,
                            "First training of sixth week."),
                    new Route(fiveKWeek6Session2, "VK 6\nTRAIN 2", R.color.colorBarSecond,
                            "Second training of sixth week."),
                    new Route(fiveKWeek6Session3, "VK 6\nTRAIN 3", R.color.colorBarSecond,
                            "Third training of sixth week."),
                    new Route(fiveKWeek7Session1, "VK 7\nTRAIN 1", R.color.colorBarThird,
                            "First training of seventh week."),
                    new Route(fiveKWeek7Session2, "VK 7\nTRAIN 2", R.color.colorBarThird,
                            "Second training of seventh week."),
                    new Route(fiveKWeek7Session3, "VK 7\nTRAIN 3", R.color.colorBarThird,
                            "Third training of seventh week."),
                    new Route(fiveKWeek8Session1, "VK 8\nTRAIN 1", R.color.colorBarFourth,
                            "First training of eight week."),
                    new Route(fiveKWeek8Session2, "VK 8\nTRAIN 2", R.color.colorBarFourth,
                            "Second training of eight week."),
                    new Route(fiveKWeek8Session3, "VK 8\nTRAIN 3", R.color.colorBarFourth,
                            "Third training of eight week."),

            }, new boolean[]{false, false, false, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true}

    );

    /**
     * Three RUN 11 / WALK 3 pairs: run total 33, walk total 11, sum 44. The run total already
     * exceeds every 5k session, whose highest is 30.
     */
    public final static Segment[] tenKWeek1Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(11, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(11, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(11, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Three RUN 10 / WALK 2 pairs: run total 30, walk total 8, sum 38.
     */
    public final static Segment[] tenKWeek1Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(10, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(10, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(10, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * The opening WALK drops to 1 here and stays at 1 in every later 10k session. Two RUN 17 /
     * WALK 4 pairs follow: run total 34, walk total 9, sum 43.
     */
    public final static Segment[] tenKWeek1Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(17, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(17, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Two RUN 18 / WALK 3 pairs: run total 36, walk total 7, sum 43. It is the last 10k session
     * that opens with startIntervalCues.
     */
    public final static Segment[] tenKWeek2Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startIntervalCues),
            new Segment(18, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(18, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(3, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Five elements: WALK 1 with startFirstRunCues, one RUN 21, WALK 4, sum 26. From here the
     * single-run sessions switch their opener to startFirstRunCues.
     */
    public final static Segment[] tenKWeek2Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(21, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * One RUN 24 between WALK 1 and WALK 4: sum 29.
     */
    public final static Segment[] tenKWeek2Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(24, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * One RUN 25 between WALK 1 and WALK 4: sum 30.
     */
    public final static Segment[] tenKWeek3Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(25, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * The first session with SPEED_RUN segments: WALK 1 with startSpeedRunCues, RUN 18, WALK 1,
     * then four SPEED_RUN 1 / WALK 2 pairs. Thirteen elements, sum 1 + 18 + 1 + 4×3 = 32.
     */
    public final static Segment[] tenKWeek3Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startSpeedRunCues),
            new Segment(18, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * WALK 1, RUN 30, WALK 4: sum 35. tenKWeek4Session1 lists the same segments as a separate
     * array.
     */
    public final static Segment[] tenKWeek3Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(30, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Same segments as tenKWeek3Session3 (RUN 30, sum 35), kept as its own array so each 10k route
     * owns its segments.
     */
    public final static Segment[] tenKWeek4Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(30, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * WALK 1 with startSpeedRunCues, EASY_RUN 5, WALK 1, six SPEED_RUN 1 / WALK 2 pairs, EASY_RUN
     * 5. Nineteen elements, sum 1 + 5 + 1 + 18 + 5 = 30. EASY_RUN segments first appear here, on
     * both sides of the speed block.
     */
    public final static Segment[] tenKWeek4Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startSpeedRunCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * One RUN 32 between WALK 1 and WALK 4: sum 37.
     */
    public final static Segment[] tenKWeek4Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(32, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(4, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * RUN 30 followed by EASY_RUN 7 instead of a closing walk: 5 elements, sum 38.
     */
    public final static Segment[] tenKWeek5Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(30, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(7, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Same segments as tenKWeek4Session2: easy run, six speed pairs, easy run, sum 30.
     */
    public final static Segment[] tenKWeek5Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startSpeedRunCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * One RUN 40 then WALK 2: sum 43.
     */
    public final static Segment[] tenKWeek5Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(40, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };


    /**
     * After the opening WALK 1: EASY_RUN 5, RUN 30, EASY_RUN 5. Six elements, sum 41.
     */
    public final static Segment[] tenKWeek6Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(30, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Like tenKWeek5Session2 but without the WALK 1 between the first EASY_RUN and the first
     * SPEED_RUN: 18 elements, sum 1 + 5 + 18 + 5 = 29.
     */
    public final static Segment[] tenKWeek6Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startSpeedRunCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Four elements only: START, WALK 1, RUN 45, FINISH. Sum 46, with no walk or easy run after
     * the run.
     */
    public final static Segment[] tenKWeek6Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(45, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };


    /**
     * EASY_RUN 5, RUN 40, EASY_RUN 5 after the opener: sum 51.
     */
    public final static Segment[] tenKWeek7Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(40, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Same segments as tenKWeek6Session2: six speed pairs framed by EASY_RUN 5, sum 29.
     */
    public final static Segment[] tenKWeek7Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startSpeedRunCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * RUN 50 then EASY_RUN 5: sum 56, the longest single RUN segment in the class.
     */
    public final static Segment[] tenKWeek7Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(50, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };


    /**
     * EASY_RUN 5, RUN 45, EASY_RUN 5: sum 56, the same total as tenKWeek7Session3 with a different
     * split.
     */
    public final static Segment[] tenKWeek8Session1 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(45, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * WALK 1 with startSpeedRunCues, RUN 20, four SPEED_RUN 1 / WALK 2 pairs, EASY_RUN 5. Fourteen
     * elements, sum 1 + 20 + 12 + 5 = 38. With tenKWeek3Session2 it is one of two speed sessions
     * that open with a RUN rather than an EASY_RUN.
     */
    public final static Segment[] tenKWeek8Session2 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startSpeedRunCues),
            new Segment(20, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.SPEED_RUN, DrillType.NOTHING, startFastCues),
            new Segment(2, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(5, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * RUN 30 then EASY_RUN 30: 5 elements, sum 61, the largest session sum across the three
     * running programs, and the longest EASY_RUN segment.
     */
    public final static Segment[] tenKWeek8Session3 = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, startFirstRunCues),
            new Segment(30, WorkoutPhase.RUN, DrillType.NOTHING, runIntervalCues),
            new Segment(30, WorkoutPhase.EASY_RUN, DrillType.NOTHING, startEasyRunFirstCues),
            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };


    /**
     * Twenty-four routes, each with its own session array, so no two 10k routes share segment
     * objects even where the content matches. The colour cycle and the 24-entry flag layout (first
     * three false) repeat fiveKProgram's, and "24 workouts" in programSummaries matches the route
     * count.
     */
    public static final TrainingPlan tenKProgram = new TrainingPlan("8 weeks to 10k",
            new Route[]{
                    new Route(tenKWeek1Session1, "VK 1\nTRAIN 1", R.color.colorBarThird,
                            "First training of first week. Start to run easily but don't run too slow. Optimize your running speed so that you have energy to run whole training quite easily"),
                    new Route(tenKWeek1Session2, "VK 1\nTRAIN 2", R.color.colorBarThird,
                            "Second training of first week."),
                    new Route(tenKWeek1Session3, "VK 1\nTRAIN 3", R.color.colorBarThird,
                            "Third training of first week."),
                    new Route(tenKWeek2Session1, "VK 2\nTRAIN 1", R.color.colorBarFourth,
                            "First training of second week."),
                    new Route(tenKWeek2Session2, "VK 2\nTRAIN 2", R.color.colorBarFourth,
                            "Second training of second week."),
                    new Route(tenKWeek2Session3, "VK 2\nTRAIN 3", R.color.colorBarFourth,
                            "Third training of second week."),
                    new Route(tenKWeek3Session1, "VK 3\nTRAIN 1", R.color.colorBarFifth,
                            "First training of third week."),
                    new Route(tenKWeek3Session2, "VK 3\nTRAIN 2", R.color.colorBarFifth,
                            "Second training of third week. EASY RUN is so slow run as you almost walk. SPEED RUN is faster than normal running speed. "),
                    new Route(tenKWeek3Session3, "VK 3\nTRAIN 3", R.color.colorBarFifth,
                            "Third training of third week."),
                    new Route(tenKWeek4Session1, "VK 4\nTRAIN 1", R.color.colorBarSixth,
                            "First training of fourth week."),
                    new Route(tenKWeek4Session2, "VK 4\nTRAIN 2", R.color.colorBarSixth,
                            "Second training of fourth week. EASY RUN is so slow run as you almost walk. "),
                    new Route(tenKWeek4Session3, "VK 4\nTRAIN 3", R.color.colorBarSixth,
                            "Third training of fourth week."),

                    new Route(tenKWeek5Session1, "VK 5\nTRAIN 1", R.color.colorBarFirst,
                            "First training of fifth week."),
                    new Route(tenKWeek5Session2, "VK 5\nTRAIN 2", R.color.colorBarFirst,
                            "Second training of fifth week. EASY RUN is so slow run as you almost walk. SPEED RUN is faster than normal running speed. "),
                    new Route(tenKWeek5Session3, "VK 5\nTRAIN 3", R.color.colorBarFirst,
                            "Third training of fifth week."),
                    new Route(tenKWeek6Session1, "VK 6\nTRAIN 1", R.color.colorBarSecond,
                            "First training of sixth week. EASY RUN is so slow run as you almost walk. "),
                    new Route(tenKWeek6Session2, "VK 6\nTRAIN 2", R.color.colorBarSecond,
                            "Second training of sixth week. EASY RUN is so slow run as you almost walk. SPEED RUN is faster than normal running speed. "),
                    new Route(tenKWeek6Session3, "VK 6\nTRAIN 3", R.color.colorBarSecond,
                            "Third training of sixth week."),
                    new Route(tenKWeek7Session1, "VK 7\nTRAIN 1", R.color.colorBarThird,
                            "First training of seventh week. EASY RUN is so slow run as you almost walk. "),
                    new Route(tenKWeek7Session2, "VK 7\nTRAIN 2", R.color.colorBarThird,
                            "Second training of seventh week. EASY RUN is so slow run as you almost walk. SPEED RUN is faster than normal running speed. "),
                    new Route(tenKWeek7Session3, "VK 7\nTRAIN 3", R.color.colorBarThird,
                            "Third training of seventh week. EASY RUN is so slow run as you almost walk. "),
                    new Route(tenKWeek8Session1, "VK 8\nTRAIN 1", R.color.colorBarFourth,
                            "First training of eight week. EASY RUN is so slow run as you almost walk. "),
                    new Route(tenKWeek8Session2, "VK 8\nTRAIN 2", R.color.colorBarFourth,
                            "Second training of eight week. EASY RUN is so slow run as you almost walk. SPEED RUN is faster than normal running speed. "),
                    new Route(tenKWeek8Session3, "VK 8\nTRAIN 3", R.color.colorBarFourth,
                            "Third training of eight week. EASY RUN is so slow run as you almost walk. "),

            }, new boolean[]{false, false, false, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true}

    );

    // ---------- Running drill cues

    private final static Dimensions[] techStartCues = {
            new Dimensions(15, R.raw.tech_start_first),
            new Dimensions(3, R.raw.tech_start_second),
            new Dimensions(5, R.raw.tech_start_third),
            new Dimensions(5, R.raw.tech_start_fourth),
            new Dimensions(5, R.raw.tech_start_fifth),
            new Dimensions(5, R.raw.tech_start_sixth),

    };

    /**
     * Four entries with a leading 5, unlike the 20 used by the running cue arrays. It opens the
     * only WALK of runningDrillsSegments; techStartCues above, with six entries led by 15, 3, 5,
     * 5, 5, 5, opens the learn-to-run sessions. Neither start array begins with interval_noti.
     */
    private final static Dimensions[] drillStartCues = {
            new Dimensions(5, R.raw.drill_start_first),
            new Dimensions(5, R.raw.drill_start_second),
            new Dimensions(5, R.raw.drill_start_third),
            new Dimensions(5, R.raw.drill_start_fourth),
    };


    /**
     * interval_noti, general_guide_drills, then a drill-specific guide, the three-entry shape also
     * used by skipDrillCues, stepSquatDrillCues, buttKickDrillCues and strideSquatCues. Only the
     * two KNEE_LIFT segments of learnToRunPart2Segments carry it.
     */
    private final static Dimensions[] kneeLiftDrillCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.general_guide_drills),
            new Dimensions(20, R.raw.high_knees_drill_guide),
    };

    /**
     * Same three-entry shape, ending with b_skip_drill_guide.
     */
    private final static Dimensions[] skipDrillCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.general_guide_drills),
            new Dimensions(20, R.raw.b_skip_drill_guide),
    };

    /**
     * Same three-entry shape, ending with step_squat_drill_guide.
     */
    private final static Dimensions[] stepSquatDrillCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.general_guide_drills),
            new Dimensions(20, R.raw.step_squat_drill_guide),
    };

    /**
     * Same three-entry shape; every BUTT_KICK segment in learn-to-run parts 2 and 3 carries it,
     * while the BUTT_KICK segments of runningDrillsSegments use generalDrillCues.
     */
    private final static Dimensions[] buttKickDrillCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.general_guide_drills),
            new Dimensions(20, R.raw.butt_kick_drill_guide),
    };

    /**
     * Attached to each BREAK that directly precedes a TECHNIQUE segment. That BREAK also carries
     * the same DrillType as the TECHNIQUE after it, so the technique is already known during the
     * break.
     */
    private final static Dimensions[] techLearnCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.general_tech_learn_guide),
    };

    /**
     * Five entries: interval_noti, knees_start, then knees_op1 parts 1 to 3 in order. It serves
     * the KNEE TECHNIQUE segment of part 1.
     */
    private final static Dimensions[] kneesOp1Cues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.knees_start),
            new Dimensions(20, R.raw.knees_op1_1),
            new Dimensions(20, R.raw.knees_op1_2),
            new Dimensions(20, R.raw.knees_op1_3),

    };

    /**
     * Four entries sharing interval_noti and knees_start with kneesOp1Cues, followed by two
     * knees_op2 parts.
     */
    private final static Dimensions[] kneesOp2Cues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.knees_start),
            new Dimensions(20, R.raw.knees_op2_1),
            new Dimensions(20, R.raw.knees_op2_2),

    };

    /**
     * Three entries: interval_noti, midfoot_start, midfoot_opt3. It serves the MID_LANDING
     * TECHNIQUE segment of part 1.
     */
    private final static Dimensions[] midfootCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.midfoot_start),
            new Dimensions(20, R.raw.midfoot_opt3),
    };

    /**
     * Five entries sharing interval_noti and posture_start with postureOp2Cues; it serves the POSE
     * TECHNIQUE segment of part 2.
     */
    private final static Dimensions[] postureOp1Cues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.posture_start),
            new Dimensions(20, R.raw.posture_opt1_1),
            new Dimensions(20, R.raw.posture_op1_2),
            new Dimensions(20, R.raw.posture_op1_3),
    };

    /**
     * Five entries; it serves the POSITION TECHNIQUE segment of part 3, so the two posture sets
     * sit under different DrillType values.
     */
    private final static Dimensions[] postureOp2Cues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.posture_start),
            new Dimensions(20, R.raw.posture_op2_1),
            new Dimensions(20, R.raw.posture_op2_2),
            new Dimensions(20, R.raw.posture_op2_3),
    };

    /**
     * Five entries sharing arms_start with lineArmsCues; it serves the EFF_ARMS TECHNIQUE segment
     * of part 3.
     */
    private final static Dimensions[] effArmsCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.arms_start),
            new Dimensions(20, R.raw.eff_arms_opt1_1),
            new Dimensions(20, R.raw.eff_arms_opt1_2),
            new Dimensions(20, R.raw.eff_arms_opt1_3),
    };

    /**
     * Five entries; it serves the LINE_ARMS TECHNIQUE segment of part 3, right after the EFF_ARMS
     * pair.
     */
    private final static Dimensions[] lineArmsCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.arms_start),
            new Dimensions(20, R.raw.line_arms_opt1_1),
            new Dimensions(20, R.raw.line_arms_opt1_2),
            new Dimensions(20, R.raw.line_arms_opt1_3),
    };

    /**
     * Four entries: interval_noti then three breath_opt1 parts, with no separate start clip,
     * unlike the knees, posture and arms sets.
     */
    private final static Dimensions[] breathCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.breath_opt1_1),
            new Dimensions(20, R.raw.breath_opt1_2),
            new Dimensions(20, R.raw.breath_opt1_3),
    };

    /**
     * Same four-entry shape as breathCues, with three head_opt1 parts.
     */
    private final static Dimensions[] headCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.head_opt1_1),
            new Dimensions(20, R.raw.head_opt1_2),
            new Dimensions(20, R.raw.head_opt1_3),
    };

    /**
     * Carried by both STEP_SQUAT segments of learnToRunPart1Segments.
     */
    private final static Dimensions[] strideSquatCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.general_guide_drills),
            new Dimensions(20, R.raw.stride_squat_drill),
    };

    /**
     * The two-entry prefix that the drill-specific arrays extend. Every drill segment of
     * runningDrillsSegments and both KNEE_LIFT segments of part 1 carry it.
     */
    private final static Dimensions[] generalDrillCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.general_guide_drills),
    };

    /**
     * Carried by every BREAK of runningDrillsSegments, where the BREAK's DrillType is NOTHING;
     * learn-to-run BREAKs use techLearnCues instead.
     */
    private final static Dimensions[] breakCues = {
            new Dimensions(20, R.raw.interval_noti),
            new Dimensions(20, R.raw.break_guide),
    };


    /**
     * The four drill phases KNEE_LIFT, BUTT_KICK, STEP_SQUAT and B_SKIP run twice in that order,
     * with a BREAK between consecutive drills and none after the final B_SKIP. That gives 1 WALK +
     * 8 drills + 7 BREAKs = 16 middle segments, each with a leading 1, and 18 elements in total.
     * Each drill phase is paired with the DrillType of the same name plus _DRILL.
     */
    public static final Segment[] runningDrillsSegments = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, drillStartCues),

            new Segment(1, WorkoutPhase.KNEE_LIFT, DrillType.KNEE_LIFT_DRILL, generalDrillCues),
            new Segment(1, WorkoutPhase.BREAK, DrillType.NOTHING, breakCues),

            new Segment(1, WorkoutPhase.BUTT_KICK, DrillType.BUTT_KICK_DRILL, generalDrillCues),
            new Segment(1, WorkoutPhase.BREAK, DrillType.NOTHING, breakCues),

            new Segment(1, WorkoutPhase.STEP_SQUAT, DrillType.STEP_SQUAT_DRILL, generalDrillCues),
            new Segment(1, WorkoutPhase.BREAK, DrillType.NOTHING, breakCues),

            new Segment(1, WorkoutPhase.B_SKIP, DrillType.B_SKIP_DRILL, generalDrillCues),
            new Segment(1, WorkoutPhase.BREAK, DrillType.NOTHING, breakCues),

            new Segment(1, WorkoutPhase.KNEE_LIFT, DrillType.KNEE_LIFT_DRILL, generalDrillCues),
            new Segment(1, WorkoutPhase.BREAK, DrillType.NOTHING, breakCues),

            new Segment(1, WorkoutPhase.BUTT_KICK, DrillType.BUTT_KICK_DRILL, generalDrillCues),
            new Segment(1, WorkoutPhase.BREAK, DrillType.NOTHING, breakCues),

            new Segment(1, WorkoutPhase.STEP_SQUAT, DrillType.STEP_SQUAT_DRILL, generalDrillCues),
            new Segment(1, WorkoutPhase.BREAK, DrillType.NOTHING, breakCues),

            new Segment(1, WorkoutPhase.B_SKIP, DrillType.B_SKIP_DRILL, generalDrillCues),

            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Fourteen elements summing to 22: two KNEE_LIFT drills split by a WALK, a BREAK 2 / TECHNIQUE
     * 5 pair for KNEE and another for MID_LANDING, then two STEP_SQUAT drills each after a WALK.
     * The opening WALK uses techStartCues, and the later WALKs use walkIntervalCues.
     */
    public static final Segment[] learnToRunPart1Segments = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, techStartCues),
            new Segment(1, WorkoutPhase.KNEE_LIFT, DrillType.KNEE_LIFT_DRILL, generalDrillCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.KNEE_LIFT, DrillType.KNEE_LIFT_DRILL, generalDrillCues),
            new Segment(2, WorkoutPhase.BREAK, DrillType.KNEE, techLearnCues),
            new Segment(5, WorkoutPhase.TECHNIQUE, DrillType.KNEE, kneesOp1Cues),
            new Segment(2, WorkoutPhase.BREAK, DrillType.MID_LANDING, techLearnCues),
            new Segment(5, WorkoutPhase.TECHNIQUE, DrillType.MID_LANDING, midfootCues),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.STEP_SQUAT, DrillType.STEP_SQUAT_DRILL, strideSquatCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.STEP_SQUAT, DrillType.STEP_SQUAT_DRILL, strideSquatCues),

            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };

    /**
     * Twelve elements: eight segments with a leading 1, then BREAK 3 and TECHNIQUE 5 for POSE,
     * summing to 16. techStartCues sits on the first two WALKs and walkIntervalCues on the last
     * two.
     */
    public static final Segment[] learnToRunPart2Segments = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, techStartCues),
            new Segment(1, WorkoutPhase.KNEE_LIFT, DrillType.KNEE_LIFT_DRILL, kneeLiftDrillCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, techStartCues),
            new Segment(1, WorkoutPhase.KNEE_LIFT, DrillType.KNEE_LIFT_DRILL, kneeLiftDrillCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.BUTT_KICK, DrillType.BUTT_KICK_DRILL, buttKickDrillCues),
            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, walkIntervalCues),
            new Segment(1, WorkoutPhase.BUTT_KICK, DrillType.BUTT_KICK_DRILL, buttKickDrillCues),
            new Segment(3, WorkoutPhase.BREAK, DrillType.POSE, techLearnCues),
            new Segment(5, WorkoutPhase.TECHNIQUE, DrillType.POSE, postureOp1Cues),

            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };


    /**
     * Ten elements: WALK 1, BUTT_KICK 3, then BREAK 3 / TECHNIQUE 5 pairs for EFF_ARMS, LINE_ARMS
     * and POSITION, summing to 1 + 3 + 3×8 = 28, the largest of the drill sessions.
     */
    public static final Segment[] learnToRunPart3Segments = new Segment[]{
            new Segment(0, WorkoutPhase.START, DrillType.NOTHING, null),

            new Segment(1, WorkoutPhase.WALK, DrillType.NOTHING, techStartCues),
            new Segment(3, WorkoutPhase.BUTT_KICK, DrillType.BUTT_KICK_DRILL, buttKickDrillCues),
            new Segment(3, WorkoutPhase.BREAK, DrillType.EFF_ARMS, techLearnCues),
            new Segment(5, WorkoutPhase.TECHNIQUE, DrillType.EFF_ARMS, effArmsCues),
            new Segment(3, WorkoutPhase.BREAK, DrillType.LINE_ARMS, techLearnCues),
            new Segment(5, WorkoutPhase.TECHNIQUE, DrillType.LINE_ARMS, lineArmsCues),
            new Segment(3, WorkoutPhase.BREAK, DrillType.POSITION, techLearnCues),
            new Segment(5, WorkoutPhase.TECHNIQUE, DrillType.POSITION, postureOp2Cues),

            new Segment(0, WorkoutPhase.FINISH, DrillType.NOTHING, endTrainCues)
    };


    /**
     * One Route with an empty label, colorBarFirst and a one-entry flag array {true}. The four
     * single-session plans share this description text and colour, differing only in title,
     * segment array and flag.
     */
    public static final TrainingPlan runningDrillsProgram = new TrainingPlan("Running Drills",
            new Route[]{
                    new Route(runningDrillsSegments, "", R.color.colorBarFirst,
                            "Next running drill training help you to improve your running mobility, strength and stimulate correct running mechanics"),

            }, new boolean[]{true});

    /**
     * Single-route plan over learnToRunPart1Segments with flag {true}, the same flag as the drill
     * plan.
     */
    public static final TrainingPlan learnToRunPart1Program = new TrainingPlan("Learn to run PART 1",
            new Route[]{
                    new Route(learnToRunPart1Segments, "", R.color.colorBarFirst,
                            "Next running drill training help you to improve your running mobility, strength and stimulate correct running mechanics"),

            }, new boolean[]{true});

    /**
     * Single-route plan over learnToRunPart2Segments; with part 3 it is one of only two plans
     * whose flag array holds just false.
     */
    public static final TrainingPlan learnToRunPart2Program = new TrainingPlan("Learn to run PART 2",
            new Route[]{
                    new Route(learnToRunPart2Segments, "", R.color.colorBarFirst,
                            "Next running drill training help you to improve your running mobility, strength and stimulate correct running mechanics"),

            }, new boolean[]{false});


    /**
     * Single-route plan over learnToRunPart3Segments, with flag {false} like part 2.
     */
    public static final TrainingPlan learnToRunPart3Program = new TrainingPlan("Learn to run PART 3",
            new Route[]{
                    new Route(learnToRunPart3Segments, "", R.color.colorBarFirst,
                            "Next running drill training help you to improve your running mobility, strength and stimulate correct running mechanics"),

            }, new boolean[]{false});


    /**
     * Seven entries in ascending id order: 1, 2, 3, 6, 7, 8, 9, exactly the ids getProgram and
     * getWorkoutSegments accept; 4 and 5 are absent. Each title matches its TrainingPlan title
     * exactly, and the workout counts match the route counts (12, 24, 24 and 1). Adding a program
     * means keeping this list and both id chains below in step.
     */
    public static final ZoneRange[] programSummaries =
            new ZoneRange[]{
                    new ZoneRange(1, "4 weeks to one mile", R.drawable.runner_third, "12 workouts"),
                    new ZoneRange(2, "8 weeks to 5k", R.drawable.runner_bg_first, "24 workouts"),
                    new ZoneRange(3, "8 weeks to 10k", R.drawable.runner_seventh, "24 workouts"),
                    new ZoneRange(6, "Running Drills", R.drawable.runner_twelve, "Single workout"),
                    new ZoneRange(7, "Learn to run PART 1", R.drawable.runner_fourtheenth, "Single workout"),
                    new ZoneRange(8, "Learn to run PART 2", R.drawable.runner_sixth, "Single workout"),
                    new ZoneRange(9, "Learn to run PART 3", R.drawable.runner_eleventh, "Single workout"),
            };


    /**
     * Gives callers the list of all program summaries.
     */
    public static ZoneRange[] getProgramSummaries() {
        // Hands back the same array object every time rather than a copy, so an element written by
        // one caller is seen by all later callers and through programSummaries itself.
        return programSummaries;
    }

    // returns the program with the given id, or null for an unknown id
    public static TrainingPlan getProgram(int id) {
        // Ids are compared in turn. The set 1, 2, 3, 6, 7, 8, 9 is repeated in getWorkoutSegments
        // and listed in programSummaries, so the three must change together.
        if (id == 1) {
            // Id 1 gives the twelve-route mile plan.
            return mileProgram;
        } else if (id == 2) {
            // Id 2 gives the 24-route 5k plan.
            return fiveKProgram;
        } else if (id == 3) {
            // Id 3 gives the 24-route 10k plan, whose routes each own a separate session array.
            return tenKProgram;
        } else if (id == 6) {
            // Ids 6 to 9 each give a single-route plan; id 6 is the drill plan with flags {true}.
            return runningDrillsProgram;
        } else if (id == 7) {
            // Id 7 gives learn-to-run part 1, flags {true}.
            return learnToRunPart1Program;
        } else if (id == 8) {
            // Id 8 gives learn-to-run part 2, flags {false}.
            return learnToRunPart2Program;
        } else if (id == 9) {
            // Id 9 gives learn-to-run part 3, flags {false}.
            return learnToRunPart3Program;
        }
        // Reached for 4, 5, 0, negative ids and anything above 9; the caller gets null rather than
        // an exception, so the result has to be checked before use.
        return null;
    }

    // returns the segments of the session (numbered from 1) of a program, or null for an unknown program id
    public static Segment[] getWorkoutSegments(int id, int sessionId) {

        // Stays null when no branch below matches, which turns an unknown id into a null result
        // rather than a lookup in some other plan.
        Route[] sessions = null;

        // Same id-to-plan mapping as getProgram, written out again rather than calling it, so a
        // new id has to be added to both chains.
        if (id == 1) {
            sessions = mileProgram.getRoutes();
        } else if (id == 2) {
            sessions = fiveKProgram.getRoutes();
        } else if (id == 3) {
            sessions = tenKProgram.getRoutes();
        } else if (id == 6) {
            // Ids 6 to 9 each list one Route in their constructors, so only sessionId 1 refers to
            // a listed Route for them.
            sessions = runningDrillsProgram.getRoutes();
        } else if (id == 7) {
            sessions = learnToRunPart1Program.getRoutes();
        } else if (id == 8) {
            sessions = learnToRunPart2Program.getRoutes();
        } else if (id == 9) {
            sessions = learnToRunPart3Program.getRoutes();
        }

        // sessionId counts from 1, so it is shifted down by one before indexing. For id 2 and
        // sessionId 4 the index is 3, and the fourth Route listed in fiveKProgram is built from
        // fiveKWeek2Session1. sessionId 0 gives index -1, and any index at or past the array
        // length throws ArrayIndexOutOfBoundsException; the null check covers only the unknown-id
        // case.
        return sessions != null ? sessions[sessionId - 1].getSegments() : null;
    }

}
