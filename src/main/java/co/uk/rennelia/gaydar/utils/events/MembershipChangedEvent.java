package co.uk.rennelia.gaydar.utils.events;

/**
 * The membership changed (main bus).
 */
public class MembershipChangedEvent {
}
