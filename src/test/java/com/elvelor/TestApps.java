/*
 * Used by the Robolectric tests, which call fresh() in setup before anything asks for a view
 * model.
 */
package com.elvelor;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application of the running test, with a view model factory of its own: the factory keeps
 * the application of the first test that used it.
 */
public class TestApps {

    public static Application fresh() {
        // Nulling the cached singleton makes the next getInstance build a factory around the
        // current application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        return RuntimeEnvironment.getApplication();
    }
}
