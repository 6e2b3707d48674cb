package app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import c3.ChatActions;

import com.cacore.db.IAmLiveDataProvider;
import com.cacore.services.CACommonService;

import da.AppConstants;

// Static helpers that read and write rows through IAmLiveDataProvider.
public class ChatDatabase {

    // region common
    private static ContentResolver resolver = CACommonService.context.getContentResolver();

    // endregion

    // region camera
    public static Cursor queryByCameraId(String cameraId) {
        return resolver.query(IAmLiveDataProvider.CAMERA_URI, null, "cameraid = ?", new String[]{cameraId}, null);
    }
    // endregion

    // region group
    public static void updateGroupLongField(String groupId, String field, long value) {
        ContentValues values = new ContentValues();
        values.put(field, value);
        values.put("lasteditedtime", AppConstants.companion.getCurrentTime());
        resolver.update(IAmLiveDataProvider.CONTACT_GROUPS_URI, values, "congroupid = ?", new String[]{groupId});
        // The broadcast is sent even when no row matched, because the update count is ignored.
        Intent intent = new Intent(ChatActions.CONTACT_GROUP_CHANGED);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

    public static void updateFavoriteFlag(String selectionColumn, String selectionId, int flag) {
        ContentValues values = new ContentValues();
        values.put("contactorgroup_isfavorite", flag);
        values.put("lasteditedtime", AppConstants.companion.getCurrentTime());
        // selectionColumn is spliced into the clause text as a column name; only selectionId is
        // bound as an argument.
        resolver.update(IAmLiveDataProvider.CONTACT_GROUPS_URI, values, selectionColumn + " = ?", new String[]{selectionId});
        Intent intent = new Intent(ChatActions.CONTACT_GROUP_CHANGED);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }
    // endregion

    // region media
    public static void insertMediaSettings(String audioCodec, String videoCodec, String videoWindow, String videoDuration) {
        ContentValues values = new ContentValues();
        values.put("mediasettings_prefaudiocodec", audioCodec);
        values.put("mediasettings_prefvideocodec", videoCodec);
        values.put("mediasettings_prefvideowidth", videoWindow);
        values.put("mediasettings_prefvideolength", videoDuration);
        resolver.insert(IAmLiveDataProvider.MEDIA_SETTINGS_URI, values);
    }
    // endregion

    // region contact
    public static Cursor queryFavoriteContacts(String text, String groupContactName) {
        Cursor cursor = null;
        SQLiteDatabase db = IAmLiveDataProvider.database;
        String isDndClause = "contact_isfavorite= 1" + " and " +
                "(" + "contact_name" + " LIKE ? or " + "contact_number" + " LIKE ?" + ")";
        // Rows are grouped by the column named in groupContactName, so one row comes back per
        // distinct value; pinned contacts sort first, then by name ignoring case.
        String query = "select *,max(" + "contact_name" + ")" + " from " + "iamlive_contacts"
                + " where " + isDndClause
                + " group by " + groupContactName
                + " order by " + "contact_ispinned" + " COLLATE LOCALIZED DESC," + "contact_name" + " COLLATE NOCASE asc";
        // Wrapping text in % matches it anywhere in the name or number; an empty text gives "%%",
        // which matches every non-null value, and any % or _ inside text also acts as a wildcard.
        String pattern = "%" + text + "%";
        // The caller owns the returned cursor and must close it.
        cursor = db.rawQuery(query, new String[]{pattern, pattern});
        return cursor;

    }
    // endregion

    // region chat
    public static Cursor queryGroupChat(String sessionType, String groupId) {
        Uri uri = IAmLiveDataProvider.GROUP_CHATS_URI;
        // sessionType names the column to match; groupId is the bound value.
        String selectionClause = sessionType + " = ?";
        String sortOrder = "group_chat_read_time DESC, group_chat_delivered_time DESC";
        Cursor cursor = resolver.query(uri, null, selectionClause, new String[]{groupId}, sortOrder);
        return cursor;
    }
    // endregion
}
