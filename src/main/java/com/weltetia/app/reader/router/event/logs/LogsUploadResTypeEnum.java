package com.weltetia.app.reader.router.event.logs;

/**
 * The kinds of resource a usage log names.
 */
public enum LogsUploadResTypeEnum {
    Splash(1),
    OperationalPopupWindow(2);

    private final int type;

    LogsUploadResTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
