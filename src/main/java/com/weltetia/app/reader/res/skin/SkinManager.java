/*
 * Swaps a screen's colors and drawables between day, night and ink themes by rereading its layout
 * XML. On the first setSkin for a theme, collectAttrs walks the layout and its includes and keeps
 * the tags marked with a skin_ string. It finds each such view in rootView by id and builds
 * BaseAttr objects whose resources are the tag's own resources renamed with the theme suffix. The
 * list is cached per theme, and every later switch just calls skin() on each entry.
 */
package com.weltetia.app.reader.res.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.weltetia.app.reader.res.skin.attr.BaseAttr;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SkinManager {

    /**
     * resolveResId appends the suffix to resource entry names, so NIGHT turns text_main into
     * text_main_night; toString gives the mode name, not the constant name.
     */
    public enum Skin {

        DAY("", ""),
        NIGHT("reader_night_mode", "_night"),
        INK("reader_ink_mode", "_ink");

        String modeName;
        String suffix;

        Skin(String modeName, String suffix) {
            this.modeName = modeName;
            this.suffix = suffix;
        }

        public String getModeName() {
            return modeName;
        }

        public String getSuffix() {
            return suffix;
        }

        @NonNull
        @Override
        public String toString() {
            return modeName;
        }
    }

    private Context context;
    private @LayoutRes
    int layoutRes;
    private View rootView;
    private Skin currentSkin;
    /**
     * Filled once per theme by setSkin; the layout is never reparsed for a theme already seen, so
     * views added later are not picked up.
     */
    private Map<Skin, List<BaseAttr>> skinAttrs = new HashMap<>();

    private AttrRegistry attrRegistry;

    public SkinManager(Context context, @LayoutRes int layoutRes, View rootView) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.rootView = rootView;
        // With a null builder getAttrMap returns null, so only the default registry is consulted.
        attrRegistry = new AttrRegistry(null);
    }

    public SkinManager(Context context, @LayoutRes int layoutRes, View rootView, AttrRegistry.Builder customRegistry){
        this.context = context;
        this.layoutRes = layoutRes;
        this.rootView = rootView;
        attrRegistry = new AttrRegistry(customRegistry);
    }

    private String suffixOf(Skin skin) {
        return skin.getSuffix();
    }

    public Skin getSkin() {
        return currentSkin;
    }

    public void setSkin(Skin skin) {
        // currentSkin starts null, so the first call always applies, even for DAY; repeating the
        // current theme does nothing.
        if (skin == currentSkin) return;
        List<BaseAttr> skinAttrs = this.skinAttrs.get(skin);
        if (skinAttrs == null) {
            skinAttrs = new ArrayList<>();
            collectAttrs(skinAttrs, skin, layoutRes);
            this.skinAttrs.put(skin, skinAttrs);
        }
        applySkin(skinAttrs);
        this.currentSkin = skin;
    }

    private void applySkin(List<BaseAttr> skinAttrs) {
        for (BaseAttr attr : skinAttrs) {
            attr.skin();
        }
    }

    /**
     * Appends to the caller's list in document order and recurses into include tags. An exception
     * is only printed, so whatever was collected before it stays in the list and setSkin caches
     * it.
     */
    private void collectAttrs(List<BaseAttr> attrs, Skin skin, @LayoutRes int rootLayoutRes) {
        String suffix = suffixOf(skin);
        Resources resources = context.getResources();

        XmlResourceParser parser = null;
        try{
            parser = resources.getLayout(rootLayoutRes);
            for (int type = parser.getEventType(); type != XmlResourceParser.END_DOCUMENT; type = parser.next()){
                if (type==XmlResourceParser.START_TAG){
                    String tag = parser.getName();
                    // An include tag that also carries the skin marker is treated as a view and
                    // not expanded.
                    if (isSkinAttr(parser,resources)){
                        // Tags without an id, or whose view is absent from rootView, are skipped
                        // because there is nothing to apply the resource to.
                        int viewId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", -1);
                        if (viewId > 0) {
                            View view = rootView.findViewById(viewId);
                            if (view != null) {
                                // Default entries are collected before custom ones, which fixes
                                // the order in which skin() runs.
                                Map<Class<? extends View>, List<Class<? extends BaseAttr>>> map = AttrRegistry.getDefaultAttrMap();
                                collectViewAttrs(map, parser, attrs, view, suffix);

                                map = attrRegistry.getAttrMap();
                                if (map != null && map.size() > 0) {
                                    collectViewAttrs(map, parser, attrs, view, suffix);
                                }
                            }
                        }
                    } else if ("include".equals(tag)) {
                        int layoutId = readResIdAttr(parser, null, "layout");
                        if (layoutId > 0) {
                            collectAttrs(attrs, skin, layoutId);
                        }
                    }
                }
            }
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if (parser!=null) parser.close();
        }
    }

    /**
     * Every entry whose key is the view's class or a superclass applies. The constructor is looked
     * up by the registered key class, so each attribute class needs a public one-argument
     * constructor of exactly that type. A missing constructor, or a tag that lacks the attribute's
     * resource, drops only that attribute.
     */
    private void collectViewAttrs(Map<Class<? extends View>, List<Class<? extends BaseAttr>>> viewAttrs, XmlResourceParser parser, List<BaseAttr> attrs, View view, String suffix) {
        Class<? extends View> clazz = view.getClass();
        Set<Map.Entry<Class<? extends View>, List<Class<? extends BaseAttr>>>> entrySet = viewAttrs.entrySet();
        for (Map.Entry<Class<? extends View>, List<Class<? extends BaseAttr>>> entry : entrySet) {
            Class<? extends View> viewClazz = entry.getKey();
            if (viewClazz.isAssignableFrom(clazz)) {
                List<Class<? extends BaseAttr>> attrClasses = entry.getValue();
                for (Class<? extends BaseAttr> attrClazz : attrClasses) {
                    try {
                        Constructor<? extends BaseAttr> constructor = attrClazz.getConstructor(viewClazz);
                        BaseAttr attr = constructor.newInstance(view);
                        int resId = resolveResId(context, parser, attr.getSpaceName(), attr.getAttrName(), suffix);
                        if (resId > 0) {
                            attr.setResId(resId);
                            attrs.add(attr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private int resolveResId(Context context, XmlResourceParser parser,
                             String spaceName, String attrName, String suffix) {
        Resources resources = context.getResources();
        int resId = -1;
        int attrId = parser.getAttributeResourceValue(spaceName, attrName, -1);
        if (attrId > 0) {
            String resName = resources.getResourceEntryName(attrId);
            String resNameWithSuffix = resName+suffix;

            resId = resources.getIdentifier(resNameWithSuffix, "color", context.getPackageName());
            if (resId <= 0) {
                resId = resources.getIdentifier(resNameWithSuffix, "drawable", context.getPackageName());
            }
            if (resId <= 0){
                resId = resources.getIdentifier(resNameWithSuffix, "mipmap", context.getPackageName());
            }
        }
        return resId;
    }

    /**
     * The marker is android:defaultValue pointing at a string resource, and the tag counts only
     * when that string begins with skin_; a literal value without a leading @ never qualifies.
     */
    private boolean isSkinAttr(XmlPullParser parser, Resources resources) {
        String tagName = readStringAttr(parser, resources, "defaultValue");
        return tagName != null && tagName.startsWith("skin_");
    }

    private String readStringAttr(XmlPullParser parser, Resources resources, String attrName) {
        int resId = readResIdAttr(parser, "http://schemas.android.com/apk/res/android", attrName);
        if (resId > 0) {
            try {
                return resources.getString(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private int readResIdAttr(XmlPullParser parser, String spaceName, String attrName) {
        String attr = parser.getAttributeValue(spaceName, attrName);
        if (attr != null && attr.startsWith("@")) {
            try {
                return Integer.parseInt(attr.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

}
