/* Stand-in for the Baidu location SDK's fix: the address text of a fix. */
package com.baidu.location;

public class BDLocation {
    private final String addrStr;

    public BDLocation(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
