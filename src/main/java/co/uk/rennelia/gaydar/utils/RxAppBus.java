package co.uk.rennelia.gaydar.utils;

/**
 * The grid was refreshed or shown (main bus).
 */
public final class RxAppBus {

    private RxAppBus() {
    }

    public static class GridRefreshed extends GridEvents.Refresh {
    }

    public static class GridShown extends GridEvents.Update {
    }
}
