package com.application.runapp.flyruntracker.model;

import java.util.List;

/**
 * One spoken segment: its clips in play order and the delay in ms before its first clip.
 */
public class VoiceSegment {
    private List<Dimensions> clips;
    private int delay;

    public VoiceSegment(List<Dimensions> clips, int delay) {
        this.clips = clips;
        this.delay = delay;
    }

    public List<Dimensions> getClips() {
        return clips;
    }

    public int getDelay() {
        return delay;
    }
}
