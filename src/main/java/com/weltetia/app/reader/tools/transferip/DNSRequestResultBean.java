/*
 * Carries the parsed DNS-resolution response: a return code, a message and the per-domain entries
 * that DnsUpdater copies into DnsHostMapper.
 */
package com.weltetia.app.reader.tools.transferip;

import java.util.List;

/**
 * DNS解析请求的返回结果信息
 */
public class DNSRequestResultBean {

    /**
     * DnsUpdater reads data only when this is 0.
     */
    private int retCode;

    private String msg;

    private java.util.List<DNSResolutionIPsBean> data;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DNSResolutionIPsBean> getData() {
        return data;
    }

    public void setData(List<DNSResolutionIPsBean> data) {
        this.data = data;
    }
}
