/*
 * Page list that can look up a page by its fragment name.
 */
package com.calldorado.optin.lists;

import androidx.fragment.app.Fragment;

import com.calldorado.optin.pages.BasePage;

import java.util.ArrayList;

/**
 * The pages of one opt-in flow, in the order they are shown.
 */
public class PageList extends ArrayList<BasePage> {

    /**
     * Returns the first page whose getFragmentName equals name, or null if none does. Every page
     * must return a non-null name.
     */
    public Fragment getFragmentByName(String name) {
        for (BasePage page : this) {
            if (page.getFragmentName().equals(name)) {
                return page;
            }
        }
        return null;
    }
}
