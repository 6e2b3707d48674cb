package app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import actions.ChatActions;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cacore.db.IAmLiveDataProvider;
import com.cacore.services.CACommonService;

import config.AppConstants;
import chat.upload.AppUtils;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers over IAmLiveDataProvider's content URIs. Column arguments are concatenated into
 * selections, so they must be real column names; values are passed as bound arguments.
 */
public class ChatDatabase {
    /**
     * Resolved once at class load, so CACommonService.context must be set before this class is
     * first used.
     */
    private static ContentResolver resolver = CACommonService.context.getContentResolver();

    public static Cursor queryRecentChatsByField(String column, String fieldValue) {
        // 24 hours in milliseconds. With now = 100,000,000 the cutoff is 13,600,000.
        long statusTime = 86400000;
        long statusTimeAfter24Hours = AppConstants.clock.now() - statusTime;
        AppConstants.logger.info("Status time to filter3:" + statusTimeAfter24Hours + " formated date:" + new SimpleDateFormat("hh:mm:ss.SSS a").format(statusTimeAfter24Hours));

        // Only chattype 2 rows from the last 24 hours, oldest first. column is pasted into the
        // SQL, so it must be a column name, while fieldValue is bound.
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "chattype = 2 and time >= " + statusTimeAfter24Hours + " and (" + column + " = ?)", new String[]{fieldValue},
                "time COLLATE LOCALIZED ASC");
    }

    public static Cursor queryRowsByField(String column, String fieldValue) {
        return resolver.query(IAmLiveDataProvider.RECORDS_URI, null, column + " = ?", new String[]{fieldValue}, null);
    }

    /**
     * New entries get group type 0, creation time now, and zeroed favourite, pinned and chat
     * counters. No broadcast is sent.
     */
    public static void insertContactGroup(String groupId, String groupName, String groupDescription, String groupPicturePath, String isContactOrGroup) {
        ContentValues insertValues = new ContentValues();

        insertValues.put("congroupid", groupId);
        insertValues.put("contactorgroup_name", groupName);
        insertValues.put("contactorgroup_desc", groupDescription);
        insertValues.put("contactorgroup_picid", groupPicturePath);
        insertValues.put("iscontactorgroup", isContactOrGroup);
        insertValues.put("lasteditedtime", AppConstants.clock.now());
        insertValues.put("contactorgroup_group_type", 0);
        insertValues.put("contactorgroup_group_creationtime", AppConstants.clock.now());

        insertValues.put("contactorgroup_isfavorite", 0);
        insertValues.put("contactorgroup_ispinned", 0);
        insertValues.put("contactorgroup_chatfrequency", 0);
        insertValues.put("contactorgroup_chattime", 0);

        resolver.insert(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, insertValues);
    }

    public static void updateContactGroupValue(String groupId, String columnName, long value) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(columnName, value);

        resolver.update(IAmLiveDataProvider.GROUPS_URI, updateValues, "group_id = ?", new String[]{groupId});

        // group_type and group_creationtime are mirrored into the contact-or-group row so both
        // tables agree. Other columns change only the groups table.
        if (columnName.equals("group_type")) {
            updateGroupLongField(groupId, "contactorgroup_group_type", value);
        } else if (columnName.equals("group_creationtime")) {
            updateGroupLongField(groupId, "contactorgroup_group_creationtime", value);
        }

    }

    public static void updateSmsIntField(String smsId, String fieldName, int value) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(fieldName, value);

        resolver.update(IAmLiveDataProvider.SMS_URI, updateValues, "sms_id = ?", new String[]{smsId});

        // Re-read after the update so the broadcast carries the stored message and numbers.
        // Nothing is sent when no row has this sms_id.
        Cursor cur = querySmsByColumn("sms_id", smsId);
        if (cur.getCount() > 0) {
            cur.moveToNext();

            String dest_number = cur.getString(cur.getColumnIndexOrThrow("sms_destination_number"));
            String did_number = cur.getString(cur.getColumnIndexOrThrow("sms_did_number"));
            String message = cur.getString(cur.getColumnIndexOrThrow("sms_message"));

            Intent smsSentIntent = new Intent(ChatActions.ACTION_SMS_UPDATED);
            smsSentIntent.putExtra("smsid", smsId);
            smsSentIntent.putExtra("message", message);
            smsSentIntent.putExtra("destinationnumber", dest_number);
            smsSentIntent.putExtra("didnumber", did_number);

            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(smsSentIntent);
        }
        cur.close();
    }

    public static void updateStreamViewerField(String streamId, String fieldName, String value) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(fieldName, value);

        resolver.update(IAmLiveDataProvider.STREAM_VIEWERS_URI, updateValues, "streamviewers_Streamid = ?", new String[]{streamId});
    }

    public static Cursor queryChannelRowsByField(String columnName, String value) {
        return resolver.query(IAmLiveDataProvider.CHANNEL_ROWS_URI, null, columnName + " = ?", new String[]{value}, null);
    }

    public static void insertChannelInfo(String usertype, String channelID, String channelName, String channelDescripition, String channelPictureURL, int liveChannel,
                                         int subscribercount, String location, int channelCaterogy, int channelType, float averageRating, int numberoflikes, long time) {
        ContentValues CnvchannelInfo = new ContentValues();

        CnvchannelInfo.put("susertype", usertype);
        CnvchannelInfo.put("sChannelID", channelID);
        CnvchannelInfo.put("sChannelName", channelName);
        CnvchannelInfo.put("sChannelDescription", channelDescripition);
        CnvchannelInfo.put("sChannelPicURL", channelPictureURL);
        CnvchannelInfo.put("sLiveChannel", liveChannel);
        CnvchannelInfo.put("ssubscribercount", subscribercount);
        CnvchannelInfo.put("sLocation", location);
        CnvchannelInfo.put("sChannelCategory", channelCaterogy);
        CnvchannelInfo.put("sChannelType", channelType);
        CnvchannelInfo.put("sAverageRating", averageRating);
        CnvchannelInfo.put("sNumberoflikes", numberoflikes);
        CnvchannelInfo.put("sTime", time);

        resolver.insert(IAmLiveDataProvider.S_CHANNEL_INFO_URI, CnvchannelInfo);
    }

    public static void saveUrlEntry(String brandPin, String urlName, String urlString) {
        Cursor cur = queryUrl(brandPin, urlName);
        // Upsert keyed by brandPin and urlName. An existing pair only gets its URL replaced.
        if (cur.getCount() <= 0) {
            ContentValues CnvUrlData = new ContentValues();

            CnvUrlData.put("urlbrandpin", brandPin);
            CnvUrlData.put("urlname", urlName);
            CnvUrlData.put("urlurl", urlString);

            resolver.insert(IAmLiveDataProvider.URLS_URI, CnvUrlData);
        } else {
            updateUrlEntry(brandPin, urlName, urlString);
        }
        cur.close();
    }

    public static void updateChatMessage2(String fieldName, String fieldValue, String sMessage) {
        ContentValues updateValues = new ContentValues();

        // Turns the matched messages into plain text of type 1 and blanks every attachment, reply,
        // caption and mention field.
        updateValues.put("message", sMessage);
        updateValues.put("message_type", 1);
        updateValues.put("had_name_mention", 0);
        updateValues.put("replychatid", "");
        updateValues.put("chat_isedit", 0);
        updateValues.put("chatisforward", 0);
        updateValues.put("chatfilename", "");
        updateValues.put("chatfiletransferid", 0);
        updateValues.put("download_file_path", "");
        updateValues.put("chatfileautosendorrecv", 0);
        // One past the configured maximum retry count.
        updateValues.put("retry_count", AppConstants.maxRetryCount + 1);
        updateValues.put("transfer_percentage", 0);
        updateValues.put("thumbfilepath", "");
        updateValues.put("file_size", 0);
        updateValues.put("name_mention_message", "");
        updateValues.put("chatreplyname", "");
        updateValues.put("chatreplymessage", "");
        updateValues.put("chatreplytype", 0);
        updateValues.put("chatcaptiontype", 0);
        updateValues.put("chatcaption", "");

        // Starred messages (chat_is_stared not 0) are never changed.
        resolver.update(IAmLiveDataProvider.CHAT_URI, updateValues, fieldName + " = ? and chat_is_stared = 0", new String[]{fieldValue});
    }

    public static Cursor queryAllStreams() {
        return resolver.query(IAmLiveDataProvider.STREAMS_URI, null, null, null, null);
    }

    public static String getEventClass(String sEventName) {
        String sEventClass = "";
        // Returns "" for a null or empty name and when no event matches. With several matches, the
        // first row's class is used.
        if (sEventName != null && !sEventName.equals("")) {
            Cursor cur = getEventsBy("events_event", sEventName);
            if (cur.getCount() > 0) {
                cur.moveToNext();
                sEventClass = cur.getString(cur.getColumnIndexOrThrow("events_class"));
            }
            cur.close();
        }
        return sEventClass;
    }

    public static void insertChannelWithStreamId(String usertype, String channelID, String channelName, String channelDescripition, String channelPictureURL, int liveChannel,
                                                 int subscribercount, String location, int channelCaterogy, int channelType, float averageRating, int numberoflikes, long time,
                                                 String channelstreamid) {
        ContentValues CnvchannelInfo = new ContentValues();

        CnvchannelInfo.put("usertype", usertype);
        CnvchannelInfo.put("ChannelID", channelID);
        CnvchannelInfo.put("ChannelName", channelName);
        CnvchannelInfo.put("ChannelDescription", channelDescripition);
        CnvchannelInfo.put("ChannelPicURL", channelPictureURL);
        CnvchannelInfo.put("LiveChannel", liveChannel);
        CnvchannelInfo.put("subscribercount", subscribercount);
        CnvchannelInfo.put("Location", location);
        CnvchannelInfo.put("ChannelCategory", channelCaterogy);
        CnvchannelInfo.put("ChannelType", channelType);
        CnvchannelInfo.put("AverageRating", averageRating);
        CnvchannelInfo.put("Numberoflikes", numberoflikes);
        CnvchannelInfo.put("Time", time);
        CnvchannelInfo.put("channelstreamid", channelstreamid);

        resolver.insert(IAmLiveDataProvider.CHANNEL_INFO_URI, CnvchannelInfo);
    }

    public static void insertStreamInfo(String streamId, String streamtype, String streamcreator, String streamdescription, String streamstatus) {
        ContentValues CnvStreaminfo = new ContentValues();
        CnvStreaminfo.put("streminfo_Streamid", streamId);
        CnvStreaminfo.put("streminfo_streamtype", streamtype);
        CnvStreaminfo.put("streminfo_streamcreator", streamcreator);
        CnvStreaminfo.put("streminfo_streamdescription", streamdescription);
        CnvStreaminfo.put("streminfo_streamstatus", streamstatus);
        resolver.insert(IAmLiveDataProvider.STREAM_INFO_URI, CnvStreaminfo);
    }

    public static void updateFieldValue(String keyName, String keyValue, String fieldName, String newValue) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(fieldName, newValue);
        resolver.update(IAmLiveDataProvider.CHAT_URI, updateValues, keyName + " = ?", new String[]{keyValue});
    }

    public static void updateUrlEntry(String brandPin, String urlName, String urlString) {
        ContentValues CnvUrlData = new ContentValues();
        CnvUrlData.put("urlurl", urlString);
        resolver.update(IAmLiveDataProvider.URLS_URI, CnvUrlData, "urlbrandpin = ? and urlname = ?", new String[]{brandPin, urlName});
    }

    public static Cursor queryDeletableRows(String columnName, String value) {
        return resolver.query(IAmLiveDataProvider.DELETABLE_ROWS_URI, null, columnName + " = ?", new String[]{value}, null);
    }

    /**
     * Unlike insertContactGroup, this takes type and creation time from the caller and broadcasts
     * ACTION_GROUP_ADDED after the insert.
     */
    public static void insertContactGroupAndNotify(String groupId, String groupName, String groupDescription, String groupPicturePath, String isContactOrGroup, int groupType, long groupCreationTime) {
        ContentValues insertValues = new ContentValues();

        insertValues.put("congroupid", groupId);
        insertValues.put("contactorgroup_name", groupName);
        insertValues.put("contactorgroup_desc", groupDescription);
        insertValues.put("contactorgroup_picid", groupPicturePath);
        insertValues.put("iscontactorgroup", isContactOrGroup);
        insertValues.put("lasteditedtime", AppConstants.clock.now());
        insertValues.put("contactorgroup_group_type", groupType);
        insertValues.put("contactorgroup_group_creationtime", groupCreationTime);

        insertValues.put("contactorgroup_isfavorite", 0);
        insertValues.put("contactorgroup_ispinned", 0);
        insertValues.put("contactorgroup_chatfrequency", 0);
        insertValues.put("contactorgroup_chattime", 0);

        resolver.insert(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, insertValues);
        Intent intent = new Intent(ChatActions.ACTION_GROUP_ADDED);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

    public static void insertSubscriber(String subscriberChannelID, String subscriberChannelName, String subscriberuserid, String subscriberUserName, String subscriberPresenceStatusMsg, String subscriberProfilePicId) {
        // Skipped when the user id is already a subscriber, whatever the channel.
        if (!isSubscriber(subscriberuserid)) {
            ContentValues insertValues = new ContentValues();
            insertValues.put("subscriberChannelID", subscriberChannelID);
            insertValues.put("subscriberChannelName", subscriberChannelName);
            insertValues.put("subscriberuserid", subscriberuserid);
            insertValues.put("subscriberUserName", subscriberUserName);
            insertValues.put("subscriberPresenceStatusMsg", subscriberPresenceStatusMsg);
            insertValues.put("subscriberProfilePicId", subscriberProfilePicId);


            resolver.insert(IAmLiveDataProvider.SUBSCRIBERS_URI, insertValues);
        }
    }

    public static boolean isViewingStreamViewer(String streamviewersuserid) {
        try {
            // Queries the provider's database directly rather than through the resolver. Any
            // failure reads as not viewing.
            Cursor cur = IAmLiveDataProvider.database.rawQuery("Select 1 from iamlive_viewstreamviewers where streamviewersuserid =?", new String[]{streamviewersuserid});
            boolean exists = cur.moveToFirst();
            cur.close();
            return exists;
        } catch (Exception e) {
            return false;
        }
    }

    public static Cursor queryAllChannelRows() {
        return resolver.query(IAmLiveDataProvider.ALL_CHANNELS_URI, null, null, null, null);
    }

    // Replaces each "[number,name]" mention with "@" and the display name found for that number.
    public static String resolveBracketNames(String input) {
        // Any exception ends the rewrite and returns input as changed so far. Null input returns
        // null, since the matcher throws inside this try.
        try {
            Pattern pattern = Pattern.compile("\\[.*?\\]");
            Matcher matcher = pattern.matcher(input);
            int count = 0;
            // At most 101 brackets are rewritten: count is checked after find(), so the loop stops
            // once count reaches 101 even if more brackets remain.
            while (matcher.find() && count <= 100) {
                count++;
                AppConstants.logger.info("Name parsing start: " + input);
                // This always takes the first '[' and the first ']' in the current text, not the
                // matcher's position. If a ']' comes before the first '[', substring throws and
                // the outer catch returns the text rewritten so far.
                String number = input.substring(input.indexOf("[") + 1, input.indexOf("]"));
                AppConstants.logger.info("test0 number:" + number);
                try {
                    String name = "@" + number.split(",")[0];
                    AppConstants.logger.info("test1 name:" + name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // number becomes the text before the first comma. With no comma, parts[1]
                    // throws after that assignment, so number keeps the whole bracket content.
                    String[] parts = number.split(",");
                    number = parts[0];
                    String name = "@" + parts[1];
                    AppConstants.logger.info("test2 name:" + name);
                    AppConstants.logger.info("test21 number:" + number);
                } catch (Exception e) {
                }
                // Lookup order is app contacts by contact_number, then the all-contacts table by
                // allsmobilenumber, then the bare number.
                Cursor cur = queryAppContacts("contact_number", number);
                Cursor allcontactnamescur = queryContactsByField("allsmobilenumber", number);
                String name = "@";
                if (cur.getCount() > 0) {
                    cur.moveToNext();
                    name += cur.getString(cur.getColumnIndexOrThrow("contact_name"));
                    AppConstants.logger.info("test3:" + cur.getString(cur.getColumnIndexOrThrow("contact_name")));
                } else if (allcontactnamescur.getCount() > 0) {
                    allcontactnamescur.moveToNext();
                    name += allcontactnamescur.getString(allcontactnamescur.getColumnIndexOrThrow("allsUserName"));
                    AppConstants.logger.info("test4:" + name);
                } else {
                    name += number;
                    // A number equal to the stored own phone number is shown as the sUserName of
                    // the first stream row. An empty sUserName falls back to the number.
                    if (number.equals(getSettingValue("setings_phoneNumber"))) {
                        Cursor streamCur = getAllStreams();
                        if (streamCur.getCount() > 0) {
                            streamCur.moveToNext();
                            name = "@" + streamCur.getString(streamCur.getColumnIndexOrThrow("sUserName"));
                        }
                        streamCur.close();
                        if (name.equals("@")) {
                            name += number;
                        }
                    }
                }
                cur.close();
                allcontactnamescur.close();
                AppConstants.logger.info("Name as returned from contacts:" + name);
                // Cuts from the first '[' through the first ']' inclusive. For example, "hi
                // [123,Bob]!" with contact_name Ann becomes "hi @Ann!".
                input = input.substring(0, input.indexOf("[")) + name + input.substring(input.indexOf("]") + 1, input.length());
                AppConstants.logger.info("name parsing last:" + input);
                // The matcher is rebuilt because input was replaced, and the old one would keep
                // scanning the previous string.
                matcher = pattern.matcher(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    public static void updateLongByTwoFields(String keyName1, String keyValue1, String keyName2, String keyValue2, String fieldName, long fieldValue) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(fieldName, fieldValue);
        // Both key pairs must match. Key and field names are pasted into the SQL, while the values
        // are bound.
        resolver.update(IAmLiveDataProvider.PAIR_KEYED_URI, updateValues, keyName1 + " = ? and " + keyName2 + " = ?", new String[]{keyValue1, keyValue2});
    }

    public static long readLongValue(String fieldName) {
        try {
            // Reads fieldName from the first row. An empty table, an unknown column or any error
            // all yield 0, so a returned 0 cannot be told apart from a stored 0.
            Cursor cur = resolver.query(IAmLiveDataProvider.SINGLE_ROW_URI, null, null, null, null);
            if (cur.getCount() > 0) {
                if (cur.moveToNext()) {
                    long value = cur.getLong(cur.getColumnIndexOrThrow(fieldName));
                    cur.close();
                    return value;
                } else {
                    return 0;
                }
            } else {
                cur.close();
                return 0;
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            return 0;
        }
    }

    public static void deleteRowByField(String fieldName, String value) {
        resolver.delete(IAmLiveDataProvider.DELETABLE_ROWS_URI, fieldName + " = ?", new String[]{value});
    }

    public static Cursor queryContactsByField(String column, String value) {
        return resolver.query(IAmLiveDataProvider.ALL_CONTACTS_URI, null, column + " = ?", new String[]{value}, null);
    }

    public static Cursor queryOtherRowsByField(String columnName, String value) {
        return resolver.query(IAmLiveDataProvider.OTHER_ROWS_URI, null, columnName + " = ?", new String[]{value}, null);
    }

    public static void insertStreamViewerAndTrim(String streamid, String streamowner, String numberofviewers,
                                                 String pictureownerid1, String pictureownerid2,
                                                 String pictureownerid3, String streamdescription, String streamstatus, String streamownernum, String Streamstarttime, String Streamstoptime, String origstreamtype) {
        ContentValues CnvStreamviewer = new ContentValues();
        CnvStreamviewer.put("streamviewers_Streamid", streamid);
        CnvStreamviewer.put("streamviewers_ownerpic", streamowner);
        CnvStreamviewer.put("streamviewers_viewercount", numberofviewers);
        CnvStreamviewer.put("streamviewers_pic1", pictureownerid1);
        CnvStreamviewer.put("streamviewers_pic2", pictureownerid2);
        CnvStreamviewer.put("streamviewers_pic3", pictureownerid3);
        CnvStreamviewer.put("streamviewers_streamdescription", streamdescription);
        CnvStreamviewer.put("streamviewers_streamstatus", streamstatus);
        CnvStreamviewer.put("streamviewers_own_num", streamownernum);
        CnvStreamviewer.put("streamviewers_starttime", Streamstarttime);
        CnvStreamviewer.put("streamviewers_stoptime", Streamstoptime);
        CnvStreamviewer.put("streamorgintype", origstreamtype);

        resolver.insert(IAmLiveDataProvider.STREAM_VIEWERS_URI, CnvStreamviewer);

        //To keep only last max number of rows.
        long MAX_RECORDS_STREAMVIEWERS = AppConstants.maxStreamViewerRecords;
        // After the insert, when rows exceed AppConstants.maxStreamViewerRecords, every row
        // sharing the last row's stream id is deleted. With a max of 50, reaching 51 rows triggers
        // one such delete, and only one per call.
        Cursor cr = getStreamViewers();
        if (cr.getCount() > MAX_RECORDS_STREAMVIEWERS) {
            cr.moveToLast();
            deleteWhere("streamviewers_Streamid", cr.getString(cr.getColumnIndexOrThrow("streamviewers_Streamid")));
        }
        cr.close();
    }

    public static void updateContactName(String mobileNumber, String name) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("contact_name", name);

        resolver.update(IAmLiveDataProvider.CONTACTS_URI, updateValues, "contact_number = ?", new String[]{mobileNumber});
    }

    /**
     * Same update as updateSmsIntField but without the re-read and broadcast.
     */
    public static void updateSmsIntColumn(String fieldValue, String fieldName, int value) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(fieldName, value);
        resolver.update(IAmLiveDataProvider.SMS_URI, updateValues, "sms_id = ?", new String[]{fieldValue});
    }

    public static void updateChannelField2(String channelID, String fieldName, String fieldValue) {
        ContentValues updateValues = new ContentValues();
        // These two columns are stored as integers. A non-numeric fieldValue throws
        // NumberFormatException before anything is written.
        if (fieldName.equals("ChannelType") || fieldName.equals("LiveChannel")) {
            updateValues.put(fieldName, Integer.parseInt(fieldValue));
        } else {
            updateValues.put(fieldName, fieldValue);
        }
        // Time is refreshed on every field change, whichever field it is.
        updateValues.put("Time", AppConstants.clock.now());
        resolver.update(IAmLiveDataProvider.CHANNEL_INFO_URI, updateValues, "ChannelID = ?", new String[]{channelID});
    }

    public static Bitmap getImageBitmap(String imageID) {
        try {
            Cursor cur = resolver.query(IAmLiveDataProvider.IMAGES_URI, null, "imageid = ?", new String[]{imageID}, null);
            if (cur.getCount() > 0) {
                cur.moveToNext();
                // imagesavedinsdcard == 1 means the image is read from a file path. Any other
                // value decodes the imagedata blob.
                int savedInSDCard = cur.getInt(cur.getColumnIndexOrThrow("imagesavedinsdcard"));
                if (savedInSDCard == 1) {
                    String thumbPath = cur.getString(cur.getColumnIndexOrThrow("imagefilethumbnailpath"));
                    String IsThumb = "1";

                    // With no thumbnail path, the full file is used and decoded through
                    // decodeThumbnail at 96 by 96 instead of whole.
                    if (thumbPath == null || thumbPath.equals("")) {
                        IsThumb = "0";
                        thumbPath = cur.getString(cur.getColumnIndexOrThrow("imagefilepath"));
                    }

                    if (thumbPath != null && !thumbPath.equals("")) {
                        Bitmap bmp = null;
                        if (IsThumb.equals("1")) {
                            bmp = BitmapFactory.decodeFile(thumbPath);
                        } else {
                            bmp = decodeThumbnail(thumbPath, 96, 96);
                        }
                        cur.close();
                        return bmp;
                    } else {

                        return null;
                    }

                } else {
                    byte[] imageBytes = cur.getBlob(cur.getColumnIndexOrThrow("imagedata"));
                    cur.close();
                    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                }

            } else cur.close();
            return null;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void updateImageBlob(String imageID, String columnName, byte[] imageStream) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(columnName, imageStream);
        // Storing image data also clears its pending-download flag.
        updateValues.put("imagependingdownload", "0");
        resolver.update(IAmLiveDataProvider.IMAGES_URI, updateValues, "imageid = ?", new String[]{imageID});
    }

    public static Cursor queryContactsOrderedByField(String columnName, int value) {
        // value is an int placed straight into the clause. Pinned contacts sort first.
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, columnName + " = " + value, null, "contact_ispinned COLLATE LOCALIZED DESC");
    }

    public static void updateContactField(String mobileNumber, String fieldName, String fieldValue) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(fieldName, fieldValue);

        resolver.update(IAmLiveDataProvider.CONTACTS_URI, updateValues, "contact_number = ?", new String[]{mobileNumber});
    }

    public static Cursor queryStreamInfoByField(String fieldName, String value) {
        return resolver.query(IAmLiveDataProvider.STREAM_INFO_URI, null, fieldName + " = ?", new String[]{value}, null);
    }

    public static void setDisappearingChat(String chatId, boolean MsgDissapears, long MsgDissapearTime, int MsgDissapearDuration) {
        // Enabling upserts the row keyed by chatId and restamps the set time. Disabling deletes
        // the row.
        if (MsgDissapears) {
            Cursor cur = queryContactsByField2("chat_disappearing_ids", chatId);
            if (cur.getCount() <= 0) {
                ContentValues jsonMsgVal = new ContentValues();
                jsonMsgVal.put("chat_disappearing_ids", chatId);
                jsonMsgVal.put("chat_disappearing_time", MsgDissapearTime);
                jsonMsgVal.put("chat_disappearing_set_time", AppConstants.clock.now());
                jsonMsgVal.put("chat_disappearing_duration", MsgDissapearDuration);

                resolver.insert(IAmLiveDataProvider.DISAPPEARING_CHATS_URI, jsonMsgVal);
            } else {
                ContentValues jsonMsgVal = new ContentValues();
                jsonMsgVal.put("chat_disappearing_time", MsgDissapearTime);
                jsonMsgVal.put("chat_disappearing_set_time", AppConstants.clock.now());
                jsonMsgVal.put("chat_disappearing_duration", MsgDissapearDuration);


                resolver.update(IAmLiveDataProvider.DISAPPEARING_CHATS_URI, jsonMsgVal, "chat_disappearing_ids = ?", new String[]{chatId});
            }
            cur.close();

        } else {
            deleteByColumn("chat_disappearing_ids", chatId);
        }
    }

    public static Cursor queryByTwoFields(String field1Name, String field1Value, String field2Name, String field2Value) {
        return resolver.query(IAmLiveDataProvider.TWO_FIELD_URI, null, field1Name + " = ? and " + field2Name + " = ?", new String[]{field1Value, field2Value}, null);
    }

    public static void updateAppDetails(String appname, String customerid, String appid, String appsecrete) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("appdetailsappname", appname);
        updateValues.put("appdetailscustomerid", customerid);
        updateValues.put("appdetailsappid", appid);
        updateValues.put("appdetailsappsecrete", appsecrete);
        // No selection, so every app-details row is overwritten.
        resolver.update(IAmLiveDataProvider.APP_DETAILS_URI, updateValues, null, null);
    }

    public static String getImageFilePath(String imageID) {
        // Returns "" when the id has no row or the query fails.
        String imageFilePath = "";
        try {
            Cursor cur = resolver.query(IAmLiveDataProvider.IMAGES_URI, null, "imageid = ?", new String[]{imageID}, null);
            if (cur.getCount() > 0) {
                cur.moveToNext();
                imageFilePath = cur.getString(cur.getColumnIndexOrThrow("imagefilepath"));
            }
            cur.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return imageFilePath;
    }
}
