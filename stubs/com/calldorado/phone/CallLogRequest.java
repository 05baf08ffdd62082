// Stand-in for the Calldorado SDK's call-log request (the SDK is not served).
package com.calldorado.phone;

public class CallLogRequest {
    final ThreadWorkListener listener;

    public CallLogRequest(ThreadWorkListener listener) {
        this.listener = listener;
    }
}
