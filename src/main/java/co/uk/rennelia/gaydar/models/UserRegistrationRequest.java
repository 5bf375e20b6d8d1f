/*
 * Builds the body of a registration request as a JSONObject subclass. Each constructor puts its
 * arguments under fixed keys and adds three values the caller does not choose: AcceptTerms is
 * true, FileName is the profile name plus ".png", and ImageOrientation is 0. The image file is
 * kept outside the map and is spliced onto the end of the JSON text only by toString. A
 * JSONException during the puts is logged and swallowed, so the object may come back with only the
 * keys put before the failure.
 */
package co.uk.rennelia.gaydar.models;

import logging.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class containing all individual entities that make up a
 * request to register a user.
 * <p>
 * Constructor takes all known entities, parses them into JSON
 * and returns the instance.
 *
 */
public class UserRegistrationRequest extends JSONObject {

    /**
     * Must not be null, because toString calls isEmpty on it. An empty string means no ImageFile
     * key is emitted.
     */
    String imageFile;

    public UserRegistrationRequest(
            String RecaptchaToken,
            String ProfileName,
            String Email,
            String Password,
            String DateOfBirth,
            int ProfileType,
            String Headline,
            String AboutMe,
            String CreatedDate,
            int Gender,
            int SexualOrientation,
            int Out,
            int Height,
            int BodyType,
            int BodyHair,
            int RelationshipStatus,
            int Role,
            int Drink,
            int Smoke,
            int Style,
            String VerificationId,
            String VerificationCode,
            double Latitude,
            double Longitude,
            String Crop,
            String ImageFile,
            int AcceptEmailDiscounts) {
        super();

        // Stored outside the JSON map, so has, get and the map's own serialisation never see it.
        // Only the overridden toString adds it.
        imageFile = ImageFile;

        // All puts share one try block, so the first failure skips every later key. For example, a
        // Latitude of NaN makes org.json throw, which leaves Latitude and every key after it
        // missing.
        try {
            // With org.json, putting a null String value removes the key, so a null argument
            // leaves its key out of the JSON entirely.
            put("RecaptchaToken", RecaptchaToken);
            put("ProfileName", ProfileName);
            put("Password", Password);
            put("Email", Email);
            put("DateOfBirth", DateOfBirth);
            put("ProfileType", ProfileType);
            put("Headline", Headline);
            put("AboutMe", AboutMe);
            put("CreatedDate", CreatedDate);
            put("Gender", Gender);
            put("SexualOrientation", SexualOrientation);
            put("Out", Out);
            put("Height", Height);
            put("BodyType", BodyType);
            put("BodyHair", BodyHair);
            put("RelationshipStatus", RelationshipStatus);
            put("Role", Role);
            put("Drink", Drink);
            put("Smoke", Smoke);
            put("Style", Style);
            put("VerificationId", VerificationId);
            put("VerificationCode", VerificationCode);
            put("Latitude", Latitude);
            put("Longitude", Longitude);
            put("Crop", Crop);
            put("AcceptTerms", true);
            // Derived from the profile name. For example, "alpha" becomes "alpha.png", and a null
            // name gives "null.png".
            put("FileName", ProfileName + ".png");
            put("ImageOrientation", 0);
            put("AcceptEmailDiscounts", AcceptEmailDiscounts);

        } catch (JSONException jsonException) {
            // Logs the failure and returns normally, so the caller gets a partly filled object
            // with no sign of the error.
            AppLog.d(jsonException, "Could not parse one or more fields");
        }
    }

    /**
     * When imageFile is empty, returns the JSON that org.json builds. Otherwise it unescapes
     * slashes and appends ImageFile as the last key. For example, {"A":"x\/y"} with the image
     * "p/q" becomes {"A":"x/y","ImageFile": "p/q"}. The splice assumes the base text ends in a
     * closing brace, which holds for a JSONObject.
     */
    @Override
    public String toString() {
        if (imageFile.isEmpty()) {
            return super.toString();
        } else {
            // org.json writes "/" as "\/". This turns every such pair back into a plain slash, in
            // every value, not only in the image.
            String jsonString = unescapeForwardSlashes(super.toString()); // removes the escape backslashes before forward slashes
            // Drops the final "}", then adds a comma and the image quoted by JSONObject.quote with
            // its slashes unescaped too, then closes the brace again. On an object with no keys
            // this gives "{,", which is invalid JSON.
            jsonString = jsonString.substring(0, jsonString.length() - 1) + ",\"ImageFile\": " + unescapeForwardSlashes(JSONObject.quote(imageFile)) + "}"; // removing last brace and adding a new entry for image
            return jsonString;
        }
    }

    /**
     * A plain text replace of each two-character sequence backslash-slash. It does not parse the
     * JSON.
     */
    private static String unescapeForwardSlashes(String json) {
        return json.replace("\\/", "/");
    }


    /*
     * Registration through an external login provider,
     * additionally sending Provider and ProviderKey.
     */
    public UserRegistrationRequest(
            String RecaptchaToken,
            String Provider,
            String ProviderKey,
            String ProfileName,
            String Email,
            String Password,
            String DateOfBirth,
            int ProfileType,
            String Headline,
            String AboutMe,
            String CreatedDate,
            int Gender,
            int SexualOrientation,
            int Out,
            int Height,
            int BodyType,
            int BodyHair,
            int RelationshipStatus,
            int Role,
            int Drink,
            int Smoke,
            int Style,
            String VerificationId,
            String VerificationCode,
            double Latitude,
            double Longitude,
            String Crop,
            String ImageFile,
            int AcceptEmailDiscounts) {
        // Puts the same keys as the first constructor, plus Provider and ProviderKey. It handles
        // errors the same way: the first JSONException ends the puts and is only logged.
        super();

        imageFile = ImageFile;

        try {
            put("RecaptchaToken", RecaptchaToken);
            put("Provider", Provider);
            put("ProviderKey", ProviderKey);
            put("ProfileName", ProfileName);
            put("Password", Password);
            put("Email", Email);
            put("DateOfBirth", DateOfBirth);
            put("ProfileType", ProfileType);
            put("Headline", Headline);
            put("AboutMe", AboutMe);
            put("CreatedDate", CreatedDate);
            put("Gender", Gender);
            put("SexualOrientation", SexualOrientation);
            put("Out", Out);
            put("Height", Height);
            put("BodyType", BodyType);
            put("BodyHair", BodyHair);
            put("RelationshipStatus", RelationshipStatus);
            put("Role", Role);
            put("Drink", Drink);
            put("Smoke", Smoke);
            put("Style", Style);
            put("VerificationId", VerificationId);
            put("VerificationCode", VerificationCode);
            put("Latitude", Latitude);
            put("Longitude", Longitude);
            put("Crop", Crop);
            put("AcceptTerms", true);
            put("FileName", ProfileName + ".png");
            put("ImageOrientation", 0);
            put("AcceptEmailDiscounts", AcceptEmailDiscounts);
        } catch (JSONException jsonException) {
            AppLog.d(jsonException, "Could not parse one or more fields");
        }
    }
}
