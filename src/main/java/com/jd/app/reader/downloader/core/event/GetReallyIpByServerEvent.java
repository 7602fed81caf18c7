/*
 * Request with no fields; its only content is the route path that getTag returns.
 */
package com.jd.app.reader.downloader.core.event;

import com.weltetia.app.reader.router.data.DataRequest;

public class GetReallyIpByServerEvent extends DataRequest{
    public static final String TAG = "/ebookDownload/getReallyIpByServerEvent";


    @Override
    public String getTag() {
        return TAG;
    }
}
