/*
 * init has to run first: it sets the static context and loads or creates the key. Until then
 * encrypt and decrypt return null, and both saves and clear do nothing. encrypt seals a value with
 * AES-GCM under a fresh 12-byte IV and stores the IV followed by the ciphertext in Base64; decrypt
 * splits that same layout. The session save keeps a single account, removing the others, and the
 * profile save and clear then work on whatever accounts of that type exist.
 */
package auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signed-in user's credentials. The session (password and access token) lives in the
 * AccountManager account of type co.uk.rennelia.gaydar, encrypted with an AES key private to the
 * app; the user data AUTH_TYPE ("Native" or "Facebook"), EXPIRE_TIME (ms) and USER_NAME tell how
 * to renew it; USER_ID, USER_PIC and ACCOUNT_TYPE describe the signed-in profile.
 */
public final class Credentials {

    public static final String ACCOUNT_TYPE = "co.uk.rennelia.gaydar";

    private static final String KEY_PREFS = "credentials";
    private static final String KEY_NAME = "key";
    /**
     * decrypt takes the first 12 bytes of the stored data back as the IV, so both sides must agree
     * on this length.
     */
    private static final int IV_LENGTH = 12;

    /**
     * Both are set only by init; the other methods read them.
     */
    private static Context context;
    private static SecretKey key;

    private Credentials() {
    }

    public static synchronized void init(Context appContext) {
        // The application context is used so the static field never holds an Activity.
        context = appContext.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_NAME, null);
        // Reusing the saved key keeps earlier values readable; a new key would make every stored
        // password and token decrypt to null.
        if (stored != null) {
            key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        } else {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                key = generator.generateKey();
                // apply writes in the background, which is fine because the key is already in
                // memory.
                prefs.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
            } catch (Exception e) {
                // Without a key nothing can be stored, so init fails outright.
                throw new IllegalStateException("no AES key", e);
            }
        }
    }

    /** Encrypts value for storage; null stays null. */
    public static String encrypt(String value) {
        if (value == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on every call means the same value encrypts differently each time; GCM
            // must never reuse an IV under one key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Layout: IV, then ciphertext with the 16-byte tag appended. Example: "hello" is 12 +
            // 5 + 16 = 33 bytes, which is 44 Base64 characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure gives null, so the caller ends up storing null.
            return null;
        }
    }

    /** The stored value encrypt made, in clear; null when it is absent or cannot be read. */
    public static String decrypt(String stored) {
        if (stored == null || stored.isEmpty() || key == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            // Data of 12 bytes or fewer has no ciphertext at all; anything shorter than IV plus
            // tag fails in doFinal and is caught below.
            if (in.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_LENGTH));
            // doFinal checks the tag, so altered data or a different key throws and the method
            // returns null.
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decode(String stored) {
        return decrypt(stored);
    }

    /** A token is valid while it is present and its expiry time (ms) lies ahead. */
    public static boolean isTokenValid(String token, long expireTime) {
        // With expireTime set by save as now plus expiresIn times 1000, an expiresIn of 3600 makes
        // the token valid for one hour; an expireTime of 0 is never valid.
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expireTime;
    }

    /** SHA-256 of the password as lower-case hex: the form the server gives a password hash in. */
    public static String hash(String password) {
        try {
            // A null password throws inside the try, and the NullPointerException comes out as
            // IllegalStateException.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Two digits per byte keep the leading zeros, and negative bytes print unsigned,
                // so 0x0a gives "0a" and -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores a new session: the account named username holds the encrypted password and access
     * token, with the auth type and the expiry (now + expiresIn seconds).
     */
    public static void save(String username, String password, String accessToken, long expiresIn, boolean fromFacebook) {
        // A null username returns before anything is stored.
        if (context == null || username == null) {
            return;
        }
        AccountManager accountManager = AccountManager.get(context);
        String authType = fromFacebook ? "Facebook" : "Native";
        Account account = null;
        // Keeps the account named username and removes every other one, so afterwards at most one
        // account of this type exists.
        for (Account existing : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            if (existing.name.equals(username)) {
                account = existing;
            } else {
                accountManager.removeAccountExplicitly(existing);
            }
        }
        // A Facebook session stores no password, so its account holds null.
        String storedPassword = fromFacebook ? null : encrypt(password);
        if (account == null) {
            account = new Account(username, ACCOUNT_TYPE);
            accountManager.addAccountExplicitly(account, storedPassword, null);
        } else {
            accountManager.setPassword(account, storedPassword);
        }
        accountManager.setUserData(account, "AUTH_TYPE", authType);
        accountManager.setUserData(account, "USER_NAME", username);
        // The 1000L keeps the product a long; an expiresIn of 3600 gives an expiry 3,600,000 ms
        // from now.
        accountManager.setUserData(account, "EXPIRE_TIME", String.valueOf(System.currentTimeMillis() + expiresIn * 1000L));
        // The token type is the auth type, so readers must ask for Native or Facebook, and what
        // they get back is the encrypted form.
        accountManager.setAuthToken(account, authType, encrypt(accessToken));
    }

    /**
     * Stores who the signed-in profile is on the session's account: its id (USER_ID), name
     * (USER_NAME), main picture (USER_PIC) and account type (ACCOUNT_TYPE), which the splash screen
     * reads back to resume the session.
     */
    public static void save(String profileId, String userName, String pictureId, String accountType) {
        if (context == null) {
            return;
        }
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        // Nothing is written when there is no account, so the session save has to run first.
        if (accounts.length == 0) {
            return;
        }
        Account account = accounts[0];
        accountManager.setUserData(account, "USER_ID", profileId);
        // Overwrites the USER_NAME that the session save set to the account name.
        accountManager.setUserData(account, "USER_NAME", userName);
        accountManager.setUserData(account, "USER_PIC", pictureId);
        accountManager.setUserData(account, "ACCOUNT_TYPE", accountType);
    }

    /** Ends the session: the accounts go, and with them the stored password and token. */
    public static void clear() {
        if (context == null) {
            return;
        }
        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            // Removing an account also drops its password, user data and cached tokens.
            accountManager.removeAccountExplicitly(account);
        }
    }
}
