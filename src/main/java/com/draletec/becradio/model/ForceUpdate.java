/*
 * Bundles a Type, a message and a link into one value that is set in the constructor and only read
 * afterwards.
 */
package com.draletec.becradio.model;

public class ForceUpdate {
    private Type type;
    private String message;
    private String link;

    public ForceUpdate(Type type, String message, String link) {
        this.type = type;
        this.message = message;
        this.link = link;
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }
}
