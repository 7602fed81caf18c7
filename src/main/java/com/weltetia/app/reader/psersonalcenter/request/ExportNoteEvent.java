/*
 * An immutable request holding an address, a subject and a body for exporting notes, tagged with a
 * constant path. The nested callback's result type is SendEmailEntity.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.psersonalcenter.entity.SendEmailEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class ExportNoteEvent extends DataRequest {

    private String subject;
    private String address;
    private String body;

    /**
     * The parameter order is address, subject, body, which differs from the field declaration
     * order. All three are Strings, so a swapped call still compiles; callers must follow this
     * constructor's order.
     */
    public ExportNoteEvent(String address, String subject, String body) {
        this.address = address;
        this.subject = subject;
        this.body = body;
    }

    public String getSubject() {
        return subject;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String getTag() {
        return "/personalcenter/PersonalCenterExportNoteEvent";
    }

    public static abstract class ExportNoteCallback extends BaseRouterCallback<SendEmailEntity> {

        public ExportNoteCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
