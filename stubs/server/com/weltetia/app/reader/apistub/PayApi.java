// Part of the API server stand-in: pay, recharge and purchase, which always answer unpaid (only ApiStubServer.markBought, a test's call, marks a book bought).
package com.weltetia.app.reader.apistub;

final class PayApi {
    private PayApi() {
    }

    /** The pay part adds its routes here (ApiUrls order*, chapterPay*, recharge*, cart*); ownership is StubData.isBought. */
    static void register(ApiStubServer s) {
    }
}
