package app.core.base.events.reader;

/**
 * Posted while reading aloud: where it is and how far the timer has run.
 */
public class TtsStateEvent {
}
