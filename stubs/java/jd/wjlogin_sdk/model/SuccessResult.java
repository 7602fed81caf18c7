// Stand-in for the login SDK's SuccessResult: a value a successful call hands back.
package jd.wjlogin_sdk.model;

public class SuccessResult {
    private int intVal;
    private String strVal;

    public int getIntVal() {
        return intVal;
    }

    public void setIntVal(int intVal) {
        this.intVal = intVal;
    }

    public String getStrVal() {
        return strVal;
    }

    public void setStrVal(String strVal) {
        this.strVal = strVal;
    }
}
