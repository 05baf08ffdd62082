// Stand-in for the Calldorado SDK (the SDK is not served): one key and value the host app keeps.
package com.calldorado.configs.in_app;

public class HostAppData {
    private final String key;
    private Object value;

    public HostAppData(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
