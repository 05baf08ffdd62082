// Stand-in for the Calldorado SDK's search data (the SDK is not served): keeps what it is given.
package com.calldorado.search.data_models;

import java.io.Serializable;

public class Phone implements Serializable {
    private String number;
    private String type;

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
