/*
 * Image-loading options with no setters, built only through the nested Builder, whose private
 * constructor copies each field once. Builder starts with quality 90, disk cache ALL, priority
 * HIGH and mode 0. crossFade, errorRes, placeholderRes, mode, useCache, diskCache, priority, path
 * and transformation have Builder setters, while the other options keep their defaults of false, 0
 * or null. The two enums wrap Glide's Priority and DiskCacheStrategy values, and the getters hand
 * every option to the code that performs the load.
 */
package com.weltetia.app.reader.tools.imageloader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.ViewPropertyTransition;

public class ImageLoadConfig {
    /**
     * Resource ids are boxed Integers, so they stay null unless a setter supplies one.
     */
    private Integer placeholderRes;
    //加载错误资源
    private Integer errorRes;
    //是否加载fade动画
    private boolean crossFade;

    /**
     * 90 unless the Builder's default changes, since no setter assigns it.
     */
    private int quality;
    //强制大小
    private boolean overrideFlag;

    //sizer
    private Sizer sizer;

    /**
     * The base getSize throws NullPointerException on every call, so only a subclass that
     * overrides it can supply a size. No Builder setter assigns a Sizer, so getSizer returns null
     * for every built config.
     */
    public static class Sizer{
        public int getSize(){
            throw new NullPointerException();
        }
    }

    //转换格式
    private boolean asBitmap;

    //加载类型
    private int mode = 0;

    //是否跳过cache逻辑
    private boolean skipMemoryCache;
    /**
     * Copied from Builder.skipDiskCache, which has no setter, so it is false in every built
     * config.
     */
    private boolean skipDiskCache;

    //是否是预加载
    private boolean preload;

    //缓存类型
    private DiskCache diskCache;

    //是否是圆角
    private float cornerRadius;

    //url加载失败时的备选资源
    private String fallbackUrl;
    private Integer fallbackRes;

    //加载对象是target
    private SimpleTarget target;

    private ViewTarget viewTarget;

    private NotificationTarget notificationTarget;

    private AppWidgetTarget widgetTarget;
    //动画类型
    private ViewPropertyTransition.Animator animator;

    /**
     * Set to true by each ImageLoadConfigFactory preset.
     */
    private boolean useCache;

    /**
     * Wrapped Glide priority; the Builder defaults it to HIGH.
     */
    private LoadPriority priority;

    /**
     * Image location; null for resourceConfig and the url for the other factory presets.
     */
    private String path;

    private boolean dontAnimate;

    /**
     * Null unless Builder.setTransformation supplied one; cutConfig sets a
     * CutBitmapTransformation.
     */
    private BitmapTransformation transformation;

    private boolean dontTransform;

    /**
     * Collects options through chained setters, each returning this, and hands itself to the
     * private constructor in build(). One Builder may build several configs, each taking the
     * values current at that moment.
     */
    public static class Builder {
        private Integer placeholderRes;
        private Integer errorRes;
        private boolean crossFade;
        private int crossFadeDuration;
        private int quality;
        private boolean overrideFlag;

        //转换格式
        private boolean asBitmap;

        //加载类型
        private int mode = 0;

        //是否跳过cache逻辑
        private boolean skipMemoryCache;

        private boolean skipDiskCache;

        private Sizer sizer;

        //是否是预加载
        private boolean preload;

        //缓存类型
        private DiskCache diskCache = DiskCache.ALL;

        //是否是圆角
        private float cornerRadius;

        //url加载失败时的备选资源
        private String fallbackUrl;
        private Integer fallbackRes;

        //加载对象是target
        private SimpleTarget target;

        private ViewTarget viewTarget;

        private NotificationTarget notificationTarget;

        private AppWidgetTarget widgetTarget;
        //动画类型
        private ViewPropertyTransition.Animator animator;

        private boolean useCache;

        private LoadPriority priority = LoadPriority.HIGH;

        private String path;

        private boolean dontAnimate;

        //image variation
        private BitmapTransformation transformation;

        private boolean dontTransform;

        public Builder() {
            // Quality starts at 90 here, and no setter changes it.
            this.quality = 90;
        }

        public Builder setErrorRes(Integer errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public Builder setPlaceholderRes(Integer placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        /**
         * mode is a plain int whose meaning belongs to the code that reads getMode;
         * ImageLoadConfigFactory uses 0 and 1.
         */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        /**
         * Passing null replaces the ALL default with null.
         */
        public Builder setDiskCache(DiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder setPriority(LoadPriority priority){
            this.priority = priority;
            return this;
        }

        public Builder setPath(String path){
            this.path = path;
            return this;
        }

        /**
         * Stored by reference, so every config built afterwards shares this same object.
         */
        public Builder setTransformation(BitmapTransformation bitmapTransformation){
            this.transformation = bitmapTransformation;
            return this;
        }

        public ImageLoadConfig build() {
            // Each call makes a new config from the Builder's current fields, so later setter
            // calls do not alter configs already built.
            return new ImageLoadConfig(this);
        }
    }

    /**
     * Copies each Builder field into this config, fixing the values as of build().
     */
    private ImageLoadConfig(Builder builder) {
        placeholderRes = builder.placeholderRes;
        errorRes = builder.errorRes;
        crossFade = builder.crossFade;
        int crossFadeDuration = builder.crossFadeDuration;
        sizer = builder.sizer;

        mode = builder.mode;

        skipMemoryCache = builder.skipMemoryCache;
        useCache = builder.useCache;

        preload = builder.preload;

        diskCache = builder.diskCache;

        cornerRadius = builder.cornerRadius;

        fallbackUrl = builder.fallbackUrl;

        target = builder.target;
        viewTarget = builder.viewTarget;
        notificationTarget = builder.notificationTarget;
        widgetTarget = builder.widgetTarget;

        fallbackRes = builder.fallbackRes;

        animator = builder.animator;

        priority = builder.priority;

        dontAnimate = builder.dontAnimate;

        dontTransform =  builder.dontTransform;

        skipDiskCache = builder.skipDiskCache;

        asBitmap = builder.asBitmap;

        overrideFlag = builder.overrideFlag;

        quality = builder.quality;

        path = builder.path;

        transformation = builder.transformation;
    }

    public Integer getFallbackRes() {
        return fallbackRes;
    }

    public ViewPropertyTransition.Animator getAnimator() {
        return animator;
    }

    public AppWidgetTarget getWidgetTarget() {
        return widgetTarget;
    }

    public BitmapTransformation getTransformation() {
        return transformation;
    }

    public int getMode() {
        return mode;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public Integer getErrorRes() {
        return errorRes;
    }

    public NotificationTarget getNotificationTarget() {
        return notificationTarget;
    }

    public Integer getPlaceholderRes() {
        return placeholderRes;
    }

    public LoadPriority getPriority() {
        return priority;
    }

    public int getQuality() {
        return quality;
    }

    public SimpleTarget getTarget() {
        return target;
    }

    public Sizer getSizer(){
        return this.sizer;
    }

    public String getPath() {
        return path;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public ViewTarget getViewTarget() {
        return viewTarget;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isDontAnimate() {
        return dontAnimate;
    }

    public boolean isDontTransform(){
        return dontTransform;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isOverride() {
        return overrideFlag;
    }

    public boolean isSkipDiskCache() {
        return skipDiskCache;
    }

    public boolean isPreload() {
        return preload;
    }

    /**
     * Maps each level to the Glide Priority of the same name, which getPriority returns.
     */
    public enum LoadPriority {
        //较低优先级
        LOW(Priority.LOW),
        //一般优先级
        NORMAL(Priority.NORMAL),
        //较高优先级
        HIGH(Priority.HIGH),
        //最高优先级,立即加载
        IMMEDIATE(Priority.IMMEDIATE);

        Priority priority;

        LoadPriority(Priority priority){
            this.priority = priority;
        }

        public Priority getPriority(){
            return priority;
        }
    }

    /**
     * Maps to Glide DiskCacheStrategy: NONE and ALL map to the same-named strategies, SOURCE to
     * RESOURCE and RESULT to DATA, so constant names do not match strategy names.
     */
    public enum DiskCache {
        NONE(DiskCacheStrategy.NONE),
        SOURCE(DiskCacheStrategy.RESOURCE),
        RESULT(DiskCacheStrategy.DATA),
        ALL(DiskCacheStrategy.ALL);
        private DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

}
