/*
 * Gives TapGestureDetector's detection a separate type; its constructor only passes both arguments
 * up.
 */
package com.jd.read.engine.reader.gesture;

import android.content.Context;

public class SimpleGestureDetector extends TapGestureDetector
{
    public SimpleGestureDetector(Context context, GestureListener listener)
    {
        super(context, listener);
    }
}
