// Part of the API server stand-in: login (the sign-in stand-in's server side: sessions come from StubData.openSession).
package com.weltetia.app.reader.apistub;

final class LoginApi {
    private LoginApi() {
    }

    /** The login part adds its routes here (ApiUrls userLogoutUrl, collegeLoginUrl ...). */
    static void register(ApiStubServer s) {
    }
}
