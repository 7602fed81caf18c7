package com.weltetia.app.reader.router.event.bookstore;

import com.weltetia.app.reader.router.data.RequestTask;

/**
 * The search recommendation request, as its action sees SearchRecommendEvent.
 */
public interface BSSearchRecommendEvent extends RequestTask {
}
