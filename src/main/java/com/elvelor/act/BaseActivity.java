package com.elvelor.act;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity, with the action bar of the app's theme.
 */
public class BaseActivity extends AppCompatActivity {
}
