/*
 * A single-method contract that screens implement to take over the back action.
 */
package callbacks;

/**
 * A screen that handles the back action itself; true means the back action was consumed.
 */
public interface BackHandler {
    boolean handleBack();
}
