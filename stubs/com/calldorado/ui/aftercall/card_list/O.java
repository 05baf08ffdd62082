// Stand-in for the Calldorado SDK (the SDK is not served): the after-call card list of a reply.
package com.calldorado.ui.aftercall.card_list;

public class O {

    public static Object xkk(O cards) {
        return cards;
    }
}
