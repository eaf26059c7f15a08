/*
 * Combines what is on air right now: the current song, the next song, the DJ and schedule data,
 * and a video ad value. All four parts are set together in the constructor, and each of its object
 * fields is a Serializable class.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class NowPlaying implements Serializable {
    private String videoAds;
    private NowSong nowSong;
    private NextSong nextSong;
    private DJInfo djInfo;

    public NowPlaying(String videoAds, NowSong nowSong, NextSong nextSong, DJInfo djInfo) {
        this.videoAds = videoAds;
        this.nowSong = nowSong;
        this.nextSong = nextSong;
        this.djInfo = djInfo;
    }

    public String getVideoAds() {
        return videoAds;
    }

    public NowSong getNowSong() {
        return nowSong;
    }

    public NextSong getNextSong() {
        return nextSong;
    }

    public DJInfo getDjInfo() {
        return djInfo;
    }
}
