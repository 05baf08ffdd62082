/*
 * Keeps one PriorityList reference in a field, with a plain getter and setter; it is null until
 * first set.
 */
package app.cards;

/**
 * Holds the newest priority list this app has seen.
 */
public class PriorityStore {
    private PriorityList priorityList;

    public PriorityList getPriorityList() {
        return priorityList;
    }

    public void setPriorityList(PriorityList priorityList) {
        this.priorityList = priorityList;
    }
}
