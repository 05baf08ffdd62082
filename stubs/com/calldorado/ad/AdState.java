// Stand-in for the Calldorado SDK's ad state (the SDK is not served).
package com.calldorado.ad;

public class AdState {
    public static boolean newCallStarted;
}
