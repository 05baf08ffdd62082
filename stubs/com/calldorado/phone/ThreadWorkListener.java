// Stand-in for the Calldorado SDK's worker callback (the SDK is not served).
package com.calldorado.phone;

public interface ThreadWorkListener {
    void onThreadWorkFinished(Object result);
}
