// Stand-in for the Calldorado SDK's cleaner listener (the SDK is not served).
package com.calldorado.util.third_party;

public interface ThirdPartyListener {
    void onAllDone();

    void onAllFail();
}
