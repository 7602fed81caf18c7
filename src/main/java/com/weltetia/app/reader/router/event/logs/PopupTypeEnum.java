package com.weltetia.app.reader.router.event.logs;

/**
 * Where a popup shows: its module id and module name in a usage log.
 */
public enum PopupTypeEnum {
    PoputBoot(1, "boot"),
    PopupPage(2, "page");

    private final int code;
    private final String param;

    PopupTypeEnum(int code, String param) {
        this.code = code;
        this.param = param;
    }

    public int getCode() {
        return code;
    }

    public String getParam() {
        return param;
    }
}
