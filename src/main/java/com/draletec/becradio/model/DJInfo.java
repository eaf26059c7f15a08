/*
 * Describes who is on air and which scheduled show is running: name, picture, schedule name, date
 * and time as text, plus two int counters, secondTotal and secondPlay. It is Serializable and sits
 * inside NowPlaying, which is Serializable too.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class DJInfo implements Serializable {
    private String name;
    private String djImage;
    private String scheduleName;
    private String scheduleDate;
    private String scheduleTime;
    /**
     * Both counters are ints, so a caller computing progress as secondPlay / secondTotal gets 0
     * for 30 and 120 unless it converts to floating point first, and must guard against a
     * secondTotal of 0.
     */
    private int secondTotal;
    private int secondPlay;

    public DJInfo(String name, String djImage, String scheduleName, String scheduleDate, String scheduleTime, int secondTotal, int secondPlay) {
        this.name = name;
        this.djImage = djImage;
        this.scheduleName = scheduleName;
        this.scheduleDate = scheduleDate;
        this.scheduleTime = scheduleTime;
        this.secondTotal = secondTotal;
        this.secondPlay = secondPlay;
    }

    public String getName() {
        return name;
    }

    public String getDjImage() {
        return djImage;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public int getSecondTotal() {
        return secondTotal;
    }

    public int getSecondPlay() {
        return secondPlay;
    }
}
