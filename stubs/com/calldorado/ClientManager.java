// Stand-in for the Calldorado SDK's client manager (the SDK is not served): the search manager
// keeps the searches it is handed; the client config is the SDK core's.
package com.calldorado;

import com.calldorado.configs.Configs;
import com.calldorado.search.Search;

import java.util.ArrayList;
import java.util.List;

public class ClientManager {
    private static final ClientManager INSTANCE = new ClientManager();

    private final AdConfig adConfig = new AdConfig();
    private final SearchManager searchManager = new SearchManager();

    public static ClientManager getInstance() {
        return INSTANCE;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public Configs.ClientConfig getClientConfig() {
        return CalldoradoApplication.instance.getConfigs().getClientConfig();
    }

    public SearchManager getSearchManager() {
        return searchManager;
    }

    public static class AdConfig {

        public void setBannerState(boolean bannerState) {
        }
    }

    public static class SearchManager {
        private final List<Search> processed = new ArrayList<>();

        public void processSearch(Search search, String from) {
            processed.add(search);
        }

        public List<Search> getProcessed() {
            return processed;
        }
    }
}
