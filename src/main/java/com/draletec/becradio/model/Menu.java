package com.draletec.becradio.model;

import java.io.Serializable;

public class Menu implements Serializable {
    private String id, thumbnail, name, link;
    private Type type;

    public Menu(String id, String thumbnail, String name, Type type, String link) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.name = name;
        this.type = type;
        this.link = link;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
