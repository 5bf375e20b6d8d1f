/*
 * Maps the integer error codes defined here to Android string resource ids for display.
 */
package co.uk.rennelia.gaydar.models;

import co.uk.rennelia.gaydar.R;

public class ErrorCodes {

    /**
     * The codes run from 0 to 7; 0 has no case of its own and falls to the default message.
     */
    public static final int Uncoded = 0;
    public static final int ProfileNameIsIncorrectLength = 1;
    public static final int UserIsUnderEighteenYearsOld = 2;
    public static final int ProfileContainsInvalidCharacters = 3;
    public static final int ProfileNameAlreadyInUse = 4;
    public static final int ProfileCouldNotBeCreated = 5;
    public static final int ProfileNameContainsBannedWords = 6;
    public static final int ProfileNameContainsHost = 7;

    /**
     * Returns a resource id, not text, so it still has to be resolved through a Context. For
     * example, 4 (ProfileNameAlreadyInUse) yields R.string.error_invalid_username_exists, while 0,
     * negative values and anything above 7 yield R.string.error_unexpected.
     */
    public static int getErrorMessage(final int error) {
        int id;

        // A new code needs both a new constant and a new case here; without the case it shows the
        // generic message.
        switch(error) {
            case ProfileNameIsIncorrectLength:
                id = R.string.error_invalid_username_length;
                break;

            case UserIsUnderEighteenYearsOld:
                id = R.string.error_invalid_age;
                break;

            case ProfileContainsInvalidCharacters:
                id = R.string.error_invalid_username_chars;
                break;

            case ProfileNameAlreadyInUse:
                id = R.string.error_invalid_username_exists;
                break;

            case ProfileCouldNotBeCreated:
                id = R.string.error_profile_creation_failed;
                break;

            case ProfileNameContainsBannedWords:
                id = R.string.error_invalid_username_bad;
                break;

            case ProfileNameContainsHost:
                id = R.string.error_invalid_username_hosts;
                break;

            default:
                id = R.string.error_unexpected;
        }

        return id;
    }
}
