/*
 * Builds and caches one Retrofit implementation of ApiClientInterface per backend, each over its
 * own OkHttpClient. Every client uses HTTP logging, no automatic connection retry, RxJava calls
 * subscribed on the io scheduler, and callbacks posted to the main thread. Each xxxApi method
 * builds its client on the first call and returns that same instance afterwards, reading the
 * public static URL fields only at that moment. Every client except websiteApi and zendeskApi
 * trusts only the certificate loaded by createSslConfig, shared through getSslConfig, and sends
 * requests through AuthInterceptor. The createXxxClient methods only delegate to these builders.
 */
package app.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import co.uk.rennelia.gaydar.http.ApiClientInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Locale;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.reactivex.schedulers.Schedulers;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class ApiClientFactory
{
    /** Calls answer on the main thread, as Retrofit's own Android platform does on a device. */
    private static final Executor mainThread = command -> new Handler(Looper.getMainLooper()).post(command);

    /**
     * These URL fields are public and mutable so the backends can be repointed. A client reads its
     * URL once, when it is first built, so a change made after that does not reach it.
     */
    public static String gaydarUrl = "https://www.app.example/";
    public static String registrationUrl = "https://registration-live.backend.example/";
    public static String websiteUrl = "https://website-live.backend.example/";
    public static String accountUrl = "https://account-live.backend.example/";
    public static String profileUrl = "https://profile-live.backend.example/";
    public static String chatterUrl = "https://chatter-live.backend.example/";
    public static String featureUrl = "https://feature-live.backend.example/";
    public static String mediaUrl = "https://media-live.backend.example/";
    public static String mediaReadUrl = "https://media-live-r.app.example/";
    public static String commsUrl = "https://comms-live.backend.example/";
    public static String billingUrl = "https://billing-live.backend.example/";
    public static String zendeskUrl = "https://support.example/";
    /** Site root that relative content paths (gift videos) are resolved against. */
    public static String baseUrl = gaydarUrl;

    /**
     * Each cached client starts as null and is filled by its xxxApi method. Nothing in this class
     * sets one back to null, so a client keeps the base URL and settings it was built with.
     */
    private static ApiClientInterface websiteClient;
    private static ApiClientInterface registrationClient;
    private static ApiClientInterface accountClient;
    private static ApiClientInterface profileClient;
    private static ApiClientInterface chatterClient;
    private static ApiClientInterface featureClient;
    private static ApiClientInterface mediaClient;
    private static ApiClientInterface commsClient;
    private static ApiClientInterface billingClient;
    private static ApiClientInterface zendeskClient;

    /**
     * The language is captured once, when the class loads, from the default locale. A later change
     * of device language does not update it unless the field is reassigned.
     */
    public static String language = Locale.getDefault().getLanguage();

    /**
     * The cache behind getSslConfig. It is shared by every pinned client, so the certificate asset
     * is parsed at most once while building succeeds.
     */
    private static SslConfig sslConfig = null;

    /**
     * The only client whose log level depends on the build. Request and response bodies are logged
     * only when the app is debuggable, while every other client always logs at BODY.
     */
    public static ApiClientInterface accountApi(Context appContext) {
        if (accountClient == null) {
            // With createWithScheduler(Schedulers.io()), each Observable or Single returned by the
            // interface subscribes on the io scheduler, so callers need not add subscribeOn
            // themselves.
            RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
            Gson gson = new GsonBuilder().create();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel((appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

            // If createSslConfig failed, this is null, and the builder below throws
            // NullPointerException when it reads the socket factory.
            SslConfig newSslConfig = getSslConfig(appContext);

            // Turning off retryOnConnectionFailure means a dropped or refused connection fails the
            // call instead of being silently retried.
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .retryOnConnectionFailure(false)
                    .sslSocketFactory(newSslConfig.getSocketFactory(), (X509TrustManager) newSslConfig.getTrustManagers()[0])
                    .addNetworkInterceptor(logging)
                    .addInterceptor(new AuthInterceptor(appContext)).build();

            // The main-thread executor only affects callbacks of enqueued Call objects. Rx results
            // come back on the io scheduler set above.
            accountClient = new Retrofit.Builder()
                    .callbackExecutor(mainThread)
                    .baseUrl(ApiClientFactory.accountUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(rxAdapter)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(ApiClientInterface.class);
        }
        return accountClient;
    }

    /**
     * Unlike the other clients, this one uses the platform's default trust store and adds no
     * Authorization header. Its only application interceptor forwards each request unchanged
     * through proceedRequest.
     */
    public static ApiClientInterface websiteApi(Context appContext) {
        if (websiteClient == null) {
            RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
            Gson gson = new GsonBuilder().create();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .retryOnConnectionFailure(false)
                    .addNetworkInterceptor(logging)
                    .addInterceptor(chain -> proceedRequest(chain)).build();

            websiteClient = new Retrofit.Builder()
                    .callbackExecutor(mainThread)
                    .baseUrl(ApiClientFactory.websiteUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(rxAdapter)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(ApiClientInterface.class);
        }
        return websiteClient;
    }

    /**
     * Built exactly like chatterApi and the other pinned clients, differing only in billingUrl as
     * the base address.
     */
    public static ApiClientInterface billingApi(Context appContext) {
        if (billingClient == null) {
            RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
            Gson gson = new GsonBuilder().create();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            SslConfig newSslConfig = getSslConfig(appContext);
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .retryOnConnectionFailure(false)
                    .sslSocketFactory(newSslConfig.getSocketFactory(), (X509TrustManager) newSslConfig.getTrustManagers()[0])
                    .addNetworkInterceptor(logging)
                    .addInterceptor(new AuthInterceptor(appContext))
                    .build();

            billingClient = new Retrofit.Builder()
                    .callbackExecutor(mainThread)
                    .baseUrl(ApiClientFactory.billingUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(rxAdapter)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(ApiClientInterface.class);
        }
        return billingClient;
    }

    /**
     * A pass-through step: it sends the request exactly as received and returns the response
     * untouched.
     */
    private static Response proceedRequest(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    /**
     * Shares the pinned SslConfig and AuthInterceptor setup with accountApi, but always logs full
     * bodies. The base URL is chatterUrl as it stands at the first call.
     */
    public static ApiClientInterface chatterApi(Context appContext) {


        if (chatterClient == null) {
            RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
            Gson gson = new GsonBuilder().create();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            SslConfig newSslConfig = getSslConfig(appContext);
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .retryOnConnectionFailure(false)
                    .sslSocketFactory(newSslConfig.getSocketFactory(), (X509TrustManager) newSslConfig.getTrustManagers()[0])
                    .addNetworkInterceptor(logging)
                    .addInterceptor(new AuthInterceptor(appContext))
                    .build();

            chatterClient = new Retrofit.Builder()
                    .callbackExecutor(mainThread)
                    .baseUrl(ApiClientFactory.chatterUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(rxAdapter)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(ApiClientInterface.class);
        }
        return chatterClient;
    }

    public static ApiClientInterface commsApi(Context appContext) {


        if (commsClient == null) {
            RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
            Gson gson = new GsonBuilder().create();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            SslConfig newSslConfig = getSslConfig(appContext);
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .retryOnConnectionFailure(false)
                    .sslSocketFactory(newSslConfig.getSocketFactory(), (X509TrustManager) newSslConfig.getTrustManagers()[0])
                    .addNetworkInterceptor(logging)
                    .addInterceptor(new AuthInterceptor(appContext))
                    .build();

            commsClient = new Retrofit.Builder()
                    .callbackExecutor(mainThread)
                    .baseUrl(commsUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(rxAdapter)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(ApiClientInterface.class);
        }
        return commsClient;
    }

    public static ApiClientInterface featureApi(Context appContext) {


        if (featureClient == null) {
            RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
            Gson gson = new GsonBuilder().create();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            SslConfig newSslConfig = getSslConfig(appContext);
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .retryOnConnectionFailure(false)
                    .sslSocketFactory(newSslConfig.getSocketFactory(), (X509TrustManager) newSslConfig.getTrustManagers()[0])
                    .addNetworkInterceptor(logging)
                    .addInterceptor(new AuthInterceptor(appContext))
                    .build();

            featureClient = new Retrofit.Builder()
                    .callbackExecutor(mainThread)
                    .baseUrl(featureUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(rxAdapter)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(ApiClientInterface.class);
        }
        return featureClient;
    }

    /**
     * Builds a TLS setup that trusts only the X.509 certificate bundled in the app's assets. The
     * certificate is placed alone in an empty in-memory KeyStore, so server chains that do not
     * lead to it are rejected, even when they lead to a system CA. Every failure prints its stack
     * trace and returns null.
     */
    public static SslConfig createSslConfig(Context appContext) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // If opening the asset throws, there is no stream to close. Once it is open, the
            // finally block below closes it whether or not parsing succeeds.
            BufferedInputStream bis = new BufferedInputStream(appContext.getAssets().open("wwwgaydarnet.crt"));

            Certificate caCert;

            try {
                caCert = cf.generateCertificate(bis);
            } finally {
                bis.close();
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty keystore. setCertificateEntry would throw
            // KeyStoreException without it.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", caCert);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] newTrustManagers = trustManagerFactory.getTrustManagers();
            // No key managers means no client certificate is presented. A null SecureRandom lets
            // the provider choose its default.
            sslContext.init(null, newTrustManagers, null);
            SSLSocketFactory newSocketFactory = sslContext.getSocketFactory();

            return new SslConfig(newSocketFactory, newTrustManagers);
        } catch (CertificateException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (KeyStoreException ex) {
            ex.printStackTrace();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (KeyManagementException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A null result leaves getSslConfig's cache empty, so the next pinned client build tries
        // the whole setup again.
        return null;
    }

    public static ApiClientInterface mediaApi(Context appContext) {


        if (mediaClient == null) {
            RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
            Gson gson = new GsonBuilder().create();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            SslConfig newSslConfig = getSslConfig(appContext);
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .retryOnConnectionFailure(false)
                    .sslSocketFactory(newSslConfig.getSocketFactory(), (X509TrustManager) newSslConfig.getTrustManagers()[0])
                    .addNetworkInterceptor(logging)
                    .addInterceptor(new AuthInterceptor(appContext))
                    .build();

            mediaClient = new Retrofit.Builder()
                    .callbackExecutor(mainThread)
                    .baseUrl(mediaUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(rxAdapter)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(ApiClientInterface.class);
        }

        return mediaClient;
    }

    public static ApiClientInterface profileApi(Context appContext) {


        if (profileClient == null) {
            RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
            Gson gson = new GsonBuilder().create();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            SslConfig newSslConfig = getSslConfig(appContext);
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .retryOnConnectionFailure(false)
                    .sslSocketFactory(newSslConfig.getSocketFactory(), (X509TrustManager) newSslConfig.getTrustManagers()[0])
                    .addNetworkInterceptor(logging)
                    .addInterceptor(new AuthInterceptor(appContext))
                    .build();

            profileClient = new Retrofit.Builder()
                    .callbackExecutor(mainThread)
                    .baseUrl(profileUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(rxAdapter)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(ApiClientInterface.class);
        }

        return profileClient;
    }

    /**
     * The only client with two converters. Retrofit tries converters in the order they were added,
     * so a String or primitive body is handled by the scalars converter and reaches the caller
     * raw, while other types go to Gson.
     */
    public static ApiClientInterface registrationApi(Context appContext) {

        if (registrationClient == null) {
            RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
            Gson gson = new GsonBuilder().create();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            SslConfig newSslConfig = getSslConfig(appContext);
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .retryOnConnectionFailure(false)
                    .sslSocketFactory(newSslConfig.getSocketFactory(), (X509TrustManager) newSslConfig.getTrustManagers()[0])
                    .addNetworkInterceptor(logging)
                    .addInterceptor(new AuthInterceptor(appContext))
                    .build();

            registrationClient = new Retrofit.Builder()
                    .callbackExecutor(mainThread)
                    .baseUrl(ApiClientFactory.registrationUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(rxAdapter)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(ApiClientInterface.class);
        }

        return registrationClient;
    }

    /**
     * The config is rebuilt when the cache is null or either part is missing. There is no locking,
     * so concurrent first calls may each build one, and the last assignment is the one kept.
     */
    public static SslConfig getSslConfig(Context appContext) {
        if (sslConfig == null || sslConfig.getSocketFactory() == null || sslConfig.getTrustManagers() == null) {
            sslConfig = ApiClientFactory.createSslConfig(appContext);
        }

        return sslConfig;
    }

    /**
     * The email and token are used only when the client is first built. A later call with other
     * values returns the client that still carries the first pair. This client also uses default
     * trust, not the pinned certificate.
     */
    public static ApiClientInterface zendeskApi(String email, String token) {
        if (zendeskClient == null) {
            RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
            Gson gson = new GsonBuilder().create();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .retryOnConnectionFailure(false)
                    .addNetworkInterceptor(logging)
                    .addInterceptor(new ZendeskAuthInterceptor(email, token)).build();

            zendeskClient = new Retrofit.Builder()
                    .callbackExecutor(mainThread)
                    .baseUrl(ApiClientFactory.zendeskUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(rxAdapter)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(ApiClientInterface.class);
        }
        return zendeskClient;
    }

    /**
     * Restores the default address of every URL field except zendeskUrl, which is left as it is.
     * Clients already cached keep their old URLs, so only clients built afterwards pick these up.
     */
    public static void resetUrls() {
        ApiClientFactory.gaydarUrl = "https://www.app.example/";
        ApiClientFactory.websiteUrl = "https://website-live.backend.example/";
        ApiClientFactory.registrationUrl = "https://registration-live.backend.example/";
        ApiClientFactory.accountUrl = "https://account-live.backend.example/";
        ApiClientFactory.profileUrl = "https://profile-live.backend.example/";
        ApiClientFactory.chatterUrl = "https://chatter-live.backend.example/";
        ApiClientFactory.featureUrl = "https://feature-live.backend.example/";
        ApiClientFactory.mediaUrl = "https://media-live.backend.example/";
        ApiClientFactory.mediaReadUrl = "https://media-live-r.app.example/";
        ApiClientFactory.commsUrl = "https://comms-live.backend.example/";
        ApiClientFactory.billingUrl = "https://billing-live.backend.example/";
        // baseUrl is assigned after gaydarUrl so that it copies the value just restored.
        ApiClientFactory.baseUrl = ApiClientFactory.gaydarUrl;
    }

    // The app's named clients, each over the backend that serves its endpoints.

    /** Website backend: no pinning, no auth. */
    public static ApiClientInterface createDefaultClient(Context appContext) {
        // This and each wrapper below only delegate, so each returns the same cached instance as
        // the builder it calls.
        return websiteApi(appContext);
    }

    /** auth/*, account/me, email and password calls. */
    public static ApiClientInterface createAccountClient(Context appContext) {
        return accountApi(appContext);
    }

    /** Registration (android/register/guy). */
    public static ApiClientInterface createUserClient(Context appContext) {
        return registrationApi(appContext);
    }

    /** profile*, search, favourites, block, settings, location and maintenance calls. */
    public static ApiClientInterface createMediaClient(Context appContext) {
        // Returns the profileApi client, built against profileUrl.
        return profileApi(appContext);
    }

    /** usermedia/* and media/* calls. */
    public static ApiClientInterface createChatClient(Context appContext) {
        // Returns the mediaApi client, built against mediaUrl.
        return mediaApi(appContext);
    }

    /** Chat messages sent and read over REST. */
    public static ApiClientInterface createProfileClient(Context appContext) {
        return chatterApi(appContext);
    }

    /** Feature flags. */
    public static ApiClientInterface createPaymentClient(Context appContext) {
        return featureApi(appContext);
    }

    /** Counters, fendazo, tracks and location gifts. */
    public static ApiClientInterface createLocationClient(Context appContext) {
        return commsApi(appContext);
    }

    /** Android receipts, membership, micro-payments and promotions. */
    public static ApiClientInterface createSearchClient(Context appContext) {
        return billingApi(appContext);
    }
}
