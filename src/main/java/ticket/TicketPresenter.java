/*
 * Contract for handing a filled-in support ticket to the code that sends it on.
 */
package ticket;

import co.uk.rennelia.gaydar.models.SupportTicket;

public interface TicketPresenter {
    void sendTicket(SupportTicket ticket);
}
