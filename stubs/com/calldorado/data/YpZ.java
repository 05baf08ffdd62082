// Stand-in for the Calldorado SDK (the SDK is not served): the ad list of a reply.
package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

public class YpZ {
    private final List<Object> ads = new ArrayList<>();

    public List<Object> YpZ() {
        return ads;
    }
}
