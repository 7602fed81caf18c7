/*
 * Maps view classes to the skin attribute classes that SkinManager instantiates for them. A
 * Builder accumulates the mapping, and a shared default builder is filled once in the static
 * initializer. Each AttrRegistry instance wraps an optional caller-supplied builder whose map is
 * read alongside the default one. Lookups return the builders' own maps, so later register calls
 * are seen by readers.
 */
package com.weltetia.app.reader.res.skin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.weltetia.app.reader.res.skin.attr.BackgroundAttr;
import com.weltetia.app.reader.res.skin.attr.BaseAttr;
import com.weltetia.app.reader.res.skin.attr.CheckBoxAttr;
import com.weltetia.app.reader.res.skin.attr.ListViewDividerAttr;
import com.weltetia.app.reader.res.skin.attr.ProgressAttr;
import com.weltetia.app.reader.res.skin.attr.SeekBarAttr;
import com.weltetia.app.reader.res.skin.attr.SrcAttr;
import com.weltetia.app.reader.res.skin.attr.SwitchThumbAttr;
import com.weltetia.app.reader.res.skin.attr.SwitchTrackAttr;
import com.weltetia.app.reader.res.skin.attr.TextColorAttr;
import com.weltetia.app.reader.res.skin.attr.TextDrawableBottomAttr;
import com.weltetia.app.reader.res.skin.attr.TextDrawableLeftAttr;
import com.weltetia.app.reader.res.skin.attr.TextDrawableRightAttr;
import com.weltetia.app.reader.res.skin.attr.TextDrawableTopAttr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttrRegistry {

    /**
     * Registration order within a view class is kept and duplicates are not filtered, so
     * registering a pair twice makes SkinManager create two attributes.
     */
    public static class Builder {

        private Map<Class<? extends View>, List<Class<? extends BaseAttr>>> attrMap = new HashMap<>();

        public synchronized Builder register(Class<? extends View> viewClass, Class<? extends BaseAttr> attrClass) {
            addAttr(attrMap, viewClass, attrClass);
            return this;
        }

        private Map<Class<? extends View>, List<Class<? extends BaseAttr>>> getMap(){
            return attrMap;
        }

    }

    private static Builder defaultRegistry = new Builder();

    static {
        // Keys are matched with isAssignableFrom, so the View entry applies to every view, and a
        // subclass such as CheckBox also gets the TextView entries.
        defaultRegistry.register(View.class, BackgroundAttr.class);
        defaultRegistry.register(ImageView.class, SrcAttr.class);
        defaultRegistry.register(CheckBox.class, CheckBoxAttr.class);
        defaultRegistry.register(ListView.class, ListViewDividerAttr.class);
        defaultRegistry.register(ProgressBar.class, ProgressAttr.class);
        defaultRegistry.register(SeekBar.class, SeekBarAttr.class);
        // A view class may hold several attribute classes; TextView gets one for text color and
        // one for each compound drawable side.
        defaultRegistry.register(TextView.class, TextColorAttr.class);
        defaultRegistry.register(TextView.class, TextDrawableTopAttr.class);
        defaultRegistry.register(TextView.class, TextDrawableLeftAttr.class);
        defaultRegistry.register(TextView.class, TextDrawableRightAttr.class);
        defaultRegistry.register(TextView.class, TextDrawableBottomAttr.class);
        defaultRegistry.register(Switch.class, SwitchThumbAttr.class);
        defaultRegistry.register(Switch.class, SwitchTrackAttr.class);
    }

    /**
     * Returns the default builder's live map rather than a copy.
     */
    public static synchronized Map<Class<? extends View>, List<Class<? extends BaseAttr>>> getDefaultAttrMap() {
        return defaultRegistry.getMap();
    }

    /**
     * Null when SkinManager is built without a custom builder; getAttrMap then returns null and
     * callers must check.
     */
    private Builder registry;

    public AttrRegistry(Builder registry){
        this.registry = registry;
    }

    /**
     * Creates the list on first use of a view class, then appends to it.
     */
    private static void addAttr(Map<Class<? extends View>, List<Class<? extends BaseAttr>>> attrMap,
                                Class<? extends View> viewClass, Class<? extends BaseAttr> attrClass) {
        List<Class<? extends BaseAttr>> attrs = attrMap.get(viewClass);
        if (attrs == null) {
            attrs = new ArrayList<>();
            attrMap.put(viewClass, attrs);
        }
        attrs.add(attrClass);
    }

    public synchronized Map<Class<? extends View>, List<Class<? extends BaseAttr>>> getAttrMap() {
        return registry == null ? null : registry.getMap();
    }

}
