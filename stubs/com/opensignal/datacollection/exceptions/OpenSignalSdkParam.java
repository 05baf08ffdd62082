// Stand-in for the OpenSignal SDK (not served here): the client key it is built with.
package com.opensignal.datacollection.exceptions;

public class OpenSignalSdkParam {
    private final String clientKey;

    public OpenSignalSdkParam(String clientKey) {
        this.clientKey = clientKey;
    }
}
