package com.jd.app.reader.tob.recommend.entity;

/**
 * The answer to deleting a circle entry.
 */
public class CircleDeleteResult extends TobResult {
}
