package com.weltetia.app.reader.tools.event;

/**
 * The user switched between team and personal mode.
 */
public class TeamModeChangedEvent {
}
