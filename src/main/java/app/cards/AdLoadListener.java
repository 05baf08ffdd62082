/*
 * Callback that receives the AdResultSet once ad loading finishes.
 */
package app.cards;

import com.calldorado.ad.AdResultSet;

public interface AdLoadListener {
    void onAdLoadingFinished(AdResultSet adResultSet);
}
