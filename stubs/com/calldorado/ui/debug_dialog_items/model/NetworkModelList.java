// Stand-in for the SDK's network log (the SDK is not served): the entries it is given.
package com.calldorado.ui.debug_dialog_items.model;

import java.util.ArrayList;

public class NetworkModelList extends ArrayList<NetworkModelList.NetworkModel> {

    public static class NetworkModel {
        private final String callback;
        private final String networkInfo;
        private final String additionalInfo;
        private final String timestamp;

        public NetworkModel(String callback, String networkInfo, String additionalInfo, String timestamp) {
            this.callback = callback;
            this.networkInfo = networkInfo;
            this.additionalInfo = additionalInfo;
            this.timestamp = timestamp;
        }

        public String getCallback() {
            return callback;
        }

        public String getNetworkInfo() {
            return networkInfo;
        }

        public String getAdditionalInfo() {
            return additionalInfo;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
