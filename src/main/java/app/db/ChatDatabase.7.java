package app.db;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.ChatActions;
import common.IntentTargets;
import common.NetworkType;

import chat.upload.AppUtils;

import com.cacore.db.IAmLiveDataProvider;
import com.cacore.services.CACommonService;

import util.AppConstants;
import util.ImageUtils;

public class ChatDatabase {

    private static android.content.ContentResolver resolver;

    static {
        // The resolver is fetched once, when the class is first loaded, so
        // CACommonService.instance must already be set by then. If it is null the static
        // initializer throws and the class stays unusable for the rest of the process.
        resolver = CACommonService.instance.getContentResolver();

    }

    

    public static void updateAdmin(String adminsChannelID, String adminsChannelName, String adminsUserName, String adminsPresenceStatusMsg, String adminsProfilePicId) {
        ContentValues newValues = new ContentValues();
        newValues.put("adminsChannelID", adminsChannelID);
        newValues.put("adminsChannelName", adminsChannelName);
        newValues.put("adminsUserName", adminsUserName);
        newValues.put("adminsPresenceStatusMsg", adminsPresenceStatusMsg);
        newValues.put("adminsProfilePicId", adminsProfilePicId);
        resolver.update(IAmLiveDataProvider.ADMINS_URI, newValues, "adminsChannelID = ?", new String[]{adminsChannelID});

    }

    public static void updateSelfUser(String sUserName, String sPresenceStatusMsg, String sProfilePicId, String sUserId) {
        ContentValues newValues = new ContentValues();
        newValues.put("sUserName", sUserName);
        newValues.put("sPresenceStatusMsg", sPresenceStatusMsg);
        newValues.put("sProfilePicId", sProfilePicId);
        newValues.put("sUserId", sUserId);
        // With no selection, every row behind SELF_USER_URI gets these values.
        resolver.update(IAmLiveDataProvider.SELF_USER_URI, newValues, null, null);

    }

    public static android.database.Cursor searchSms(String searchequery) {

        // Wraps the query for a substring match, e.g. "ann" becomes "%ann%". Any % or _ typed by
        // the user also acts as a wildcard.
        String pattern = "%" + searchequery + "%";
        // With a single max() aggregate, SQLite takes the bare columns from the row holding that
        // maximum. This gives one row per destination number, carrying its latest message, ordered
        // newest first.
        return IAmLiveDataProvider.database.rawQuery("select" + " *" + ",max(" + "sms_time" + ") from " + "iamlive_sms" + " where " + "sms_destination_name" + " LIKE " + "?" + " or " + "sms_destination_number" + " LIKE " + "?" + " or " + "sms_message" + " LIKE " + "?" + " group by " + "sms_destination_number" + " order by " + "sms_time" + " desc", new String[]{pattern, pattern, pattern});
    }


    public static android.database.Cursor queryFieldLessThan(String field, int fieldval, String lessthanfield, int lessthanint) {

        // field and lessthanfield go into the SQL text as they are, so they must be call log
        // column names. The two ints are written in as literals.
        return resolver.query(IAmLiveDataProvider.CALLLOG_URI, null, field + " = " + fieldval + " and " + lessthanfield + " < " + lessthanint, null, null);

    }

    public static android.graphics.Bitmap decodeThumbnail(String path, int reqwidth, int reqheight) {


        android.graphics.Bitmap bitmap = null;
        try {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            // This first pass only reads the image size into options and allocates no pixels. That
            // lets the sample size be chosen from the real dimensions before the full decode.
            options.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(path, options);

            options.inSampleSize = calculateInSampleSize(options, reqwidth, reqheight);


            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // Full decode using the chosen sample size. This may return null if the file cannot be
            // decoded.
            bitmap = android.graphics.BitmapFactory.decodeFile(path, options);

            int orient = ImageUtils.getOrientation(path);
            AppConstants.logger.info("checkOrientation for thumb:" + orient);


            // An orientation of 0 keeps the decoded bitmap as is. Any other value replaces it with
            // the rotated copy.
            if (orient != 0) {
                bitmap = ImageUtils.rotateBitmap(bitmap, orient);
            }
        } catch (Exception e) {
            // fall back to whatever has been decoded so far
        }

        // Returns null when decoding fails before a bitmap exists, so callers must check for null.
        return bitmap;


    }

    public static android.database.Cursor queryChannel(String channelid) {

        return resolver.query(IAmLiveDataProvider.CHANNEL_URI, null, "ChannelID = ?", new String[]{channelid}, null);

    }


    public static Cursor queryPromotionalMessages() {
        // Highest _id first. deletePromotionalAt positions and the trimming in
        // insertPromotionalMessage both depend on this order.
        return resolver.query(IAmLiveDataProvider.PROMOTIONAL_URI, null, null, null, "_id COLLATE LOCALIZED DESC");
    }

    public static Cursor queryCallLogs(String whereField, String whereValue) {
        return resolver.query(IAmLiveDataProvider.CALLLOG_URI, null, whereField + " = ?", new String[]{whereValue}, "calllog_time" + " COLLATE LOCALIZED DESC");
    }


    public static Cursor queryChatsBefore(String whereField, int fieldVal, String timefield, long timeLimit) {
        // Oldest first. Both whereField and timefield are placed into the SQL text unchanged.
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, whereField + " = " + fieldVal + " and " + timefield + " < " + timeLimit, null, "time" + " COLLATE LOCALIZED ASC");
    }


    public static void deleteExpiredChats() {


        long currtime = AppConstants.timeProvider.currentTime();
        // A disappear time of 0 marks a chat that never expires. Only times strictly before now
        // are deleted.
        int cnt = resolver.delete(IAmLiveDataProvider.CHAT_URI, "chat_disappear_time < " + currtime + " and chat_disappear_time != 0", null);

        AppConstants.logger.info("deleted chat cnt:" + cnt);
    }

    public static void updateGroupContactName2(String groupcontact, String contactname) {
        ContentValues newValues = new ContentValues();
        newValues.put("groupcontactname", contactname);
        resolver.update(IAmLiveDataProvider.GROUP_CONTACT_URI, newValues, "groupcontact = ?", new String[]{groupcontact});


    }


    public static Cursor queryActiveChatsByGroup(String GroupIdentifier) {
        // Only chats that have not expired and have status 2 or 3 are returned, oldest first.
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "(" + "chat_disappear_time" + " = 0 or " + "chat_disappear_time" + " > " + AppConstants.timeProvider.currentTime() + ")" + " and " + "chatgroupingidentifier" + " = ?" + " and (" + "status" + " = 2 or " + "status" + " = 3)", new String[]{GroupIdentifier}, "time" + " COLLATE LOCALIZED ASC");
    }

    public static NetworkType getAutoDownloadNetwork() {

        NetworkType state = NetworkType.WIFI;
        Cursor cursor = queryFtSettings();

        // Without a settings row, or with a stored value other than 1 to 3, the result stays WIFI.
        // Only the first row is read.
        if (cursor.getCount() > 0) {


            cursor.moveToNext();
            int value = cursor.getInt(cursor.getColumnIndexOrThrow("chatftsettings_pref_network"));

            switch (value) {
                case 1:
                    state = NetworkType.DATA;
                    break;

                case 2:
                    state = NetworkType.ALL;
                    break;

                case 3:
                    state = NetworkType.NONE;

                    break;
            }

        }

        cursor.close();
        return state;
    }


    public static android.database.Cursor queryGroupedContacts(String groupField, String selectionField, int selectionval) {


        // Returns one row per groupField value, with the other columns taken from the row with the
        // largest contact_name. Pinned contacts come first, then names in case-insensitive order.
        // selectionval is written into the SQL text.
        return IAmLiveDataProvider.database.rawQuery("select" + " *" + ",max(" + "contact_name" + ") from " + "iamlive_contacts" + " where " + selectionField + " = " + selectionval + " group by " + groupField + " order by " + "contact_ispinned" + " COLLATE " + "LOCALIZED" + " DESC," + "contact_name" + " COLLATE NOCASE asc", new String[]{});


    }


    public static void deletePromotionalAt(int position) {

        Cursor cursor = queryPromotionalMessages();
        // The position counts in highest-_id-first order. A position outside the result deletes
        // nothing.
        if (cursor.moveToPosition(position)) {

            String smsid = cursor.getString(cursor.getColumnIndex("_id"));
            resolver.delete(IAmLiveDataProvider.PROMOTIONAL_URI, "_id = ?", new String[]{smsid});

        }
        cursor.close();
    }

    public static android.database.Cursor queryLatestCallLogs() {


        // Returns one row per number, holding that number's latest call, newest first.
        return IAmLiveDataProvider.database.rawQuery("select" + " *" + ",max(" + "calllog_time" + ") from " + "iamlive_calllog" + " group by " + "calllog_number" + " order by " + "calllog_time" + " desc", new String[]{});


    }


    public static Cursor queryChatsByField(String field, String val) {
        // Expired chats are filtered out here, the same way deleteExpiredChats selects them: 0 or
        // a future time means the chat is still live.
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "(" + "chat_disappear_time" + " = 0 or " + "chat_disappear_time" + " > " + AppConstants.timeProvider.currentTime() + ")" + " and " + field + " = ?", new String[]{val}, "time" + " COLLATE LOCALIZED ASC");
    }


    public static Cursor queryFtSettings() {

        return resolver.query(IAmLiveDataProvider.FT_SETTINGS_URI, null, null, null, null);
    }

    public static Cursor queryByFieldsNotEqual(String whereField, String fieldVal, String field2, long notEqualTo) {
        return resolver.query(IAmLiveDataProvider.USERS_URI, null, whereField + " = ? and " + field2 + " != " + notEqualTo, new String[]{fieldVal}, null);
    }


    public static void deleteGroupContact(String CONGroupID) {


        resolver.delete(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, "congroupid = ?", new String[]{CONGroupID});

        // GROUPS_UPDATED is sent even when no row matched the id.
        Intent timerrefreshchat = new Intent(ChatActions.GROUPS_UPDATED);

        LocalBroadcastManager.getInstance(CACommonService.instance).sendBroadcast(timerrefreshchat);


    }

    public static Cursor querySmsByField(String field, int idVal) {
        return resolver.query(IAmLiveDataProvider.SMS_URI, null, field + " = " + idVal, null, "sms_time" + " COLLATE LOCALIZED ASC");
    }


    public static void updateChatFlag(String field, int val) {
        ContentValues newValues = new ContentValues();
        newValues.put(field, val);
        // With no selection, the field is set on every chat row.
        resolver.update(IAmLiveDataProvider.CHAT_URI, newValues, null, null);

    }


    public static Cursor queryAdminsByChannel(String channelid, String adminUserID) {

        return resolver.query(IAmLiveDataProvider.ADMINS_URI, null, "adminsChannelID = ? and adminsuserid = ?", new String[]{channelid, adminUserID}, null);


    }


    public static Cursor queryGroupContacts(String field, String fieldval, boolean includeSelf) {
        String selection;
        String[] selectionArgs;
        if (includeSelf) {
            selection = field + " = ?";
            selectionArgs = new String[]{fieldval};
        } else {
            // leave out the own entry of the group
            selection = field + " = ? and " + "groupcontact" + " != ?";
            // Selection arguments are strings, so the own number is converted before it is
            // compared with groupcontact.
            selectionArgs = new String[]{fieldval, String.valueOf(AppConstants.selfNumber)};
        }
        return resolver.query(IAmLiveDataProvider.GROUP_CONTACT_URI, null, selection, selectionArgs, "groupcontactname COLLATE LOCALIZED ASC");
    }


    public static void updateChannel(String channelId, ContentValues newValues) {
        resolver.update(IAmLiveDataProvider.CHANNEL_URI, newValues, "ChannelID = ?", new String[]{channelId});
    }


    public static Cursor queryUsersByFields(String field1, String val1, String field2, String val2) {
        return resolver.query(IAmLiveDataProvider.USERS_URI, null, field1 + " = ? and " + field2 + " = ?", new String[]{val1, val2}, null);
    }


    public static void updateSmsField(String smsid, String field, String value) {

        ContentValues newValues = new ContentValues();
        newValues.put(field, value);
        resolver.update(IAmLiveDataProvider.SMS_URI, newValues, "sms_id = ?", new String[]{smsid});

        // The broadcast goes out only if the row can still be found by its old sms_id. Updating
        // the sms_id field itself therefore sends nothing.
        Cursor cursor = querySmsByColumn("sms_id", smsid);

        if (cursor.getCount() > 0) {


            cursor.moveToNext();
            String destinationnumber = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_number"));
            String didnumber = cursor.getString(cursor.getColumnIndexOrThrow("sms_did_number"));

            String message = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));

            Intent timerrefreshchat = new Intent(ChatActions.SMS_UPDATED);
            timerrefreshchat.putExtra("smsid", smsid);
            timerrefreshchat.putExtra("message", message);
            timerrefreshchat.putExtra("destinationnumber", destinationnumber);
            timerrefreshchat.putExtra("didnumber", didnumber);
            LocalBroadcastManager.getInstance(CACommonService.instance).sendBroadcast(timerrefreshchat);


        }
        cursor.close();


    }


    public static Cursor queryChannelsByField(String field, String fieldval) {
        return resolver.query(IAmLiveDataProvider.CHANNELS_URI, null, field + " = ?", new String[]{fieldval}, null);

    }


    public static Cursor searchContactsOrGroups(String str, boolean showfavoritesfirst) {

        String orderstr = "contactorgroup_ispinned" + " COLLATE " + "LOCALIZED" + " DESC," + "contactorgroup_name" + " COLLATE " + "LOCALIZED" + " ASC";
        if (showfavoritesfirst) {
            // When favorites are shown first they become the leading sort key, followed by pinned
            // and then name.
            orderstr = "contactorgroup_isfavorite" + " COLLATE LOCALIZED DESC," + orderstr;
        }
        String pattern = "%" + str + "%";
        // Rows with group type 2 are left out. The same pattern is matched against both name and
        // description.
        return resolver.query(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, null, "contactorgroup_group_type" + " != 2 and (" + "contactorgroup_name" + " LIKE ? or " + "contactorgroup_desc" + " LIKE ?)", new String[]{pattern, pattern}, orderstr);


    }


    public static void updateChatLong(String chatid, String field, long fieldval) {
        ContentValues newValues = new ContentValues();
        newValues.put(field, fieldval);
        resolver.update(IAmLiveDataProvider.CHAT_URI, newValues, "chat_id = ?", new String[]{chatid});

    }


    public static void deleteChannelComments(String channelid) {
        ContentValues newValues = new ContentValues();
        resolver.delete(IAmLiveDataProvider.COMMENTS_URI, "cChannelID = ?", new String[]{channelid});


    }


    public static Cursor queryUnstarredChats(String whereField, String fieldval) {
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, whereField + " = ? and " + "chat_is_stared" + " = 0", new String[]{fieldval}, "time" + " COLLATE LOCALIZED ASC");

    }


    public static Cursor queryAllGroupContacts() {
        return resolver.query(IAmLiveDataProvider.GROUP_CONTACT_URI, null, null, null, null);
    }


    public static Cursor queryAppContacts(boolean showfavoritesfirst) {


        String orderstr = "contact_ispinned" + " COLLATE " + "LOCALIZED" + " DESC," + "contact_name" + " COLLATE " + "LOCALIZED" + " ASC";
        if (showfavoritesfirst) {
            orderstr = "contact_isfavorite" + " COLLATE LOCALIZED DESC," + orderstr;
        }
        // isAppContact is compared with the text '1'.
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, "isAppContact" + " = '1'", null, orderstr);


    }


    public static void updateGroupTime(String resolvefield, String keyfield, String timefield, long timestamp) {
        ContentValues newValues = new ContentValues();
        newValues.put(timefield, timestamp);
        // Every group time update also stamps lasteditedtime with the current time.
        newValues.put("lasteditedtime", AppConstants.timeProvider.currentTime());
        resolver.update(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, newValues, resolvefield + " = ?", new String[]{keyfield});

        Intent timerrefreshchat = new Intent(ChatActions.GROUPS_UPDATED);

        LocalBroadcastManager.getInstance(CACommonService.instance).sendBroadcast(timerrefreshchat);


    }


    public static void deleteByField(String field, String val) {
        resolver.delete(IAmLiveDataProvider.ENTRIES_URI, field + " = ?", new String[]{val});
    }


    public static void updateSetting(String field, int fieldval) {
        try {
            ContentValues newValues = new ContentValues();
            newValues.put(field, fieldval);

            // With no selection, every settings row is updated. Failures are reported rather than
            // thrown to the caller.
            resolver.update(IAmLiveDataProvider.SETTINGS_URI, newValues, null, null);

        } catch (Exception e) {
            AppUtils.reportException(e);

        }
    }


    public static Cursor queryContactsByField2(String field, String fieldval) {

        return resolver.query(IAmLiveDataProvider.CONTACT_DETAILS_URI, null, field + " = ?", new String[]{fieldval}, null);


    }

    public static void deleteAllPromotional() {
        resolver.delete(IAmLiveDataProvider.PROMOTIONAL_URI, null, null);

    }

    public static void insertChannelComment(String cChannelID, String cUserName, String cRatingComment, long cCommentTime, String cUserid, String cuserpicid, String ccommentrating) {
        ContentValues newValues = new ContentValues();
        newValues.put("cChannelID", cChannelID);
        newValues.put("cUserName", cUserName);
        newValues.put("cRatingComment", cRatingComment);
        newValues.put("cCommentTime", cCommentTime);
        newValues.put("cUserid", cUserid);
        newValues.put("cuserpicid", cuserpicid);
        newValues.put("ccommentrating", ccommentrating);
        resolver.insert(IAmLiveDataProvider.COMMENTS_URI, newValues);


    }


    public static void updateChatInt(String chatid, String field, int fieldval) {
        ContentValues newValues = new ContentValues();
        newValues.put(field, fieldval);
        resolver.update(IAmLiveDataProvider.CHAT_URI, newValues, "chat_id = ?", new String[]{chatid});


    }


    public static void updateAllContact(String mobilenumber, String contactfield, String value) {

        ContentValues newValues = new ContentValues();
        newValues.put(contactfield, value);
        resolver.update(IAmLiveDataProvider.ALL_USERS_URI, newValues, "allsmobilenumber = ?", new String[]{mobilenumber});

        String contactcolumn = "";

        // Only these four fields are mirrored into the contact table. Any other field changes only
        // the all-users row.
        if (contactfield.equals("allsUserName")) {
            contactcolumn = "contactsusername";
        } else if (contactfield.equals("allsPresenceStatusMsg")) {

            contactcolumn = "contactstatus";
        } else if (contactfield.equals("allsProfilePicId")) {
            contactcolumn = "contactspicid";
        } else if (contactfield.equals("allsUserId")) {
            contactcolumn = "contactsuserid";
        }

        if (!contactcolumn.equals(""))
            updateContactField(mobilenumber, contactcolumn, value);
    }

    public static Cursor queryGroups() {


        return resolver.query(IAmLiveDataProvider.GROUPS_URI, null, null, null, "group_name" + " COLLATE " + "LOCALIZED" + " ASC");
    }


    public static void insertUiSettings(int all, int calls, int chats, int promotional, int profile, int group, int channels, int streams, int others) {
        ContentValues newValues = new ContentValues();
        newValues.put("uisetings_muteallnotifications", all);
        newValues.put("uisetings_mutecallnotifications", calls);
        newValues.put("uisetings_mutechatnotifications", chats);
        newValues.put("uisetings_mutepromotionalnotifications", promotional);
        newValues.put("uisetings_muteprofilenotifications", profile);
        newValues.put("uisetings_mutegroupnotifications", group);
        newValues.put("uisetings_mutechannelnotifications", channels);
        newValues.put("uisetings_mutestreamnotifications", streams);
        newValues.put("uisetings_muteothernotifications", others);


        resolver.insert(IAmLiveDataProvider.UI_SETTINGS_URI, newValues);


    }

    public static void insertTurnDetails(String stun_url, String turn_url, String turn_username, String turn_password, int tx_type) {

        // A new row is inserted unless an existing one matches all five values. A change in any
        // single value adds a row and keeps the old ones.
        if (!existsRecord("turn_stun_url", stun_url, "turn_url", turn_url, "turn_username", turn_username, "turn_password", turn_password, "turn_tx_type", tx_type)) {

            AppConstants.logger.info("inserting turn details");
            ContentValues newValues = new ContentValues();
            newValues.put("turn_stun_url", stun_url);
            newValues.put("turn_url", turn_url);
            newValues.put("turn_username", turn_username);
            newValues.put("turn_password", turn_password);
            newValues.put("turn_tx_type", tx_type);


            resolver.insert(IAmLiveDataProvider.TURN_URI, newValues);
        } else {
            AppConstants.logger.info("same turn details exists..ignoring...");

        }
    }

    public static void updateChatField(String chatid, String field, String val) {

        ContentValues newValues = new ContentValues();
        newValues.put(field, val);
        resolver.update(IAmLiveDataProvider.CHAT_URI, newValues, "chat_id = ?", new String[]{chatid});

        // This read-back skips expired chats, so no CHAT_UPDATED is sent for them. If field is
        // chat_id itself, the old id no longer matches and nothing is broadcast either.
        Cursor cursor = queryChatsByField("chat_id", chatid);
        if (cursor.getCount() > 0) {


            cursor.moveToNext();
            String destinationnumber = cursor.getString(cursor.getColumnIndexOrThrow("destination_number"));
            String groupid = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
            String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
            int isgroupmessage = cursor.getInt(cursor.getColumnIndexOrThrow("isGroupMessage"));
            String groupcontactname = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
            Intent timerrefreshchat = new Intent(ChatActions.CHAT_UPDATED);
            timerrefreshchat.putExtra("chatid", chatid);
            timerrefreshchat.putExtra("message", message);
            if (isgroupmessage == 1) {

                // For group messages the destinationnumber extra carries the destination_groupid
                // column, the same value that goes into the groupid extra.
                timerrefreshchat.putExtra("destinationnumber", groupcontactname);

            } else {

                timerrefreshchat.putExtra("destinationnumber", destinationnumber);
            }


            timerrefreshchat.putExtra("groupid", groupid);
            LocalBroadcastManager.getInstance(CACommonService.instance).sendBroadcast(timerrefreshchat);


        }
        cursor.close();
    }

    public static Cursor queryPendingSms() {
        // Returns rows with sms_issender 0 and sms_status 5, oldest first.
        return resolver.query(IAmLiveDataProvider.SMS_URI, null, "sms_issender = 0 and sms_status = 5", null, "sms_time" + " COLLATE LOCALIZED ASC");
    }


    public static Cursor queryByFieldPair(String field, String value) {

        return resolver.query(IAmLiveDataProvider.RECORDS_URI, null, field + " = ?", new String[]{value}, null);


    }


    public static void insertSettings(int setings_isalreadysignedup, String setings_phno, String setings_region, int setings_contactsread, String setings_fcmid, String setings_randomid, String setings_otp, String setings_sipserverip, String setings_sipserverport, String setings_username, String setings_password, String setings_sippin, String setings_balance, String setings_sipsignstatus, int setings_appforegroundstatus, String setings_balanceurl, String setings_brandpin, String setings_server, String setings_serverport, String setings_signintype, String setings_loginstatus) {

        ContentValues newValues = new ContentValues();

        newValues.put("setings_isalreadysignedup", setings_isalreadysignedup);
        newValues.put("setings_phoneNumber", setings_phno);
        newValues.put("setings_region", setings_region);
        newValues.put("setings_contactsread", setings_contactsread);
        newValues.put("setings_fcmid", setings_fcmid);
        newValues.put("setings_randomid", setings_randomid);
        newValues.put("setings_otp", setings_otp);
        newValues.put("setings_sipserverip", setings_sipserverip);
        newValues.put("setings_sipserverport", setings_sipserverport);
        newValues.put("setings_username", setings_username);
        newValues.put("setings_password", setings_password);
        newValues.put("setings_sippin", setings_sippin);
        newValues.put("setings_balance", setings_balance);
        newValues.put("setings_sipsignstatus", setings_sipsignstatus);
        newValues.put("setings_appforgroundstatus", setings_appforegroundstatus);
        newValues.put("setings_balanceurl", setings_balanceurl);
        newValues.put("setings_brandpin", setings_brandpin);
        newValues.put("setings_server", setings_server);
        newValues.put("setings_serverport", setings_serverport);
        newValues.put("setings_signintype", setings_signintype);
        newValues.put("setings_loginstatus", setings_loginstatus);
        newValues.put("setings_needupdatedpassword", 2);
        newValues.put("setings_profile_save_in_sdcard", 1);
        newValues.put("setings_create_folder_structure", 1);
        newValues.put("native_contacts_auto_read", 0);
        newValues.put("setings_ice_transport_type", 3);
        newValues.put("setings_time_delta", 0);
        newValues.put("setings_preferred_audio_codec", "opus");
        newValues.put("setings_preferred_video_codec", "H264");
        newValues.put("setings_record_all_audio_calls", 0);
        newValues.put("setings_record_all_video_calls", 0);
        newValues.put("setings_record_upload_to_server", 1);
        newValues.put("setings_enable_pstn_calls", 0);
        newValues.put("setings_statsdone_till_date", "");
        newValues.put("setings_awschangepermission", 0);

        newValues.put("setings_videocalldrag_enable", 0);
        newValues.put("setings_g729_ptime", "80");

        newValues.put("setings_shouldvalidatenumber", 1);
        newValues.put("setings_statusprivacy", 0);
        newValues.put("setings_chatprivacy_presence", 0);
        newValues.put("setings_chatprivacy_lastseen", 0);
        newValues.put("setings_chatprivacy_typing", 0);
        newValues.put("setings_chatprivacy_readrecipts", 1);
        newValues.put("setings_muteallpushnotifications", 0);
        newValues.put("setings_ptime", "80");
        newValues.put("setings_payloadtype", "111");

        newValues.put("setings_ft_server", 0);

        // The settings row is inserted first. Image clearing and the default UI settings, with all
        // nine mute flags at 0, follow it.
        resolver.insert(IAmLiveDataProvider.SETTINGS_URI, newValues);

        clearImages();
        insertUiSettings(0, 0, 0, 0, 0, 0, 0, 0, 0);

    }


    public static void insertPromotionalMessage(String messageID, String messageAPI, String messageType, String message, String username) {

        ContentValues newValues = new ContentValues();
        newValues.put("promotionalmessageid", messageID);
        newValues.put("promotionalmessageapi", messageAPI);
        newValues.put("promotionalmessagetype", messageType);
        newValues.put("promotionalmessagemessage", message);
        newValues.put("promotionalmessageusernotified", username);
        newValues.put("promotionalmessageread", 0);

        resolver.insert(IAmLiveDataProvider.PROMOTIONAL_URI, newValues);


        // keep the stored promotional messages within the limit by dropping the oldest
        Cursor cursor = queryPromotionalMessages();
        // Only one row is dropped per insert: the last one in queryPromotionalMessages order,
        // which is the lowest _id. With a limit of 50, a 51st row brings the count back to 50, but
        // a table already at 60 only shrinks to 60 after the next insert.
        if (cursor.getCount() > AppConstants.maxPromotionalMessages) {
            cursor.moveToLast();

            String smsid = cursor.getString(cursor.getColumnIndex("_id"));


            resolver.delete(IAmLiveDataProvider.PROMOTIONAL_URI, "_id = ?", new String[]{smsid});
        }
        cursor.close();


        try {


            // If the class named by getEventClass cannot be loaded, the exception is caught here.
            // The broadcast is then not sent and the row is never marked as notified.
            Intent promotionalintent = new Intent(CACommonService.instance, Class.forName(ChatDatabase.getEventClass(IntentTargets.PROMOTIONAL_MESSAGE))).setAction(IntentTargets.PROMOTIONAL_MESSAGE);
            promotionalintent.putExtra("promotionalmessageid", messageID);
            promotionalintent.putExtra("promotionalmessageapi", messageAPI);
            promotionalintent.putExtra("promotionalmessagetype", messageType);
            promotionalintent.putExtra("promotionalmessagemessage", message);
            promotionalintent.putExtra("promotionalmessageusernotified", username);
            CACommonService.instance.sendBroadcast(promotionalintent);

            // The first row in highest-_id-first order is taken to be the message just inserted.
            // Its promotionalmessageusernotified value, stored above as the username, is
            // overwritten with "1".
            Cursor cursor1 = queryPromotionalMessages();
            if (cursor1.getCount() > 0) {
                cursor1.moveToNext();
                String _id = cursor1.getString(cursor1.getColumnIndex("_id"));
                updateById(_id, "promotionalmessageusernotified", "1");
            }
            cursor1.close();


        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    public static void insertBlockedNumber(String number) {
        Cursor cursor = queryRowsWhere("blocked_numbers", number);
        // Inserts only when the lookup finds no row for the number, so repeated calls store it
        // once.
        if (cursor.getCount() <= 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("blocked_numbers", number);
            resolver.insert(IAmLiveDataProvider.BLOCKED_NUMBERS_URI, newValues);

        }
        cursor.close();

    }
}
