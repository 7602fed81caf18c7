// Stand-in for the login SDK's UnionLoginFailProcessor: the fail sorter of third-party sign-ins.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public abstract class UnionLoginFailProcessor extends LoginFailProcessor {
    public static final byte BIND_ACCOUNT = 0x16;

    public abstract void bindJDAccount(FailResult result);

    public abstract void handle0x24(FailResult result);

    @Override
    public void accountNotExist(FailResult result) {
        onCommonHandler(result);
    }

    @Override
    public void getBackPassword(FailResult result) {
        onCommonHandler(result);
    }

    @Override
    public void dispatch(FailResult result) {
        int code = result == null ? 0 : result.getReplyCode() & 0xff;
        if (code == BIND_ACCOUNT) {
            bindJDAccount(result);
        } else if (code == 0x24) {
            handle0x24(result);
        } else {
            super.dispatch(result);
        }
    }
}
