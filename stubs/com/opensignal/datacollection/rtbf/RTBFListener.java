// Stand-in for the OpenSignal SDK (not served here): the answer to a request to forget the user.
package com.opensignal.datacollection.rtbf;

public interface RTBFListener {
    void onResult(boolean success);
}
