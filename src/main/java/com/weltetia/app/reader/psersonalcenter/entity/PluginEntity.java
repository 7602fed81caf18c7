package com.weltetia.app.reader.psersonalcenter.entity;

/** One plug-in row of the plug-in manager. */
public class PluginEntity {
    private String plugeinName;

    public String getPlugeinName() {
        return plugeinName;
    }

    public void setPlugeinName(String plugeinName) {
        this.plugeinName = plugeinName;
    }
}
