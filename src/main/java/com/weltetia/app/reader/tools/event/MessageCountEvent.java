package com.weltetia.app.reader.tools.event;

/**
 * Whether the user has new messages.
 */
public class MessageCountEvent {
    private boolean newMessage;

    public MessageCountEvent(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public boolean hasNewMessage() {
        return newMessage;
    }
}
