// Stand-in for the ShareSDK social-share service (not served): a share target that logs what would be sent and reports the share as not done.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.util.Log;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** No share service here: logs what would be sent, then reports the share as failed. */
    public void share(ShareParams params) {
        Log.i("ShareSDK", "share to " + name + " not sent (no share service): " + params);
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException("share service not available: " + name));
        }
    }

    /** No account service here: reports the authorization as cancelled. */
    public void authorize() {
        Log.i("ShareSDK", "authorize " + name + " not available");
        if (listener != null) {
            listener.onCancel(this, ACTION_AUTHORIZING);
        }
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "type=" + shareType + " title=" + title + " text=" + text + " url=" + url
                    + " image=" + (imageUrl != null ? imageUrl : imagePath != null ? imagePath : imageData != null ? "bitmap" : "none");
        }
    }
}
