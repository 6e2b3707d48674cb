package chat.upload;

import android.content.Intent;
import android.graphics.Bitmap;

import app.db.ChatDatabase;
import app.db.ChatDbTestBase;
import chatserver.ChatServerStandIn;
import com.cacore.googleproto.IamliveCommonClientServerMessage.Request;
import fileserver.FileServerStandIn;

import com.cacore.services.CACommonService;

import config.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Transfers against S3Proxy (started by the test command; buckets are folders under the
 * s3proxy.data folder) and against the stand-in file server and chat server.
 */
public abstract class TransferTestBase extends ChatDbTestBase {
    /**
     * A new server is built for every test, so requests a test looks up through request() can only
     * come from that test.
     */
    protected ChatServerStandIn chatServer;
    protected FileServerStandIn fileServer;

    @Before
    public void startServers() throws IOException {
        chatServer = new ChatServerStandIn();
        fileServer = new FileServerStandIn("key1", "secret1");
        settings("+100", "127.0.0.1", String.valueOf(chatServer.port()));
        AppConstants.awsAccessKey = "access";
        AppConstants.awsSecretKey = "secret";
        // Each bucket() call creates its folder before the name is stored, so the bucket exists on
        // disk before the first upload touches it.
        AppConstants.fileBucket = bucket("chatfiles");
        AppConstants.recordingBucket = bucket("recordings");
        AppConstants.s3BucketName = bucket("profiles");
        AppConstants.serverUrl = fileServer.baseUrl();
        AppConstants.apiKey = "key1";
        AppConstants.apiSecret = "secret1";
        AppConstants.fileServerUrl = fileServer.baseUrl();
        AppConstants.fileServerKey = "key1";
        AppConstants.fileServerSecret = "secret1";
    }

    @After
    public void stopServers() throws IOException {
        chatServer.close();
        fileServer.close();
    }

    protected static String bucket(String name) {
        // mkdirs returns false when the folder already exists; the result is ignored, so asking
        // for the same bucket twice is harmless.
        new File(System.getProperty("s3proxy.data"), name).mkdirs();
        return name;
    }

    /**
     * Gives the file the S3 store keeps for that bucket and key, so an upload's bytes can be
     * checked without an S3 client.
     */
    protected static File s3Object(String bucket, String key) {
        return new File(new File(System.getProperty("s3proxy.data"), bucket), key);
    }

    protected static void onPremise() {
        ChatDatabase.updateSetting("setings_ft_server", 1);
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 20000);
    }

    /** The request the chat server got that matches, waiting while the main looper runs. */
    protected Request request(Predicate<Request> match) throws InterruptedException {
        // A one-element array because the lambda can only capture an effectively final local; the
        // lambda writes the match into it.
        Request[] found = new Request[1];
        waitFor(() -> {
            try {
                // Each poll calls await with 0 and keeps what it returns; polling stops once that
                // is non-null, and waitFor's 20-second limit bounds the search.
                return (found[0] = chatServer.await(match, 0)) != null;
            } catch (InterruptedException e) {
                // A BooleanSupplier cannot throw a checked exception, so the interrupt is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        });
        return found[0];
    }

    /** Whether one of the broadcasts delivered so far has the extra with that value. */
    protected static boolean has(List<Intent> intents, String extra, String value) {
        // Idling the main looper first delivers broadcasts still queued on it, so they are in the
        // list before it is searched.
        ShadowLooper.idleMainLooper();
        // Calling equals on value means an intent without the extra (null) never matches; value
        // itself must not be null.
        return intents.stream().anyMatch(i -> value.equals(i.getStringExtra(extra)));
    }

    protected static File picture(String name) throws IOException {
        File file = new File(CACommonService.appContext.getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static File file(String name, int size) throws IOException {
        File file = new File(CACommonService.appContext.getExternalFilesDir(null), name);
        byte[] content = new byte[size];
        // The index times 31, cut to a byte, gives a varying pattern: i = 9 gives 279, stored as
        // 23; size 0 writes an empty file.
        for (int i = 0; i < size; i++) content[i] = (byte) (i * 31);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    protected static String chat(String column, String value, String wanted) {
        return first(ChatDatabase.queryChatsByField(column, value), wanted);
    }
}
