package com.weltetia.app.reader.router.event.logs;

/**
 * The click types a usage log reports, by the code the log server counts them under.
 */
public enum LogsUploadClickTypeEnum {
    OpendSplash(20),
    JumpAdv(21),
    OperationalPopupWindow(22);

    private final int code;

    LogsUploadClickTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
