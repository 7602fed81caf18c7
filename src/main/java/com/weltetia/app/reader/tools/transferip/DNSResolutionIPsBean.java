/*
 * Holds one resolved entry of the DNS response; DnsUpdater uses only dn and item.
 */
package com.weltetia.app.reader.tools.transferip;

/**
 * DNS解析返回的IP数据
 */
public class DNSResolutionIPsBean {

    /**
     * The resolved address, stored as the IP for the domain named in dn.
     */
    private String item;

    private String type;

    private int ttl;

    /**
     * Domain this entry belongs to; DnsUpdater skips names outside its five known domains.
     */
    private String dn;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }
}
