/*
 * Two request types without fields for the main bus, matched by class alone.
 */
package co.uk.rennelia.gaydar.utils;

/**
 * Requests to the grids, sent on the main bus.
 */
public final class GridEvents {

    private GridEvents() {
    }

    public static class Refresh {
    }

    public static class Update {
    }
}
