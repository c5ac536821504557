/*
 * Wraps one rhythm pattern for a pager page; the pattern is fixed at construction because there is
 * no setter.
 */
package com.vellenia.christmastreeled.entity;

import com.vellenia.christmastreeled.widgets.christmas.pattern.rhythm.BaseRhythmPattern;

/**
 * One page of the music light-mode pager: the rhythm pattern its preview view draws.
 */
public class MusicLightModePagerInfo {
    private BaseRhythmPattern rhythmPattern;

    public MusicLightModePagerInfo(BaseRhythmPattern rhythmPattern) {
        this.rhythmPattern = rhythmPattern;
    }

    public BaseRhythmPattern getRhythmPattern() {
        return rhythmPattern;
    }
}
