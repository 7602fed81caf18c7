package com.weltetia.app.reader.tools.http;

/**
 * The MIME top-level type a download must have (checked against the response's content-type).
 */
public enum JdContentType {
    Application("application"),
    Audio("audio");

    private final String type;

    JdContentType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
