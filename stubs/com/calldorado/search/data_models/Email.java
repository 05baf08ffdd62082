// Stand-in for the Calldorado SDK's search data (the SDK is not served): keeps what it is given.
package com.calldorado.search.data_models;

import java.io.Serializable;

public class Email implements Serializable {
    private String email;
    private String type;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
