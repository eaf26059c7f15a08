package com.draletec.becradio.model;

import java.io.Serializable;

public class Social implements Serializable {
    private String name, url, icon;

    public Social(String name, String url, String icon) {
        this.name = name;
        this.url = url;
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
