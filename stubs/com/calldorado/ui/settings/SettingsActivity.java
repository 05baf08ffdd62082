// Stand-in for the SDK's settings screen (the screen is not rebuilt): an empty screen.
package com.calldorado.ui.settings;

import android.app.Activity;

public class SettingsActivity extends Activity {
}
