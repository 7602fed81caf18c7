package com.weltetia.app.reader.tools.jdImageLoader;

public final class R {
    private R() {
    }
    public static final class id {

        private id() {
        }
        public static final int imageLoaderPositionTag = 0x7f090290;
        public static final int imageLoaderTag = 0x7f090291;
        public static final int imageLoaderUrlTag = 0x7f090292;


    }



}
