/*
 * Keeps static, process-wide search state: one flag plus a shared string list that can describe
 * itself.
 */
package com.calldorado.receivers.chain;

import java.util.ArrayList;

/**
 * The state of the caller-id search of the current call: whether one is running, and the pool of
 * lookups still waiting.
 */
public class SearchState {

    public static boolean searchActive = false;

    public static final Pool pool = new Pool();

    public static class Pool extends ArrayList<String> {

        public String describe() {
            // Puts the count before the list's own text, so entries a and b give "2 waiting: [a,
            // b]".
            return size() + " waiting: " + super.toString();
        }
    }
}
