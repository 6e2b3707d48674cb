package app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import actions.ChatActions;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cacore.db.IAmLiveDataProvider;
import com.cacore.services.CACommonService;
import com.google.protobuf.v_2;

import constants.AppConstants;

import chat.upload.AppUtils;
import fenvitia.GroupLeaver;
import java.text.SimpleDateFormat;
import java.util.Iterator;

public class ChatDatabase {
    /**
     * The resolver is taken once, when the class loads, so CACommonService.appContext must be set
     * before anything here is first touched.
     */
    private static ContentResolver resolver = CACommonService.appContext.getContentResolver();

    public static Cursor queryContactByNumber(String contactnumber) {
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, "contact_number = ?", new String[]{contactnumber}, null);
    }

    public static Cursor queryListItems() {
        return resolver.query(IAmLiveDataProvider.LIST_ITEMS_URI, null, null, null, null);
    }

    // Removes type 2 groups created before the given time; the admin also leaves them remotely.
    public static void deleteGroupsCreatedBefore(long thresholdTime) {
        // Only groups of type 2 are selected, and the creation time bound is strict.
        Cursor cursor = resolver.query(IAmLiveDataProvider.GROUPS_URI, null, "group_type = " + 2 + " and group_creationtime < " + thresholdTime, null, null);
        while (cursor.moveToNext()) {
            String groupId = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
            String groupAdmin = cursor.getString(cursor.getColumnIndexOrThrow("GroupAdmin"));
            if (groupAdmin.equals(AppConstants.myNumber)) {
                GroupLeaver groupLeaver = new GroupLeaver();
                groupLeaver.leave(groupId);
            }
            // Local deletion happens for every selected group, whether or not this user was its
            // admin.
            ChatDatabase.deleteGroup(groupId);
        }
        cursor.close();
    }

    public static void insertGroup(String groupId, String groupName, String groupDesc, String groupAdmin, String profile, int groupType, long creationTime) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("group_name", groupName);
        values.put("group_dec", groupDesc);
        values.put("GroupAdmin", groupAdmin);
        values.put("group_profile_pic", profile);
        // New groups always start active and unblocked.
        values.put("group_is_active", 1);
        values.put("group_is_blocked", 0);
        values.put("group_type", groupType);
        values.put("group_creationtime", creationTime);
        resolver.insert(IAmLiveDataProvider.GROUPS_URI, values);
        // The group is also written to the combined contact/group table with kind "Group",
        // carrying the same id, name, description, picture, type and time.
        ChatDatabase.insertContactGroupAndNotify(groupId, groupName, groupDesc, profile, "Group", groupType, creationTime);
    }

    public static void updateEventClass(String eventid, String eventclass) {
        ContentValues values = new ContentValues();
        values.put("events_class", eventclass);
        resolver.update(IAmLiveDataProvider.EVENTS_URI, values, "events_event = ?", new String[]{eventid});
    }

    public static Cursor queryContactsByColumn(String column, String value) {
        // Only the value is bound as an argument; the column name goes into the selection as
        // written.
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, column + " = ?", new String[]{value}, "contact_ispinned COLLATE LOCALIZED DESC");
    }

    public static Cursor queryPendingSms(String contactnumber) {
        // Statuses 2 and 3 are the pending set here and in queryAllPendingSms, so keep both in
        // step. Oldest messages come first.
        return resolver.query(IAmLiveDataProvider.SMS_URI, null, "sms_destination_number = ? and (sms_status = 2 or sms_status = 3)", new String[]{contactnumber}, "sms_time COLLATE LOCALIZED ASC");
    }

    public static void updateCallLogByTime(long calllogtime, String columnname, String value) {
        // A zero duration is dropped entirely, and no broadcast goes out. The check is an exact
        // string match, so "00" still gets written.
        if (columnname.equals("calllog_duration") && value.equals("0")) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(columnname, value);
        // Every call log row with exactly this time is updated.
        resolver.update(IAmLiveDataProvider.CALL_LOG_URI, values, "calllog_time = " + calllogtime, null);
        // The broadcast goes out even when no row matched.
        Intent returnintent = new Intent(ChatActions.CALL_LOG_UPDATED);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(returnintent);
    }

    public static void saveProfile(String txnid, String number, String userdid, String presencestatusmsg, String picid, String userid) {
        ContentValues values = new ContentValues();
        // Whether a profile row already exists for the number decides insert versus update.
        Cursor cursor = ChatDatabase.queryContactsByField("allsmobilenumber", number);
        if (cursor.getCount() <= 0) {
            AppConstants.logger.info("inserting all profile");
            values.put("allstrxnid", txnid);
            values.put("allsmobilenumber", number);
            values.put("allsUserName", userdid);
            values.put("allsPresenceStatusMsg", presencestatusmsg);
            values.put("allsProfilePicId", picid);
            values.put("allsUserId", userid);
            resolver.insert(IAmLiveDataProvider.ALL_PROFILES_URI, values);
        } else {
            AppConstants.logger.info("updating all profile");
            // The mobile number is not rewritten here because it is the key the update matches on.
            values.put("allstrxnid", txnid);
            values.put("allsUserName", userdid);
            values.put("allsPresenceStatusMsg", presencestatusmsg);
            values.put("allsProfilePicId", picid);
            values.put("allsUserId", userid);
            resolver.update(IAmLiveDataProvider.ALL_PROFILES_URI, values, "allsmobilenumber = ?", new String[]{number});
        }
        cursor.close();
        // The contact row is refreshed in both branches, so the profile and contact fields stay
        // aligned.
        ChatDatabase.updateContactField(number, "contactsusername", userdid);
        ChatDatabase.updateContactField(number, "contactstatus", presencestatusmsg);
        ChatDatabase.updateContactField(number, "contactspicid", picid);
        ChatDatabase.updateContactField(number, "contactsuserid", userid);
    }

    public static void deleteSubscriber(String subscriberchannelid) {
        resolver.delete(IAmLiveDataProvider.SUBSCRIBERS_URI, "subscriberChannelID = ?", new String[]{subscriberchannelid});
    }

    // Updates a profile column and mirrors the change into the matching contact column.
    public static void updateProfileByTransactionId(String txnid, String columnname, String value) {
        ContentValues values = new ContentValues();
        values.put(columnname, value);
        resolver.update(IAmLiveDataProvider.ALL_PROFILES_URI, values, "allstrxnid = ?", new String[]{txnid});
        // The profile is looked up after the update, and only the first match's mobile number is
        // used to reach the contact.
        Cursor cursor = ChatDatabase.queryContactsByField("allstrxnid", txnid);
        String number = "";
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            number = cursor.getString(cursor.getColumnIndexOrThrow("allsmobilenumber"));
        }
        cursor.close();
        // Without a profile for this transaction id, the contact row is left untouched.
        if (number.equals("")) {
            return;
        }
        // Only these four profile columns have a contact counterpart. Updating any other column,
        // such as allstrxnid, changes the profile alone.
        String contactactcolumn = "";
        if (columnname.equals("allsUserName")) {
            contactactcolumn = "contactsusername";
        } else if (columnname.equals("allsPresenceStatusMsg")) {
            contactactcolumn = "contactstatus";
        } else if (columnname.equals("allsProfilePicId")) {
            contactactcolumn = "contactspicid";
        } else if (columnname.equals("allsUserId")) {
            contactactcolumn = "contactsuserid";
        }
        if (contactactcolumn.equals("")) {
            return;
        }
        ChatDatabase.updateContactField(number, contactactcolumn, value);
    }

    public static Cursor queryContactsOrGroups(String column, String value) {
        // Type 2 groups are always excluded. Ordering is pinned first, then the contact/group flag
        // descending, then name ascending.
        return resolver.query(IAmLiveDataProvider.CONTACTS_OR_GROUPS_URI, null, "contactorgroup_group_type != " + 2 + " and " + column + " = ?", new String[]{value}, "contactorgroup_ispinned COLLATE LOCALIZED DESC" + "," + "iscontactorgroup COLLATE LOCALIZED DESC" + ", " + "contactorgroup_name COLLATE LOCALIZED ASC");
    }

    public static void insertContact(ContentValues contentValues) {
        resolver.insert(IAmLiveDataProvider.CONTACTS_URI, contentValues);
    }

    public static boolean deleteSmsAndNotify(String sdp_callid, String value) {
        String sms_message = "", sms_destination_number = "", sms_did_number = "";
        String sms_id = "";
        try {
            // The first argument is used as the column name in both the lookup and the delete.
            Cursor cursor = ChatDatabase.querySmsByColumn(sdp_callid, value);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                sms_destination_number = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_number"));
                sms_did_number = cursor.getString(cursor.getColumnIndexOrThrow("sms_did_number"));
                sms_message = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
                sms_id = cursor.getString(cursor.getColumnIndexOrThrow("sms_id"));
                // Only the first row's fields are reported, but every row matching the column
                // value is deleted.
                resolver.delete(IAmLiveDataProvider.SMS_URI, sdp_callid + " = ?", new String[]{value});
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.logException(e);
            return false;
        }
        // This is reached whenever no exception occurred, so the broadcast is also sent when
        // nothing matched, with all extras as empty strings. A false return means an error
        // occurred and no broadcast was sent.
        Intent sendsmsdeliveredintent = new Intent(ChatActions.SMS_DELIVERED);
        sendsmsdeliveredintent.putExtra("smsid", sms_id);
        sendsmsdeliveredintent.putExtra("message", sms_message);
        sendsmsdeliveredintent.putExtra("destinationnumber", sms_destination_number);
        sendsmsdeliveredintent.putExtra("didnumber", sms_did_number);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(sendsmsdeliveredintent);
        return true;
    }

    public static void deleteUnstarredChatEdits(String column, String value) {
        // Starred chat edits always survive this delete.
        resolver.delete(IAmLiveDataProvider.CHAT_EDITS_URI, column + " = ? and chatedit_is_stared = 0", new String[]{value});
    }

    public static Cursor queryLatestSmsPerNumber() {
        // This reads the provider's SQLite database directly instead of going through the
        // resolver. Because max() is the only aggregate, SQLite fills the bare columns from the
        // row holding the largest sms_time. The result is one row per destination number carrying
        // its newest message, ordered newest conversation first, plus an extra column named after
        // the max() expression.
        return IAmLiveDataProvider.database.rawQuery(
                "select *" +
                        ",max(" + "sms_time" + ") from " + "iamlive_sms" +
                        " group by sms_destination_number" +
                        " order by " + "sms_time" + " desc",
                new String[]{});
    }

    public static Cursor queryRecords() {
        return resolver.query(IAmLiveDataProvider.RECORDS_URI, null, null, null, null);
    }

    public static void markAppContacts(v_2 alladdedcontacts) {
        // One update per number. Numbers with no contact row match nothing and are skipped without
        // notice.
        Iterator<String> it = alladdedcontacts.iterator();
        while (it.hasNext()) {
            String number = it.next();
            ContentValues values = new ContentValues();
            values.put("isAppContact", 1);
            resolver.update(IAmLiveDataProvider.CONTACTS_URI, values, "contact_number = ?", new String[]{number});
        }
    }

    /**
     * Settings are read from the first row only. An empty table, a missing column and an error all
     * return 0, which cannot be told apart from a stored 0.
     */
    public static int getSettingInt(String columnname) {
        int result = 0;
        try {
            Cursor cursor = resolver.query(IAmLiveDataProvider.SETTINGS_URI, null, null, null, null);
            if (cursor.getCount() > 0) {
                if (!cursor.moveToNext()) return 0;
                result = cursor.getInt(cursor.getColumnIndexOrThrow(columnname));
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.logException(e);
            return 0;
        }
        return result;
    }

    public static void updateChatsByGroupId(String groupid, String columnname, String value) {
        ContentValues values = new ContentValues();
        values.put(columnname, value);
        resolver.update(IAmLiveDataProvider.CHATS_URI, values, "destination_groupid = ?", new String[]{groupid});
        // The broadcast describes only the first chat found for the group, and nothing is sent
        // when the group has no chats.
        Cursor cursor = ChatDatabase.queryChatsByField("destination_groupid", groupid);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            String destination_number = cursor.getString(cursor.getColumnIndexOrThrow("destination_number"));
            String destination_groupid = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
            String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
            int isgroupmessage = cursor.getInt(cursor.getColumnIndexOrThrow("isGroupMessage"));
            String destinationnumber = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
            Intent chatsettingsupdateintent = new Intent(ChatActions.CHAT_SETTINGS_UPDATED);
            // The "chatid" extra carries the group id, not a chat id.
            chatsettingsupdateintent.putExtra("chatid", groupid);
            chatsettingsupdateintent.putExtra("message", message);
            // For group messages the destination extra is the group id; otherwise it is the chat's
            // destination number.
            if (isgroupmessage == 1) {
                chatsettingsupdateintent.putExtra("destinationnumber", destinationnumber);
            } else {
                chatsettingsupdateintent.putExtra("destinationnumber", destination_number);
            }
            chatsettingsupdateintent.putExtra("groupid", destination_groupid);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(chatsettingsupdateintent);
        }
        cursor.close();
    }

    public static Cursor queryHistory(String column, String value) {
        return resolver.query(IAmLiveDataProvider.HISTORY_URI, null, column + " = ?", new String[]{value}, BaseColumns._ID + " COLLATE LOCALIZED DESC");
    }

    public static Cursor queryEvents(String columnname, String value) {
        return resolver.query(IAmLiveDataProvider.EVENTS_URI, null, columnname + " = ?", new String[]{value}, null);
    }

    public static void deleteChatEdits(String colomnname, int value) {
        resolver.delete(IAmLiveDataProvider.CHAT_EDITS_URI, colomnname + " = " + value, null);
    }

    // Only chats that never disappear or have not disappeared yet.
    public static Cursor queryVisibleChats(String columnname, int value) {
        // The cutoff is fixed when the selection is built. A chat that expires while the returned
        // cursor is open stays in it until the query runs again.
        String slabSelection = "(chat_disappear_time = 0 or chat_disappear_time > " + AppConstants.clock.now() + ")";
        return resolver.query(IAmLiveDataProvider.CHATS_URI, null, slabSelection + " and " + columnname + " = " + value, null, "time COLLATE LOCALIZED ASC");
    }

    public static void saveAppDetails(String appname, String customerid, String appid, String appsecret) {
        // Nulls become empty strings, so the stored app details are never null.
        if (appname == null) {
            appname = "";
        }
        if (customerid == null) {
            customerid = "";
        }
        if (appid == null) {
            appid = "";
        }
        if (appsecret == null) {
            appsecret = "";
        }
        Cursor cursor = ChatDatabase.queryAppDetails();
        // A single row is kept: the first save inserts it and later saves update it.
        if (cursor.getCount() <= 0) {
            ContentValues values = new ContentValues();
            values.put("appdetailsappname", appname);
            values.put("appdetailscustomerid", customerid);
            values.put("appdetailsappid", appid);
            values.put("appdetailsappsecrete", appsecret);
            resolver.insert(IAmLiveDataProvider.APP_DETAILS_URI, values);
        } else {
            ChatDatabase.updateAppDetails(appname, customerid, appid, appsecret);
        }
        cursor.close();
    }

    public static String getContactNameOrUnknown(String number) {
        // "Unknown" is returned when no contact matches or the lookup throws.
        String contactname = "Unknown";
        try {
            Cursor cursor = ChatDatabase.queryContactByNumber(number);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                contactname = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
            }
            cursor.close();
            return contactname;
        } catch (Exception ignored) {
            return contactname;
        }
    }

    public static String getProfilePicId(String destinationnumber) {
        Cursor cursor = resolver.query(IAmLiveDataProvider.ALL_PROFILES_URI, null, "allsmobilenumber = ?", new String[]{destinationnumber}, null);
        String pickid = "";
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            pickid = cursor.getString(cursor.getColumnIndexOrThrow("allsProfilePicId"));
        }
        cursor.close();
        AppConstants.logger.info("picid before return:" + pickid);
        return pickid;
    }

    /**
     * Turns every matching chat into a plain message (type 1, status 11) and blanks every file,
     * reply, mention, edit, forward and caption field. replaceChatMessagesBefore writes the same
     * set of values, so the two lists must change together.
     */
    public static void replaceChatMessage(String columnname, int value, String message) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        values.put("message_type", 1);
        values.put("status", 11);
        values.put("had_name_mention", 0);
        values.put("replychatid", "");
        values.put("chat_isedit", 0);
        values.put("chatisforward", 0);
        values.put("chatfilename", "");
        values.put("chatfiletransferid", 0);
        values.put("download_file_path", "");
        values.put("chatfileautosendorrecv", 0);
        // One above AppConstants.maxRetryCount, which puts the row past the retry limit; with a
        // limit of 3 it stores 4.
        values.put("retry_count", AppConstants.maxRetryCount + 1);
        values.put("transfer_percentage", 0);
        values.put("thumbfilepath", "");
        values.put("file_size", 0);
        values.put("name_mention_message", "");
        values.put("chatreplyname", "");
        values.put("chatreplymessage", "");
        values.put("chatreplytype", 0);
        values.put("chatcaptiontype", 0);
        values.put("chatcaption", "");
        resolver.update(IAmLiveDataProvider.CHATS_URI, values, columnname + " = " + value, null);
    }

    public static void clearCallLog() {
        resolver.delete(IAmLiveDataProvider.CALL_LOG_URI, null, null);
    }

    public static void updateSetting(String columnname, String value) {
        try {
            ContentValues values = new ContentValues();
            // These two flag columns are stored as integers. Only the exact string "1" gives 1;
            // anything else, including "true", gives 0.
            if (columnname.equals("setings_isalreadysignedup")) {
                int isalreadysigined = 0;
                if (value.equals("1")) {
                    isalreadysigined = 1;
                }
                values.put(columnname, isalreadysigined);
            } else if (columnname.equals("setings_contactsread")) {
                int iscontactsread = 0;
                if (value.equals("1")) {
                    iscontactsread = 1;
                }
                values.put(columnname, iscontactsread);
            } else {
                values.put(columnname, value);
            }
            // With no selection, the update applies to every settings row. Errors are logged and
            // not rethrown.
            resolver.update(IAmLiveDataProvider.SETTINGS_URI, values, null, null);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public static void updateCallLogByCallId(String callid, String columnname, String value) {
        ContentValues values = new ContentValues();
        values.put(columnname, value);
        resolver.update(IAmLiveDataProvider.CALL_LOG_URI, values, "calllog_callid = ?", new String[]{callid});
        Intent returnintent = new Intent(ChatActions.CALL_LOG_UPDATED);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(returnintent);
    }

    public static Cursor querySdpEntries() {
        return resolver.query(IAmLiveDataProvider.SDP_URI, null, null, null, "sdp_timestamp DESC");
    }

    public static void replaceChatMessagesBefore(String column, int value, String timeColumn, long timeThreshold, String message) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        values.put("message_type", 1);
        values.put("status", 11);
        values.put("had_name_mention", 0);
        values.put("replychatid", "");
        values.put("chat_isedit", 0);
        values.put("chatisforward", 0);
        values.put("chatfilename", "");
        values.put("chatfiletransferid", 0);
        values.put("download_file_path", "");
        values.put("chatfileautosendorrecv", 0);
        values.put("retry_count", AppConstants.maxRetryCount + 1);
        values.put("transfer_percentage", 0);
        values.put("thumbfilepath", "");
        values.put("file_size", 0);
        values.put("name_mention_message", "");
        values.put("chatreplyname", "");
        values.put("chatreplymessage", "");
        values.put("chatreplytype", 0);
        values.put("chatcaptiontype", 0);
        values.put("chatcaption", "");
        // The time bound is strict: a row whose timeColumn equals timeThreshold is left as it was.
        resolver.update(IAmLiveDataProvider.CHATS_URI, values, column + " = " + value + " and " + timeColumn + " < " + timeThreshold, null);
    }

    public static void deleteQueueItem(int id) {
        // The id is quoted as text, but it still matches the integer _id because SQLite applies
        // the column's integer affinity before comparing.
        resolver.delete(IAmLiveDataProvider.QUEUE_URI, BaseColumns._ID + " = '" + id + "'", null);
    }

    public static boolean isAppContact(String number) {
        boolean isappcontact = false;
        try {
            Cursor cursor = ChatDatabase.queryAppContacts("contact_number", number);
            // Any matching app contact row counts. An error also yields false.
            if (cursor.getCount() > 0) {
                isappcontact = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isappcontact;
    }

    public static Cursor queryAllPendingSms() {
        // These statuses must match those in queryPendingSms; this variant covers every
        // destination number.
        return resolver.query(IAmLiveDataProvider.SMS_URI, null, "sms_status = 2 or sms_status = 3", null, "sms_time COLLATE LOCALIZED ASC");
    }

    public static Cursor queryGroupContact(String groupid, String number) {
        return resolver.query(IAmLiveDataProvider.GROUP_CONTACTS_URI, null, "cgroup_id = ? and groupcontact = ?", new String[]{groupid, number}, null);
    }

    public static void updateChatFlagBefore(String column, int value, String timeColumn, long timeThreshold, String flagColumn, int flagValue) {
        ContentValues values = new ContentValues();
        values.put(flagColumn, flagValue);
        resolver.update(IAmLiveDataProvider.CHATS_URI, values, column + " = " + value + " and " + timeColumn + " < " + timeThreshold, null);
    }

    public static void deleteContactOrGroup(String groupid) {
        // Rows are matched on contactorgroup_desc, which is compared with the group id. The
        // refresh broadcast is sent even when nothing was deleted.
        resolver.delete(IAmLiveDataProvider.CONTACTS_OR_GROUPS_URI, "contactorgroup_desc = ?", new String[]{groupid});
        Intent refreshcontactsgroupsintent = new Intent(ChatActions.REFRESH_CONTACTS_GROUPS);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(refreshcontactsgroupsintent);
    }

    public static Cursor queryCameras(String colname, int colvalue) {
        return resolver.query(IAmLiveDataProvider.CAMERA_URI, null, colname + " = " + colvalue, null, null);
    }

    public static Cursor searchContacts(String searchkey, String uniquecolumn) {
        String coltocompare1 = "contact_name";
        String coltocompare2 = "contact_number";
        SQLiteDatabase database = IAmLiveDataProvider.database;
        // Rows are grouped by uniquecolumn, so each distinct value yields one row, and its bare
        // columns come from the row with the greatest contact_name. Pinned contacts sort first,
        // then names in case-insensitive order.
        String str = "select *," +
                "max(" + coltocompare1 + ") from " + "iamlive_contacts" +
                " where " + coltocompare1 + " LIKE ? or " + coltocompare2 + " LIKE ?" +
                " group by " + uniquecolumn +
                " order by " + "contact_ispinned COLLATE LOCALIZED DESC" + "," + coltocompare1 + " COLLATE NOCASE asc";
        // The key is wrapped in % for a substring match on either name or number. A % or _ typed
        // inside the key also acts as a wildcard.
        String pattern = "%" + searchkey + "%";
        return database.rawQuery(str, new String[]{pattern, pattern});
    }

    public static Cursor querySettings() {
        return resolver.query(IAmLiveDataProvider.SETTINGS_URI, null, null, null, null);
    }

    public static void updateSettingLong(String column, long value) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            // Like updateSetting, this writes to every settings row and swallows errors after
            // logging them.
            resolver.update(IAmLiveDataProvider.SETTINGS_URI, values, null, null);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public static void insertCamera(String cameraid, int previewwidth, int previewheight) {
        ContentValues values = new ContentValues();
        values.put("cameraid", cameraid);
        values.put("camerapreviewwidth", previewwidth);
        values.put("camerapreviewheight", previewheight);
        resolver.insert(IAmLiveDataProvider.CAMERA_URI, values);
    }

    public static void deleteGroupContacts(String groupid) {
        resolver.delete(IAmLiveDataProvider.GROUP_CONTACTS_URI, "cgroup_id = ?", new String[]{groupid});
    }

    /**
     * Unlike getContactNameOrUnknown, this falls back to the number itself when there is no
     * contact or an error occurs.
     */
    public static String getContactName(String number) {
        try {
            Cursor cursor = ChatDatabase.queryContactByNumber(number);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                number = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        return number;
    }

    public static Cursor queryGroupContacts(String columnname, String value) {
        return resolver.query(IAmLiveDataProvider.GROUP_CONTACTS_URI, null, columnname + " = ?", new String[]{value}, null);
    }

    public static void insertStats(String chatorcallid, long timestamp, String chatorcalltype, int sentstatus) {
        Cursor cursor = ChatDatabase.queryOtherRowsByField("statschatorcallid", chatorcallid);
        // At most one stats row is kept per chat or call id; later calls with the same id are
        // ignored.
        if (cursor.getCount() <= 0) {
            // The day is formatted in the device's default time zone, so the same timestamp can
            // record a different day on devices in different zones.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String currentDateandTime = sdf.format(timestamp);
            ContentValues values = new ContentValues();
            values.put("statschatorcallid", chatorcallid);
            values.put("statstimestamp", timestamp);
            values.put("statschatorcalltype", chatorcalltype);
            values.put("statssentstatus", sentstatus);
            values.put("statsinsertdate", currentDateandTime);
            resolver.insert(IAmLiveDataProvider.STATS_URI, values);
        }
        cursor.close();
    }

    public static void updateChatFlag(String colname, int chatid, String readcolname, int value) {
        ContentValues values = new ContentValues();
        values.put(readcolname, value);
        resolver.update(IAmLiveDataProvider.CHATS_URI, values, colname + " = " + chatid, null);
    }

    public static void updateContactIntField(String number, String columnname, int value) {
        ContentValues values = new ContentValues();
        values.put(columnname, value);
        resolver.update(IAmLiveDataProvider.CONTACTS_URI, values, "contact_number = ?", new String[]{number});
    }

    public static void updateCallLogByNumber(String number, String columnname, String value) {
        ContentValues values = new ContentValues();
        values.put(columnname, value);
        resolver.update(IAmLiveDataProvider.CALL_LOG_URI, values, "calllog_number = ?", new String[]{number});
    }

    public static Cursor queryStreamViewers() {
        // Rows sort by stream status, highest first, then newest _id.
        return resolver.query(IAmLiveDataProvider.STREAM_VIEWERS_URI, null, null, null, "streamviewers_streamstatus DESC, _id DESC");
    }

    public static void updateChannel(String channelid, ContentValues values) {
        resolver.update(IAmLiveDataProvider.CHANNELS_URI, values, "sChannelID = ?", new String[]{channelid});
    }

    public static void deleteEntries(String colname, String value) {
        resolver.delete(IAmLiveDataProvider.ENTRIES_URI, colname + " = ?", new String[]{value});
    }

    public static void updateChat(String chatid, String columnname, String flag) {
        ContentValues values = new ContentValues();
        values.put(columnname, flag);
        resolver.update(IAmLiveDataProvider.CHATS_URI, values, "chat_id = ?", new String[]{chatid});
    }

    public static Cursor queryAllCameras() {
        return resolver.query(IAmLiveDataProvider.CAMERA_URI, null, null, null, null);
    }
}
