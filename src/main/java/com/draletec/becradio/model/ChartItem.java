/*
 * Describes one chart entry: position, song name and artist, lyric text and lyric page, several
 * links, an MV record, a cover image, a Status, and optional sharing, view and date data. Three
 * constructors accept growing argument lists, and fields a given constructor does not take stay
 * null. Unlike NowSong it does not implement Serializable.
 */
package com.draletec.becradio.model;

public class ChartItem  {
    private String radioID;
    /**
     * ranking is a String, so sorting by it compares text, and "10" sorts before "2" unless the
     * values are parsed to numbers first.
     */
    private String ranking;
    private String name;
    private String artist;
    private String lyric;
    private String qikplay;
    private String lyricWeb;
    private String link;
    private MV mv;
    private String coverImage;
    private Status status;
    private String stationWebsite;
    private String defaultShareText;
    private String twitterShareText;
    private String view;
    private String date;

    /**
     * Callers pass lyric, then lyricWeb, then qikplay, while this body assigns them in another
     * order; only the parameter order matters. stationWebsite, defaultShareText, view and date
     * remain null with this form.
     */
    public ChartItem(String radioID, String ranking, String name, String artist, String lyric, String lyricWeb, String qikplay, String link, MV mv, String coverImage, Status status) {
        this.radioID = radioID;
        this.ranking = ranking;
        this.name = name;
        this.artist = artist;
        this.lyric = lyric;
        this.qikplay = qikplay;
        this.link = link;
        this.mv = mv;
        this.coverImage = coverImage;
        this.status = status;
        this.lyricWeb = lyricWeb;
    }

    /**
     * Adds stationWebsite and defaultShareText to the shorter form; view and date still remain
     * null.
     */
    public ChartItem(String radioID, String ranking, String name, String artist, String lyric, String lyricWeb, String qikplay, String link, MV mv, String coverImage, Status status, String stationWebsite, String defaultShareText) {
        this.radioID = radioID;
        this.ranking = ranking;
        this.name = name;
        this.artist = artist;
        this.lyric = lyric;
        this.lyricWeb = lyricWeb;
        this.qikplay = qikplay;
        this.link = link;
        this.mv = mv;
        this.coverImage = coverImage;
        this.status = status;
        this.stationWebsite = stationWebsite;
        this.defaultShareText = defaultShareText;
    }

    /**
     * The fullest form, also setting view and date; both are stored as Strings with no parsing, so
     * their format is whatever the caller supplies.
     */
    public ChartItem(String radioID, String ranking, String name, String artist, String lyric, String lyricWeb, String qikplay, String link, MV mv, String coverImage, Status status, String stationWebsite, String defaultShareText, String view, String date) {
        this.radioID = radioID;
        this.ranking = ranking;
        this.name = name;
        this.artist = artist;
        this.lyric = lyric;
        this.lyricWeb = lyricWeb;
        this.qikplay = qikplay;
        this.link = link;
        this.mv = mv;
        this.coverImage = coverImage;
        this.status = status;
        this.stationWebsite = stationWebsite;
        this.defaultShareText = defaultShareText;
        this.view = view;
        this.date = date;
    }

    public String getLyricWeb() {
        return lyricWeb;
    }

    public String getRadioID() {
        return radioID;
    }

    public String getRanking() {
        return ranking;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getLyric() {
        return lyric;
    }

    public String getLink() {
        return link;
    }

    public MV getMv() {
        return mv;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public Status getStatus() {
        return status;
    }

    public String getQikplay() {
        return qikplay;
    }

    public String getStationWebsite() {
        return stationWebsite;
    }

    public String getDefaultShareText() {
        return defaultShareText;
    }

    public String getTwitterShareText() {
        return twitterShareText;
    }

    public String getView() {
        return view;
    }

    public String getDate() {
        return date;
    }
}
