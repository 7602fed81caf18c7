package com.weltetia.app.reader.tools.network;

/**
 * A GET request's settings, as NetRequests.getWithParams takes them.
 */
public class GetRequestData extends RequestConfig2 {
}
