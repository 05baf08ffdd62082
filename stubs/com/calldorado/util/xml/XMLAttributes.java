// Stand-in for the Calldorado SDK (the SDK is not served): keeps the layout description it is given.
package com.calldorado.util.xml;

import android.content.Context;

public class XMLAttributes {
    private static final XMLAttributes INSTANCE = new XMLAttributes();
    private CalldoradoXML xml;

    public static XMLAttributes getInstance(Context context) {
        return INSTANCE;
    }

    public void setXml(Context context, CalldoradoXML xml) {
        this.xml = xml;
    }

    public void parseXML(CalldoradoXML xml) {
        this.xml = xml;
    }

    public CalldoradoXML getXml() {
        return xml;
    }
}
