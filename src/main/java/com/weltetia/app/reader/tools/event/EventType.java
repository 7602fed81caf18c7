package com.weltetia.app.reader.tools.event;

public enum EventType {
    START, PROGRESS, CANCEL, SUCCESS, FAIL
}
