/*
 * One history entry: an id, a song name and artist, a member id and a datdatetime value, all
 * Strings set in the constructor and only read afterwards.
 */
package com.draletec.becradio.model;

public class LDRHistoryItem {
    private String id;
    private String name;
    private String artist;
    private String memberId;
    /**
     * Stored as given text with no date parsing here, so its format follows whatever the caller
     * supplies.
     */
    private String datdatetime;

    public LDRHistoryItem(String id, String name, String artist, String memberId, String datdatetime) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.memberId = memberId;
        this.datdatetime = datdatetime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getDatdatetime() {
        return datdatetime;
    }
}
