package com.weltetia.app.reader.tools.event;

/**
 * Closes activities: all of them when the target class is null, else those of that class.
 */
public class CloseActivityEvent {
    private Class<?> targetClass;

    public CloseActivityEvent(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public CloseActivityEvent() {
        this(null);
    }
}
