/*
 * Checks Utils.getJsonValue on one JSON object holding an int, a string, a boolean and an explicit
 * null. Each requested TypeOfResult is covered, along with missing keys, null values and a value
 * of the wrong type.
 */
package co.uk.rennelia.gaydar.utils;

import static org.junit.Assert.assertEquals;

import co.uk.rennelia.gaydar.utils.Utils.TypeOfResult;

import org.json.JSONObject;
import org.junit.Test;

/** The socket payload reader that the chat events rest on. */
public class UtilsTest {

    @Test
    public void jsonValueReadsTypedValuesAndDefaults() throws Exception {
        JSONObject json = new JSONObject("{\"MsgId\":42,\"Content\":\"hi\",\"Seen\":true,\"Gone\":null}");
        assertEquals(42, Utils.getJsonValue(json, "MsgId", TypeOfResult.INT));
        // Read as LONG, the value comes back as a Long, so the expected value must be 42L for the
        // Object overload of assertEquals to match.
        assertEquals(42L, Utils.getJsonValue(json, "MsgId", TypeOfResult.LONG));
        assertEquals("hi", Utils.getJsonValue(json, "Content", TypeOfResult.STRING));
        assertEquals(true, Utils.getJsonValue(json, "Seen", TypeOfResult.BOOLEAN));
        // a missing key gives the type's default; an explicit null gives -1 for INT only
        assertEquals("", Utils.getJsonValue(json, "Nope", TypeOfResult.STRING));
        assertEquals(0, Utils.getJsonValue(json, "Nope", TypeOfResult.INT));
        assertEquals(-1, Utils.getJsonValue(json, "Gone", TypeOfResult.INT));
        assertEquals("", Utils.getJsonValue(json, "Gone", TypeOfResult.STRING));
        // an unreadable value keeps the default
        assertEquals(0, Utils.getJsonValue(json, "Content", TypeOfResult.INT));
    }
}
