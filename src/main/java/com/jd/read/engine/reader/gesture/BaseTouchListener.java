package com.jd.read.engine.reader.gesture;

/**
 * 基础触摸事件
 */
public abstract class BaseTouchListener
{
}
