package io.rita.rita.events;

/**
 * Logout requested.
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class LogoutEvent {

    /**
     * Constructor.
     */
    public LogoutEvent() {
    }
}
