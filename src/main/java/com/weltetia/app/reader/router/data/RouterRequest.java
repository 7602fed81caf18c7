package com.weltetia.app.reader.router.data;

/**
 * Another name the code gives a routed request; see DataRequest.
 */
public interface RouterRequest extends RequestTask {
}
