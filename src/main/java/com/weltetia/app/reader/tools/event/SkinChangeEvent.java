package com.weltetia.app.reader.tools.event;

/**
 * The day or night skin changed.
 */
public class SkinChangeEvent {
}
