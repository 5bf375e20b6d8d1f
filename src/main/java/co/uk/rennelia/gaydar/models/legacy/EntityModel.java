package co.uk.rennelia.gaydar.models.legacy;

import org.json.JSONObject;

/**
 * Base type for parsed server responses. The result codes run from 1000 to 1012 with no gaps. Give
 * any new code a value outside that range so it cannot equal an existing one.
 */
public class EntityModel
{
    /* Constants */
    // ----------
    // Response result codes

    public static final int NOT_AUTHORISED = 1000;
    public static final int FORBIDDEN = 1001;
    public static final int SERVER_ERROR = 1002;
    public static final int TIME_OUT = 1003;
    public static final int ERROR_IN_RESPONSE = 1004;
    public static final int USER_LIMIT_REACHED = 1005;
    public static final int CONNECTION_FAILED = 1006;
    public static final int NOT_FOUND = 1007;
    public static final int NO_CONTENT = 1008;
    public static final int OK = 1009;
    public static final int PRECONDITION_FAILED = 1010;
    public static final int UNPROCESSABLE_ENTITY = 1011;
    public static final int BAD_REQUEST = 1012;


    /* Members */
    // -------

    public String rawContent;
    public int code;
    public boolean userCanceled;

    /* Methods */
    // -------

    /** Method which is overridden by subclasses to read their fields from the response JSON.
     * @param json - the response JSON object
     */
    public void deserialiseJson(JSONObject json)
    {
        // For extending classes
    }
}
