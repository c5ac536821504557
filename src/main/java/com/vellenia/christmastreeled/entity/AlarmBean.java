/*
 * Holds one timer's settings as five plain ints with getters and setters, carried between the
 * timer screen and the device commands and replies.
 */
package com.vellenia.christmastreeled.entity;

/**
 * One device timer as the E1/E2 commands set it and the BBE4/BBE5 replies report it, in the
 * commands' parameter order: type (1 timer on, 0 off), hour (0..23), minute (0..59), cycle (day
 * mask, bit i for the i-th day toggle of the timer screen) and, for the switch-on timer only,
 * isSunrise (1 with sunrise, 0 without). A new bean is all 0: timer off, 00:00, no days.
 */
public class AlarmBean {
    /**
     * The setters store any int without checks, so the ranges in the class comment hold only if
     * callers keep them.
     */
    private int type;
    private int hour;
    private int minute;
    /**
     * Example: day toggles 0 and 2 switched on give cycle 1 + 4 = 5.
     */
    private int cycle;
    private int isSunrise;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getIsSunrise() {
        return isSunrise;
    }

    public void setIsSunrise(int isSunrise) {
        this.isSunrise = isSunrise;
    }
}
