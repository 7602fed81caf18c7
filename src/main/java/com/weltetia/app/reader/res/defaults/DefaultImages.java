/*
 * Supplies image-loading configurations: a resource config for the default head photo, and a cut
 * config for book covers built from the application object, a null argument and the default cover
 * mipmap.
 */
package com.weltetia.app.reader.res.defaults;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoadConfig;
import com.weltetia.app.reader.tools.imageloader.ImageLoadConfigFactory;

public class DefaultImages {

    public static ImageLoadConfig headPhotoConfig(){
        return ImageLoadConfigFactory.resourceConfig(R.mipmap.res_default_head_photo);
    }

    public static ImageLoadConfig bookCoverConfig(){
        return ImageLoadConfigFactory.cutConfig(BaseApplication.getJDApplication(),null, R.mipmap.default_book_cover);
    }

}
