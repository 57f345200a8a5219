// Replaces a missing part of the bundled help-desk SDK: requests of the ticket fields screen.
package com.cyvelix.internet.request;

/**
 * Loads the field values of one ticket.
 */
public interface OrderAttributePresenter {

    /**
     * ticketId is sent through HttpRequestManager.getByFeedBack, and the reply is read as a field
     * list.
     */
    void loadTicketAttributes(boolean showDialog, String message, String ticketId);
}
