/*
 * Triggers a DNS resolution refresh through DnsUpdater using the application context, without
 * reporting anything to the event's callback.
 */
package com.jd.app.reader.downloader.core.action;

import com.jd.app.reader.downloader.core.event.GetReallyIpByServerEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.transferip.DnsUpdater;

public class GetReallyIpByServerAction extends BaseDataAction<GetReallyIpByServerEvent> {
    @Override
    public void doAction(GetReallyIpByServerEvent event) {
        // Without an application context there is nothing to pass to fetchDnsResolution, so the
        // event is dropped.
        if (app == null)
            return;
        DnsUpdater dnsUpdater = new DnsUpdater();
        dnsUpdater.fetchDnsResolution(app);
    }
}
