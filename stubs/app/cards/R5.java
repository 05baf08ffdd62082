// Stand-in for the Calldorado SDK (the SDK is not served): a request to the SDK's server.
package app.cards;

import android.content.Context;

public class R5 {
    private final String from;

    public R5(Context context, String from) {
        this.from = from;
    }
}
