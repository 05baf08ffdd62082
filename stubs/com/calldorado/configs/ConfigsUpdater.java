// Stand-in for the Calldorado SDK's config refresh (the SDK's server is not here): nothing to
// fetch.
package com.calldorado.configs;

public class ConfigsUpdater {

    public static void refresh() {
    }
}
