/*
 * Adds to BasePage a communicator field, which stays null until a subclass or owner assigns it.
 */
package com.calldorado.optin.pages;

/**
 * Base of the info pop-up pages, which tell pagesCommunicator when they are closed.
 */
public abstract class BaseInfoPage extends BasePage {

    public interface PagesCommunicator {
        void fragmentPopped();
    }

    protected PagesCommunicator pagesCommunicator;
}
