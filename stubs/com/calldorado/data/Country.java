// Stand-in for the Calldorado SDK (the SDK is not served): a country with its calling prefix.
package com.calldorado.data;

public class Country {
    private final String code;
    private final String prefix;

    public Country(String code, String prefix) {
        this.code = code;
        this.prefix = prefix;
    }

    public String xkk() {
        return code;
    }

    public String QT_() {
        return prefix;
    }
}
