/*
 * Describes the song now on air: title and artist, a link, lyric text and lyric page, cover image,
 * an MV record, a qikplay value, chart ranking, Status and sharing data. All thirteen values
 * arrive through one constructor and are only read afterwards. It is richer than NextSong, adding
 * ranking, status, share text and songTruehitzId.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class NowSong implements Serializable {
    private String name;
    private String artist;
    private String link;
    private String lyric;
    private String lyricWeb;
    private String coverImage;
    private String qikplay;
    private MV mv;
    /**
     * The spelling sataionWebsite differs from ChartItem's stationWebsite, so code copying between
     * the two classes must map the names by hand.
     */
    private String sataionWebsite;
    private String songTruehitzId;
    private String defaultShareText;
    private String ranking;
    private Status status;

    /**
     * Eleven of the thirteen parameters are Strings, so two swapped arguments compile without
     * error; callers must follow the order name, artist, link, lyric, lyricWeb, coverImage,
     * qikplay.
     */
    public NowSong(String name, String artist, String link, String lyric, String lyricWeb, String coverImage, String qikplay, MV mv, String sataionWebsite,String songTruehitzId, String defaultShareText, String ranking, Status status) {
        this.name = name;
        this.artist = artist;
        this.link = link;
        this.lyric = lyric;
        this.lyricWeb = lyricWeb;
        this.coverImage = coverImage;
        this.qikplay = qikplay;
        this.mv = mv;
        this.sataionWebsite = sataionWebsite;
        this.songTruehitzId = songTruehitzId;
        this.defaultShareText = defaultShareText;
        this.ranking = ranking;
        this.status = status;
    }

    public String getSataionWebsite() {
        return sataionWebsite;
    }

    public String getLyricWeb() {
        return lyricWeb;
    }

    public String getQikplay() {
        return qikplay;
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

    public String getSongTruehitzId() {
        return songTruehitzId;
    }

    public String getDefaultShareText() {
        return defaultShareText;
    }

    public String getRanking() {
        return ranking;
    }

    public Status getStatus() {
        return status;
    }
}
