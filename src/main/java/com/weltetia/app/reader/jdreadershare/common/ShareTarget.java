/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package com.weltetia.app.reader.jdreadershare.common;

public interface ShareTarget {

}
