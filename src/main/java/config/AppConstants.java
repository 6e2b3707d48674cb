/*
 * Holds the chat core's settings and shared state as mutable static fields that any class reads
 * and writes directly. Values are read when used, so the app or a test must assign hosts, keys,
 * buckets and URLs before the code that needs them runs. The plain fields carry no locking. The
 * maps and the set are concurrent, so several threads can add and remove entries without extra
 * synchronisation.
 */
package config;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

/**
 * Shared settings and state of the chat core. Hosts, keys, buckets and URLs are empty until the
 * app (or a test) sets them.
 */
public class AppConstants {
    /**
     * Source of the current time in epoch milliseconds. Replacing clock changes the time that new
     * message rows are stamped with, because the senders read it through clock.now().
     */
    public interface Clock {
        long now();
    }

    public static Logger logger = Logger.getLogger("chat");
    /**
     * Defaults to the system wall clock.
     */
    public static Clock clock = System::currentTimeMillis;

    // own phone number, read from the settings row
    public static String selfNumber = "";

    // limits
    public static int maxRetryCount = 3;
    public static int maxSdpRecords = 10;
    public static int maxCallLogs = 500;
    public static int maxCallLogsPerNumber = 100;
    public static int maxFeatureRecords = 100;
    public static int maxPromotionalMessages = 50;
    public static long maxStreamViewerRecords = 100;

    // state shared across the chat core
    public static Set<String> pendingStatusGroups = ConcurrentHashMap.newKeySet();
    /**
     * ConcurrentHashMap rejects null keys and values, so putting a null into any of these maps
     * throws instead of storing it.
     */
    public static Map<String, String> groupCache = new ConcurrentHashMap<>();
    public static Map<String, String> callerContextMessages = new ConcurrentHashMap<>();
    public static Map<String, String> callerLocations = new ConcurrentHashMap<>();

    // S3 (chat files, recordings, thumbnails)
    public static String awsAccessKey = "";
    public static String awsSecretKey = "";
    public static String awsRegion = "us-east-1";
    public static String fileBucket = "";
    public static String recordingBucket = "";
    // bucket and credentials that thumbnails are downloaded with
    public static String transferHost = "";
    public static String transferUser = "";
    public static String transferToken = "";

    // on-premise file server for chat files
    public static String serverUrl = "";
    public static String apiKey = "";
    public static String apiSecret = "";
    public static boolean isOnPremise = false;

    // transfers in progress, by chat id
    public static Map<String, OkHttpClient> transferClients = new ConcurrentHashMap<>();
    public static Map<String, String> stoppedTransfers = new ConcurrentHashMap<>();

    // folders under the app's external files dir
    public static String imageFolder = "images";
    public static String videoFolder = "videos";
    public static String audioFolder = "audios";
    public static String documentFolder = "documents";
    public static boolean delegateDownloads = false;

    // profile images
    public static boolean isQueuePaused = false;
    public static String s3BucketName = "";
    public static String s3Region = "us-east-1";
    public static String chatAppImages = "profileimages";
    public static String chatAppImagesThumb = "profileimages/thumbs";
    public static String fileServerUrl = "";
    public static String fileServerKey = "";
    public static String fileServerSecret = "";

    // the number API (purchased numbers), base URL ending in "/"
    public static String apiUrl = "";
}
