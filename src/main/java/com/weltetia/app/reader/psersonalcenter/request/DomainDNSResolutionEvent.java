/*
 * A request carrying one domain string under a fixed path tag, with the domain set through a
 * setter after construction. The nested callback fixes the result type to a list of
 * PersonalCenterDomainDNSResolutionEntity.DataBean items.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterDomainDNSResolutionEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class DomainDNSResolutionEvent extends DataRequest {

    /**
     * Starts as null and stays null unless setDomain is called before the request is used.
     */
    private String domain;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String getTag() {
        return "/personalcenter/domainDNSResolution";
    }

    public static abstract class DomainDNSResolutionCallback extends BaseRouterCallback<List<PersonalCenterDomainDNSResolutionEntity.DataBean>> {

        public DomainDNSResolutionCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
