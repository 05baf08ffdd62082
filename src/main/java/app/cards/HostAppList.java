/*
 * Holds a count and a list of package names, each with a getter and setter; the count is set on
 * its own and is not derived from the list's size.
 */
package app.cards;

import java.util.ArrayList;

/**
 * The other host apps whose data was cleared: how many, and their packages.
 */
public class HostAppList {
    private int count;
    private ArrayList<String> appNames = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<String> getAppNames() {
        return appNames;
    }

    public void setAppNames(ArrayList<String> appNames) {
        this.appNames = appNames;
    }
}
