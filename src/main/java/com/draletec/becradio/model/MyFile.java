/*
 * Describes one file for a radio id: its name, url, a Type and an update time kept as text. It is
 * Serializable with a fixed version id, so stored copies stay readable after the class changes.
 */
package com.draletec.becradio.model;

import java.io.Serializable;

public class MyFile implements Serializable {
    private static final long serialVersionUID = 3583002800685616559L;
    private int radioId;
    private String name;
    private String url;
    private Type type;
    /**
     * Kept as a String, so comparing two values with compareTo orders them by text, not by time,
     * unless the format happens to sort that way.
     */
    private String fileUpdateDatetime;

    public MyFile(int radioId, String name, String url, Type type, String fileUpdateDatetime) {
        this.radioId = radioId;
        this.name = name;
        this.url = url;
        this.type = type;
        this.fileUpdateDatetime = fileUpdateDatetime;
    }

    public int getRadioId() {
        return radioId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Type getType() {
        return type;
    }

    public String getFileUpdateDatetime() {
        return fileUpdateDatetime;
    }

    public static String getSerialVersionUID() {
        return String.valueOf(serialVersionUID);
    }
}
