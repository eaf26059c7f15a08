package com.draletec.becradio.model;

import java.io.Serializable;

public class Feeling implements Serializable {
    private String id, name, message, image;

    public Feeling(String id, String name, String message, String image) {
        this.id = id;
        this.name = name;
        this.message = message;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }
}
