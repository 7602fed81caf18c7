// Part of the API server stand-in: audio books (chapters, play addresses).
package com.weltetia.app.reader.apistub;

final class AudioApi {
    private AudioApi() {
    }

    /** The audio part adds its routes here. */
    static void register(ApiStubServer s) {
    }
}
