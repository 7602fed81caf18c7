// Stand-in for the dictionary SDK's query callback (IKSCibaQueryResult).
package com.velberia.iciba.sdk2.interfaces;

public interface IKSCibaQueryResult {
    void searchResult(String result);
}
