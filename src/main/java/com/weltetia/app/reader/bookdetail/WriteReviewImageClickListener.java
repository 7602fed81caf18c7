package com.weltetia.app.reader.bookdetail;

import android.content.Intent;

/** The pen icon beside "写书评": the same as the text. */
class WriteReviewImageClickListener extends WriteReviewClickListener {
    WriteReviewImageClickListener(BookAboutPageActivity activity, Intent intent) {
        super(activity, intent);
    }
}
