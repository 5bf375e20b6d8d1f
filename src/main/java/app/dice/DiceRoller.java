/*
 * Rolls a number from 1 to 100 and maps its band to an outcome code, or -1 when no band applies;
 * most bands also need ContextData.showAdverts(), and the lowest band needs hasValidDeviceId() to
 * be false.
 */
package app.dice;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.utils.Utils;

import java.util.Random;

public class DiceRoller
{
    public int roll()
    {
        Random random = new Random();
        return random.nextInt(100) + 1;
    }

    public int pickOutcome() {
        int num = roll();
        int outcome = -1;

        // Bands are checked in order, so 86 to 90 never reach outcome 2; a roll of 88 gives 1 with
        // adverts and -1 without, and a roll of 1 always gives -1.
        if (num > 85 && num <= 100 && ContextData.showAdverts()) {
            outcome = 1;
        } else if (num > 75 && num <= 90 && ContextData.showAdverts()) {
            outcome = 2;
        } else if (num > 30 && num <= 75 && ContextData.showAdverts()) {
            outcome = 1;
        } else if (num > 15 && num <= 30) {
            outcome = 7;
        } else if (num > 1 && num <= 15 && !hasValidDeviceId()) {
            outcome = 3;
        }

        return outcome;
    }

    public boolean hasValidDeviceId() {
        // Counts as valid only when the value from getUserCity() is non-empty and not equal to the
        // fixed string compared below.
        String deviceId = GaydarApp.getUserCity();
        return !Utils.isEmpty(deviceId) && !"00000000-0000-0000-0000-000000000000".equals(deviceId);
    }
}
