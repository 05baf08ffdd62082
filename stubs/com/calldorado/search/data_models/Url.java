// Stand-in for the Calldorado SDK's search data (the SDK is not served): keeps what it is given.
package com.calldorado.search.data_models;

import java.io.Serializable;

public class Url implements Serializable {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
