/*
 * Gson type token preserving the string-to-list map type for the A hidden map.
 */
package co.uk.rennelia.gaydar.appdata;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

class HiddenMapTypeA extends TypeToken<HashMap<String, ArrayList<String>>> {
}
