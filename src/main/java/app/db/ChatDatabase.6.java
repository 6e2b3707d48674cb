package app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import actions.ChatActions;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cacore.db.IAmLiveDataProvider;
import com.cacore.services.CACommonService;

import config.AppConstants;
import chat.upload.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatDatabase {
    /**
     * Resolved once when the class loads, so CACommonService.context must already be set before
     * any method here is first used.
     */
    private static ContentResolver resolver = CACommonService.context.getContentResolver();

    public static void updateIntColumn(String whereField, String whereValue, String column, int value) {
        ContentValues cv = new ContentValues();
        cv.put(column, Integer.valueOf(value));
        resolver.update(IAmLiveDataProvider.CHAT_URI, cv, whereField + " = ?", new String[]{whereValue});
    }

    public static Cursor queryContactsGroupedBy(String column) {
        // The column is placed into the SQL as is and must be a plain column name. Grouping
        // returns one row per value of that column.
        return IAmLiveDataProvider.database.rawQuery("select *,max(contact_name) from iamlive_contacts group by " + column + " order by contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE NOCASE asc", new String[0]);
    }

    public static String getUrl(String column, String value) {
        try {
            String url = "";
            Cursor c = queryUrl(column, value);
            // Returns "" when no row matches and null when the lookup throws.
            if (c.getCount() > 0) {
                c.moveToNext();
                url = c.getString(c.getColumnIndexOrThrow("urlurl"));
            }
            c.close();
            return url;
        } catch (Exception e) {
            AppUtils.logException(e);
            return null;
        }
    }

    // Removes the matching chats (or rewrites them as deleted), optionally deletes their media files,
    // and broadcasts the first matching message.
    public static boolean deleteMessagesAndNotify(String column, String value, boolean reserved, boolean isBlock, boolean deleteMedia, boolean onlyUnstarred, boolean showAsDeleted) {
        Cursor c;
        boolean result = true;
        ArrayList<String> filePaths = new ArrayList<>();
        new AppUtils().beforeChatDelete(column, value);
        String destNumber = "";
        String messageId = "";
        String groupId = "";
        String message = "";
        try {
            if (onlyUnstarred) {
                c = queryUnstarredChats(column, value);
            } else {
                c = queryChatsByField(column, value);
            }
            // A second cursor over the same rows is read and closed here, so the main cursor is
            // still at its start when its first row is read below.
            if (deleteMedia) {
                Cursor mediaCursor;
                if (onlyUnstarred) {
                    mediaCursor = queryUnstarredChats(column, value);
                } else {
                    mediaCursor = queryChatsByField(column, value);
                }
                while (mediaCursor.moveToNext()) {
                    int isSenderValue = mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow("isSender"));
                    int isGroupMsg = mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow("isGroupMessage"));
                    String uploadFilePath = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow("upload_file_path"));
                    String downloadFilePath = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow("download_file_path"));
                    int messageType = mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow("message_type"));
                    AppConstants.LOG.info("Status: filepath info isgroupmessge:" + isGroupMsg);
                    AppConstants.LOG.info("Status: filepath info msgtype:" + messageType);
                    AppConstants.LOG.info("Status: filepath info issender:" + isSenderValue);
                    // Only these message types carry a local file. The sender side keeps its copy
                    // under the upload path and the receiver side under the download path.
                    if (messageType == 4 || messageType == 5 || messageType == 7 || messageType == 8) {
                        if (isSenderValue == 1) {
                            filePaths.add(uploadFilePath);
                        } else {
                            filePaths.add(downloadFilePath);
                        }
                    }
                }
                mediaCursor.close();
                AppConstants.LOG.info("Chat:media local delete filepath info cnt:" + filePaths.size());
            }
            if (c.getCount() > 0) {
                c.moveToNext();
                destNumber = c.getString(c.getColumnIndexOrThrow("destination_number"));
                groupId = c.getString(c.getColumnIndexOrThrow("destination_groupid"));
                message = c.getString(c.getColumnIndexOrThrow("message"));
                messageId = c.getString(c.getColumnIndexOrThrow("chat_id"));
                int isSenderValue2 = c.getInt(c.getColumnIndexOrThrow("isSender"));
                int status = c.getInt(c.getColumnIndexOrThrow("status"));
                // The first matching row decides the action for every matching row. Rows are
                // deleted outright only once that row has status 10 or more and is a block or
                // already shows a deletion notice; otherwise every matching row's text is
                // rewritten.
                if (status >= 10 && (isBlock || message.equals("You deleted this message") || message.equals("This message was deleted"))) {
                    AppConstants.LOG.info("Delete all chat");
                    if (onlyUnstarred) {
                        // Starred messages survive this path and keep their original text.
                        resolver.delete(IAmLiveDataProvider.CHAT_URI, column + " = ? and " + "chat_is_stared" + " = " + 0, new String[]{value});
                    } else {
                        resolver.delete(IAmLiveDataProvider.CHAT_URI, column + " = ?", new String[]{value});
                    }
                } else if (isSenderValue2 == 0) {
                    AppConstants.LOG.info("Update all chat: This message was deleted");
                    if (onlyUnstarred) {
                        updateUnstarredChatMessage(column, value, "This message was deleted");
                    } else {
                        updateChatMessage(column, value, "This message was deleted");
                    }
                } else {
                    AppConstants.LOG.info("Update all chat: You deleted this message");
                    if (onlyUnstarred) {
                        // With showAsDeleted the sender sees the same notice as a receiver instead
                        // of "You deleted this message".
                        updateUnstarredChatMessage(column, value, !showAsDeleted ? "You deleted this message" : "This message was deleted");
                    } else {
                        updateChatMessage(column, value, !showAsDeleted ? "You deleted this message" : "This message was deleted");
                    }
                }
            }
            c.close();
            // Files are removed only after the rows have been deleted or rewritten. If the
            // database step throws, the collected paths are left on disk.
            for (String filePath : filePaths) {
                if (new File(filePath).exists()) {
                    new File(filePath).delete();
                }
            }
        } catch (Exception e) {
            boolean result2 = false;
            AppUtils.logException(e);
            result = result2;
        }
        // The broadcast also goes out when nothing matched, with empty strings in every extra.
        // After an exception it is skipped and false is returned.
        if (result) {
            Intent intent = new Intent(ChatActions.ACTION_CHAT_DELETED);
            intent.putExtra("chatid", messageId);
            intent.putExtra("message", message);
            intent.putExtra("destinationnumber", destNumber);
            intent.putExtra("groupid", groupId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }
        return result;
    }

    public static void insertStreamViewer(String streamId, String userId, String userName, String presenceStatusMsg, String profilePicId) {
        // The duplicate check uses the user id alone, so a user already present is not added again
        // even for another stream id.
        if (!isViewingStreamViewer(userId)) {
            ContentValues cv = new ContentValues();
            cv.put("streamviewers_streamid", streamId);
            cv.put("streamviewersuserid", userId);
            cv.put("streamviewersUserName", userName);
            cv.put("streamviewersPresenceStatusMsg", presenceStatusMsg);
            cv.put("streamviewersProfilePicId", profilePicId);
            resolver.insert(IAmLiveDataProvider.STREAM_VIEWERS_URI, cv);
        }
    }

    public static Cursor queryAppContacts(String groupingField, String groupingValue) {
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, "isAppContact = '1' and " + groupingField + " = ?", new String[]{groupingValue}, "contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE LOCALIZED ASC");
    }

    public static String getSdp(String callid) {
        String sdp = "";
        try {
            Cursor c = resolver.query(IAmLiveDataProvider.SDP_URI, null, "sdp_callid = ?", new String[]{callid}, null);
            if (c.getCount() > 0) {
                c.moveToNext();
                sdp = c.getString(c.getColumnIndexOrThrow("sdp_sdp"));
                // The stored SDP is consumed. A second call for the same id returns "" unless the
                // call has ended.
                deleteRowByField("sdp_callid", callid);
            }
            c.close();
            // A row for the call id suffixed with "1" marks the call as already ended
            c = queryByColumn("uniqueid1", callid + "1");
            if (c.getCount() > 0) {
                // The ended marker overrides any SDP read above, even one that was just deleted.
                sdp = "CallEnded";
            }
            c.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return sdp;
    }

    public static Cursor queryChannelById(String channelStreamId) {
        return resolver.query(IAmLiveDataProvider.CHANNELS_URI, null, "sChannelID = ?", new String[]{channelStreamId}, null);
    }

    public static void updateGroupContactName(String groupid, String contactName) {
        ContentValues args = new ContentValues();
        args.put("groupcontactcachedname", contactName);
        resolver.update(IAmLiveDataProvider.GROUP_CONTACTS_URI, args, "groupcontact = ?", new String[]{groupid});
    }

    public static void updateStatusIfHigher(String chatId, int status) {
        ContentValues cv = new ContentValues();
        try {
            Cursor c = queryChatsByField("chat_id", chatId);
            if (c.getCount() > 0) {
                c.moveToNext();
                int statusOld = c.getInt(c.getColumnIndexOrThrow("status"));
                // Status only moves forward. With 3 stored, an incoming 2 is ignored and an
                // incoming 5 is written. A missing chat or any error leaves the row as it is.
                if (status > statusOld) {
                    cv.put("status", Integer.valueOf(status));
                    resolver.update(IAmLiveDataProvider.CHAT_URI, cv, "chat_id = ?", new String[]{chatId});
                }
            }
            c.close();
        } catch (Exception e) {
        }
    }

    public static void insertEditHistory(String chatId, String editHistoryMessage) {
        Cursor c = queryByTwoFields("chatedithistorychatid", chatId, "chatedithistorymessage", editHistoryMessage);
        // The same chat id and message text are recorded only once. New entries start unstarred.
        if (c.getCount() <= 0) {
            ContentValues cv = new ContentValues();
            cv.put("chatedithistorychatid", chatId);
            cv.put("chatedithistorymessage", editHistoryMessage);
            cv.put("chatedit_is_stared", Integer.valueOf(0));
            resolver.insert(IAmLiveDataProvider.CHAT_EDIT_HISTORY_URI, cv);
        }
        c.close();
    }

    public static void insertOrUpdateEvent(String event, String sclass) {
        // Null or empty values are ignored. Otherwise this acts as an upsert keyed on the event
        // name.
        if (event != null && sclass != null && !event.equals("") && !sclass.equals("")) {
            Cursor c = getEventsBy("events_event", event);
            if (c.getCount() <= 0) {
                ContentValues cv = new ContentValues();
                cv.put("events_event", event);
                cv.put("events_class", sclass);
                resolver.insert(IAmLiveDataProvider.EVENTS_URI, cv);
            } else {
                updateEventClass(event, sclass);
            }
            c.close();
        }
    }

    public static void deleteAdminsByChannel(String sChannelID) {
        resolver.delete(IAmLiveDataProvider.CHANNEL_ADMINS_URI, "adminsChannelID = ?", new String[]{sChannelID});
    }

    public static void updateCallLogColumn(String callId, String column, int value) {
        ContentValues cv = new ContentValues();
        cv.put(column, Integer.valueOf(value));
        // Unlike updateCallLogIntColumn, this also tells call-log listeners to refresh.
        resolver.update(IAmLiveDataProvider.CALL_LOG_URI, cv, "calllog_callid = ?", new String[]{callId});
        Intent intent = new Intent(ChatActions.ACTION_CALL_LOG_UPDATED);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

    public static Cursor queryCallLogs() {
        return resolver.query(IAmLiveDataProvider.CALL_LOG_URI, null, null, null, "calllog_time COLLATE LOCALIZED DESC");
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within the requested size in both dimensions is decoded at full size
        // (1).
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Halves until one more halving would drop below the requested size. The result is
            // always a power of two. Example: 4000x3000 with a request of 1000x750 gives halves of
            // 2000x1500, which pass at 1 and at 2, then fail at 4, so 4 is returned and the image
            // decodes at 1000x750.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Cursor queryThumbnailPending(int status, int videoType, int liveMediaVideoType) {
        // Only messages sent from this device are picked, oldest first.
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "isSender = 1 and thumbainalstatus = " + status + " and (message_type = " + videoType + " or message_type = " + liveMediaVideoType + ")", null, "time COLLATE LOCALIZED ASC");
    }

    public static void deleteByColumn(String column, String value) {
        resolver.delete(IAmLiveDataProvider.ENTRIES_URI, column + " = ?", new String[]{value});
    }

    public static void updateGroup(String groupId, String column, String value) {
        ContentValues psObj = new ContentValues();
        psObj.put(column, value);
        resolver.update(IAmLiveDataProvider.GROUPS_URI, psObj, "group_id = ?", new String[]{groupId});
        String fieldValue = "";
        // Only these four columns are mirrored into the combined contact-or-group table, under
        // that table's own column names. Any other column is written to the groups table alone.
        if (column.equals("group_id")) {
            fieldValue = "congroupid";
        } else if (column.equals("group_name")) {
            fieldValue = "contactorgroup_name";
        } else if (column.equals("group_dec")) {
            fieldValue = "contactorgroup_desc";
        } else if (column.equals("group_profile_pic")) {
            fieldValue = "contactorgroup_picid";
        } else {
            return;
        }
        updateGroupString(groupId, fieldValue, value);
    }

    public static Cursor queryByColumn(String column, String value) {
        return resolver.query(IAmLiveDataProvider.UNIQUE_IDS_URI, null, column + " = ?", new String[]{value}, null);
    }

    public static int hasMention(String input) {
        boolean patternExist = false;
        try {
            AppConstants.LOG.info("chatdhadnamemention input:" + input);
            // The lazy match stops at the first closing bracket. "hi [Sam] and [Ana]" gives 1, as
            // does "[]". A null input throws inside the try and yields 0.
            Matcher matcher = Pattern.compile("\\[.*?\\]").matcher(input);
            while (matcher.find()) {
                matcher.group();
                patternExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return patternExist ? 1 : 0;
    }

    public static Cursor queryPendingFileTransfers(int videoType, int liveMediaVideoType, int audioType, int containsAudioType) {
        // The two branches cover incoming or multi-device transfers and outgoing ones. Each keeps
        // only unfinished transfers (below 100 percent) that are flagged for automatic send or
        // receive and are still under the retry limit.
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "((isSender = 0 or ismultidevicemessage = 1) and transfer_percentage < 100 and chatfileautosendorrecv = 1 and retry_count < " + AppConstants.MAX_RETRY_COUNT + " and (message_type = " + videoType + " or message_type = " + liveMediaVideoType + " or message_type = " + audioType + " or message_type = " + containsAudioType + ")) or (isSender = 1 and transfer_percentage < 100 and chatfileautosendorrecv = 1 and retry_count < " + AppConstants.MAX_RETRY_COUNT + " and (message_type = " + videoType + " or message_type = " + liveMediaVideoType + " or message_type = " + audioType + " or message_type = " + containsAudioType + "))", null, "time COLLATE LOCALIZED ASC");
    }

    public static void updateChatColumnAndNotify(String chatId, String column, int value) {
        ContentValues cv = new ContentValues();
        cv.put(column, Integer.valueOf(value));
        // The row is read back after the update, and the broadcast is sent whether or not the
        // value changed. No broadcast is sent if no row has this chat id.
        resolver.update(IAmLiveDataProvider.CHAT_URI, cv, "chat_id = ?", new String[]{chatId});
        Cursor c = queryChatsByField("chat_id", chatId);
        if (c.getCount() > 0) {
            c.moveToNext();
            String destNumber = c.getString(c.getColumnIndexOrThrow("destination_number"));
            String groupId = c.getString(c.getColumnIndexOrThrow("destination_groupid"));
            String message = c.getString(c.getColumnIndexOrThrow("message"));
            int isGroupMsg = c.getInt(c.getColumnIndexOrThrow("isGroupMessage"));
            String groupId2 = c.getString(c.getColumnIndexOrThrow("destination_groupid"));
            Intent intent = new Intent(ChatActions.ACTION_CHAT_UPDATED);
            intent.putExtra("chatid", chatId);
            intent.putExtra("message", message);
            if (isGroupMsg == 1) {
                intent.putExtra("destinationnumber", groupId2);
            } else {
                intent.putExtra("destinationnumber", destNumber);
            }
            intent.putExtra("groupid", groupId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }
        c.close();
    }

    public static void updateStatusAndNotify(String chatId, int status) {
        ContentValues cv = new ContentValues();
        try {
            Cursor c = queryChatsByField("chat_id", chatId);
            if (c.getCount() > 0) {
                c.moveToNext();
                int statusOld = c.getInt(c.getColumnIndexOrThrow("status"));
                String destNumber = c.getString(c.getColumnIndexOrThrow("destination_number"));
                String groupId = c.getString(c.getColumnIndexOrThrow("destination_groupid"));
                String message = c.getString(c.getColumnIndexOrThrow("message"));
                int isGroupMsg = c.getInt(c.getColumnIndexOrThrow("isGroupMessage"));
                String groupId2 = c.getString(c.getColumnIndexOrThrow("destination_groupid"));
                // The broadcast is sent only when the status was actually raised, so repeated or
                // late acknowledgements stay silent.
                if (status > statusOld) {
                    cv.put("status", Integer.valueOf(status));
                    resolver.update(IAmLiveDataProvider.CHAT_URI, cv, "chat_id = ?", new String[]{chatId});
                    Intent intent = new Intent(ChatActions.ACTION_CHAT_UPDATED);
                    intent.putExtra("chatid", chatId);
                    intent.putExtra("message", message);
                    // Listeners receive the group id as destinationnumber for group messages and
                    // the peer number otherwise.
                    if (isGroupMsg == 1) {
                        intent.putExtra("destinationnumber", groupId2);
                    } else {
                        intent.putExtra("destinationnumber", destNumber);
                    }
                    intent.putExtra("groupid", groupId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }
            }
            c.close();
        } catch (Exception e) {
        }
    }

    public static void updateChannel(String whereValue, String column, String value) {
        ContentValues psObj = new ContentValues();
        if (column.equals("ChannelType")) {
            // ChannelType and LiveChannel values must parse as integers, otherwise
            // NumberFormatException is thrown before anything is written.
            psObj.put(column, Integer.valueOf(Integer.parseInt(value)));
        } else {
            psObj.put(column, value);
        }
        if (column.equals("LiveChannel")) {
            psObj.put(column, Integer.valueOf(Integer.parseInt(value)));
        } else {
            psObj.put(column, value);
        }
        // Every channel update also refreshes the Time column.
        psObj.put("Time", Long.valueOf(AppConstants.clock.currentTime()));
        resolver.update(IAmLiveDataProvider.CHANNEL_STREAMS_URI, psObj, "channelstreamid = ?", new String[]{whereValue});
    }

    public static Cursor queryRetryMessages(int status, int videoType, int imageType) {
        // Only received or multi-device messages under the retry limit are picked, oldest first.
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "(isSender = 0 or ismultidevicemessage = 1) and retry_count < " + AppConstants.MAX_RETRY_COUNT + " and thumbainalstatus = " + status + " and (message_type = " + videoType + " or message_type = " + imageType + ")", null, "time COLLATE LOCALIZED ASC");
    }

    public static Cursor queryContactsByIntColumn(String column, int value) {
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, "isAppContact = '1' and " + column + " = " + value, null, "contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE LOCALIZED ASC");
    }

    public static void updateContactGroupColumn(String groupId, String column, String value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        resolver.update(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, cv, "congroupid = ?", new String[]{groupId});
    }

    public static void updateCallLogIntColumn(String callId, String column, int value) {
        ContentValues cv = new ContentValues();
        cv.put(column, Integer.valueOf(value));
        resolver.update(IAmLiveDataProvider.CALL_LOG_URI, cv, "calllog_callid = ?", new String[]{callId});
    }

    public static int getAutoDownloadSetting() {
        // Defaults to 0 when no file-transfer settings row exists.
        int setting = 0;
        Cursor c = queryFtSettings();
        if (c.getCount() > 0) {
            c.moveToNext();
            setting = c.getInt(c.getColumnIndexOrThrow("chatftsettings_auto_download"));
        }
        c.close();
        return setting;
    }

    public static Cursor queryAutoDownloadFiles(int videoType, int liveMediaVideoType, int audioType, int containsAudioType) {
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "(isSender = 0 or ismultidevicemessage = 1) and chatfileautosendorrecv = 1 and transfer_percentage < 100 and retry_count < " + AppConstants.MAX_RETRY_COUNT + " and (message_type = " + videoType + " or message_type = " + liveMediaVideoType + " or message_type = " + audioType + " or message_type = " + containsAudioType + ")", null, "time COLLATE LOCALIZED ASC");
    }

    public static Cursor searchContacts(String searchString, boolean isFavoritePref) {
        String contactPref;
        if (isFavoritePref) {
            contactPref = "contact_isfavorite COLLATE LOCALIZED DESC,contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE LOCALIZED ASC";
        } else {
            contactPref = "contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE LOCALIZED ASC";
        }
        // The term is matched as a substring of the name or number. Any % or _ typed by the user
        // also acts as a wildcard.
        String pattern = "%" + searchString + "%";
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, "contact_name LIKE ? or contact_number LIKE ?", new String[]{pattern, pattern}, contactPref);
    }

    public static void updateUnstarredChat(String keyField, String keyValue, String updateField, int updateValue) {
        ContentValues cv = new ContentValues();
        cv.put(updateField, Integer.valueOf(updateValue));
        // Starred rows are never touched.
        resolver.update(IAmLiveDataProvider.CHAT_URI, cv, keyField + " = ? and chat_is_stared = 0", new String[]{keyValue});
    }

    public static void updateById(String id, String column, String value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        resolver.update(IAmLiveDataProvider.ITEMS_URI, cv, "_id = ?", new String[]{id});
    }

    public static Cursor queryRowsWhere(String column, String value) {
        return resolver.query(IAmLiveDataProvider.RECORDS_URI, null, column + " = ?", new String[]{value}, null);
    }

    public static Cursor queryCameraPreview(String cameraId, int width, int height) {
        // Width and height are compared as quoted text values.
        return resolver.query(IAmLiveDataProvider.CAMERA_PREVIEW_URI, null, "cameraid = ? and camerapreviewwidth = '" + width + "' and camerapreviewheight = '" + height + "'", new String[]{cameraId}, null);
    }

    public static Cursor queryContactsSorted(boolean isFavoritePref) {
        String contactPref;
        if (isFavoritePref) {
            contactPref = "contact_isfavorite COLLATE LOCALIZED DESC,contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE LOCALIZED ASC";
        } else {
            contactPref = "contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE LOCALIZED ASC";
        }
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, null, null, contactPref);
    }
}
