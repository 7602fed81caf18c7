package com.weltetia.app.reader.router.event.logs;

/**
 * The kinds of module a usage log comes from.
 */
public enum LogsUploadModTypeEnum {
    Splash(1),
    OperationalPopupWindow(2);

    private final int type;

    LogsUploadModTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
