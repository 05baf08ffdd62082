// Stand-in for the SDK's completion callback (the SDK is not served).
package com.calldorado.util;

public interface GenericCompletedListener {
    void onComplete(Object result);
}
