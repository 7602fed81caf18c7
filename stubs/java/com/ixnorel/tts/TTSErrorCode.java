// Stand-in for the speech SDK's error codes (the SDK is not served).
package com.ixnorel.tts;

public enum TTSErrorCode {
    ERR_SRV_Error,
    ERR_SRV_Exception,
    ERR_NO_Data_Recv
}
