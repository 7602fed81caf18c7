/*
 * Marker interface with no methods; T names the type of client a factory produces.
 */
package com.weltetia.app.reader.tools.http.client;

public interface ClientFactory<T> {

}
