// Part of the API server stand-in: the enterprise API (/tob/api/: library channels, team, circle, notebooks).
package com.weltetia.app.reader.apistub;

final class EnterpriseApi {
    private EnterpriseApi() {
    }

    /** The enterprise part adds its routes here (the tobApiUrl paths of ApiUrls). */
    static void register(ApiStubServer s) {
    }
}
