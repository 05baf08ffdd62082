// Stand-in for the Calldorado SDK's core (the SDK is not served): one per application, holding
// the configs, targeting and priority store it is given.
package com.calldorado;

import android.content.Context;

import app.cards.PriorityStore;

import com.calldorado.ad.Targeting;
import com.calldorado.configs.Configs;

public class CalldoradoApplication {
    private static CalldoradoApplication instance;

    private final Context context;
    private final Configs configs = new Configs();
    private final Targeting targeting = new Targeting();
    private final PriorityStore priorityStore = new PriorityStore();
    private final Initializer initializer = new Initializer();

    private CalldoradoApplication(Context context) {
        this.context = context;
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
        return instance;
    }

    public Configs getConfigs() {
        return configs;
    }

    public Targeting getTargeting() {
        return targeting;
    }

    public PriorityStore getPriorityStore() {
        return priorityStore;
    }

    public Initializer getInitializer() {
        return initializer;
    }

    /** Records the SDK initialisations asked for. */
    public static class Initializer {
        private String lastFrom;

        public void initialize(Context context, String from) {
            lastFrom = from;
        }

        public String getLastFrom() {
            return lastFrom;
        }
    }
}
