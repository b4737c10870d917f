/*
 * Turns running metrics into spoken announcements by chaining short recorded audio resources and
 * playing them one after another. refresh stores the latest values and queues label, number and
 * unit segments for each enabled announcement type into the shared pending list, then hands that
 * list to playSegments; announceClips queues caller-given clips the same way. Numbers are spoken
 * from per-word resources for digits, teens, tens, hundreds and thousands, plus "point" and one
 * decimal digit. Playback moves a segment and clip cursor: playClip starts the player under
 * transient ducking focus, and the completion listener waits clipDelay milliseconds, clears
 * playing and calls playNext, or releases focus after the final clip.
 */
package com.application.runapp.flyruntracker.support;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.model.Dimensions;
import com.application.runapp.flyruntracker.model.VoiceSegment;
import com.application.runapp.flyruntracker.util.RunDataHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceAnnouncer {
    private Context context;
    private AudioManager audioManager;
    private MediaPlayer player;
    private float volume;
    private Timer timer;
    /**
     * Passed to every clip and segment built here, alongside the literal segment values 500 and 30
     * used for the unavailable and zero-duration cases.
     */
    private final int normalPriority = 200, urgentPriority = 1000;
    /**
     * True from the start of a clip until its completion timer fires; playNext and playClip do
     * nothing while it is set, so clips never overlap.
     */
    private boolean playing = false;
    private long startTime;
    /**
     * units[0] equal to 0 picks kilometre clips, any other value mile clips; units[1] equal to 1
     * picks per-hour speed clips, any other value minutes-per-distance clips.
     */
    private int[] units = new int[2];
    /**
     * Announcement type codes in the order they are queued, and so spoken, on each refresh.
     */
    private List<Integer> enabledAnnouncements;
    /**
     * Source for the round-robin clip that queueCycleClip adds in mode 3.
     */
    private List<Dimensions> cycleClips = new ArrayList<>();
    private double distanceValue, duration, speedValue;
    private int flyTime, contactTime, cadence, heartRate;
    /**
     * -1 means no best value is known; each improvement check runs only when the best is above -1.
     */
    private int bestFlyTime=-1, bestContactTime=-1, bestCadence=-1, heartRateLimit=-1;
    private double flyBalance, contactBalance, stepLength;
    private double bestFlyBalance=-1, bestContactBalance=-1, bestStepLength=-1;
    private String label;
    /**
     * Mode 3 appends a cycle clip after the regular announcements on every refresh.
     */
    private int mode = 1;
    private RunDataHelper converter;
    /**
     * Filled by the queue methods; after playSegments, segments refers to this same list object,
     * so clearing pending also empties the list being played.
     */
    private List<VoiceSegment> pending = new ArrayList<>();
    private VoiceSegment currentSegment;
    private List<VoiceSegment> segments;
    private Dimensions currentClip;
    /**
     * Playback cursor: segmentIndex and clipIndex point at the clip now playing, and clipDelay is
     * the wait after it finishes before playNext runs.
     */
    private int segmentIndex=0, clipIndex=0, clipDelay=0,
            cycleIndex=0;

    /**
     * Set by every playClip call, even one that ends up not playing, and read by the completion
     * task to choose between playNext and releasing focus.
     */
    private boolean ready = true, isLastClip=false;
    /**
     * Focus changes are ignored; the listener exists so the same instance can be passed to both
     * requestAudioFocus and abandonAudioFocus, which releases the request made with it.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Each flag equal to 1 enables one announcement type and any other value leaves it off. Types
     * are added as duration, distance, speed, fly time, contact time, contact balance, fly balance
     * (code 10), step length, cadence, heart rate, which is the spoken order; note contactBalance
     * comes before flyBalance in the parameter list.
     */
    public VoiceAnnouncer(Context context, int mode, int duration, int distance,
                          int speed, int flyTime, int contactTime, int contactBalance,
                          int flyBalance, int stepLength, int cadence, int heartRate,
                          int[] units, String label) {
        this.mode = mode;
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Creates the player and attaches the completion listener that drives sequencing.
        initPlayer();
        enabledAnnouncements = new ArrayList<>();
        this.units = units;

        if (duration == 1)
            enabledAnnouncements.add(1);
        if (distance == 1)
            enabledAnnouncements.add(2);
        if (speed == 1)
            enabledAnnouncements.add(3);
        if (flyTime == 1)
            enabledAnnouncements.add(4);
        if (contactTime == 1)
            enabledAnnouncements.add(5);
        if (contactBalance == 1)
            enabledAnnouncements.add(6);
        if (flyBalance == 1)
            enabledAnnouncements.add(10);
        if (stepLength == 1)
            enabledAnnouncements.add(7);
        if (cadence == 1)
            enabledAnnouncements.add(8);
        if (heartRate == 1)
            enabledAnnouncements.add(9);

        this.label = label;
        converter = new RunDataHelper(context);
    }

    /**
     * Sets up only the audio manager and player; mode stays at its default of 1 and the
     * announcement list, converter and label are not set, so this form suits announceClips and
     * announceStart, which use none of them.
     */
    public VoiceAnnouncer(Context context, int mode) {
        this.context = context;
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initPlayer();
    }

    public void refresh(double duration, double distance, double speed,
                        int flyTime, int contactTime, double flyBalance,
                        double contactBalance, double stepLength, int cadence,
                        int heartRate, int bestFlyTime, int bestContactTime,
                        double bestFlyBalance, double bestContactBalance,
                        double bestStepLength, int bestCadence, int heartRateLimit) {
        // Dropping the previous round's segments keeps them from being spoken again.
        pending.clear();
        this.duration = duration;
        // Non-positive distances skip conversion and are spoken from 0, which queueValue treats as
        // a normal in-range value.
        if (distance > 0) {
            distanceValue = converter.convertDistance(distance);
        } else {
            distanceValue = 0;
        }

        if (speed > 0) {
            speedValue = converter.convertPaceValue(speed);
        } else {
            speedValue = 0;
        }

        this.flyTime = flyTime;
        this.contactTime = contactTime;
        // Only the size of an imbalance is spoken, not its side; -3.2 and 3.2 both become 3.2.
        this.flyBalance = Math.abs(flyBalance);
        this.contactBalance = Math.abs(contactBalance);
        this.stepLength = stepLength;
        this.cadence = cadence;
        this.heartRate = heartRate;
        this.bestFlyTime = bestFlyTime;
        this.bestContactTime = bestContactTime;
        this.bestFlyBalance = bestFlyBalance;
        this.bestContactBalance = bestContactBalance;
        this.bestStepLength = bestStepLength;
        this.bestCadence = bestCadence;
        this.heartRateLimit = heartRateLimit;
        ready = true;
        // Each type appends its segments to pending, so the list order of enabledAnnouncements
        // becomes the spoken order.
        for (Integer type : enabledAnnouncements) {
             queueAnnouncement(type);
        }

        if (mode == 3) {
            queueCycleClip();
        }
        // With no enabled types and no cycle clip nothing is played and focus is never requested.
        if (pending.size() > 0) {
            playSegments(pending);
        }
    }

    /**
     * Plays the given clips as one segment each, replacing anything still queued in pending.
     */
    public void announceClips(Dimensions[] clips) {
        pending.clear();
        ready = true;

        addClips(clips);
        if (pending.size() > 0) {
            playSegments(pending);
        }
    }

    /**
     * Appends segments for one type code: a label and spoken value, or an unavailable clip, then a
     * unit clip; for some types a congratulation segment follows the unit when the value beats the
     * stored best. Codes not listed add nothing.
     */
    public void queueAnnouncement(int type) {
        if (type == 1) {
            // The cast drops fractional seconds, so 125.9 is spoken as 2 minutes 5 seconds.
            queueDuration((int) duration, pending);
        }

        if (type == 2) {
            Dimensions clip;
            // The singular unit is used for any value up to 1, so 0.6 and 1.0 take the singular
            // clip and 1.2 the plural.
            if (units[0] == 0) {
                if (distanceValue <= 1) {
                    clip = new Dimensions(normalPriority, R.raw.voice_kilometer);
                } else {
                    clip = new Dimensions(normalPriority, R.raw.voice_kilometers);
                }
            } else {
                if (distanceValue <= 1) {
                    clip = new Dimensions(normalPriority, R.raw.voice_mile);
                } else {
                    clip = new Dimensions(normalPriority, R.raw.voice_miles);
                }
            }
            queueValue(distanceValue, R.raw.voice_distance, R.raw.voice_distance_available, clip, pending);
        }
        if (type == 3) {
            Dimensions clip;
            // units[1] decides whether speedValue is read as a per-hour speed or as a pace.
            if (units[0] == 0) {
                if (units[1] == 1) {
                    clip = new Dimensions(normalPriority, R.raw.voice_kilo_per_hour);
                } else {
                    clip = new Dimensions(normalPriority, R.raw.min_per_kilo);
                }
            } else {
                if (units[1] == 1) {
                    clip = new Dimensions(normalPriority, R.raw.voice_miles_per_hour);
                } else {
                    clip = new Dimensions(normalPriority, R.raw.min_per_mile);
                }
            }
            queueValue(speedValue, R.raw.voice_speed, R.raw.voice_speed_available, clip, pending);
        }

        if (type == 4) {
            Dimensions clip = new Dimensions(normalPriority, R.raw.voice_milliseconds);
            queueValue(flyTime, R.raw.voice_fly_time, R.raw.voice_fly_available, clip, pending);

            //Check if it is better than best fly time and queue congratulatnts
            if (bestFlyTime > -1) {
                if (flyTime > -1) {
                    // For fly time a larger value counts as an improvement.
                    if (flyTime > bestFlyTime) {
                        Dimensions betterClip = new Dimensions(normalPriority, R.raw.flytime_better);
                        List<Dimensions> clips = new ArrayList<>();
                        clips.add(betterClip);
                        VoiceSegment betterSegment = new VoiceSegment(clips, normalPriority);
                        pending.add(betterSegment);
                    }
                }
            }
        }

        if (type == 5) {
            Dimensions clip = new Dimensions(normalPriority, R.raw.voice_milliseconds);
            queueValue(contactTime, R.raw.voice_contact, R.raw.voice_contact_available, clip, pending);

            if (bestContactTime > -1) {
                if (contactTime > -1) {
                    // For contact time a smaller value counts as an improvement, the opposite of
                    // fly time.
                    if (contactTime < bestContactTime) {
                        Dimensions betterClip = new Dimensions(normalPriority, R.raw.contact_better);
                        List<Dimensions> clips = new ArrayList<>();
                        clips.add(betterClip);
                        VoiceSegment betterSegment = new VoiceSegment(clips, normalPriority);
                        pending.add(betterSegment);
                    }
                }
            }
        }

        if (type == 6) {
            Dimensions clip = new Dimensions(normalPriority, R.raw.voice_percent);
            queueValue(contactBalance, R.raw.voice_contact_balance, R.raw.voice_contact_balance_available, clip, pending);

            if (bestContactBalance > -1) {
                // contactBalance was made non-negative in refresh, so this check always passes
                // once a best exists.
                if (contactBalance > -1) {
                    if (contactBalance < bestContactBalance) {
                        Dimensions betterClip = new Dimensions(normalPriority, R.raw.balance_better);
                        List<Dimensions> clips = new ArrayList<>();
                        clips.add(betterClip);
                        VoiceSegment betterSegment = new VoiceSegment(clips, normalPriority);
                        pending.add(betterSegment);
                    }
                }
            }
        }

        // Fly balance is spoken without any comparison against a best value.
        if (type == 10) {
            Dimensions clip = new Dimensions(normalPriority, R.raw.voice_percent);
            queueValue(flyBalance, R.raw.voice_fly_balance, R.raw.voice_fly_balance_available, clip, pending);
        }

        if (type == 7) {
            Dimensions clip = new Dimensions(normalPriority, R.raw.voice_meter);
            queueValue(stepLength, R.raw.voice_step_length, R.raw.voice_step_length_available, clip, pending);

            if (bestStepLength > -1) {
                if (stepLength > -1) {
                    // Step length and cadence count larger values as improvements.
                    if (stepLength > bestStepLength) {
                        Dimensions betterClip = new Dimensions(normalPriority, R.raw.stride_better);
                        List<Dimensions> clips = new ArrayList<>();
                        clips.add(betterClip);
                        VoiceSegment betterSegment = new VoiceSegment(clips, normalPriority);
                        pending.add(betterSegment);
                    }
                }
            }
        }

        if (type == 8) {
            Dimensions clip = new Dimensions(normalPriority, R.raw.voice_steps_per_min);
            queueValue(cadence, R.raw.voice_cadence, R.raw.voice_step_cadence_available, clip, pending);

            if (bestCadence > -1) {
                if (cadence > -1) {
                    if (cadence > bestCadence) {
                        Dimensions betterClip = new Dimensions(normalPriority, R.raw.cadence_better);
                        List<Dimensions> clips = new ArrayList<>();
                        clips.add(betterClip);
                        VoiceSegment betterSegment = new VoiceSegment(clips, normalPriority);
                        pending.add(betterSegment);
                    }
                }
            }
        }

        if (type == 9) {
            Dimensions clip = new Dimensions(normalPriority, R.raw.voice_beats_per_min);
            queueValue(heartRate, R.raw.voice_heart_rate, R.raw.voice_heart_rate_available, clip, pending);
        }
    }

    /**
     * Requires a non-empty list, since the first segment is read at once. clipIndex starts at -1
     * so the first playNext step lands on clip 0; that step takes the within-segment branch and
     * replaces the clipDelay set here with the first clip's own value.
     */
    public void playSegments(List<VoiceSegment> list) {
        segments = list;
        segmentIndex = 0;
        clipIndex = -1;
        currentSegment = list.get(segmentIndex);
        clipDelay = currentSegment.getDelay();
        startTime = System.currentTimeMillis();
        playNext();
    }

    /**
     * Advances the cursor by one clip and plays it. Within a segment the wait after a clip comes
     * from that clip, but after moving to a new segment the wait after its first clip comes from
     * the segment; for example an unavailable segment made with 500 waits 500 ms after its clip, a
     * cycle segment 1000 ms.
     */
    public void playNext() {
        if (!playing) {
            // Reached only when the cursor is already beyond the list; it releases focus and
            // stops.
            if (segmentIndex >= segments.size()) {
                //List done
                playing = false;
                audioManager.abandonAudioFocus(focusListener);
                return;
            }
            clipIndex++;
            if (clipIndex >= currentSegment.getClips().size()) {
                //No more clips in segment
                clipIndex = 0;
                // With no later segment there is nothing left to play; normally the final clip was
                // already flagged last, so this path only runs on an extra call.
                if (segmentIndex < segments.size() - 1) {
                    segmentIndex++;
                    currentSegment = segments.get(segmentIndex);
                    clipDelay = currentSegment.getDelay();
                    currentClip = currentSegment.getClips().get(clipIndex);
                } else {
                    //All done
                    return;
                }
            } else
            //go to next clip in segment
            {
                currentClip = currentSegment.getClips().get(clipIndex);
                clipDelay = currentClip.getWidth();
            }

            // Only the final clip of the final segment is flagged as last, which makes the
            // completion handler release audio focus instead of calling playNext.
            if (segmentIndex >= segments.size() - 1
                    && clipIndex >= currentSegment.getClips().size() - 1) {
                //End of list
                playClip(currentClip, true);
            } else {
                playClip(currentClip, false);
            }
        }
    }

    /**
     * Does nothing unless the audio manager, listener and player all exist. Cancelling the timer
     * keeps a pending completion wait from starting the next clip after the stop, and clearing
     * playing lets later playClip calls start again.
     */
    public void stop() {
        if (audioManager != null && focusListener != null && player != null) {
            player.stop();
            audioManager.abandonAudioFocus(focusListener);
            cancelTimer();
            clearPlaying();
        }
    }

    /**
     * Maps the ones digit of a number from 10 to 19 to its clip, e.g. 3 gives the thirteen clip;
     * any other input returns 0.
     */
    public int teenClip(int n) {
        int clip = 0;
        switch (n) {
            case 0:
                clip = R.raw.voice_10;
                break;
            case 1:
                clip = R.raw.voice_11;
                break;
            case 2:
                clip = R.raw.voice_12;
                break;
            case 3:
                clip = R.raw.voice_13;
                break;
            case 4:
                clip = R.raw.voice_14;
                break;
            case 5:
                clip = R.raw.voice_15;
                break;
            case 6:
                clip = R.raw.voice_16;
                break;
            case 7:
                clip = R.raw.voice_17;
                break;
            case 8:
                clip = R.raw.voice_18;
                break;
            case 9:
                clip = R.raw.voice_19;
                break;
        }
        return clip;
    }

    /**
     * Plays a single clip outside the segment cursor; flagged last, its completion releases focus,
     * after whatever clipDelay currently holds. Ignored while another clip is playing.
     */
    public void announceStart() {
        Dimensions clip = new Dimensions(normalPriority, R.raw.voice_start);
        playClip(clip, true);
    }

    /**
     * Only the most recent timer is held, so this cancels the latest pending completion wait.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Volume is reset to full each time, and the completion listener is what chains one clip to
     * the next.
     */
    public void initPlayer() {
        player = new MediaPlayer();
        volume = 1.0f;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A new timer per completion, stored so stop and cancelTimer can cancel the wait
                // before it fires.
                timer = new Timer();
                // Although scheduled at a fixed rate, the task cancels its own timer first, so it
                // runs once, clipDelay milliseconds after the clip ends, on the timer's background
                // thread.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        try {
                            // Must be cleared before playNext, which does nothing while playing is
                            // true. Any exception is printed and swallowed.
                            playing = false;
                            //Play the next clip unless the last one has finished, then abandon focus
                            if (!isLastClip) {
                                playNext();
                            } else {
                                audioManager.abandonAudioFocus(focusListener);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, clipDelay, 5);

            }
        });
    }

    /**
     * Maps 1 to 9 to the clips for 100 to 900; any other input returns 0.
     */
    public int hundredsClip(int n) {
        int clip = 0;
        switch (n) {
            case 1:
                clip = R.raw.voice_100;
                break;
            case 2:
                clip = R.raw.voice_200;
                break;
            case 3:
                clip = R.raw.voice_300;
                break;
            case 4:
                clip = R.raw.voice_400;
                break;
            case 5:
                clip = R.raw.voice_500;
                break;
            case 6:
                clip = R.raw.voice_600;
                break;
            case 7:
                clip = R.raw.voice_700;
                break;
            case 8:
                clip = R.raw.voice_800;
                break;
            case 9:
                clip = R.raw.voice_900;
                break;
        }
        return clip;
    }

    /**
     * Maps 0 to 9 to single-digit clips; any other input returns 0.
     */
    public int digitClip(int n) {
        int clip = 0;
        switch (n) {
            case 0:
                clip = R.raw.voice_zero;
                break;
            case 1:
                clip = R.raw.voice_1;
                break;
            case 2:
                clip = R.raw.voice_2;
                break;
            case 3:
                clip = R.raw.voice_3;
                break;
            case 4:
                clip = R.raw.voice_4;
                break;
            case 5:
                clip = R.raw.voice_5;
                break;
            case 6:
                clip = R.raw.voice_6;
                break;
            case 7:
                clip = R.raw.voice_7;
                break;
            case 8:
                clip = R.raw.voice_8;
                break;
            case 9:
                clip = R.raw.voice_9;
                break;
        }
        return clip;
    }

    //return the last digit of the integer part
    //10055 returns 5
    public int lastDigit(double num) {
        int n = (int) num;
        // Integer division drops the ones digit, so 47.9 becomes 47 and 47 - 40 leaves 7.
        n = n - (n / 10 * 10);
        return n;
    }

    /**
     * Maps 2 to 9 to the clips for 20 to 90; 0, 1 and other values return 0, since teens go
     * through teenClip.
     */
    public int tensClip(int n) {
        int clip = 0;
        switch (n) {
            case 9:
                clip = R.raw.voice_90;
                break;
            case 8:
                clip = R.raw.voice_80;
                break;
            case 7:
                clip = R.raw.voice_70;
                break;
            case 6:
                clip = R.raw.voice_60;
                break;
            case 5:
                clip = R.raw.voice_50;
                break;
            case 4:
                clip = R.raw.voice_40;
                break;
            case 3:
                clip = R.raw.voice_30;
                break;
            case 2:
                clip = R.raw.voice_20;
                break;
        }
        return clip;
    }

    /**
     * Appends the words for a number below 100 given its tens digit; unit is not used. For 45:
     * tens 4 adds the forty clip and 45 % 40 = 5 adds five. For 13: tens 1 adds teenClip(3). For 7
     * or 0, tens 0 adds one digit clip.
     */
    public List<Dimensions> appendNumberClips(int tensDigit, int num, List<Dimensions> clips, int unit) {
        if (tensDigit < 1 || tensDigit > 9) {
            if (num > 0) {
                clips.add(new Dimensions(normalPriority, digitClip(num)));
            } else {
                clips.add(new Dimensions(normalPriority, R.raw.voice_zero));
            }
        } else {
            if (tensDigit == 1) {
                int rest = num % 10;
                clips.add(new Dimensions(normalPriority, teenClip(rest)));
            } else {
                clips.add(new Dimensions(normalPriority, tensClip(tensDigit)));
                int rest = num % (tensDigit * 10);

                if (rest > 0) {
                    clips.add(new Dimensions(normalPriority, digitClip(rest)));
                }
            }
        }
        return clips;
    }

    /**
     * Queues the label then the value as two segments when the value is in range, otherwise a
     * single unavailable segment; the unit segment follows in both cases. Range is above -1 and
     * below 10000, so -1 itself and 10000 are unavailable.
     */
    public void queueValue(double value, int labelClip, int labelUnavailableClip, Dimensions unitsClip, List<VoiceSegment> pending) {
        VoiceSegment labelSegment, valueSegment, unavailableSegment, unitsSegment;

        List<Dimensions> labelClips = new ArrayList<>(), unavailableClips = new ArrayList<>(),
                unitsClips = new ArrayList<>();

        if (value < 10000 && value > -1) {
            labelClips.add(new Dimensions(normalPriority, labelClip));
            List<Dimensions> valueClips = buildDecimalClips(value);
            valueSegment = new VoiceSegment(valueClips, normalPriority);

            labelSegment = new VoiceSegment(labelClips, normalPriority);

            pending.add(labelSegment);
            pending.add(valueSegment);
        } else {
            unavailableClips.add(new Dimensions(normalPriority, labelUnavailableClip));
            // Built with 500 instead of normalPriority; as the first clip of a segment after the
            // first, this value becomes the wait after the clip.
            unavailableSegment = new VoiceSegment(unavailableClips, 500);
            pending.add(unavailableSegment);
        }
        unitsClips.add(unitsClip);
        unitsSegment = new VoiceSegment(unitsClips, normalPriority);

        pending.add(unitsSegment);


    }

    /**
     * Speaks the integer part word by word, then at most one truncated decimal digit. For 2345.5:
     * thousands 2, remainder 345 gives hundreds 3, remainder 45 gives tens 4, digits 5, so the
     * clips for 2000, 300, 40, 5, then "point" and 5. For 12.5: tens 1 and digits 2 give the
     * twelve clip, then point five.
     */
    public List<Dimensions> buildDecimalClips(double value) {
        List<Dimensions> clips = new ArrayList<>();
        int thousands = 0, hundreds = 0, tens = 0, digits = 0, remainder = 0;

        thousands = (int) (value / 1000);
        if (thousands > 0) {
            // The remainder after removing the thousands, truncated to an int.
            remainder = (int) (value % (thousands * 1000));
            hundreds = (int) ((double) remainder / 100);

            if (hundreds > 0) {
                // Removes thousands and hundreds together, leaving the last two digits of the
                // integer part.
                remainder = (int) (value % ((thousands * 1000) + (hundreds * 100)));
                tens = (int) ((double) remainder / 10);
                digits = lastDigit(value);
            } else {
                tens = (int) ((double) remainder / 10);
                digits = lastDigit(value);
            }
        } else {
            hundreds = (int) (value / 100);
            if (hundreds > 0) {
                // For 105, (105 % 100) / 10 gives tens 0 and lastDigit gives 5, so the output is
                // the 100 clip and then five.
                tens = (int) ((value % (hundreds * 100)) / 10);
                digits = lastDigit(value);
            } else {
                tens = (int) (value / 10);
                digits = lastDigit(value);
            }
        }
        if (thousands > 0) {
            clips.add(new Dimensions(normalPriority, thousandsClip(thousands)));
        }

        if (hundreds > 0) {
            clips.add(new Dimensions(normalPriority, hundredsClip(hundreds)));
        }

        if (tens > 0) {
            if (tens >= 2) {
                clips.add(new Dimensions(normalPriority, tensClip(tens)));
                if (digits > 0) {
                    clips.add(new Dimensions(normalPriority, digitClip(digits)));
                }
            } else if (tens == 1) {
                clips.add(new Dimensions(normalPriority, teenClip(digits)));
            } else {
                clips.add(new Dimensions(normalPriority, digitClip(digits)));
            }
        } else if (digits != 0 || value < 1) {
            clips.add(new Dimensions(normalPriority, digitClip(digits)));
        }
        if (value >= 0) {
            if ((int) value > 0) {
                // floor(value * 10) equals intPart * 10 plus the first decimal digit, so the
                // modulus leaves that digit; 3.47 gives 34 % 30 = 4, spoken as point four, with
                // later digits dropped.
                if ((int) Math.floor(value * 10) % ((int) value * 10) > 0) {
                    clips.add(new Dimensions(normalPriority, R.raw.voice_point));
                    int decimal = (int) Math.floor(value * 10) % ((int) value * 10);
                    clips.add(new Dimensions(normalPriority, digitClip(decimal)));
                }
            } else {
                // For values below 1 the integer part is zero, so floor(value * 10) is already the
                // decimal digit: 0.5 gives 5.
                int decimal = (int) Math.floor(value * 10);
                if (decimal > 0) {
                    clips.add(new Dimensions(normalPriority, R.raw.voice_point));
                    clips.add(new Dimensions(normalPriority, digitClip(decimal)));
                }
            }
        }
        return clips;
    }

    /**
     * Spells out a count below 1000 and appends an hour, minute or second word chosen by unit 1, 2
     * or 3.
     */
    public List<Dimensions> buildIntegerClips(int totalValue, int unit) {
        List<Dimensions> clips = new ArrayList<>();
        //hours, minutes or seconds
        int hundredsDigit, tensDigit, num;
    /*
    divide input into hundreds and tens
     */
        tensDigit = totalValue / 10;

        // Values of 100 and above take the hundreds clip first; for 125 that is 100, then num 25
        // gives twenty and five, and 25 picks the plural unit.
        if (tensDigit >= 10) {
            //THREE DIGITS
            hundredsDigit = totalValue / 100;

            clips.add(new Dimensions(normalPriority, hundredsClip(hundredsDigit)));
            num = totalValue % (hundredsDigit * 100);
            tensDigit = num / 10;
            if (tensDigit > 0 && num > 0) {
                clips = appendNumberClips(tensDigit, num, clips, unit);
            }

            appendUnit(num, unit, clips);
        } else {
            //TWO or ONE DIGITS
            clips = appendNumberClips(tensDigit, totalValue, clips, unit);
            // For two- or one-digit values the whole value decides singular or plural.
            appendUnit(totalValue, unit, clips);
        }

        return clips;
    }

    /**
     * Values above 1 take the plural word and all others, including 0, the singular; units other
     * than 1 to 3 add nothing.
     */
    public List<Dimensions> appendUnit(int value, int unit, List<Dimensions> clips) {
        if (value > 1) {
            if (unit == 1) {
                clips.add(new Dimensions(normalPriority, R.raw.voice_hours));
            }
            if (unit == 2) {
                clips.add(new Dimensions(normalPriority, R.raw.voice_minutes));
            }
            if (unit == 3) {
                clips.add(new Dimensions(normalPriority, R.raw.voice_seconds));
            }
        } else {
            if (unit == 1) {
                clips.add(new Dimensions(normalPriority, R.raw.voice_hour));
            }
            if (unit == 2) {
                clips.add(new Dimensions(normalPriority, R.raw.voice_minute));
            }
            if (unit == 3) {
                clips.add(new Dimensions(normalPriority, R.raw.voice_second));
            }
        }
        return clips;
    }

    /**
     * Maps 1 to 10 to the clips for 1000 to 10000; any other input returns 0.
     */
    public int thousandsClip(int n) {
        int clip = 0;
        switch (n) {
            case 1:
                clip = R.raw.voice_1000;
                break;
            case 2:
                clip = R.raw.voice_2000;
                break;
            case 3:
                clip = R.raw.voice_3000;
                break;
            case 4:
                clip = R.raw.voice_4000;
                break;
            case 5:
                clip = R.raw.voice_5000;
                break;
            case 6:
                clip = R.raw.voice_6000;
                break;
            case 7:
                clip = R.raw.voice_7000;
                break;
            case 8:
                clip = R.raw.voice_8000;
                break;
            case 9:
                clip = R.raw.voice_9000;
                break;
            case 10:
                clip = R.raw.voice_10000;
                break;
        }
        return clip;
    }

    /**
     * Splits seconds into hours, minutes and seconds and queues a duration label followed by one
     * segment for each non-zero part. For 3725: 1 hour, (3725 % 3600) / 60 = 2 minutes, 3725 % 60
     * = 5 seconds. Returns the same list it was given.
     */
    public List<VoiceSegment> queueDuration(int intDuration, List<VoiceSegment> pending) {
        int hour = intDuration / 3600;
        int minutes = (intDuration % 3600) / 60;
        int seconds = (intDuration % 60);

        // Integer division truncates toward zero, so hour reaches -1 only for durations of -3600
        // or less.
        if (hour >= 999 || hour <= -1) {
            List<Dimensions> clips = new ArrayList<Dimensions>();
            clips.add(new Dimensions(normalPriority, R.raw.voice_duration_available));
            pending.add(new VoiceSegment(clips, normalPriority));
        } else {

            List<Dimensions> periodicalClips = new ArrayList<Dimensions>();
            periodicalClips.add(new Dimensions(normalPriority, R.raw.voice_duration));
            pending.add(new VoiceSegment(periodicalClips, normalPriority));

            if (hour > 0) {
                List<Dimensions> clips = buildIntegerClips(hour, 1);
                pending.add(new VoiceSegment(clips, normalPriority));
            }
            if (minutes > 0) {
                List<Dimensions> clips = buildIntegerClips(minutes, 2);
                pending.add(new VoiceSegment(clips, normalPriority));
            }
            if (seconds > 0) {
                List<Dimensions> clips = buildIntegerClips(seconds, 3);
                pending.add(new VoiceSegment(clips, normalPriority));
            }
            // A zero duration is spoken as zero with the singular second, in a segment built with
            // 30.
            if (seconds == 0 && hour == 0 && minutes == 0) {
                List<Dimensions> clips = buildIntegerClips(seconds, 3);
                pending.add(new VoiceSegment(clips, 30));
            }
        }
        return pending;
    }

    /**
     * Only clears the flag; it neither stops the player nor moves the cursor.
     */
    public void clearPlaying() {
        playing = false;
    }

    /**
     * Picks clips round-robin: with three clips, successive calls pick indexes 0, 1, 2, 0.
     * cycleIndex keeps counting across refreshes.
     */
    public void queueCycleClip() {
        int index = cycleIndex % cycleClips.size();
        cycleIndex += 1;
        Dimensions clip = cycleClips.get(index);
        List<Dimensions> clips = new ArrayList<>();
        clips.add(clip);
        VoiceSegment cycleSegment = new VoiceSegment(clips, urgentPriority);
        pending.add(cycleSegment);
    }

    /**
     * The parameter shadows the field of the same name; the given clips go only into pending, each
     * as its own urgent segment, and the field is left as it was.
     */
    public void addClips(Dimensions[] cycleClips) {
        for (int i = 0; i < cycleClips.length; i++) {
            List<Dimensions> clips = new ArrayList<>();
            clips.add(cycleClips[i]);
            VoiceSegment cycleSegment = new VoiceSegment(clips, urgentPriority);
            pending.add(cycleSegment);
        }
    }

    /**
     * Loads the clip's resource into the reused player and starts it when focus is granted. If
     * focus is refused, nothing starts, no completion fires and the sequence does not advance.
     */
    public void playClip(Dimensions clip, boolean isLastClip) {
        this.isLastClip = isLastClip;

        if (audioManager != null && !playing) {
            if (clip != null) {
                if (player.isPlaying()) {
                    player.stop();
                }

                // reset returns the player to its idle state, which setDataSource requires before
                // a new source can be set.
                player.reset();
                try {
                    // The resource id from getHeight is appended to an android.resource URI for
                    // the app's package; a load failure is only printed.
                    player.setDataSource(context, Uri.parse("android.resource://com.application.runapp.flyruntracker/" + clip.getHeight()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // prepare is synchronous, so the clip is ready to start when focus is granted.
                    player.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Transient focus that allows ducking lets other audio keep playing at lower
                // volume during the announcement.
                int audioResult = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                if (audioResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    player.setVolume(volume, volume);
                    // Set before start so no other clip can begin until the completion task clears
                    // it.
                    playing = true;
                    player.start();
                }
            }
        }
    }
}
