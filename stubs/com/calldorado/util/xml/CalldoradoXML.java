// Stand-in for the Calldorado SDK (the SDK is not served): a layout description sent by the server.
package com.calldorado.util.xml;

public class CalldoradoXML {
    private final Integer ret;

    public CalldoradoXML(Integer ret) {
        this.ret = ret;
    }

    public Integer getRet() {
        return ret;
    }
}
