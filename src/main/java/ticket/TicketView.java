/*
 * Callbacks the ticket presenter uses to bind itself and report results to the screen.
 */
package ticket;

/**
 * The support ticket screen as {@link TicketPresenter} reports to it.
 */
public interface TicketView {
    void bindPresenter(Object presenter);

    void showMessage(int messageId);

    /** Clears the sent ticket from the form. */
    void resetForm();
}
