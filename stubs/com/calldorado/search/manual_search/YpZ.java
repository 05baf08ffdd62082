// Stand-in for the Calldorado SDK (the SDK is not served): the manual search's listener: records how it ended.
package com.calldorado.search.manual_search;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class YpZ {
    private static final YpZ INSTANCE = new YpZ();
    private final List<String> results = new ArrayList<>();

    public static YpZ YpZ(Context context) {
        return INSTANCE;
    }

    public void ugy(boolean fromWic) {
        results.add("ok " + fromWic);
    }

    public void YpZ(String error) {
        results.add(error);
    }

    public List<String> getResults() {
        return results;
    }
}
