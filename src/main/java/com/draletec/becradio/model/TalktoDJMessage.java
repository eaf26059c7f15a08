package com.draletec.becradio.model;

public class TalktoDJMessage {
    private String name, message, date;

    public TalktoDJMessage(String name, String message, String date) {
        this.name = name;
        this.message = message;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
