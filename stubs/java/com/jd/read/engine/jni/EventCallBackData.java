// Stand-in for the native EPUB engine's event callback record (not served).
package com.jd.read.engine.jni;

/** What an engine event reports: m_eCallBackType is a bit mask of the event kinds. */
public class EventCallBackData {
    public int m_eCallBackType;
    public int m_iType;
    public int m_uData;
    public int m_uDataTwo;
    public String m_strMessage;
    public String m_strContent;
    public int m_iSrcPosX;
    public int m_iSrcPosY;
    public int m_iDstPosX;
    public int m_iDstPosY;
    public int m_iRelPosX;
    public int m_iRelPosY;
}
