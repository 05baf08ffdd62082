// Stand-in for the Calldorado SDK (the SDK is not served): records the SDK's loading results.
package com.calldorado;

import android.content.Context;

public class CalldoradoEventsManager {
    private static final CalldoradoEventsManager INSTANCE = new CalldoradoEventsManager();
    private boolean loadingFinished;
    private String loadingError;

    public static CalldoradoEventsManager getInstance() {
        return INSTANCE;
    }

    public void finishedLoadingSDK(Context context) {
        loadingFinished = true;
    }

    public void onLoadingError(String error, Context context) {
        loadingError = String.valueOf(error);
    }

    public boolean isLoadingFinished() {
        return loadingFinished;
    }

    public String getLoadingError() {
        return loadingError;
    }
}
