/*
 * Groups the fixed set of third-party providers in one enum.
 */
package com.calldorado.optin;

public class ThirdPartyConstants {

    /**
     * toString() is the party's name in the third-party list.
     */
    public enum Providers {
        OPEN_SIGNAL,
        ELNEZO,
        P3,
        TUTELA
    }
}
