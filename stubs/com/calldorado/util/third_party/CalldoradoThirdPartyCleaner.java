// Stand-in for the Calldorado SDK's data cleaner hook (the SDK is not served): the app extends it.
package com.calldorado.util.third_party;

import android.content.Context;

public abstract class CalldoradoThirdPartyCleaner {
    protected static final String TAG = CalldoradoThirdPartyCleaner.class.getSimpleName();

    public abstract void doCleaningWork(Context context, ThirdPartyListener thirdPartyListener);
}
