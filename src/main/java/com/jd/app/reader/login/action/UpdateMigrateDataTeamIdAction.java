/*
 * Handles a FirstLoginEvent by doing nothing, since doAction has an empty body and the event has
 * no effect.
 */
package com.jd.app.reader.login.action;

import com.jd.app.reader.login.event.FirstLoginEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;

public class UpdateMigrateDataTeamIdAction extends BaseDataAction<FirstLoginEvent> {

    @Override
    public void doAction(final FirstLoginEvent firstLoginEvent) {
    }
}
