/*
 * Content provider over one SQLite database, iamlive.db, whose tables come from the CREATE TABLE
 * lines of the schema.sql resource. onCreate reads that resource once, keeping each table line for
 * first-time creation and recording each table's column names in columns, then opens the database
 * into the static database field that every CRUD method uses directly. A URI's last path segment,
 * prefixed with iamlive_, is the table name. Because the helper's version is fixed at 1, the
 * schema statements run only when the database file does not yet exist.
 */
package com.cacore.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat core's data: one SQLite database (schema.sql) behind content URIs. Names that the code
 * uses for one table map to the same path; the path names the table.
 */
public class IAmLiveDataProvider extends ContentProvider {
    /**
     * The authority every URI below is built on; it must match the provider's declared authority
     * for these URIs to resolve to this provider.
     */
    public static final String AUTHORITY = "com.app.fanytelbusiness.iamlive";

    /**
     * Static so code in this process can use the database directly; it stays null until onCreate
     * has run.
     */
    public static SQLiteDatabase database;

    /**
     * Each constant's path becomes a table through table(); e.g. ALL_CONTACTS_URI,
     * ALL_PROFILES_URI and ALL_USERS_URI all reach iamlive_allprofiles, so rows written through
     * one are read through the others.
     */
    public static final Uri ADMINS_URI = uri("channeladmins");
    public static final Uri ALL_CHANNELS_URI = uri("allchannels");
    public static final Uri ALL_CONTACTS_URI = uri("allprofiles");
    public static final Uri ALL_PROFILES_URI = uri("allprofiles");
    public static final Uri ALL_USERS_URI = uri("allprofiles");
    public static final Uri APP_DETAILS_URI = uri("appdetails");
    public static final Uri ARCHIVED_CHATS_URI = uri("archivedchats");
    /**
     * BLOCKED_NUMBERS_URI, RECORDS_URI and TURN_URI all share iamlive_records.
     */
    public static final Uri BLOCKED_NUMBERS_URI = uri("records");
    public static final Uri BROADCAST_LISTS_URI = uri("broadcastlists");
    public static final Uri BROADCAST_MEMBERS_URI = uri("broadcastmembers");
    public static final Uri CALLLOG_URI = uri("calllog");
    public static final Uri CALL_LOG_URI = uri("calllog");
    public static final Uri CALL_RECORDINGS_URI = uri("callrecordings");
    public static final Uri CAMERA_PREVIEW_URI = uri("camera");
    public static final Uri CAMERA_URI = uri("camera");
    public static final Uri CHANNELS_URI = uri("channels");
    public static final Uri CHANNEL_ADMINS_URI = uri("channeladmins");
    public static final Uri CHANNEL_INFO_URI = uri("channelinfo");
    public static final Uri CHANNEL_INVITES_URI = uri("channelinvites");
    public static final Uri CHANNEL_MEMBERS_URI = uri("channelmembers");
    public static final Uri CHANNEL_MESSAGES_URI = uri("channelmessages");
    public static final Uri CHANNEL_POSTS_URI = uri("channelposts");
    public static final Uri CHANNEL_ROWS_URI = uri("channelrows");
    public static final Uri CHANNEL_STREAMS_URI = uri("channelinfo");
    public static final Uri CHANNEL_SUBSCRIBERS_URI = uri("subscribers");
    public static final Uri CHANNEL_URI = uri("channelinfo");
    public static final Uri CHATS_URI = uri("chats");
    public static final Uri CHAT_DRAFTS_URI = uri("chatdrafts");
    public static final Uri CHAT_EDITS_URI = uri("chatedithistory");
    public static final Uri CHAT_EDIT_HISTORY_URI = uri("chatedithistory");
    public static final Uri CHAT_URI = uri("chats");
    public static final Uri COMMENTS_URI = uri("comments");
    public static final Uri CONFERENCE_CALLS_URI = uri("conferencecalls");
    public static final Uri CONFERENCE_MEMBERS_URI = uri("conferencemembers");
    public static final Uri CONFIG_URI = uri("config");
    public static final Uri CONTACTS_OR_GROUPS_URI = uri("contactorgroup");
    public static final Uri CONTACTS_URI = uri("contacts");
    public static final Uri CONTACT_GROUPS_URI = uri("contactorgroup");
    public static final Uri CONTACT_OR_GROUP_URI = uri("contactorgroup");
    public static final Uri CONTEXT_MESSAGES_URI = uri("contextmessages");
    public static final Uri DID_NUMBERS_URI = uri("didnumbers");
    public static final Uri DISAPPEARING_CHATS_URI = uri("disappearingchats");
    /**
     * ENTRIES_URI is special-cased by delete, which spreads a deletion over every table that has
     * the selection's column; query, insert and update treat it as the table iamlive_entries.
     */
    public static final Uri ENTRIES_URI = uri("entries");
    public static final Uri EVENTS_URI = uri("events");
    public static final Uri FEATURE_NOTIFICATION_URI = uri("featurenotification");
    public static final Uri FT_SETTINGS_URI = uri("settings");
    public static final Uri GROUPS_URI = uri("groups");
    public static final Uri GROUP_CHATS_URI = uri("groupchatreceipts");
    public static final Uri GROUP_CHAT_RECEIPT_URI = uri("groupchatreceipts");
    public static final Uri GROUP_CONTACTS_URI = uri("groupcontacts");
    public static final Uri GROUP_CONTACT_URI = uri("groupcontacts");
    public static final Uri HISTORY_URI = uri("history");
    public static final Uri IMAGES_URI = uri("images");
    public static final Uri IMAGE_CACHE_URI = uri("images");
    public static final Uri IMAGE_RECORD_URI = uri("images");
    public static final Uri ITEMS_URI = uri("promotional");
    public static final Uri LIST_ITEMS_URI = uri("listitems");
    public static final Uri LOCATIONS_URI = uri("locations");
    public static final Uri MEDIA_SETTINGS_URI = uri("mediasettings");
    public static final Uri MUTED_CHATS_URI = uri("mutedchats");
    public static final Uri PAIR_KEYED_URI = uri("pairkeyed");
    public static final Uri PENDING_EVENTS_URI = uri("pendingevents");
    public static final Uri PENDING_UPLOADS_URI = uri("pendinguploads");
    public static final Uri POLLS_URI = uri("polls");
    public static final Uri POLL_VOTES_URI = uri("pollvotes");
    public static final Uri PRESENCE_URI = uri("presence");
    public static final Uri PROMOTIONAL_URI = uri("promotional");
    public static final Uri QUEUE_URI = uri("queue");
    public static final Uri REACTIONS_URI = uri("reactions");
    public static final Uri RECORDS_URI = uri("records");
    public static final Uri SCHEDULED_MESSAGES_URI = uri("scheduledmessages");
    public static final Uri SDP_URI = uri("sdp");
    public static final Uri SELF_USER_URI = uri("selfuser");
    public static final Uri SETTINGS_URI = uri("settings");
    public static final Uri SINGLE_ROW_URI = uri("singlerow");
    public static final Uri SMS_RECEIPTS_URI = uri("smsreceipts");
    public static final Uri SMS_URI = uri("sms");
    public static final Uri STARRED_MESSAGES_URI = uri("starredmessages");
    public static final Uri STATS_URI = uri("stats");
    public static final Uri STICKERS_URI = uri("stickers");
    public static final Uri STREAMS_URI = uri("selfuser");
    public static final Uri STREAM_INFO_URI = uri("streaminfo");
    public static final Uri STREAM_VIEWERS_URI = uri("viewstreamviewers");
    public static final Uri SUBSCRIBERS_URI = uri("subscribers");
    public static final Uri S_CHANNEL_INFO_URI = uri("channels");
    public static final Uri TURN_URI = uri("records");
    public static final Uri TWO_FIELD_URI = uri("chatedithistory");
    public static final Uri UI_SETTINGS_URI = uri("uisettings");
    public static final Uri UNIQUE_IDS_URI = uri("featurenotification");
    public static final Uri URLS_URI = uri("urls");
    public static final Uri URL_BRAND_PIN_URI = uri("urls");
    public static final Uri USERS_URI = uri("users");
    public static final Uri USER_RECORD_URI = uri("selfuser");
    public static final Uri VOICEMAILS_URI = uri("voicemails");
    public static final Uri WALLPAPERS_URI = uri("wallpapers");

    private static Uri uri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    // table name -> its columns, read from the schema
    private static final Map<String, Set<String>> columns = new HashMap<>();

    /**
     * A line counts only if it matches TABLE by itself, so each CREATE TABLE statement must sit on
     * a single line ending in ");". The keys stored in columns are table names as written in
     * schema.sql, which delete later passes straight to SQLite.
     */
    @Override
    public boolean onCreate() {
        final List<String> schema = new ArrayList<>();
        // getResourceAsStream resolves schema.sql relative to this class's package; if it is
        // absent, the null stream makes the reader throw NullPointerException, which the
        // IOException handler does not catch.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                IAmLiveDataProvider.class.getResourceAsStream("schema.sql"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                Matcher m = TABLE.matcher(line);
                // Lines that are not table definitions, such as indexes or comments, are neither
                // recorded nor executed.
                if (!m.find()) continue;
                schema.add(line);
                Set<String> names = new HashSet<>();
                // Each column definition's first word is its name: "id INTEGER PRIMARY KEY, name
                // TEXT" gives {id, name}. The split is on every comma, so a comma inside a
                // definition starts a new entry.
                for (String def : m.group(2).split(",")) names.add(def.trim().split(" ")[0]);
                columns.put(m.group(1), names);
            }
        } catch (IOException e) {
            // An unreadable schema fails provider creation instead of continuing with an empty
            // columns map.
            throw new IllegalStateException("schema.sql", e);
        }
        // getWritableDatabase creates the file on first use and runs onCreate with the collected
        // statements; on later starts the file exists and schema is not executed.
        database = new SQLiteOpenHelper(getContext(), "iamlive.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // SQLiteOpenHelper runs this inside its creation transaction, so a failing
                // statement rolls back the whole schema and creation is tried again on the next
                // open.
                for (String statement : schema) db.execSQL(statement);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /**
     * Group 1 is the table name and group 2 is everything between the first "(" and the last ");"
     * on the line; the line must start with exactly "CREATE TABLE " followed by the name, so a
     * line using IF NOT EXISTS does not match.
     */
    private static final Pattern TABLE = Pattern.compile("^CREATE TABLE (\\w+) \\((.*)\\);");

    private static String table(Uri uri) {
        return "iamlive_" + uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sortOrder go to SQLite unchanged, with no grouping; the cursor
        // gets no notification URI, so callers see new rows only by querying again.
        return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports a directory type, e.g. vnd.android.cursor.dir/iamlive_chats.
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(table(uri), null, values));
    }

    /** ENTRIES_URI deletes from every table that has the selection's column. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Any URI other than ENTRIES_URI deletes from its own table only.
        if (!uri.equals(ENTRIES_URI)) return database.delete(table(uri), selection, selectionArgs);
        // The column is the selection's first word before a space or "=": "chatId = ?" and
        // "chatId=?" both give chatId. A null selection throws NullPointerException here, so
        // ENTRIES_URI needs one.
        String column = selection.trim().split("[ =]")[0];
        int count = 0;
        // Visits the schema's tables in HashMap order and sums their counts, e.g. 3 rows from one
        // table and 2 from another return 5; each delete reuses the same selection and arguments.
        for (Map.Entry<String, Set<String>> table : columns.entrySet()) {
            if (table.getValue().contains(column)) count += database.delete(table.getKey(), selection, selectionArgs);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates only the URI's own table; ENTRIES_URI gets no fan-out here.
        return database.update(table(uri), values, selection, selectionArgs);
    }
}
