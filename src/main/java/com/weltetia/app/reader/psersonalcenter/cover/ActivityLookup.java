package com.weltetia.app.reader.psersonalcenter.cover;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.core.app.ComponentActivity;

/**
 * Finds the activity a view lives in by unwrapping its context.
 */
public class ActivityLookup {

    /** The view's activity, or null when the view is not inside one. */
    public static ComponentActivity findActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof ComponentActivity) {
                return (ComponentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
