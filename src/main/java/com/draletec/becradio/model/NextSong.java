/*
 * Describes the song queued after the current one: name, artist, link, lyric, cover image and an
 * MV. It carries fewer fields than NowSong, with no ranking, status or share text, and every value
 * is set once in the constructor. Being Serializable, it can travel inside NowPlaying.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class NextSong implements Serializable {
    private String name;
    private String artist;
    private String link;
    private String lyric;
    private String coverImage;
    private MV mv;

    public NextSong(String name, String artist, String link, String lyric, String coverImage, MV mv) {
        this.name = name;
        this.artist = artist;
        this.link = link;
        this.lyric = lyric;
        this.coverImage = coverImage;
        this.mv = mv;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getLink() {
        return link;
    }

    public String getLyric() {
        return lyric;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public MV getMv() {
        return mv;
    }
}
