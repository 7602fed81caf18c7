package com.weltetia.app.reader.res.image;

import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.imageloader.ImageLoadConfig;

/**
 * Image load settings for avatars and book covers, as DefaultImages builds them.
 */
public class ImageOptions {

    public static ImageLoadConfig avatarOptions() {
        return DefaultImages.headPhotoConfig();
    }

    public static ImageLoadConfig getAvatarOptions() {
        return avatarOptions();
    }

    public static ImageLoadConfig bookCoverOptions() {
        return DefaultImages.bookCoverConfig();
    }
}
