package app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import actions.ChatActions;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cacore.db.IAmLiveDataProvider;
import com.cacore.services.CACommonService;

import common.AppConstants;
import chat.upload.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The class contains all the actions related to Chat database
 */
public class ChatDatabase {
    /**
     * Taken once when the class loads, so CACommonService.context must already be set before any
     * method here is first called.
     */
    private static ContentResolver resolver = CACommonService.context.getContentResolver();

    /**
     * Deletes, or marks as deleted, the chats where the given column has the given value and the
     * given time column is below the given time. Also removes the local files of status media messages.
     * @return false if anything failed
     */
    public static boolean deleteStatusChat(String destinationNumber, int destinationGroupId, String didNumber, long deleteDateTime, boolean includeStar, boolean isDeleted) {
        boolean isSuccess = true;
        String chatID = "";
        String text = "";
        String destinationNumberUp = "";
        String destinationtypeUp = "";
        try {
            AppUtils appUtils = new AppUtils();
            appUtils.onDeleteChatsBefore(destinationNumber, destinationGroupId, didNumber, deleteDateTime);
            try {
                ArrayList<String> arrImages = new ArrayList<String>();
                // File paths are gathered in a first pass because the delete below can remove the
                // rows that hold them. The files themselves are removed only after the database
                // step has run.
                Cursor cnt2 = queryChatsBefore(destinationNumber, destinationGroupId, didNumber, deleteDateTime);
                while (cnt2.moveToNext()) {
                    int isSender = cnt2.getInt(cnt2.getColumnIndexOrThrow("isSender"));
                    int chatType = cnt2.getInt(cnt2.getColumnIndexOrThrow("chattype"));
                    int isgroupmesseg = cnt2.getInt(cnt2.getColumnIndexOrThrow("isGroupMessage"));
                    String filePathForUpload = cnt2.getString(cnt2.getColumnIndexOrThrow("upload_file_path"));
                    String filePathForDownload = cnt2.getString(cnt2.getColumnIndexOrThrow("download_file_path"));
                    int msgtype = cnt2.getInt(cnt2.getColumnIndexOrThrow("message_type"));
                    AppConstants.logger.info("Status: filepath info chattype:" + chatType);
                    AppConstants.logger.info("Status: filepath info isgroupmessge:" + isgroupmesseg);
                    AppConstants.logger.info("Status: filepath info msgtype:" + msgtype);
                    AppConstants.logger.info("Status: filepath info issender:" + isSender);
                    // Only group messages with chattype 2 are collected. A row we sent keeps its
                    // file under the upload path, and a received one under the download path.
                    if (chatType == 2 && isgroupmesseg == 1) {
                        // message types 4 and 5 keep a local file to remove
                        if (msgtype == 4 || msgtype == 5) {
                            if (isSender == 1) {
                                arrImages.add(filePathForUpload);
                            } else {
                                arrImages.add(filePathForDownload);
                            }
                        }
                    }
                }
                cnt2.close();
                AppConstants.logger.info("Status: filepath info cnt:" + arrImages.size());
                // This re-runs the same query. Only the first matching row decides what happens to
                // all matched rows, and its details are sent in the broadcast.
                cnt2 = queryChatsBefore(destinationNumber, destinationGroupId, didNumber, deleteDateTime);
                if (cnt2.getCount() > 0) {
                    cnt2.moveToNext();
                    destinationNumberUp = cnt2.getString(cnt2.getColumnIndexOrThrow("destination_number"));
                    destinationtypeUp = cnt2.getString(cnt2.getColumnIndexOrThrow("destination_groupid"));
                    text = cnt2.getString(cnt2.getColumnIndexOrThrow("message"));
                    chatID = cnt2.getString(cnt2.getColumnIndexOrThrow("chat_id"));
                    int isSender = cnt2.getInt(cnt2.getColumnIndexOrThrow("isSender"));
                    int status = cnt2.getInt(cnt2.getColumnIndexOrThrow("status"));
                    // Rows are removed for good only when the first row's status is at least 10
                    // and either isDeleted is set or it already shows a deleted text. For example,
                    // status 12 with "This message was deleted" deletes every match. Status 5
                    // instead rewrites every match to the text picked from the first row's
                    // isSender.
                    if (status >= 10 && (isDeleted == true || text.equals("You deleted this message") || text.equals("This message was deleted"))) {
                        AppConstants.logger.info("Delete all chat");
                        // destinationNumber and didNumber are put in as column names.
                        // destinationGroupId and deleteDateTime are the values compared against
                        // them.
                        resolver.delete(IAmLiveDataProvider.CHATS_URI, destinationNumber + " = " + destinationGroupId + " and " + didNumber + " < " + deleteDateTime, null);

                    } else {
                        String chatupdatemsg = "This message was deleted";
                        if (isSender == 0) {
                            AppConstants.logger.info("Update all chat: This message was deleted");
                        } else {
                            AppConstants.logger.info("Update all chat: You deleted this message");
                            chatupdatemsg = "You deleted this message";
                        }
                        updateChatMessageBefore(destinationNumber, destinationGroupId, didNumber, deleteDateTime, chatupdatemsg);
                    }
                }
                cnt2.close();
                // This is reached only if the delete or update above did not throw. A missing file
                // is skipped.
                for (String fp : arrImages) {
                    AppConstants.logger.info("Status: deleteing status file path if exists:" + fp);
                    if (new File(fp).exists()) {
                        new File(fp).delete();
                    }
                }

            } catch (Exception e) {
                AppUtils.logException(e);
                isSuccess = false;
            }

            // The broadcast is sent even when nothing matched; its extras are then empty strings.
            // It is not sent if any step above threw.
            if (isSuccess) {
                Intent mintent = new Intent(ChatActions.CHATS_DELETED);
                mintent.putExtra("chatid", chatID);
                mintent.putExtra("message", text);
                mintent.putExtra("destinationnumber", destinationNumberUp);
                mintent.putExtra("groupid", destinationtypeUp);
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(mintent);
            }
            return isSuccess;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes, or marks as deleted, the chats where the given column has the given int value.
     * @return false if anything failed
     */
    public static boolean deleteMessageChat(String status, int includeStar, boolean isDeleted,boolean isDeleteStar) {
        boolean isSuccess = true;
        String chatID = "";
        String text = "";
        String destinationNumberUp = "";
        String destinationtypeUp = "";
        // This runs outside both try blocks, so an exception here reaches the caller instead of
        // returning false.
        new AppUtils().onDeleteChats(status, includeStar);
        try {
            Cursor cnt2 = queryChatsByIntField(status, includeStar);
            try {
                if (cnt2.getCount() > 0) {
                    cnt2.moveToNext();
                    destinationNumberUp = cnt2.getString(cnt2.getColumnIndexOrThrow("destination_number"));
                    destinationtypeUp = cnt2.getString(cnt2.getColumnIndexOrThrow("destination_groupid"));
                    text = cnt2.getString(cnt2.getColumnIndexOrThrow("message"));
                    chatID = cnt2.getString(cnt2.getColumnIndexOrThrow("chat_id"));
                    int isSender = cnt2.getInt(cnt2.getColumnIndexOrThrow("isSender"));
                    int statusU = cnt2.getInt(cnt2.getColumnIndexOrThrow("status"));

                    // Unlike the other two delete methods, a hard delete here needs isDeleteStar
                    // and an existing deleted text together.
                    if (statusU >= 10 && isDeleteStar == true  && (text.equals("You deleted this message") || text.equals("This message was deleted"))) {
                        AppConstants.logger.info("Delete all chat");
                        // status is the column name and includeStar the int value, written
                        // straight into the selection.
                        resolver.delete(IAmLiveDataProvider.CHATS_URI, status + " = " + includeStar, null);

                    } else {
                        String chatupdatemsg = "This message was deleted";
                        if (isSender == 0) {
                            AppConstants.logger.info("Update all chat: This message was deleted");
                        } else {
                            AppConstants.logger.info("Update all chat: You deleted this message");
                            chatupdatemsg = "You deleted this message";
                        }
                        updateMessageDefaults(status, includeStar, chatupdatemsg);
                    }
                }
                cnt2.close();
            } catch (Exception e) {
                AppUtils.logException(e);
                isSuccess = false;
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
            isSuccess = false;
        }

        if (isSuccess) {

            Intent mintent = new Intent(ChatActions.CHATS_DELETED);
            mintent.putExtra("chatid", chatID);
            mintent.putExtra("message", text);
            mintent.putExtra("destinationnumber", destinationNumberUp);
            mintent.putExtra("groupid", destinationtypeUp);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(mintent);
        }
        return isSuccess;
    }

    /**
     * Deletes, or marks as deleted, the chats where the given column has the given value.
     * Also removes the local files of status media messages.
     * @return false if anything failed
     */
    public static boolean deleteStatusChatByFilter(String status, String includeStar, boolean isDeleted,boolean isDeleteStar) {
        boolean isSuccess = true;
        String chatID = "";
        String text = "";
        String destinationNumberUp = "";
        String destinationtypeUp = "";
        new AppUtils().onDeleteChatsWhere(status, includeStar);
        try {

            ArrayList<String> arrImages = new ArrayList<String>();
            Cursor cnt = queryChatsByField(status, includeStar);
            while (cnt.moveToNext()) {
                int isSender = cnt.getInt(cnt.getColumnIndexOrThrow("isSender"));
                int chatType = cnt.getInt(cnt.getColumnIndexOrThrow("chattype"));
                int isgroupmesseg = cnt.getInt(cnt.getColumnIndexOrThrow("isGroupMessage"));
                String filePathForUpload = cnt.getString(cnt.getColumnIndexOrThrow("upload_file_path"));
                String filePathForDownload = cnt.getString(cnt.getColumnIndexOrThrow("download_file_path"));
                int msgtype = cnt.getInt(cnt.getColumnIndexOrThrow("message_type"));
                AppConstants.logger.info("Status: filepath info chattype:" + chatType);
                AppConstants.logger.info("Status: filepath info isgroupmessge:" + isgroupmesseg);
                AppConstants.logger.info("Status: filepath info msgtype:" + msgtype);
                AppConstants.logger.info("Status: filepath info issender:" + isSender);
                if (chatType == 2 && isgroupmesseg == 1) {
                    // message types 4 and 5 keep a local file to remove
                    if (msgtype == 4 || msgtype == 5) {
                        if (isSender == 1) {
                            arrImages.add(filePathForUpload);
                        } else {
                            arrImages.add(filePathForDownload);
                        }
                    }
                }
            }
            cnt.close();
            AppConstants.logger.info("Status: filepath info cnt:" + arrImages.size());

            // A second cursor is opened because the first was used up and closed while collecting
            // file paths.
            Cursor cnt2 = queryChatsByField(status, includeStar);
            AppConstants.logger.info("Status: Delete all chat by filter for status cnt before:" + cnt2.getCount());
            try {
                if (cnt2.getCount() > 0) {
                    cnt2.moveToNext();
                    destinationNumberUp = cnt2.getString(cnt2.getColumnIndexOrThrow("destination_number"));
                    destinationtypeUp = cnt2.getString(cnt2.getColumnIndexOrThrow("destination_groupid"));
                    text = cnt2.getString(cnt2.getColumnIndexOrThrow("message"));
                    chatID = cnt2.getString(cnt2.getColumnIndexOrThrow("chat_id"));
                    int isSender = cnt2.getInt(cnt2.getColumnIndexOrThrow("isSender"));
                    int statusU = cnt2.getInt(cnt2.getColumnIndexOrThrow("status"));
                    // Here isDeleteStar alone is enough for a hard delete once the status is at
                    // least 10.
                    if (statusU >= 10 && (isDeleteStar == true || text.equals("You deleted this message") || text.equals("This message was deleted"))) {
                        AppConstants.logger.info("Delete all chat by filter for status:" + status + "for value:" + includeStar + "actual message:" + text);
                        // The value is passed as a bound argument, so any text value can be
                        // matched.
                        int count = resolver.delete(IAmLiveDataProvider.CHATS_URI, status + " = ?", new String[]{includeStar});
                        AppConstants.logger.info("Delete all chat by filter for status result:" + count);

                    } else {
                        String chatupdatemsg = "This message was deleted";
                        if (isSender == 0) {
                            AppConstants.logger.info("Update all chat: This message was deleted");
                        } else {
                            AppConstants.logger.info("Update all chat: You deleted this message");
                            chatupdatemsg = "You deleted this message";
                        }
                        updateChatMessage(status, includeStar, chatupdatemsg);
                    }
                }
                cnt2.close();
                for (String fp : arrImages) {
                    AppConstants.logger.info("Status: deleteing status file path if exists:" + fp);
                    if (new File(fp).exists()) {
                        new File(fp).delete();
                    }
                }

            } catch (Exception e) {
                AppUtils.logException(e);
                isSuccess = false;
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
            isSuccess = false;
        }
        if (isSuccess) {
            Intent mintent = new Intent(ChatActions.CHATS_DELETED);
            mintent.putExtra("chatid", chatID);
            mintent.putExtra("message", text);
            mintent.putExtra("destinationnumber", destinationNumberUp);
            mintent.putExtra("groupid", destinationtypeUp);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(mintent);
        }
        return isSuccess;
    }

    /**
     * Stores one image row keyed by imageid, inserting it the first time and overwriting it after
     * that. When saved in sdcard, the paths are kept and imagedata is set to an empty byte array.
     * Otherwise the bytes are kept and both paths are blanked. The pending-download flag is always
     * reset to "0".
     */
    public static void saveImage(String destinationNumber, byte[] data, boolean isSavedInSdcard, String filepath, String filethumbnailpath) {

        Cursor c = queryImagesBy("imageid", destinationNumber);
        if (c.getCount() <= 0) {
            ContentValues cv = new ContentValues();
            cv.put("imageid", destinationNumber);
            cv.put("imagependingdownload", "0");
            if (isSavedInSdcard) {
                cv.put("imagefilepath", filepath);
                cv.put("imagefilethumbnailpath", filethumbnailpath);
                cv.put("imagesavedinsdcard", 1);
                cv.put("imagedata", new byte[0]);
            } else {
                cv.put("imagedata", data);
                cv.put("imagesavedinsdcard", 0);
                cv.put("imagefilepath", "");
                cv.put("imagefilethumbnailpath", "");
            }

            resolver.insert(IAmLiveDataProvider.IMAGES_URI, cv);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("imagependingdownload", "0");
            if (isSavedInSdcard) {
                cv.put("imagefilepath", filepath);
                cv.put("imagefilethumbnailpath", filethumbnailpath);
                cv.put("imagesavedinsdcard", 1);
                cv.put("imagedata", new byte[0]);
            } else {
                cv.put("imagedata", data);
                cv.put("imagesavedinsdcard", 0);
                cv.put("imagefilepath", "");
                cv.put("imagefilethumbnailpath", "");
            }
            resolver.update(IAmLiveDataProvider.IMAGES_URI, cv, "imageid = ?", new String[]{destinationNumber});

        }
        c.close();
        // The contact paths are written from the arguments even when the image was stored as
        // bytes. They apply to every contact whose contactspicid equals destinationNumber.
        updateContactString(destinationNumber, "contactsimagefilepath", filepath);

        updateContactString(destinationNumber, "contactsthumbpath", filethumbnailpath);

    }

    /**
     * Any failure while clearing the cache is ignored.
     */
    public static void clearImages() {
        try {
            resolver.delete(IAmLiveDataProvider.IMAGE_CACHE_URI, null, null);
        } catch (Exception ex) {
        }
    }

    /**
     * Checks if the given user is a subscriber
     */
    public static boolean isSubscriber(String destinationNumber) {
        try {
            String query = "Select 1 from iamlive_subscribers where subscriberuserid =?";
            Cursor cursor = IAmLiveDataProvider.database.rawQuery(query, new String[]{destinationNumber});
            boolean exists = (cursor.moveToFirst());
            cursor.close();
            return exists;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null if the query throws. The caller owns and must close the cursor.
     */
    public static Cursor queryUrl(String brandpin, String destinationNumber) {
        try {
            Cursor c = resolver.query(IAmLiveDataProvider.URLS_URI, null, "urlbrandpin = ? and urlname = ?", new String[]{brandpin, destinationNumber}, null);
            return c;
        } catch (Exception ex) {
            AppUtils.logException(ex);
            return null;
        }
    }

    /**
     * Each value set has the listed columns overwritten with empty defaults, so any caller values
     * for them are lost. The caller's ContentValues objects are changed in place. All rows are
     * committed in one transaction.
     */
    public static void insertContacts(List<ContentValues> values) {
        try {
            SQLiteDatabase sqdb = IAmLiveDataProvider.database;
            sqdb.beginTransaction();
            for (ContentValues contentValues : values) {
                // fill the remaining contact columns with empty defaults
                contentValues.put("contactsusername", "");
                contentValues.put("contactstatus", "");
                contentValues.put("contactspicid", "");
                contentValues.put("contactsuserid", "");
                contentValues.put("contactsimagefilepath", "");
                contentValues.put("contactsthumbpath", "");
                contentValues.put("contact_isfavorite", 0);
                contentValues.put("contact_ispinned", 0);
                contentValues.put("contact_sipusername", "");
                contentValues.put("contact_customsortorderupdatetime", 0);

                // SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so one bad
                // row does not stop the rest.
                sqdb.insert("iamlive_contacts", null, contentValues);

            }
            sqdb.setTransactionSuccessful();
            sqdb.endTransaction();
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    public static void deleteUrlByBrand(String brandpin) {
        resolver.delete(IAmLiveDataProvider.URLS_URI, "urlbrandpin = ?", new String[]{brandpin});
    }

    /**
     * Returns the first match, or "" when no row exists or the query fails.
     */
    public static String getImageThumbnailPath(String imageid) {
        String path = "";
        try {
            Cursor cursor = resolver.query(IAmLiveDataProvider.IMAGES_URI, null, "imageid = ?", new String[]{imageid}, null);

            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                path = cursor.getString(cursor.getColumnIndexOrThrow("imagefilethumbnailpath"));
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return path;
    }

    /**
     * Updates the given field value in the groups table
     */
    public static void updateGroupInt(String groupId, String field, int value) {
        ContentValues cv = new ContentValues();
        cv.put(field, value);
        cv.put("lasteditedtime", AppConstants.clock.now());
        resolver.update(IAmLiveDataProvider.GROUPS_URI, cv, "congroupid = ?", new String[]{groupId});
        Intent iintent = new Intent(ChatActions.GROUP_UPDATED);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(iintent);
    }

    public static void deleteChannel(String channelID) {
        ContentValues cv = new ContentValues();
        resolver.delete(IAmLiveDataProvider.CHANNELS_URI, "ChannelID = ?", new String[]{channelID});
    }

    /**
     * field is used as a column name and value is bound. Returns null if the query throws.
     */
    public static Cursor queryWhere(String field, String value) {
        try {
            Cursor c = resolver.query(IAmLiveDataProvider.URLS_URI, null, field + " = ?", new String[]{value}, null);
            return c;
        } catch (Exception ex) {
            AppUtils.logException(ex);
            return null;
        }
    }

    public static void deleteWhere(String field, String value) {
        resolver.delete(IAmLiveDataProvider.ENTRIES_URI, field + " = ?", new String[]{value});
    }

    /**
     * The row is read back after the update so the broadcast carries its current message and
     * numbers. No broadcast is sent when the sms_id does not exist.
     */
    public static void updateSmsLong(String smsID, String fieldName, long value) {
        ContentValues cv = new ContentValues();
        cv.put(fieldName, value);
        resolver.update(IAmLiveDataProvider.SMS_URI, cv, "sms_id = ?", new String[]{smsID});
        Cursor cnt = querySmsByColumn("sms_id", smsID);
        if (cnt.getCount() > 0) {
            cnt.moveToNext();
            String destinationNumber = cnt.getString(cnt.getColumnIndexOrThrow("sms_destination_number"));
            String didNumber = cnt.getString(cnt.getColumnIndexOrThrow("sms_did_number"));
            String message = cnt.getString(cnt.getColumnIndexOrThrow("sms_message"));
            Intent mintent = new Intent(ChatActions.SMS_UPDATED);
            mintent.putExtra("smsid", smsID);
            mintent.putExtra("message", message);
            mintent.putExtra("destinationnumber", destinationNumber);
            mintent.putExtra("didnumber", didNumber);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(mintent);
        }
        cnt.close();
    }

    public static void updateCallLogInt(String callID, String field, int value) {
        ContentValues cv = new ContentValues();
        cv.put(field, value);
        resolver.update(IAmLiveDataProvider.CALL_LOG_URI, cv, "calllog_callid = ?", new String[]{callID});
        Intent mintent = new Intent(ChatActions.CALL_LOG_UPDATED);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(mintent);
    }

    public static void updateGroupString(String groupId, String field, String value) {
        ContentValues cv = new ContentValues();
        cv.put(field, value);
        cv.put("lasteditedtime", AppConstants.clock.now());
        resolver.update(IAmLiveDataProvider.GROUPS_URI, cv, "congroupid = ?", new String[]{groupId});
        Intent iintent = new Intent(ChatActions.GROUP_UPDATED);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(iintent);
    }

    /**
     * Matches contacts by contactspicid, not by a contact id.
     */
    public static void updateContactString(String imageId, String field, String value) {
        ContentValues cv = new ContentValues();
        cv.put(field, value);
        resolver.update(IAmLiveDataProvider.CONTACTS_URI, cv, "contactspicid = ?", new String[]{imageId});
    }

    /**
     * configName is a column of the config table, and only its first row is read. Returns "" when
     * the table is empty, the column is missing or the query fails. Returns null when the stored
     * value is null.
     */
    public static String getConfigValue(String configName) {
        try {
            Cursor cnt = resolver.query(IAmLiveDataProvider.CONFIG_URI, null, null, null, null);
            if (cnt.getCount() > 0) {
                if(cnt.moveToNext()) {
                    String stringValue = cnt.getString(cnt.getColumnIndexOrThrow(configName));
                    cnt.close();
                    return  stringValue;
                }
                else
                    return "";
            }
            cnt.close();
        } catch (Exception ex) {

        }
        return "";

    }
    /**
     * The row is expected to exist. With no row, getString throws and the exception reaches the
     * caller.
     */
    public static String getSingleValue(String field){
        Cursor cc  = resolver.query(IAmLiveDataProvider.SINGLE_ROW_URI, null,null,null,null);
        cc.moveToNext();
        String value = cc.getString( cc.getColumnIndexOrThrow(field));
        cc.close();
        return  value;
    }

    /**
     * The first four values are bound. value5 is written into the selection as a number. Returns
     * true when at least one row matches all five.
     */
    public static boolean existsRecord(String field1, String value1,
                                       String field2, String value2,
                                       String field3, String value3,
                                       String field4, String value4, String field5, int value5) {
        Cursor c = resolver.query(IAmLiveDataProvider.RECORDS_URI, null,
                field1 + " = ? and " + field2 + " = ? and " + field3 + " = ? and " + field4 + " = ? and " + field5 + " = " + value5,
                new String[]{value1, value2, value3, value4}, null);
        int recCount = c.getCount();
        c.close();
        return recCount > 0;
    }
}
