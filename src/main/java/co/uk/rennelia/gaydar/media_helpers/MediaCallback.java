package co.uk.rennelia.gaydar.media_helpers;

/**
 * A screen that opens the media picker. It registers itself with {@link PickerLauncher} before
 * the picker is launched, and clears itself again when it goes away.
 */
public interface MediaCallback {
}
