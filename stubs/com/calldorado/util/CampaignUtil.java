// Stand-in for the Calldorado SDK's install-referrer check (the SDK and the referrer service are
// not here): every user is organic, with no referrer.
package com.calldorado.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CampaignUtil {

    public interface ReferralListener {
        void onReferralResponse(String clickId);
    }

    public static boolean isOrganicUser(Context context) {
        return true;
    }

    public static void checkReferrer(Context context, ReferralListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onReferralResponse(null));
    }
}
