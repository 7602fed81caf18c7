package com.jd.read.engine.ui;

/**
 * The dialog that introduces reading aloud the first time it is opened.
 */
public class TtsGuideDialog {
}
