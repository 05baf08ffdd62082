// Stand-in for the SDK's dialog callbacks (the SDK is not served).
package com.calldorado.ui.dialogs;

public interface TextInputCallback {
    void onTextEntered(android.app.Dialog dialog, String text);
}
