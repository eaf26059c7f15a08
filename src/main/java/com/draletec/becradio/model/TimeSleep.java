package com.draletec.becradio.model;

/**
 * A sleep-timer choice in minutes and whether it is the selected one.
 */
public class TimeSleep {
    private String time;
    private boolean check;

    public TimeSleep(String time, boolean check) {
        this.time = time;
        this.check = check;
    }

    public String getTime() {
        return time;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
