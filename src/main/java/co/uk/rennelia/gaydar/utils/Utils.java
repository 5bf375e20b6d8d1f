/*
 * Static helpers used across the app. They parse birth dates with an adult default, read typed
 * JSON values with a default for each type, and look up media-store paths and thumbnails. They
 * also hide the soft keyboard, check network, intent and package availability, merge integer
 * arrays and mark windows secure. Most helpers catch exceptions, print the stack trace and return
 * a default such as an empty string, null, false or zero. Many public methods are thin aliases for
 * one core helper, so changing that helper changes every alias. The class holds no mutable state,
 * and its fields are all static final constants.
 */
package co.uk.rennelia.gaydar.utils;

import logging.AppLog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.loader.content.CursorLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public abstract class Utils {
    /**
     * These are 5 and 1, and the GPS interval constants further down reuse them.
     */
    public static final Integer DEFAULT_LIMIT = 5;
    public static final Integer DEFAULT_STEP = 1;

    /**
     * Returns the parsed date, or a date exactly 18 years before now, so callers always get a
     * non-null Calendar.
     */
    public static Calendar parseBirthDate(String birthDate) {
        // A new formatter is built on each call because SimpleDateFormat keeps internal state and
        // is not thread-safe. Its parse(String) ignores trailing text, so "1990-05-17 10:00:00"
        // yields 17 May 1990 at midnight.
        final DateFormat birthDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final Calendar date = Calendar.getInstance();
        try {
            // All-zero dates are treated the same as a missing value.
            if (birthDate != null &&
                    !birthDate.trim().isEmpty() &&
                    !birthDate.equals("0000-00-00") &&
                    !birthDate.equals("0000-00-00 00:00:00"))
                date.setTime(birthDateFormat.parse(birthDate));
            else
                date.set(date.get(Calendar.YEAR) - 18, date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            // Unparsable input also falls back to today's month and day 18 years earlier, keeping
            // the current time of day.
            date.set(date.get(Calendar.YEAR) - 18, date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Dismisses only a showing dialog, and skips it when the owning activity is already finishing.
     */
    public static void dismissDialogSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                // The dialog's context must be a ContextWrapper. Any other kind throws
                // ClassCastException, which is caught, so the dialog stays on screen.
                final Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) dialog.dismiss();
                } else dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads key as the requested type. A missing key or a thrown exception returns the type's
     * default: "", 0.0, 0L, 0 or false. A null JSON value gives -1 for INT and the default
     * otherwise. FLOAT, or a null type, returns null.
     */
    public static Object getJsonValue(JSONObject json, String key, TypeOfResult typeOfResult) {
        Object value = null;
        try {
            // Defaults are set before the lookup, so an exception from a getter below still
            // returns them. For example, {"age":"abc"} read as INT throws in getInt and returns 0.
            if (typeOfResult == TypeOfResult.STRING) value = "";
            else if (typeOfResult == TypeOfResult.DOUBLE) value = 0.00;
            else if (typeOfResult == TypeOfResult.LONG) value = 0L;
            else if (typeOfResult == TypeOfResult.INT) value = 0;
            else if (typeOfResult == TypeOfResult.BOOLEAN) value = false;
            if (json != null) {
                if (json.has(key)) {
                    // Both checks are needed, because has() is true for an explicit JSON null.
                    if (!json.isNull(key) && json.opt(key) != null) {
                        if (typeOfResult == TypeOfResult.STRING) value = json.getString(key);
                        else if (typeOfResult == TypeOfResult.DOUBLE) value = json.getDouble(key);
                        else if (typeOfResult == TypeOfResult.LONG) value = json.getLong(key);
                        else if (typeOfResult == TypeOfResult.INT) value = json.getInt(key);
                        else if (typeOfResult == TypeOfResult.BOOLEAN) value = json.getBoolean(key);
                    } else {
                        // Lets callers tell {"n":null} (result -1) apart from {} (result 0) for
                        // INT.
                        if (typeOfResult == TypeOfResult.INT) value = -1;
                    }
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return value;
    }

    /**
     * Queries the media DATA column for the uri and returns its first row, or "" when that column
     * is absent or the query fails.
     */
    public static String getFilePathFromUri(Uri uri, Context context) {
        String filePath = "";
        CursorLoader cursorLoader;
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursorLoader =
                    new CursorLoader(context, uri, proj, null, null, null);
            cursor = cursorLoader.loadInBackground();
            // getColumnIndex returns -1 for a missing column, so the OrThrow call below cannot
            // throw here.
            if(cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                filePath = cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including when reading it failed.
            if (cursor != null) cursor.close();
        }
        return filePath;
    }

    /**
     * Finds the media-store _ID whose DATA equals filePath, then fetches its micro thumbnail. It
     * returns null when there is no match or an error occurs.
     */
    public static Bitmap getThumbnailForPath (ContentResolver contentResolver, String filePath) {
        Cursor cursor = null;
        Bitmap bitmap = null;
        try {
            cursor  = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                    new String[]{filePath}, null);
            // moveToFirst is false for an empty result, so an unknown path gives null.
            if ( cursor!=null && cursor.moveToFirst() ) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                cursor.close();
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id,
                        MediaStore.Images.Thumbnails.MICRO_KIND, null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) cursor.close();
        }
        return bitmap;
    }

    /**
     * Hides the keyboard using the window token of the given view. A null context or view is
     * caught and ignored.
     */
    public static void hideKeyboard(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboardFromActivity(activity);
    }

    public static void hideKeyboardFromActivity(Activity activity) {
        // A finishing or destroyed activity is skipped, so no service lookup is made on it.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Find the currently focused view, so we can grab the correct window token from it.
                View view = activity.getCurrentFocus();
                // Nothing to hide if no view currently has focus
                if (view == null) {
                    return;
                }
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when at least one activity can handle the intent as a default action. Callers can check
     * this before startActivity to avoid ActivityNotFoundException.
     */
    public static boolean isIntentResolvable(Intent intent, Context context){
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =  packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Returns false for a null context or when no connectivity service is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager != null) {
            // From Android 10 on, the active network counts only if it has cellular, Wi-Fi,
            // Ethernet, VPN or Bluetooth transport. Any other transport, or no active network,
            // gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        return true;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                        return true;
                    }
                }
            } else {
                // Older releases use the NetworkInfo API instead. Only this branch logs the true
                // result and errors.
                try {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        AppLog.debug("isNetworkConnected: True");
                        return true;
                    }
                } catch (Exception e) {
                    AppLog.debug("isNetworkConnected.error: %s", e.getMessage());
                }
            }
        }
        AppLog.debug("isNetworkConnected: False");
        return false;
    }

    /**
     * Emptiness test: null, a blank string, Integer 0, or an empty list or HashMap. Anything else
     * is not empty, so Long 0L and an empty array both return false.
     */
    public static boolean isEmptyValue(Object object) {
        if (object == null) return true;
        if (object instanceof String) return ((String) object).trim().isEmpty();
        else if (object instanceof Integer) return (int) object == 0;
        else if (object instanceof ArrayList) return ((ArrayList<?>) object).isEmpty();
        else if (object instanceof List) return ((List<?>) object).isEmpty();
        else if (object instanceof HashMap) return ((HashMap<?, ?>) object).isEmpty();
        else return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is the normal false
     * path. Other errors also return false after logging.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // app not installed
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins all arrays in argument order into a new array and sorts it ascending. Null or no
     * arguments give an empty array.
     */
    public static Integer[] concatAndSortIntegers(Integer[]... values) {
        Integer[] joined = new Integer[0];
        if (values != null && values.length > 0) {
            int len = 0;
            for (Integer[] array : values) {
                len += array.length;
            }
            joined = new Integer[len];
            int currLen = 0;
            for (int i=0; i<values.length; i++) {
                // The write offset grows by the previous array's length. For {3,1} and {2}, the
                // second array is copied at offset 2, giving [3,1,2], and sorting gives [1,2,3].
                if (i > 0) currLen += values[i-1].length;
                System.arraycopy(values[i], 0, joined, currLen, values[i].length);
            }
            // Sorting needs every element non-null, because Integer.compareTo is called on each
            // one.
            if (len > 0) Arrays.sort(joined);
        }
        return joined;
    }

    /**
     * FLAG_SECURE keeps the window's contents out of screenshots and non-secure displays. A null
     * window is ignored.
     */
    public static void setSecureWindow(Window window) {
        if (window != null) window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** The default GPS interval and its index in the interval list (the limit and step above). */
    public static final Integer DEFAULT_GPS_INTERVAL = DEFAULT_LIMIT;
    public static final Integer DEFAULT_GPS_INTERVAL_INDEX = DEFAULT_STEP;
    /**
     * Same value as DEFAULT_GPS_INTERVAL, which is 5.
     */
    public static final Integer defaultGpsInterval = DEFAULT_GPS_INTERVAL;

    /** Null, a blank string, 0, or an empty list or map: see isEmptyValue. */
    public static boolean isEmpty(Object object) {
        return isEmptyValue(object);
    }

    /**
     * Same rule as isEmptyValue, so Integer 0 also counts as empty here.
     */
    public static boolean isNullOrEmpty(Object object) {
        return isEmptyValue(object);
    }

    public static boolean isEmptyString(String value) {
        return isEmptyValue(value);
    }

    public static void dismissDialog(Dialog dialog) {
        dismissDialogSafely(dialog);
    }

    public static void closeDialog(Dialog dialog) {
        dismissDialogSafely(dialog);
    }

    /**
     * This alias and the next three only set FLAG_SECURE and change no other window flag.
     */
    public static void setupWindow(Window window) {
        setSecureWindow(window);
    }

    public static void configureWindow(Window window) {
        setSecureWindow(window);
    }

    public static void applyWindowFlags(Window window) {
        setSecureWindow(window);
    }

    public static void setImmersiveWindow(Window window) {
        setSecureWindow(window);
    }

    public static String getPathFromUri(Uri uri, Context context) {
        return getFilePathFromUri(uri, context);
    }

    public static boolean canResolve(Intent intent, Context context) {
        return isIntentResolvable(intent, context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAppInstalled(String packageName, PackageManager packageManager) {
        return isPackageInstalled(packageName, packageManager);
    }

    public static Calendar toCalendar(String birthDate) {
        return parseBirthDate(birthDate);
    }

    public static Calendar parseDate(String birthDate) {
        return parseBirthDate(birthDate);
    }

    public static Bitmap readBitmap(ContentResolver contentResolver, String filePath) {
        return getThumbnailForPath(contentResolver, filePath);
    }

    /**
     * Like concat below, this also sorts the merged result and does not keep argument order.
     */
    public static Integer[] mergeArrays(Integer[]... values) {
        return concatAndSortIntegers(values);
    }

    public static Integer[] concat(Integer[]... values) {
        return concatAndSortIntegers(values);
    }

    /**
     * getJsonValue has no branch for FLOAT, so asking for FLOAT returns null.
     */
    public enum TypeOfResult{
        STRING, INT, DOUBLE, LONG, FLOAT, BOOLEAN
    }
}
