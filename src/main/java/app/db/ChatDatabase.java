package app.db;

import actions.ChatActions;
import actions.IntentTargets;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.format.DateUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import chat.upload.AppUtils;
import chatmodel.LocationData;

import com.cacore.db.IAmLiveDataProvider;
import com.cacore.googleproto.IamLiveProto;
import com.cacore.services.CACommonService;
import com.google.protobuf.ProtocolStringList;

import config.AppConstants;
import constants.DisappearDuration;
import constants.FileTypeUtil;
import constants.NetworkType;
import fenvitia.ChatMessageSender;
import fenvitia.GroupLeaver;
import profileimage.ProfileRequestSender;
import util.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

// Static helpers that read and write rows through IAmLiveDataProvider.
public class ChatDatabase {

    // region common
    private static ContentResolver resolver = CACommonService.appContext.getContentResolver();

    // endregion

    // region camera
    public static Cursor queryByCameraId(String cameraId) {
        // Returns every column of the camera rows whose cameraid equals the argument; the caller
        // owns the cursor and must close it. insertCamera adds rows without looking for an
        // existing id, so more than one row can come back for the same camera.
        return resolver.query(IAmLiveDataProvider.CAMERA_URI, null, "cameraid = ?", new String[]{cameraId}, null);
    }
    // endregion

    // region group
    public static void updateGroupLongField(String groupId, String field, long value) {
        // Writes one long column and refreshes lasteditedtime on the CONTACT_GROUPS_URI rows keyed
        // by congroupid. updateContactGroupValue uses it to copy group_type and group_creationtime
        // from the groups table into the contact-group row.
        ContentValues values = new ContentValues();
        values.put(field, value);
        values.put("lasteditedtime", AppConstants.clock.now());
        resolver.update(IAmLiveDataProvider.CONTACT_GROUPS_URI, values, "congroupid = ?", new String[]{groupId});
        // The broadcast carries no extras, so receivers learn only that some contact-group row
        // changed and must query again for the new value.
        Intent intent = new Intent(ChatActions.CONTACT_GROUP_CHANGED);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }

    /**
     * Same write-and-broadcast pattern as updateGroupLongField, but for the favorite flag and with
     * a key column chosen by the caller. Only selectionId is bound; selectionColumn becomes part
     * of the SQL text, so it must name a real column of that table.
     */
    public static void updateFavoriteFlag(String selectionColumn, String selectionId, int flag) {
        ContentValues values = new ContentValues();
        values.put("contactorgroup_isfavorite", flag);
        values.put("lasteditedtime", AppConstants.clock.now());
        resolver.update(IAmLiveDataProvider.CONTACT_GROUPS_URI, values, selectionColumn + " = ?", new String[]{selectionId});
        Intent intent = new Intent(ChatActions.CONTACT_GROUP_CHANGED);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }
    // endregion

    // region media
    public static void insertMediaSettings(String audioCodec, String videoCodec, String videoWindow, String videoDuration) {
        // Each call inserts another row; nothing here looks for or replaces an earlier
        // media-settings row.
        ContentValues values = new ContentValues();
        values.put("mediasettings_prefaudiocodec", audioCodec);
        values.put("mediasettings_prefvideocodec", videoCodec);
        // The videoWindow argument is stored under the width column.
        values.put("mediasettings_prefvideowidth", videoWindow);
        values.put("mediasettings_prefvideolength", videoDuration);
        resolver.insert(IAmLiveDataProvider.MEDIA_SETTINGS_URI, values);
    }
    // endregion

    // region contact
    public static Cursor queryFavoriteContacts(String text, String groupContactName) {
        // Runs raw SQL on the provider's SQLiteDatabase instead of going through the resolver.
        // With group by plus max(contact_name), SQLite returns for each group the columns of the
        // row holding the largest name: two rows with the same number named Ann and Anna collapse
        // into the Anna row. Only favorites whose name or number contains the text match; pinned
        // contacts sort first, then names ignoring case.
        SQLiteDatabase db = IAmLiveDataProvider.database;
        String favoriteClause = "contact_isfavorite= 1" + " and " +
                "(" + "contact_name" + " LIKE ? or " + "contact_number" + " LIKE ?" + ")";
        // groupContactName is pasted into the SQL as a column name, so it must be a column of
        // iamlive_contacts; the same pattern string is bound to both LIKE placeholders.
        String query = "select *,max(" + "contact_name" + ")" + " from " + "iamlive_contacts"
                + " where " + favoriteClause
                + " group by " + groupContactName
                + " order by " + "contact_ispinned" + " COLLATE LOCALIZED DESC," + "contact_name" + " COLLATE NOCASE asc";
        // The text is wrapped in % on both sides, so "an" matches anywhere in a name or number; a
        // % or _ typed by the user also acts as a wildcard, and SQLite LIKE ignores case for ASCII
        // letters.
        String pattern = "%" + text + "%";
        return db.rawQuery(query, new String[]{pattern, pattern});

    }
    // endregion

    // region chat
    public static Cursor queryGroupChat(String sessionType, String groupId) {
        // sessionType is the key column, pasted into the selection, and groupId its bound value.
        // Rows come back with the latest read time first and, among equal read times, the latest
        // delivery first.
        Uri uri = IAmLiveDataProvider.GROUP_CHATS_URI;
        String selectionClause = sessionType + " = ?";
        String sortOrder = "group_chat_read_time DESC, group_chat_delivered_time DESC";
        return resolver.query(uri, null, selectionClause, new String[]{groupId}, sortOrder);
    }
    // endregion



	public static void insertMessage(final String contactnumber, String message, long timestampQueried, int status, int isSender, int isgroupmessage, String destinationnumber, String groupId, int chattype, String uploadFilePath, String thumbainalkey, String contenttype, String chatfilename, long fileSize,boolean ismultidevicemessage,String replyChatId,String chatCaption,String chatcaptiontype,boolean ischatforwarded) {

		// Working copy of the message type. Received announcements switch it to 16, later branches
		// compare it with 2, 3, 4, 5, 6, 9 and 16, and the stats step at the end adds 9 to it for
		// group messages, so the parameter itself is not read again.
		int chatType = chattype;


		// One try wraps the whole method. An exception that escapes the inner catches is printed
		// and swallowed, so writes already made (chat row, receipts, group counters) stay in place
		// while later steps such as the broadcast or the stats row do not run.
		try {
			// Only received announcements (isSender 0) are parsed; an announcement sent from this
			// device keeps its message text and type unchanged.
			if ((chatType == IamLiveProto.chatType.E_ANNOUNCEMENTS.ordinal()) && (isSender==0)){
				try {
					// The message must be a JSON object with the keys announcementtype,
					// disappearduration, disappeartimeinms and sender. A missing key or non-JSON
					// text throws before the type is changed, so the catch below logs and the row
					// is stored with the raw text and the announcement type.
					JSONObject annoncementobj = new JSONObject(message);
					String announcementtype = annoncementobj.getString("announcementtype");
					String disappearduration = annoncementobj.getString("disappearduration");
					String disappeartimeinms = annoncementobj.getString("disappeartimeinms");
					// The sender value is read only so that its absence throws; the result is not
					// kept.
					annoncementobj.getString("sender");
					// Set once all four keys are present. If a later parse fails, the row still
					// gets type 16 but keeps the raw JSON text. Type 16 rows skip the
					// disappearing-duration lookup further down, so a notice row never receives an
					// expiry time.
					chatType = 16;
					long disappeartimeinmslong=0;

						// announcementtype is compared as the decimal text of the enum ordinal;
						// any other announcement type keeps the JSON text as the message, with
						// type 16.
						if (announcementtype.equals(String.valueOf(FileTypeUtil.E_DISAPPEAR_MESSAGES.ordinal()))) {
							// A non-numeric time or duration throws NumberFormatException into the
							// catch below, after chatType is already 16.
							disappeartimeinmslong = Long.parseLong(disappeartimeinms);
							boolean disappearchatsetting=false;
							// shown when the duration is off or cannot be read
							message="turned off disappearing messages. Tap to change.";
							// Only the ONE_DAY and SEVEN_DAYS ordinals turn the setting on and
							// pick the matching text; any other duration keeps the off text and
							// passes false to setDisappearingChat.
							if(Integer.parseInt(disappearduration)==DisappearDuration.ONE_DAY.ordinal()) {
								disappearchatsetting=true;
								message="turned on disappearing messages. All new messages will disappear from this chat 24 hours after they're sent. Tap to change";
							}
							else if(Integer.parseInt(disappearduration)==DisappearDuration.SEVEN_DAYS.ordinal()) {
								disappearchatsetting=true;
								message="turned on disappearing messages. All new messages will disappear from this chat 7 days after they're sent. Tap to change";
							}

							// A group chat keys its disappearing entry by group id and a
							// one-to-one chat by destinationnumber; the insert branch reads the
							// entry back with the same two keys when it computes a new row's
							// expiry.
							String disappearchatid=groupId;

							if (isgroupmessage!=1)
								disappearchatid = destinationnumber;
							// With true this inserts or updates the entry with the given time and
							// duration; with false it calls deleteByColumn for the chat id. It
							// runs before the notice row is stored, so the setting is in place for
							// any later message.
							setDisappearingChat(disappearchatid, disappearchatsetting, disappeartimeinmslong,Integer.parseInt(disappearduration));

							// getContactName falls back to the number itself, so an unknown
							// destination 12345 yields "12345 turned off disappearing messages.
							// Tap to change."
							String contactname = getContactName(destinationnumber);
							message=contactname+" "+message;
							AppConstants.logger.info("chat annoncements message:"+message);
						}

					}
				catch (Exception e1){
					// Parsing errors are only logged; the method goes on and stores whatever
					// message and type were set before the failure.
					AppConstants.logger.info("group activity exception in annoncements block and message:"+message);
				}

			}


		// isNew counts the stored rows for the group id; it stays 0 for one-to-one messages, where
		// the group checks below do not run.
		int isNew = 0;
		int groupTypeInt = 0;
		Cursor groupCursor;
		// For group messages the group type is read from the first matching groups row; a group
		// with no row is treated as type 2.
		if (isgroupmessage == 1) {
			groupCursor = queryGroupByColumn("group_id", groupId);
			isNew = groupCursor.getCount();
			if (isNew > 0) {
				groupCursor.moveToNext();
				groupTypeInt = groupCursor.getInt(groupCursor.getColumnIndexOrThrow("group_type"));
			}
			else
				groupTypeInt = 2;
			// The group cursor is closed before the early return below, so that exit leaves no
			// cursor open.
			groupCursor.close();

				// Type 2 groups drop messages of type 9 outright: nothing is stored, no broadcast
				// is sent and no stats row is written.
				if (groupTypeInt == 2) {
					if(chatType ==9) {
						AppConstants.logger.info("SKIPPING INSERTING MESSAGE1");
						return;
					}

				}
		}


		// Null reply id, caption and caption type become empty strings so the later equals("") and
		// hasMention calls have text to work on.
		String replyReceiptId =replyChatId;
		if(replyReceiptId==null)
			replyReceiptId="";

			String caption=chatCaption;
			if(caption==null)
				caption="";

			String captiontype=chatcaptiontype;
			if(captiontype==null)
				captiontype="";

			String thumbainalKey=thumbainalkey;

			// A received message of type 3 gets a fresh key, "thumbainal" plus a random UUID,
			// instead of the one passed in; type 3 also takes the location step after the insert.
			if(chatType == 3&&isSender==0)
			{
				thumbainalKey="thumbainal"+UUID.randomUUID().toString();
			}

		// Rows are written only for one-to-one messages (flag 0) or group messages whose group row
		// exists. A group message for an unknown group is logged and skipped but, unless its type
		// is 9, still gets a stats row at the end.
		if(((isgroupmessage == 1) && (isNew > 0)) || (isgroupmessage == 0)) {
			// queryChatsByField hides rows whose disappear time has passed, so an id whose earlier
			// row has expired takes the insert branch as if it were new.
			Cursor chatCursor = queryChatsByField("chat_id", contactnumber);
			int chatCount = chatCursor.getCount();
			//update if this chat already there
			if (chatCount > 0) {

				// pad short text messages with spaces
				if(message.length()<24&&chatType<=2)
				{
					// The loop runs from the current length up to 24 inclusive, so every padded
					// text ends at 25 characters: "hi" (2) gets 23 spaces. A text of exactly 24
					// characters is left as is, and types above 2 are never padded.
					int messagelength=message.length();
					for (int i = messagelength; i <= 24; i++) {
						message += " ";
					}
				}

				// Types up to 2 get the mention flag from hasMention on the raw text; other types
				// store 0. name_mention_message keeps the raw bracketed form, while the message
				// column gets the resolved names.
				updateChatInt(contactnumber,"had_name_mention",chatType<=2?hasMention(message):0);
				updateChat(contactnumber, "name_mention_message", message);

				// Only the first row, the oldest by time, is checked. At status 10 or higher the
				// stored text is kept; replaceChatMessage, for example, writes status 11 when it
				// turns a row into a deleted notice. Type 6 rows also keep their text, and other
				// types get the name-resolved text through updateChatField, which broadcasts
				// CHAT_UPDATED.
				if(chatCursor.moveToNext()&&chatCursor.getInt(chatCursor.getColumnIndexOrThrow("status")) >= 10)
				{
					AppConstants.logger.info("all chat: Skip to update message: "+ chatCursor.getString(chatCursor.getColumnIndexOrThrow("message")));

			}
				else if(chatType!=6)
					updateChatField(contactnumber,"message",resolveBracketNames(message));

				// Each column is written by its own resolver update. Only updateChatField and
				// updateChatColumnAndNotify broadcast, so a broadcast can go out before the reply
				// columns below are written.
				try {
					updateChat(contactnumber, "replychatid", replyReceiptId);
					updateChatInt(contactnumber,"caption_had_name_mention",hasMention(caption));
					updateChat(contactnumber, "caption_name_mention_message", caption);
					updateChat(contactnumber, "chatcaption", resolveBracketNames(caption));
					updateChat(contactnumber, "chatcaptiontype", captiontype);
					updateChatColumnAndNotify(contactnumber, "chatisforward", ischatforwarded ? 1 : 0);

					// A non-empty reply id is looked up among unexpired chat rows; the reply name,
					// text and type come from that row, and a missing row blanks them.
					if (!replyReceiptId.equals("")) {
						Cursor chatRow = queryChatsByField("chat_id", replyReceiptId);
						if (chatRow.getCount() > 0) {
							chatRow.moveToNext();
							// The reply name defaults to "You"; it becomes the group sender's
							// display name for a group message, or the chat's destination_name
							// when the quoted one-to-one message was received.
							String groupchatsender = "You";
							//check if group message or not
								if(chatRow.getInt(chatRow.getColumnIndexOrThrow("isGroupMessage"))==1) {
									int groupchatsenderindex = chatRow.getColumnIndexOrThrow("groupchatsendername");
									groupchatsender = chatRow.getString(groupchatsenderindex);
								}
								else{
									  if(chatRow.getInt(chatRow.getColumnIndexOrThrow("isSender"))!=1) {
											int dest_name_index = chatRow.getColumnIndexOrThrow("destination_name");
											groupchatsender = chatRow.getString(dest_name_index);
									  }
								}

							int messageTypeInt = chatRow.getInt(chatRow.getColumnIndexOrThrow("message_type"));


							String messagereceipt = chatRow.getString(chatRow.getColumnIndexOrThrow("message"));
							// For types 3 and above the quoted text is the quoted row's
							// thumbfilepath instead of its message.
							if(messageTypeInt>=3)
								messagereceipt=chatRow.getString(chatRow.getColumnIndexOrThrow("thumbfilepath"));
								AppConstants.logger.info("reply name before updating:"+groupchatsender);
								updateChat(contactnumber, "chatreplyname", groupchatsender);
								updateChat(contactnumber, "chatreplymessage", messagereceipt);
								// The type is written last through updateChatColumnAndNotify, so
								// its broadcast follows the name and text updates.
								updateChatColumnAndNotify(contactnumber, "chatreplytype", messageTypeInt);

						} else {
							// chatreplytype is written as an empty string through updateChatField
							// here, which broadcasts CHAT_UPDATED; the insert branch also stores
							// "" for the same case.
							updateChat(contactnumber, "chatreplyname", "");
							updateChat(contactnumber, "chatreplymessage", "");
							updateChatField(contactnumber, "chatreplytype", "");
						}
						chatRow.close();

					} else {
						updateChat(contactnumber, "chatreplyname", "");
						updateChat(contactnumber, "chatreplymessage", "");
						updateChatField(contactnumber, "chatreplytype", "");
					}
				}
				catch (Exception e){
					// A failure in the reply or caption updates is printed, and the update branch
					// carries on to close the cursor and write stats.
					e.printStackTrace();
				}
				AppConstants.logger.info("MULTIPLE MESSAGES WITH SAME ID MULTIPLE MESSAGES WITH SAME ID MULTIPLE MESSAGES WITH SAME ID");
				AppConstants.logger.info("multiple messages");
			} else {
				//insert if new chat

				ContentValues cv = new ContentValues();
				// The chat_id passed in as contactnumber is the key that every later update and
				// lookup uses for this row.
				cv.put("chat_id", contactnumber);

				// pad short text messages with spaces
				if(message.length()<24&&chatType<=2)
				{
					// Same padding rule as in the update branch: "ok" becomes 25 characters.
					int messagelength=message.length();
					for (int i = messagelength; i <= 24; i++) {
						message += " ";
					}
				}

				// Types up to 2 store the raw text for mentions and the name-resolved text as the
				// message; other types store the text unchanged in both columns, with no mention
				// flag.
				if(chatType<=2) {
					cv.put("had_name_mention",hasMention(message));
					cv.put("name_mention_message", message);
					cv.put("message", resolveBracketNames(message));
				}
				else{
					cv.put("had_name_mention",0);
					cv.put("name_mention_message", message);
					cv.put("message", message);
				}
				cv.put("time", timestampQueried);
				cv.put("status", status);
				cv.put("isSender", isSender);
				cv.put("isGroupMessage", isgroupmessage);
				cv.put("destination_groupid", groupId);
				cv.put("message_type", chatType);
				cv.put("upload_file_path", uploadFilePath);

                cv.put("thumbainalkey", thumbainalKey);
				cv.put("content_type", contenttype);
				// New rows start with thumbnail status 0, transfer id 0, not edited and not
				// starred; queryThumbnailPending and queryRetryMessages select rows by
				// thumbainalstatus.
				cv.put("thumbainalstatus", 0);
				cv.put("chatfilename", chatfilename);
				cv.put("chatfiletransferid", 0);
				cv.put("replychatid", replyReceiptId);
				cv.put("chat_isedit", 0);
				cv.put("chat_is_stared", 0);

				// The duration comes from the disappearing-chat entry of the group, or of the
				// other party for one-to-one chats, and is 0 when no entry exists; type 16 notices
				// skip the lookup.
				int duration=0;
				if(chatType!=16){
					if(isgroupmessage==1)
						duration=getChatDisappearingDuration(groupId);
					else
						duration= getChatDisappearingDuration(destinationnumber);
				}

				// Expiry is the message time plus one day or one week: time 1,000,000 with ONE_DAY
				// gives 87,400,000, and with SEVEN_DAYS gives 605,800,000. Any other duration
				// leaves 0, which queryChatsByField and deleteExpiredChats treat as never
				// expiring.
				long disappear_time=0;
				if(duration==DisappearDuration.ONE_DAY.ordinal()){
					disappear_time=DateUtils.DAY_IN_MILLIS + timestampQueried;
				}
				else if(duration==DisappearDuration.SEVEN_DAYS.ordinal()){
					disappear_time=DateUtils.WEEK_IN_MILLIS+timestampQueried;
				}

					// The expiry column is written even when it is 0, so every new row has a
					// number there for the disappear-time filters to compare.
					cv.put("chat_disappear_time",disappear_time);

				// Pinned and archived flags are copied from record rows keyed by the group id, or
				// by the destination number for one-to-one chats, as they stand at the moment of
				// insert.
				String numberorgid=(isgroupmessage==1)?  groupId: destinationnumber;
				Cursor pinnedrows=queryByFieldPair("chat_pinned_ids", numberorgid);
				cv.put("chat_is_pinned", pinnedrows.getCount()>0? 1: 0);
				pinnedrows.close();
				Cursor archiverows=queryByFieldPair("chat_archived_ids", numberorgid);
				cv.put("chat_is_archived", archiverows.getCount()>0? 1:0);
				archiverows.close();

				// groups of type 2 keep chat type 2
				int chattypeforcursorapp=0;
				// Only a group message in a type 2 group gets chattype 2; queryRecentChatsByField
				// and the status delete methods select rows by that value.
				if(isgroupmessage==1&&groupTypeInt==2)
					chattypeforcursorapp=2;

				cv.put("chattype", chattypeforcursorapp);

				Cursor cursor2;
				if (isgroupmessage == 1) {
					// The contact-or-group row gets the current time as its chat time, and its
					// chat frequency is raised by one from the value read back.
					// queryContactsOrGroups skips group type 2, so for those groups the time is
					// set but the count is not raised. Each updateGroupTime call sends its own
					// GROUPS_UPDATED broadcast.
					updateGroupTime("congroupid", groupId, "contactorgroup_chattime", AppConstants.clock.now());

					cursor2= queryContactsOrGroups("congroupid", groupId);
					if (cursor2.moveToNext()) {
						updateGroupTime("congroupid", groupId, "contactorgroup_chatfrequency", cursor2.getInt(cursor2.getColumnIndexOrThrow("contactorgroup_chatfrequency")) + 1);
					}
				} else {
					// One-to-one chats find their contact-or-group row by matching
					// contactorgroup_desc against destinationnumber.
					updateGroupTime("contactorgroup_desc", destinationnumber, "contactorgroup_chattime", AppConstants.clock.now());
					cursor2 = queryContactsOrGroups("contactorgroup_desc", destinationnumber);
					if (cursor2.moveToNext()) {
						updateGroupTime("contactorgroup_desc", destinationnumber, "contactorgroup_chatfrequency", cursor2.getInt(cursor2.getColumnIndexOrThrow("contactorgroup_chatfrequency")) + 1);
					}
				}
				cursor2.close();

				Cursor mutedrows;
				if(isgroupmessage==1) {
					// A group message is marked muted when the group id is in the muted records;
					// if it is not, the sender's number, which destinationnumber holds for group
					// messages, is checked instead.
					mutedrows = queryRowsByField("muted_numbers", groupId);
					if(mutedrows.getCount()<=0){
						Cursor mutedrows2=queryRowsByField("muted_numbers", destinationnumber);
						cv.put("chat_is_muted_number_or_group",mutedrows2.getCount()>0? 1:0);
						mutedrows2.close();
					}
					else
						cv.put("chat_is_muted_number_or_group",1);
				}
				else {
					mutedrows = queryRowsByField("muted_numbers", destinationnumber);
					cv.put("chat_is_muted_number_or_group",mutedrows.getCount()>0? 1:0);
				}
				mutedrows.close();

				// The reply columns are filled as in the update branch, except that they go into
				// the new ContentValues and any error leaves all three blank.
				try {
					if (replyReceiptId.equals("")) {

						cv.put("chatreplyname", "");
						cv.put("chatreplymessage", "");
						cv.put("chatreplytype", "");
					}
					else {
						Cursor chatRow = queryChatsByField("chat_id", replyReceiptId);

							if (chatRow.getCount() > 0) {
								chatRow.moveToNext();
								String groupchatsender = "You";

								//check if group message or not
								int isGroupMessageInt=chatRow.getInt(chatRow.getColumnIndexOrThrow("isGroupMessage"));
								 if(isGroupMessageInt==1){
									int groupchatsenderindex = chatRow.getColumnIndexOrThrow("groupchatsendername");
									groupchatsender  = chatRow.getString(groupchatsenderindex);
								}
								else {
									 // For a quoted one-to-one message, one sent from this device
									 // shows as "You" and a received one shows the chat's
									 // destination_name.
									 int isSenderInt = chatRow.getInt(chatRow.getColumnIndexOrThrow("isSender"));
									 if (isSenderInt == 1)
										 groupchatsender = "You";
									 else {
										 int dest_name_index = chatRow.getColumnIndexOrThrow("destination_name");
										 groupchatsender = chatRow.getString(dest_name_index);
									 }
								 }
								int messageTypeInt=chatRow.getInt(chatRow.getColumnIndexOrThrow("message_type"));

								String messagereceipt = chatRow.getString(chatRow.getColumnIndexOrThrow("message"));
								if(messageTypeInt>=3)
									messagereceipt=chatRow.getString(chatRow.getColumnIndexOrThrow("thumbfilepath"));
								AppConstants.logger.info("reply name before inserting:"+groupchatsender);
								cv.put("chatreplyname", groupchatsender);
								cv.put("chatreplymessage", messagereceipt);
								cv.put("chatreplytype", messageTypeInt);

							} else {
								cv.put("chatreplyname", "");
								cv.put("chatreplymessage", "");
								cv.put("chatreplytype", "");
							}
							chatRow.close();
					}
				}
				catch (Exception e){
					e.printStackTrace();
					cv.put("chatreplyname", "");
					cv.put("chatreplymessage", "");
					cv.put("chatreplytype", "");
				}
				AppConstants.logger.info("insertchat8");
				// Caption mention flag, raw caption and name-resolved caption follow the same
				// split as the message text.
				cv.put("caption_had_name_mention",hasMention(caption));
				cv.put("caption_name_mention_message", caption);
				cv.put("chatcaption", resolveBracketNames(caption));
				cv.put("chatcaptiontype", captiontype);
				cv.put("chatisforward", ischatforwarded?1:0);

				// The auto flag starts on for messages sent from this device. Received and
				// multi-device messages get it only when auto download is enabled (setting 1) and
				// the current connection fits the preferred network; a preference of DATA while
				// only Wi-Fi is connected leaves it off. queryPendingFileTransfers and
				// queryAutoDownloadFiles pick only rows with this flag set.
				boolean isAutoSend=true;
				if (isSender != 1 || ismultidevicemessage) {
					isAutoSend = false;
					if (getAutoDownloadSetting() == 1) {
						NetworkType autoDownloadNetwork = getAutoDownloadNetwork();

						// NONE disables automatic transfer whatever the connection;
						// getAutoDownloadNetwork returns WIFI when no preference row exists.
						if (autoDownloadNetwork != NetworkType.NONE) {
							AppUtils appUtils = new AppUtils();
							if ((appUtils.isWifiConnected() && (autoDownloadNetwork == NetworkType.ALL || autoDownloadNetwork == NetworkType.WIFI))
									|| (appUtils.isMobileDataConnected() && (autoDownloadNetwork == NetworkType.ALL || autoDownloadNetwork == NetworkType.DATA))
							) {
								isAutoSend = true;
							}
						}
					}
				}
				cv.put("chatfileautosendorrecv", isAutoSend ? 1 : 0);

				// Transfer state starts empty, with no download path, 0 percent, 0 retries and no
				// thumbnail path; the stored file size comes from the caller.
				cv.put("download_file_path", "");
				cv.put("transfer_percentage", 0);
				cv.put("file_size", fileSize);
				cv.put("retry_count", 0);
				cv.put("thumbfilepath", "");
				cv.put("ismultidevicemessage",ismultidevicemessage? 1: 0);

                String destname = "";
				// For group messages destinationnumber carries the sender's number, so it goes
				// into groupchatsender while destination_number stays empty and the grouping id is
				// the group id.
				if (isgroupmessage == 1) {
					cv.put("chatgroupingidentifier", groupId);//chatgroupingidentifier is same as group id for group chats
					cv.put("groupchatsender", destinationnumber);//senders number if received group chat
					cv.put("destination_number", "");
					AppConstants.logger.info("TESt group dest number:" +  destinationnumber);
					String sendername="";
					// The sender shows as "You" when it equals the stored own number, otherwise as
					// the contact name. getContactName already falls back to the number when no
					// contact exists, so the empty check only catches a contact stored with an
					// empty name.
					if(destinationnumber.equals(getSettingValue("setings_phoneNumber")))
						sendername="You";
					else {
						sendername=getContactName(destinationnumber);
						if(sendername.equals(""))
							sendername=destinationnumber;
					}
					AppConstants.logger.info("TESt group sendername:" +  sendername);
					cv.put("groupchatsendername",sendername);
					
					try {
						// Side effect: refreshes AppConstants.selfNumber from settings, which
						// queryGroupContacts without self and deleteGroupsCreatedBefore compare
						// against.
						AppConstants.selfNumber = getSettingValue("setings_phoneNumber");

						// Every member except this device's own number gets a receipt row with
						// delivered and read times 0. Errors here are ignored, so receipts can be
						// partial while the chat row is still inserted.
						Cursor groupContacts = queryGroupContacts("cgroup_id", groupId, true);
						while (groupContacts.moveToNext()) {
							String email = groupContacts.getString(groupContacts.getColumnIndexOrThrow("groupcontact"));
							if (!email.equals(AppConstants.selfNumber)) {
								insertGroupChatReceipt(contactnumber, email, 0, 0);
							}
						}
						groupContacts.close();
					} catch (Exception ignored) {
					}
				} else {
					// One-to-one rows are grouped by the other party's number and leave both
					// sender columns empty.
					cv.put("chatgroupingidentifier", destinationnumber);
					cv.put("destination_number", destinationnumber);
					cv.put("groupchatsender", "");

				    cv.put("groupchatsendername","");
				}
				// The display name is the group's name, "You" for one's own number, the contact
				// name, or the bare number when no contact row exists; any error leaves it empty.
				try {
					if (isgroupmessage == 1) {
						Cursor groupRow = queryGroupByColumn("group_id", groupId);
						AppConstants.logger.info("Yes count test grp:"+groupRow.getCount());

						if (groupRow.getCount() > 0) {
							groupRow.moveToNext();
							int namecolindex = groupRow.getColumnIndexOrThrow("group_name");
							destname = groupRow.getString(namecolindex);
						}
						groupRow.close();

					} else {
						if(destinationnumber.equals(getSettingValue("setings_phoneNumber")))
							destname = "You";
						else {
							Cursor contactRow = queryContactByNumber(destinationnumber);

							if (contactRow.getCount() > 0) {
								contactRow.moveToNext();
								int namecolindex = contactRow.getColumnIndexOrThrow("contact_name");
								destname = contactRow.getString(namecolindex);
							}
							else
								destname=destinationnumber;
							contactRow.close();
						}
					}
				}
				catch (Exception e){

				}
				cv.put("destination_name",destname);
				AppConstants.logger.info("thumbainal testing: insert chat completed");
				// The row is inserted only after all columns above are set; the thumbnail,
				// location and broadcast steps follow.
				resolver.insert(IAmLiveDataProvider.CHATS_URI, cv);

				try {
					AppUtils appUtils = new AppUtils();
					// Types 4 and 5 fetch a thumbnail with the key stored on the row: always for
					// received messages, and for own messages only when they came from another
					// device.
					if (chatType == 4 || chatType == 5) {
						if (isSender == 1) {
							if (ismultidevicemessage) {
								appUtils.downloadThumbnail(AppConstants.transferHost, AppConstants.transferUser, AppConstants.transferToken, thumbainalKey, contactnumber);
							}
							AppConstants.logger.info("thumbainalkey downloading for sender" + AppConstants.transferHost);
						} else {
							AppConstants.logger.info("thumbainalkey downloading for receiver" + AppConstants.transferHost);
							appUtils.downloadThumbnail(AppConstants.transferHost, AppConstants.transferUser, AppConstants.transferToken, thumbainalKey, contactnumber);
						}
					}
					else if(chatType == 3){
						ChatMessageSender messageSender=new ChatMessageSender();
						LocationData locationData=messageSender.getLocation(contactnumber);
						locationData.prepare();
						locationData.process();

					}
				}catch (Exception e){
					e.printStackTrace();
				}

				AppConstants.logger.info("TEST MESSAGE:"+message);
				AppConstants.logger.info("TEST thumbainalkey:"+thumbainalKey);

				try{
					// Messages outside type 2 groups go out as a global broadcast aimed at the
					// class registered for NEW_MESSAGE_ACTION. getEventClass returns "" when none
					// is registered, Class.forName then throws, and the catch skips the broadcast.
					if (groupTypeInt != 2){
						Intent new_intent;
						String intentstring = IntentTargets.NEW_MESSAGE_ACTION;
						new_intent = new Intent(CACommonService.appContext, Class.forName(getEventClass(intentstring))).setAction(intentstring);
						new_intent.putExtra("chatid", contactnumber);
						new_intent.putExtra("message", message);
						new_intent.putExtra("isgroupmessage", isgroupmessage);
						if (isgroupmessage == 1) {
							// For group messages the destinationnumber extra holds the group id
							// rather than the sender, matching what the update helpers put in the
							// same extra.
							new_intent.putExtra("destinationnumber",groupId);
						} else {
							new_intent.putExtra("destinationnumber",destinationnumber);
						}
						new_intent.putExtra("groupid", groupId);
						new_intent.putExtra("destinationname", destname);
						new_intent.putExtra("chattype", chatType);
						new_intent.putExtra("issender", isSender);

						CACommonService.appContext.sendBroadcast(new_intent);
					}
					else{
						// Type 2 group messages send only a local CHAT_UPDATED broadcast, and the
						// group is then removed from AppConstants.pendingStatusGroups.
						AppConstants.logger.info("Status not notifying new message but notifying chat update");
						Intent localIntent = new Intent(ChatActions.CHAT_UPDATED);
						localIntent.putExtra("chatid", contactnumber);
						localIntent.putExtra("message", message);
						if (isgroupmessage == 1) {
							localIntent.putExtra("destinationnumber",groupId);
						} else {
							localIntent.putExtra("destinationnumber",destinationnumber);
						}
						localIntent.putExtra("groupid", groupId);
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(localIntent);
					}
					// The removal runs only if the broadcast step did not throw.
					if (isgroupmessage == 1) {
						if(groupTypeInt == 2)
							AppConstants.pendingStatusGroups.remove(groupId);
					}
				}catch(Exception e){
					e.printStackTrace();
				}

			}

			chatCursor.close();

		}else {
			AppConstants.logger.info("SKIPPING INSERTING MESSAGE2");
		}
			// group stat keys are offset by 9
			String keytoupdate="";
			if(isgroupmessage==1)
			{
				// A group text of type 1 is counted under key "10" and a one-to-one text under
				// "1"; a group notice of type 16 becomes "25". This runs even when no row was
				// written for an unknown group.
				chatType+=9;
				keytoupdate=String.valueOf(chatType);
			}
			else{
				keytoupdate=String.valueOf(chatType);
			}
			// insertStats writes only the first stats row for an id, so a repeated message id
			// keeps its original key and time.
			insertStats(contactnumber, timestampQueried, keytoupdate,0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Adds a member row without checking for an existing one. The display name is the contact name
	 * or, when there is none, the number itself, and the cached name starts empty.
	 */
	public static void insertGroupContact(String sGroupId, String sNumber, String sAdmin)
	{
		ContentValues regValue = new ContentValues();
		regValue.put("cgroup_id", sGroupId);
		regValue.put("groupcontact", sNumber);
		regValue.put("grouprole", sAdmin);
		regValue.put("groupcontactname", getContactName(sNumber));
		regValue.put("groupcontactcachedname", "");
		resolver.insert(IAmLiveDataProvider.GROUP_CONTACTS_URI, regValue);
	}
	/**
	 * Removes the group row, then its contact-or-group row through deleteGroupContact, which
	 * broadcasts GROUPS_UPDATED, then the cached entry. Member rows under GROUP_CONTACTS_URI are
	 * left; deleteGroupContacts removes those.
	 */
	public static void deleteGroup(String sGroupId)
	{
		resolver.delete(IAmLiveDataProvider.GROUPS_URI, "group_id = ?", new String[] { String.valueOf(sGroupId) });
		deleteGroupContact(sGroupId);
		AppConstants.groupCache.remove(sGroupId);
	}
	/**
	 * Writes one text column of the call-log row for the call id and broadcasts CALL_LOG_UPDATED
	 * locally with no extras.
	 */
	public static void updateCallLogField(String sCallId, String sField, String sValue)
	{
		ContentValues regValue = new ContentValues();
		regValue.put(sField, sValue);
		resolver.update(IAmLiveDataProvider.CALL_LOG_URI, regValue, "calllog_callid = ?", new String[] { String.valueOf(sCallId) });
		Intent intent = new Intent(ChatActions.CALL_LOG_UPDATED);
		LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
	}
	
	/**
	 * Returns the duration ordinal from the first disappearing-chat entry for the id, or 0 when
	 * the chat has none; insertMessage compares the result with the ONE_DAY and SEVEN_DAYS
	 * ordinals.
	 */
	public static int getChatDisappearingDuration(String sChatId)
	{
		int nDisappearingDuration = 0;
		Cursor c = queryDisappearingChatsByField("chat_disappearing_ids", sChatId);
		if (c.getCount() > 0)
		{
			c.moveToNext();
			nDisappearingDuration = c.getInt(c.getColumnIndexOrThrow("chat_disappearing_duration"));
		}
		c.close();
		return nDisappearingDuration;
	}
	/**
	 * Inserts one receipt row per call with no duplicate check; insertMessage passes 0 for both
	 * times when a group message is first stored.
	 */
	public static void insertGroupChatReceipt(String chatid, String destnumber, long delivtime, long readtime)
	{
		ContentValues values = new ContentValues();
		values.put("group_chat_chatid", chatid);
		values.put("group_chat_destination_number", destnumber);
		values.put("group_chat_delivered_time", delivtime);
		values.put("group_chat_read_time", readtime);
		resolver.insert(IAmLiveDataProvider.GROUP_CHAT_RECEIPT_URI, values);
	}
	/**
	 * Inserts one admin row per call; updateAdmin later rewrites these rows by channel id alone.
	 */
	public static void insertChannelAdmin(String sChannelId, String sChannelName, String sChannelAdmin, String sChannelAdminName, String sChannelPresence, String sProfilePicId)
	{
		ContentValues values = new ContentValues();
		values.put("adminsChannelID", sChannelId);
		values.put("adminsChannelName", sChannelName);
		values.put("adminsuserid", sChannelAdmin);
		values.put("adminsUserName", sChannelAdminName);
		values.put("adminsPresenceStatusMsg", sChannelPresence);
		values.put("adminsProfilePicId", sProfilePicId);
		resolver.insert(IAmLiveDataProvider.CHANNEL_ADMINS_URI, values);
	}

	/**
	 * Updates one int column of the group row and copies group_type and group_creationtime into
	 * the matching contact-group columns through updateGroupInt, which broadcasts GROUP_UPDATED.
	 * Any other field returns with no copy and no broadcast.
	 */
	public static void updateGroupField(String sGroupId, String sField, int nValue)
	{
		ContentValues regValue = new ContentValues();
		regValue.put(sField, nValue);
		resolver.update(IAmLiveDataProvider.GROUPS_URI, regValue, "group_id = ?", new String[] { String.valueOf(sGroupId) });
		String sContactGroupField = "";
		if (sField.equals("group_type"))
			sContactGroupField = "contactorgroup_group_type";
		else if (sField.equals("group_creationtime"))
			sContactGroupField = "contactorgroup_group_creationtime";
		else
			return;
		updateGroupInt(sGroupId, sContactGroupField, nValue);
	}
	/**
	 * Sets one text column on the image-record rows with this image id; no broadcast follows.
	 */
	public static void updateImageRecord(String sImageId, String sField, String sValue)
	{
		ContentValues regValue = new ContentValues();
		regValue.put(sField, sValue);
		resolver.update(IAmLiveDataProvider.IMAGE_RECORD_URI, regValue, "imageid = ?", new String[] { String.valueOf(sImageId) });
	}
	/**
	 * Returns every pending event row, unfiltered and unordered; the caller closes the cursor.
	 */
	public static Cursor queryPendingEvents()
	{
		return resolver.query(IAmLiveDataProvider.PENDING_EVENTS_URI, null, null, null, null);
	}
	/**
	 * querySdpEntries sorts newest timestamp first, so the last row is the oldest and is the one
	 * removed. At most one row goes per call, and before the insert, so with a limit of 10 the
	 * table settles at 11 rows.
	 */
	public static void insertSdpWithLimit(String sCallId, String sSdp, long nTimestamp, String sCale)
	{
		Cursor c = querySdpEntries();
		if (c.getCount() > AppConstants.maxSdpRecords)
		{

			c.moveToLast();
			String sId = c.getString(c.getColumnIndex("_id"));
			resolver.delete(IAmLiveDataProvider.SDP_URI, "_id = '" + sId + "'", null);

		}
		c.close();
		// A call id already stored is not inserted again; the first SDP kept for a call stays
		// until getSdp reads and deletes it.
		Cursor c1 = querySdpByField("sdp_callid", sCallId);

		if (c1.getCount() <= 0)
		{
			ContentValues sdpvalue = new ContentValues();
			sdpvalue.put("sdp_callid", sCallId);
			sdpvalue.put("sdp_sdp", sSdp);
			sdpvalue.put("sdp_timestamp", nTimestamp);
			sdpvalue.put("sdp_calle", sCale);
			resolver.insert(IAmLiveDataProvider.SDP_URI, sdpvalue);

		}
		c1.close();
	}

	/**
	 * Reads the named column from the first settings row. No row, or a column name the table lacks
	 * (getColumnIndexOrThrow throws), gives "". insertMessage and resolveBracketNames use it to
	 * fetch the own number from setings_phoneNumber.
	 */
	public static String getSettingValue(String key)
	{
		String value = "";
		Cursor easycursor = null;
		try
		{
			easycursor = resolver.query(IAmLiveDataProvider.SETTINGS_URI, null, null, null, null);
			if (easycursor.getCount() > 0)
			{
				if (easycursor.moveToNext())
				{
					value = easycursor.getString(easycursor.getColumnIndexOrThrow(key));
					easycursor.close();
				}
			}
			else
			{
				value = "";
				easycursor.close();
			}
		}
		catch (Exception e)
		{
			AppUtils.logException(e);
			value = "";
			if (easycursor != null)
				easycursor.close();
		}
		return value;
	}
	/**
	 * Turns every matching row into a plain text row (type 1) holding the given text. File, reply,
	 * caption and mention data are cleared, and retry_count is set one past
	 * AppConstants.maxRetryCount, so the retry and transfer queries, which require retry_count
	 * below that maximum, skip the row. Status is left as it was, unlike in replaceChatMessage.
	 */
	public static void updateChatMessage(String sWhereColumn, String sWhereColumnValue, String sChatMessage)
	{

		ContentValues replacevalue = new ContentValues();
		replacevalue.put("message", sChatMessage);
		replacevalue.put("message_type", 1);
		replacevalue.put("had_name_mention", 0);
		replacevalue.put("replychatid", "");
		replacevalue.put("chat_isedit", 0);
		replacevalue.put("chatisforward", 0);
		replacevalue.put("chatfilename", "");
		replacevalue.put("chatfiletransferid", 0);
		replacevalue.put("download_file_path", "");
		replacevalue.put("chatfileautosendorrecv", 0);
		replacevalue.put("retry_count", AppConstants.maxRetryCount + 1);
		replacevalue.put("transfer_percentage", 0);
		replacevalue.put("thumbfilepath", "");
		replacevalue.put("file_size", 0);
		replacevalue.put("name_mention_message", "");
		replacevalue.put("chatreplyname", "");
		replacevalue.put("chatreplymessage", "");
		replacevalue.put("chatreplytype", 0);
		replacevalue.put("chatcaptiontype", 0);
		replacevalue.put("chatcaption", "");
		resolver.update(IAmLiveDataProvider.CHAT_URI, replacevalue, sWhereColumn + " = ?", new String[] { String.valueOf(sWhereColumnValue) });
	}
	/**
	 * Returns every brand-pin URL row; the caller closes the cursor.
	 */
	public static Cursor queryUrlBrandPins()
	{
		return resolver.query(IAmLiveDataProvider.URL_BRAND_PIN_URI, null, null, null, null);
	}
	/**
	 * Returns the group rows where the chosen column equals the value; insertMessage uses it with
	 * group_id to learn whether a group exists and what type it has.
	 */
	public static Cursor queryGroupByColumn(String sWhereColumn, String sChatId)
	{
		return resolver.query(IAmLiveDataProvider.GROUPS_URI, null, sWhereColumn + " = ?", new String[] { String.valueOf(sChatId) }, null);
	}
	/**
	 * Removes the brand-pin rows for this URL whose given column matches; only the values are
	 * bound, and the column name becomes SQL text.
	 */
	public static void deleteUrlBrandPin(String sUrl, String sWhereColumn, String sWhereCondition)
	{
		resolver.delete(IAmLiveDataProvider.URL_BRAND_PIN_URI, "urlbrandpin = ? and " + sWhereColumn + " = ?", new String[] { String.valueOf(sUrl), String.valueOf(sWhereCondition) });
	}

	public static void deleteImageBy(String sWhereColumn, String sWhereCondition)
	{
		resolver.delete(IAmLiveDataProvider.IMAGE_RECORD_URI, sWhereColumn + " = ?", new String[] { String.valueOf(sWhereCondition) });
	}

	/**
	 * Inserts a user row without checking for an existing user id.
	 */
	public static void insertUserRecord(String userName, String sPresence, String profilePicId, String userId)
	{
		ContentValues values = new ContentValues();
		values.put("sUserName", userName);
		values.put("sPresenceStatusMsg", sPresence);
		values.put("sProfilePicId", profilePicId);
		values.put("sUserId", userId);
		resolver.insert(IAmLiveDataProvider.USER_RECORD_URI, values);
	}
	/**
	 * SMS rows whose column equals the value, oldest sms_time first; the SMS update helpers take
	 * the first row for their broadcast extras.
	 */
	public static Cursor querySmsByColumn(String column, String value)
	{
		return resolver.query(IAmLiveDataProvider.SMS_URI, null, column + " = ?", new String[] { String.valueOf(value) }, "sms_time COLLATE LOCALIZED ASC");
	}
	/**
	 * Like getChatDisappearingDuration, but returns the stored time column, or 0 when the chat has
	 * no entry.
	 */
	public static long getChatDisappearingTime(String sChatId)
	{
		long nDisappearingTime = 0;
		Cursor c = queryDisappearingChatsByField("chat_disappearing_ids", sChatId);
		if (c.getCount() > 0)
		{
			c.moveToNext();
			nDisappearingTime = c.getLong(c.getColumnIndexOrThrow("chat_disappearing_time"));
		}
		c.close();
		return nDisappearingTime;
	}

	/**
	 * nValue is written into the SQL as a number; only sValue1 is bound. The delete runs on
	 * REACTIONS_URI.
	 */
	public static void deleteWhereColumns(String sColumn1, String sValue1, String sColumn2, int nValue)
	{
		resolver.delete(IAmLiveDataProvider.REACTIONS_URI, sColumn1 + " = ? and " + sColumn2 + " = " + nValue, new String[] { String.valueOf(sValue1) });
	}
	/**
	 * Chat rows with an int column equal to the value, oldest first, with no disappear-time
	 * filter.
	 */
	public static Cursor queryMessagesByInt(String sColumn, int nValue)
	{
		return resolver.query(IAmLiveDataProvider.CHAT_URI, null, sColumn + " = " + nValue, null, "time COLLATE LOCALIZED ASC");
	}
	/**
	 * Prefixes the type of the first stats row for the id with "FAILED_", then writes that text to
	 * all rows with the id. Calling it twice turns an original "1" into "FAILED_FAILED_1".
	 */
	public static void markStatsFailed(String sFailChatorCallId)
	{
		Cursor c = queryStatsByField("statschatorcallid", sFailChatorCallId);
		if (c.getCount() > 0)
		{
			c.moveToNext();
			ContentValues regValue = new ContentValues();
			regValue.put("statschatorcalltype", "FAILED_" + c.getString(c.getColumnIndexOrThrow("statschatorcalltype")));
			resolver.update(IAmLiveDataProvider.STATS_URI, regValue, "statschatorcallid = ?", new String[] { String.valueOf(sFailChatorCallId) });
		}
		c.close();
	}

	/**
	 * Updates one column of the channel row and stamps sTime with the current clock.
	 */
	public static void updateChannelField(String sChannelId, String sField, String sValue)
	{
		ContentValues regValue = new ContentValues();
		regValue.put(sField, sValue);
		regValue.put("sTime", AppConstants.clock.now());
		resolver.update(IAmLiveDataProvider.CHANNELS_URI, regValue, "sChannelID = ?", new String[] { String.valueOf(sChannelId) });
	}
	public static Cursor queryImagesBy(String sWhereColumn, String sWhereCondition)
	{
		return resolver.query(IAmLiveDataProvider.IMAGE_RECORD_URI, null, sWhereColumn + " = ?", new String[] { String.valueOf(sWhereCondition) }, null);
	}

	/**
	 * A new SMS id inserts the row and sends a global SMS_RECEIVED broadcast. A known id only
	 * replaces sms_message through updateSmsField, which broadcasts SMS_UPDATED locally, so
	 * status, times and numbers stay as first stored.
	 */
	public static void insertSmsMessage(String smsId, String chat_message, String to, long time, int status, int isSender, int isReply, String replyId, String from, String sChatName, long delivertime,
			long readtime, int retrycount, int ismultidevicemessage, String messageId)
	{
		Cursor c = querySmsByColumn("sms_id", smsId);
		String smsmessage = "";
		if (c.getCount() <= 0)
		{
			ContentValues regValue = new ContentValues();
			regValue.put("sms_id", smsId);
			smsmessage = chat_message;
			// Pad short messages with trailing spaces
			if (chat_message.length() < 24)
			{
				// The loop adds spaces while the counter is at most 24, so short texts end at 25
				// characters: "ok" gets 23 spaces. Texts of 24 characters or more are stored
				// unchanged.
				int nLen = chat_message.length();
				while (nLen <= 24)
				{
					smsmessage = smsmessage + " ";
					nLen++;
				}
			}
			regValue.put("sms_message", smsmessage);
			regValue.put("sms_destination_number", to);
			regValue.put("sms_time", time);
			regValue.put("sms_status", status);
			regValue.put("sms_issender", isSender);
			regValue.put("sms_isreply", isReply);
			regValue.put("sms_reply_id", replyId);
			regValue.put("sms_did_number", from);
			regValue.put("sms_destination_name", sChatName);
			regValue.put("sms_delivered_time", delivertime);
			regValue.put("sms_read_time", readtime);
			regValue.put("sms_retry_count", retrycount);
			regValue.put("sms_ismultidevicemessage", ismultidevicemessage);
			regValue.put("sms_messageid", messageId);
			resolver.insert(IAmLiveDataProvider.SMS_URI, regValue);
			AppConstants.logger.info("sms testing: insert sms completed");
			AppConstants.logger.info("Db sms_id:" + smsId);
			AppConstants.logger.info("Db sms_message:" + smsmessage);

			try
			{

				// The receiver class comes from the events table; when none is registered
				// Class.forName throws and the catch only prints, so the row is stored without a
				// broadcast.
				Intent intent = new Intent(CACommonService.appContext, Class.forName(ChatDatabase.getEventClass(IntentTargets.SMS_RECEIVED))).setAction(IntentTargets.SMS_RECEIVED);
				intent.putExtra("smsid", smsId);
				intent.putExtra("message", smsmessage);
				intent.putExtra("didnumber", from);
				intent.putExtra("destinationnumber", to);
				intent.putExtra("destinationname", sChatName);
				intent.putExtra("issender", isSender);
				CACommonService.appContext.sendBroadcast(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			smsmessage = chat_message;
			if (chat_message.length() < 24)
			{
				int nLen = chat_message.length();
				while (nLen <= 24)
				{
					smsmessage = smsmessage + " ";
					nLen++;
				}
			}
			updateSmsField(smsId, "sms_message", smsmessage);
			AppConstants.logger.info("multiple sms");
		}
		c.close();
	}
	/**
	 * Contacts and groups except group type 2: pinned first, then iscontactorgroup descending,
	 * then name; bFav puts favorites ahead of all of that.
	 */
	public static Cursor queryContactGroups(boolean bFav)
	{
		String sOrderBy = "contactorgroup_ispinned COLLATE LOCALIZED DESC,iscontactorgroup COLLATE LOCALIZED DESC, contactorgroup_name COLLATE LOCALIZED ASC";
		if (bFav)
			sOrderBy = "contactorgroup_isfavorite COLLATE LOCALIZED DESC,contactorgroup_ispinned COLLATE LOCALIZED DESC,iscontactorgroup COLLATE LOCALIZED DESC, contactorgroup_name COLLATE LOCALIZED ASC";
		return resolver.query(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, null, "contactorgroup_group_type != 2", null, sOrderBy);
	}
	/**
	 * Received rows (isSender 0) with status 5, oldest first.
	 */
	public static Cursor queryUnsentMessages()
	{
		String sCondition = "isSender = 0 and status = 5";
		return resolver.query(IAmLiveDataProvider.CHAT_URI, null, sCondition, null, "time COLLATE LOCALIZED ASC");
	}
	public static Cursor queryDidNumbers()
	{
		return resolver.query(IAmLiveDataProvider.DID_NUMBERS_URI, null, null, null, null);
	}
	/**
	 * Empties each listed table in turn, then clears ProfileRequestSender. An exception stops at
	 * that point and returns false, leaving earlier tables empty and later ones untouched. URIs
	 * not in the list, such as EVENTS_URI, URLS_URI and APP_DETAILS_URI, keep their rows.
	 */
	public static boolean resetDatabase()
	{
		boolean bReset = false;
		try
		{
			AppConstants.logger.info("resetting..");
			resolver.delete(IAmLiveDataProvider.CONTACTS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, null, null);
			resolver.delete(IAmLiveDataProvider.GROUPS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.GROUP_CONTACTS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CALL_LOG_URI, null, null);
			resolver.delete(IAmLiveDataProvider.SETTINGS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.USER_RECORD_URI, null, null);
			resolver.delete(IAmLiveDataProvider.IMAGE_RECORD_URI, null, null);
			resolver.delete(IAmLiveDataProvider.BLOCKED_NUMBERS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CHAT_DRAFTS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.BROADCAST_LISTS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.BROADCAST_MEMBERS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.STARRED_MESSAGES_URI, null, null);
			resolver.delete(IAmLiveDataProvider.STICKERS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.PENDING_UPLOADS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CHAT_URI, null, null);
			resolver.delete(IAmLiveDataProvider.URL_BRAND_PIN_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CHANNEL_MESSAGES_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CHANNEL_MEMBERS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CHANNELS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CHANNEL_SUBSCRIBERS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CHANNEL_POSTS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CHANNEL_ADMINS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CHANNEL_INVITES_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CONFERENCE_CALLS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CONFERENCE_MEMBERS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.VOICEMAILS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.PRESENCE_URI, null, null);
			resolver.delete(IAmLiveDataProvider.FEATURE_NOTIFICATION_URI, null, null);
			resolver.delete(IAmLiveDataProvider.SDP_URI, null, null);
			resolver.delete(IAmLiveDataProvider.GROUP_CHAT_RECEIPT_URI, null, null);
			resolver.delete(IAmLiveDataProvider.PENDING_EVENTS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.REACTIONS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.DID_NUMBERS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.LOCATIONS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CONTEXT_MESSAGES_URI, null, null);
			resolver.delete(IAmLiveDataProvider.DISAPPEARING_CHATS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.STATS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.CALL_RECORDINGS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.SMS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.SMS_RECEIPTS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.WALLPAPERS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.MUTED_CHATS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.SCHEDULED_MESSAGES_URI, null, null);
			resolver.delete(IAmLiveDataProvider.ARCHIVED_CHATS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.POLLS_URI, null, null);
			resolver.delete(IAmLiveDataProvider.POLL_VOTES_URI, null, null);
			ProfileRequestSender sender = new ProfileRequestSender();
			sender.clear();
			bReset = true;
		}
		catch (Exception e)
		{
			bReset = false;
		}
		return bReset;
	}
	/**
	 * Stores a call once per call id. After the insert it may add a chat notice, trims the log and
	 * sends a missed-call broadcast. insertStats runs even when the call id was already stored,
	 * and itself keeps only the first stats row.
	 */
	public static void insertCallLog(String name, String callerid, String dir, long time, String duration, String cost, String callid)
	{
		String sName = name;
		Cursor c = queryCallLogs("calllog_callid", callid);
		String callername = "";
		if (c.getCount() <= 0)
		{
			// An "Unknown" name is replaced by the caller number, and an empty cost by "0", before
			// storing.
			if (sName.equals("Unknown"))
				sName = callerid;

			if (cost.equals(""))
				cost = "0";

			ContentValues values = new ContentValues();
			values.put("calllog_name", sName);
			values.put("calllog_number", callerid);
			values.put("calllog_dir", dir);
			values.put("calllog_time", time);
			values.put("calllog_duration", duration);
			values.put("calllog_cost", cost);
			values.put("calllog_callid", callid);

			values.put("is_call_recorded", 0);
			values.put("recording_filepath", "");
			values.put("recording_key_for_server", "");
			values.put("is_rec_upload_pending", 0);
			values.put("recording_upload_retry_count", 0);
			values.put("recordingfiletransferid", 0);
			values.put("callog_transfer_percentage", 0);
			/*
			 * Calllog Notification notified bit
			 */
			if (dir.equals("MISSED AUDIO CALL") || dir.equals("MISSED VIDEO CALL") || dir.equals("MISSED PSTN CALL"))
			{
				// Missed audio, video and PSTN calls start with the notified flag 0; every other
				// direction is stored as already notified (1).
				values.put("calllog_missedcall_notified", 0);
			}
			else
			{
				values.put("calllog_missedcall_notified", 1);
			}
			/*
			 * Calllog sectioning by date
			 */
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			// The date key uses dd/MM/yyyy in the device's default time zone, so calls on the same
			// local day share one section; insertStats uses a different pattern, dd-MM-yyyy.
			String date = dateFormat.format(time);
			values.put("calllog_grouping_identifier_date", date);

			values.put("callog_from_did_number", "");
			values.put("callog_calle_context_message", "");
			values.put("callog_calle_location", "");
			if ((dir.equals("MISSED VIDEO CALL")) || (dir.equals("MISSED AUDIO CALL")) || (dir.equals("MISSED PSTN CALL"))) // missed call
			{
				// For missed calls the caller's context message and location are taken from the
				// AppConstants maps and removed, so each one fills only one call-log row; other
				// directions store empty values.
				if (AppConstants.callerContextMessages.containsKey(callid))
				{
					values.put("callog_caller_context_message", AppConstants.callerContextMessages.get(callid));
					AppConstants.callerContextMessages.remove(callid);
				}
				else
				{
					values.put("callog_caller_context_message", "");
				}
				if (AppConstants.callerLocations.containsKey(callid))
				{
					values.put("callog_caller_location", AppConstants.callerLocations.get(callid));
					AppConstants.callerLocations.remove(callid);
				}
				else
					values.put("callog_caller_location", "");
			}
			else
			{
				values.put("callog_caller_context_message", "");
				values.put("callog_caller_location", "");
			}

			// The contact's native type is copied when a contact row exists for the number,
			// otherwise "Other" is stored.
			Cursor contactscursor = queryContactByNumber(callerid);
			String nativeType = "Other";
			if (contactscursor.moveToNext())
				nativeType = contactscursor.getString(contactscursor.getColumnIndexOrThrow("contactnativetype"));
			contactscursor.close();
			values.put("callog_contactnativetype", nativeType);
			values.put("callog_retrycount", 0);
			values.put("callog_nw_type", "");
			values.put("callog_conf_callid", "");
			values.put("calllog_new_cost", "");
			resolver.insert(IAmLiveDataProvider.CALL_LOG_URI, values);

			/*
			 * Add call log events with callee number and time into conversation
			 */
			if (getSettingInt("setings_enable_calllog_activity_in_chat") == 1 && isAppContact(callerid))
			{
				// When the setting is 1 and the caller is an app contact, a chat notice is stored
				// through insertMessage. It uses a fresh UUID as chat id, the lowercased direction
				// as text, status 6, message type 10, and the caller number as both destination
				// and group id. Type 10 is above 2, so the text is not padded or name-resolved.
				String communicationId = UUID.randomUUID().toString();
				ChatDatabase.insertMessage(communicationId, dir.toLowerCase(), time, 6, 0, 0, callerid, callerid, 10, "", "", "", "", 0L, false, "", "", "", false);

			}
			/*
			 * Trimming of max call log size
			 */
			Cursor cur1 = queryCallLogs();
			// queryCallLogs sorts newest first, so moveToLast finds the oldest call. Only one row
			// goes per insert: with a limit of 100, 101 rows become 100.
			if (cur1.getCount() > AppConstants.maxCallLogs)
			{

				cur1.moveToLast();
				String id = cur1.getString(cur1.getColumnIndex("_id"));
				resolver.delete(IAmLiveDataProvider.CALL_LOG_URI, "_id = '" + id + "'", null);

			}
			cur1.close();
			/*
			 * Trimming of max call log size ends here
			 */

			/*
			 * Trimming of max number of call log entries for a contact
			 */
			Cursor calllogcursor = queryCallLogs("calllog_number", callerid);

			// The count covers every stored call with this number, including the one just
			// inserted.
			if (calllogcursor.getCount() > AppConstants.maxCallLogsPerNumber)
			{

				// Like the overall trim, this removes the oldest row for the number, the last in
				// queryCallLogs order.
				calllogcursor.moveToLast();
				String id1 = calllogcursor.getString(calllogcursor.getColumnIndex("_id"));
				resolver.delete(IAmLiveDataProvider.CALL_LOG_URI, "_id = '" + id1 + "'", null);

			}
			calllogcursor.close();
			/*
			 * Trimming of max number of call log entries for a contact - ends here
			 */

			/*
			 * If a missed call is received, trigger the broadcast for notification
			 */
			if ((dir.equals("MISSED VIDEO CALL")) || (dir.equals("MISSED AUDIO CALL")) || (dir.equals("MISSED PSTN CALL")))
			{
				try
				{
					// The missed-call broadcast goes to the class registered for MISSED_CALL and
					// carries the contact name, which stays empty when the number has no contact
					// row.
					Intent intent = new Intent(CACommonService.appContext, Class.forName(ChatDatabase.getEventClass(IntentTargets.MISSED_CALL))).setAction(IntentTargets.MISSED_CALL);
					intent.putExtra("callid", callid);
					Cursor contactcursor = queryContactsByColumn("contact_number", callerid);
					if (contactcursor.getCount() > 0)
					{
						contactcursor.moveToNext();
						callername = contactcursor.getString(contactcursor.getColumnIndexOrThrow("contact_name"));
					}
					intent.putExtra("name", callername);
					intent.putExtra("number", callerid);
					intent.putExtra("time", time);
					contactcursor.close();
					intent.putExtra("direction", dir);
					CACommonService.appContext.sendBroadcast(intent);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
		c.close();
		insertStats(callid, time, dir, 0);
	}
	/**
	 * The profile picture id is looked up before anything is removed; then the image rows for it,
	 * the contact rows and the contact-or-group rows whose description is the number are deleted,
	 * the last with a REFRESH_CONTACTS_GROUPS broadcast.
	 */
	public static void deleteContact(String number)
	{
		String sMyImageId = getProfilePicId(number);
		deleteImageBy("imageid", sMyImageId);
		resolver.delete(IAmLiveDataProvider.CONTACTS_URI, "contact_number = ?", new String[] { String.valueOf(number) });
		deleteContactOrGroup(number);
	}
	public static Cursor queryWhereIntColumn(String sWhereColumn, int sWhereCondition)
	{
		// The int is written into the SQL text; the query runs on REACTIONS_URI with no ordering.
		return resolver.query(IAmLiveDataProvider.REACTIONS_URI, null, sWhereColumn + " = " + sWhereCondition, null, null);
	}
	public static Cursor searchContacts(String contactname)
	{
		// Only app contacts match, on a name or number containing the text anywhere; pinned first,
		// then by name.
		return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, "isAppContact= 1 and (contact_name LIKE ? or contact_number LIKE ?)", new String[] { "%" + contactname + "%", "%" + contactname + "%" },
				"contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE LOCALIZED ASC");
	}
	public static Cursor queryGroupsByDesc(String contactnumber)
	{
		return resolver.query(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, null, "contactorgroup_desc = ?", new String[] { String.valueOf(contactnumber) }, "contactorgroup_ispinned COLLATE LOCALIZED DESC,iscontactorgroup COLLATE LOCALIZED DESC");
	}
	/**
	 * Trims before inserting. When the count already exceeds AppConstants.maxFeatureRecords, the
	 * oldest row goes; then the new record is added, so the table holds up to one more row than
	 * the limit.
	 */
	public static void insertFeatureRecord(String feauture, String uniqueid1, String uniqueid2, String uniqueid3, int notified)
	{

		// Newest first, so the last row is the oldest record.
		Cursor cursor = resolver.query(IAmLiveDataProvider.FEATURE_NOTIFICATION_URI, null, null, null, "_id DESC");
		if (cursor.getCount() > AppConstants.maxFeatureRecords)
		{

			cursor.moveToLast();
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			resolver.delete(IAmLiveDataProvider.FEATURE_NOTIFICATION_URI, "_id = '" + id + "'", null);

		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put("feauture", feauture);
		values.put("uniqueid1", uniqueid1);
		values.put("uniqueid2", uniqueid2);
		values.put("uniqueid3", uniqueid3);
		values.put("appnotified", notified);
		resolver.insert(IAmLiveDataProvider.FEATURE_NOTIFICATION_URI, values);
	}

	public static void deleteCallLogBy(String sWhereColumn, String sWhereCondition)
	{
		resolver.delete(IAmLiveDataProvider.CALL_LOG_URI, sWhereColumn + " = ?", new String[] { String.valueOf(sWhereCondition) });
	}
	public static void deleteChannelById(String sChannelId)
	{
		resolver.delete(IAmLiveDataProvider.CHANNELS_URI, "sChannelID = ?", new String[] { String.valueOf(sChannelId) });
	}


    /**
     * Keeps only chattype 2 rows from the last 24 hours: with the clock at 100,000,000 ms the
     * cutoff is 13,600,000, and rows at or after it match. column is pasted into the SQL and its
     * value bound.
     */
    public static Cursor queryRecentChatsByField(String column, String fieldValue) {
        long statusTime = DateUtils.DAY_IN_MILLIS;
        long statusTimeAfter24Hours = AppConstants.clock.now() - statusTime;
        AppConstants.logger.info("Status time to filter3:" + statusTimeAfter24Hours + " formated date:" + new SimpleDateFormat("hh:mm:ss.SSS a").format(statusTimeAfter24Hours));

        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "chattype = 2 and time >= " + statusTimeAfter24Hours + " and (" + column + " = ?)", new String[]{fieldValue},
                "time COLLATE LOCALIZED ASC");
    }

    /**
     * Record rows whose column equals the value; insertMessage uses it to test whether a group or
     * number is muted.
     */
    public static Cursor queryRowsByField(String column, String fieldValue) {
        return resolver.query(IAmLiveDataProvider.RECORDS_URI, null, column + " = ?", new String[]{fieldValue}, null);
    }

    /**
     * Adds a contact-or-group row with type 0, creation and edit time now, and favorite, pinned,
     * frequency and chat time 0. It sends no broadcast, unlike insertContactGroupAndNotify.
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

    /**
     * Updates the groups row, then copies group_type and group_creationtime through
     * updateGroupLongField, which broadcasts CONTACT_GROUP_CHANGED. updateGroupField does the same
     * for ints but broadcasts GROUP_UPDATED.
     */
    public static void updateContactGroupValue(String groupId, String columnName, long value) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(columnName, value);

        resolver.update(IAmLiveDataProvider.GROUPS_URI, updateValues, "group_id = ?", new String[]{groupId});

        if (columnName.equals("group_type")) {
            updateGroupLongField(groupId, "contactorgroup_group_type", value);
        } else if (columnName.equals("group_creationtime")) {
            updateGroupLongField(groupId, "contactorgroup_group_creationtime", value);
        }

    }

    /**
     * After the update the row is read again so the broadcast carries the stored message and
     * numbers; no broadcast is sent when no row has this id.
     */
    public static void updateSmsIntField(String smsId, String fieldName, int value) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(fieldName, value);

        resolver.update(IAmLiveDataProvider.SMS_URI, updateValues, "sms_id = ?", new String[]{smsId});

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

            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(smsSentIntent);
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

    /**
     * Writes the s-prefixed channel columns to S_CHANNEL_INFO_URI; insertChannelWithStreamId
     * writes the unprefixed names plus a stream id to CHANNEL_INFO_URI.
     */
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

    /**
     * Inserts the URL for a brand pin and name pair, or rewrites only urlurl through
     * updateUrlEntry when that pair already exists.
     */
    public static void saveUrlEntry(String brandPin, String urlName, String urlString) {
        Cursor cur = queryUrl(brandPin, urlName);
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

    /**
     * Same rewrite as updateChatMessage, limited to rows with chat_is_stared 0, so starred
     * messages keep their content.
     */
    public static void updateUnstarredChatMessage(String fieldName, String fieldValue, String sMessage) {
        ContentValues updateValues = new ContentValues();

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

        resolver.update(IAmLiveDataProvider.CHAT_URI, updateValues, fieldName + " = ? and chat_is_stared = 0", new String[]{fieldValue});
    }

    public static Cursor queryAllStreams() {
        return resolver.query(IAmLiveDataProvider.STREAMS_URI, null, null, null, null);
    }

    /**
     * Maps an event name to the class name that insertOrUpdateEvent stored. Null, empty or unknown
     * names give "", which makes Class.forName in the broadcasting callers throw, so those
     * broadcasts are skipped.
     */
    public static String getEventClass(String sEventName) {
        String sEventClass = "";
        if (sEventName != null && !sEventName.equals("")) {
            Cursor cur = queryEvents("events_event", sEventName);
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

    /**
     * Sets one text column on chat rows keyed by any column, without a broadcast.
     */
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

    public static Cursor querySdpByField(String columnName, String value) {
        return resolver.query(IAmLiveDataProvider.SDP_URI, null, columnName + " = ?", new String[]{value}, null);
    }

    /**
     * Like insertContactGroup, but takes type and creation time from the caller and broadcasts
     * ACTION_GROUP_ADDED; insertGroup calls it after writing the groups row.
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
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }

    /**
     * The existence check looks at the user id alone, so a user already listed for any channel is
     * not added again for another channel.
     */
    public static void insertSubscriber(String subscriberChannelID, String subscriberChannelName, String subscriberuserid, String subscriberUserName, String subscriberPresenceStatusMsg, String subscriberProfilePicId) {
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
            // A parameterised raw query for any viewer row with this user id; any error counts as
            // not found.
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
        try {
            // Each pass replaces the text from the first "[" to the first "]" in the current
            // string, not the matched span, then rebuilds the matcher; at most 101 passes run. For
            // "hi [123,Bob]" it looks up 123 and gives "hi @Ann" when an app contact 123 is named
            // Ann.
            Pattern pattern = Pattern.compile("\\[.*?\\]");
            Matcher matcher = pattern.matcher(input);
            int count = 0;
            while (matcher.find() && count <= 100) {
                count++;
                AppConstants.logger.info("Name parsing start: " + input);
                String number = input.substring(input.indexOf("[") + 1, input.indexOf("]"));
                AppConstants.logger.info("test0 number:" + number);
                try {
                    // The first two try blocks only log; the second also cuts number down to the
                    // part before the first comma. The name after the comma never reaches the
                    // result.
                    String name = "@" + number.split(",")[0];
                    AppConstants.logger.info("test1 name:" + name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String[] parts = number.split(",");
                    number = parts[0];
                    String name = "@" + parts[1];
                    AppConstants.logger.info("test2 name:" + name);
                    AppConstants.logger.info("test21 number:" + number);
                } catch (Exception e) {
                }
                // Name lookup order: an app contact with this number, then the all-contacts row
                // whose allsmobilenumber matches, then the bare number.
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
                    // the self-user record. An empty sUserName falls back to the number.
                    if (number.equals(getSettingValue("setings_phoneNumber"))) {
                        Cursor streamCur = queryAllStreams();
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
                // If a "]" comes before the first "[", substring throws and the outer catch
                // returns the text as rewritten so far.
                input = input.substring(0, input.indexOf("[")) + name + input.substring(input.indexOf("]") + 1, input.length());
                AppConstants.logger.info("name parsing last:" + input);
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
        resolver.update(IAmLiveDataProvider.PAIR_KEYED_URI, updateValues, keyName1 + " = ? and " + keyName2 + " = ?", new String[]{keyValue1, keyValue2});
    }

    /**
     * Reads a long from the first row of SINGLE_ROW_URI; an empty table, a missing column or any
     * error gives 0.
     */
    public static long readLongValue(String fieldName) {
        try {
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

    public static void deleteSdpByField(String fieldName, String value) {
        resolver.delete(IAmLiveDataProvider.SDP_URI, fieldName + " = ?", new String[]{value});
    }

    /**
     * Rows whose column equals the value, unordered; callers here query it by allsmobilenumber and
     * allstrxnid.
     */
    public static Cursor queryContactsByField(String column, String value) {
        return resolver.query(IAmLiveDataProvider.ALL_CONTACTS_URI, null, column + " = ?", new String[]{value}, null);
    }

    public static Cursor queryStatsByField(String columnName, String value) {
        return resolver.query(IAmLiveDataProvider.STATS_URI, null, columnName + " = ?", new String[]{value}, null);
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
        // After the insert, when rows exceed AppConstants.maxStreamViewerRecords, every row
        // sharing the last row's stream id is deleted. With a max of 50, reaching 51 rows triggers
        // one such delete, and only one per call.
        Cursor cr = queryStreamViewers();
        if (cr.getCount() > AppConstants.maxStreamViewerRecords) {
            // queryStreamViewers sorts by stream status descending, then _id descending, so the
            // last row is the oldest row among those with the lowest status.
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

    public static void updateSmsIntColumn(String fieldValue, String fieldName, int value) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(fieldName, value);
        resolver.update(IAmLiveDataProvider.SMS_URI, updateValues, "sms_id = ?", new String[]{fieldValue});
    }

    /**
     * ChannelType and LiveChannel must hold integer text; other text makes Integer.parseInt throw
     * to the caller before anything is written. Time is stamped on every update.
     */
    public static void updateChannelInfoField(String channelID, String fieldName, String fieldValue) {
        ContentValues updateValues = new ContentValues();
        if (fieldName.equals("ChannelType") || fieldName.equals("LiveChannel")) {
            updateValues.put(fieldName, Integer.parseInt(fieldValue));
        } else {
            updateValues.put(fieldName, fieldValue);
        }
        updateValues.put("Time", AppConstants.clock.now());
        resolver.update(IAmLiveDataProvider.CHANNEL_INFO_URI, updateValues, "ChannelID = ?", new String[]{channelID});
    }

    /**
     * Card-stored images decode the thumbnail file as is or, when no thumbnail path is stored, the
     * full file sampled down by a power of two toward 96 by 96 and rotated. Otherwise the stored
     * blob is decoded. No row, no usable path or any error gives null.
     */
    public static Bitmap getImageBitmap(String imageID) {
        try {
            Cursor cur = resolver.query(IAmLiveDataProvider.IMAGES_URI, null, "imageid = ?", new String[]{imageID}, null);
            if (cur.getCount() > 0) {
                cur.moveToNext();
                int savedInSDCard = cur.getInt(cur.getColumnIndexOrThrow("imagesavedinsdcard"));
                if (savedInSDCard == 1) {
                    String thumbPath = cur.getString(cur.getColumnIndexOrThrow("imagefilethumbnailpath"));
                    String IsThumb = "1";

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
                        cur.close();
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

    /**
     * Stores the bytes in the chosen column and sets imagependingdownload to "0" in the same
     * update.
     */
    public static void updateImageBlob(String imageID, String columnName, byte[] imageStream) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(columnName, imageStream);
        updateValues.put("imagependingdownload", "0");
        resolver.update(IAmLiveDataProvider.IMAGES_URI, updateValues, "imageid = ?", new String[]{imageID});
    }

    public static Cursor queryContactsOrderedByField(String columnName, int value) {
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

    /**
     * Turning the setting on inserts the chat's entry or updates its time and duration, stamping
     * the set time with now; turning it off calls deleteByColumn for the id.
     */
    public static void setDisappearingChat(String chatId, boolean MsgDissapears, long MsgDissapearTime, int MsgDissapearDuration) {
        if (MsgDissapears) {
            Cursor cur = queryDisappearingChatsByField("chat_disappearing_ids", chatId);
            if (cur.getCount() <= 0) {
                ContentValues values = new ContentValues();
                values.put("chat_disappearing_ids", chatId);
                values.put("chat_disappearing_time", MsgDissapearTime);
                values.put("chat_disappearing_set_time", AppConstants.clock.now());
                values.put("chat_disappearing_duration", MsgDissapearDuration);

                resolver.insert(IAmLiveDataProvider.DISAPPEARING_CHATS_URI, values);
            } else {
                ContentValues values = new ContentValues();
                values.put("chat_disappearing_time", MsgDissapearTime);
                values.put("chat_disappearing_set_time", AppConstants.clock.now());
                values.put("chat_disappearing_duration", MsgDissapearDuration);


                resolver.update(IAmLiveDataProvider.DISAPPEARING_CHATS_URI, values, "chat_disappearing_ids = ?", new String[]{chatId});
            }
            cur.close();

        } else {
            deleteByColumn("chat_disappearing_ids", chatId);
        }
    }

    public static Cursor queryByTwoFields(String field1Name, String field1Value, String field2Name, String field2Value) {
        return resolver.query(IAmLiveDataProvider.TWO_FIELD_URI, null, field1Name + " = ? and " + field2Name + " = ?", new String[]{field1Value, field2Value}, null);
    }

    /**
     * No selection, so every app-details row gets these values.
     */
    public static void updateAppDetails(String appname, String customerid, String appid, String appsecrete) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("appdetailsappname", appname);
        updateValues.put("appdetailscustomerid", customerid);
        updateValues.put("appdetailsappid", appid);
        updateValues.put("appdetailsappsecrete", appsecrete);
        resolver.update(IAmLiveDataProvider.APP_DETAILS_URI, updateValues, null, null);
    }

    public static String getImageFilePath(String imageID) {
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


    /**
     * Deletes, or marks as deleted, the chats where the given column has the given value and the
     * given time column is below the given time. Also removes the local files of status media messages.
     * @return false if anything failed
     */
    public static boolean deleteStatusChat(String column, int value, String timeColumn, long timeThreshold, boolean includeStar, boolean isDeleted) {
        boolean isSuccess = true;
        String chatID = "";
        String text = "";
        String destinationNumberUp = "";
        String destinationtypeUp = "";
        try {
            AppUtils appUtils = new AppUtils();
            // onDeleteChatsBefore runs before any row is read or changed.
            appUtils.onDeleteChatsBefore(column, value, timeColumn, timeThreshold);
            try {
                ArrayList<String> arrImages = new ArrayList<String>();
                // First pass: collects file paths of group rows with chattype 2 and message type 4
                // or 5, taking the upload path for own messages and the download path otherwise.
                Cursor cnt2 = queryChatsBefore(column, value, timeColumn, timeThreshold);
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
                // Second pass reads only the first, oldest matching row; its status, text and
                // sender flag decide what happens to every matching row.
                cnt2 = queryChatsBefore(column, value, timeColumn, timeThreshold);
                if (cnt2.getCount() > 0) {
                    cnt2.moveToNext();
                    destinationNumberUp = cnt2.getString(cnt2.getColumnIndexOrThrow("destination_number"));
                    destinationtypeUp = cnt2.getString(cnt2.getColumnIndexOrThrow("destination_groupid"));
                    text = cnt2.getString(cnt2.getColumnIndexOrThrow("message"));
                    chatID = cnt2.getString(cnt2.getColumnIndexOrThrow("chat_id"));
                    int isSender = cnt2.getInt(cnt2.getColumnIndexOrThrow("isSender"));
                    int status = cnt2.getInt(cnt2.getColumnIndexOrThrow("status"));
                    // Status 10 or more with isDeleted set, or with text already reading as a
                    // deleted notice, removes every matching row. Otherwise all are rewritten
                    // through replaceChatMessagesBefore with status 11, reading "You deleted this
                    // message" or "This message was deleted" according to the first row's sender
                    // flag.
                    if (status >= 10 && (isDeleted == true || text.equals("You deleted this message") || text.equals("This message was deleted"))) {
                        AppConstants.logger.info("Delete all chat");
                        // column and timeColumn are put into the SQL text as they are.
                        resolver.delete(IAmLiveDataProvider.CHATS_URI, column + " = " + value + " and " + timeColumn + " < " + timeThreshold, null);

                    } else {
                        String chatupdatemsg = "This message was deleted";
                        if (isSender == 0) {
                            AppConstants.logger.info("Update all chat: This message was deleted");
                        } else {
                            AppConstants.logger.info("Update all chat: You deleted this message");
                            chatupdatemsg = "You deleted this message";
                        }
                        replaceChatMessagesBefore(column, value, timeColumn, timeThreshold, chatupdatemsg);
                    }
                }
                cnt2.close();
                // Files are removed after the rows are handled; paths that no longer exist are
                // skipped.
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

            // The CHATS_DELETED broadcast carries the first row's data, or empty strings when
            // nothing matched.
            if (isSuccess) {
                Intent mintent = new Intent(ChatActions.CHATS_DELETED);
                mintent.putExtra("chatid", chatID);
                mintent.putExtra("message", text);
                mintent.putExtra("destinationnumber", destinationNumberUp);
                mintent.putExtra("groupid", destinationtypeUp);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(mintent);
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
    public static boolean deleteMessageChat(String column, int value, boolean isDeleted,boolean isDeleteStar) {
        boolean isSuccess = true;
        String chatID = "";
        String text = "";
        String destinationNumberUp = "";
        String destinationtypeUp = "";
        // onDeleteChats runs before any check and outside the try, so its exceptions reach the
        // caller.
        new AppUtils().onDeleteChats(column, value);
        try {
            // queryVisibleChats skips expired rows, so if every matching row has expired nothing
            // is changed but the broadcast still goes out with empty strings.
            Cursor cnt2 = queryVisibleChats(column, value);
            try {
                if (cnt2.getCount() > 0) {
                    cnt2.moveToNext();
                    destinationNumberUp = cnt2.getString(cnt2.getColumnIndexOrThrow("destination_number"));
                    destinationtypeUp = cnt2.getString(cnt2.getColumnIndexOrThrow("destination_groupid"));
                    text = cnt2.getString(cnt2.getColumnIndexOrThrow("message"));
                    chatID = cnt2.getString(cnt2.getColumnIndexOrThrow("chat_id"));
                    int isSender = cnt2.getInt(cnt2.getColumnIndexOrThrow("isSender"));
                    int status = cnt2.getInt(cnt2.getColumnIndexOrThrow("status"));

                    // Full removal needs status 10 or more, isDeleteStar, and a text already
                    // reading as a deleted notice; anything else rewrites the rows through
                    // replaceChatMessage with status 11.
                    if (status >= 10 && isDeleteStar == true  && (text.equals("You deleted this message") || text.equals("This message was deleted"))) {
                        AppConstants.logger.info("Delete all chat");
                        // column and value are written straight into the selection.
                        resolver.delete(IAmLiveDataProvider.CHATS_URI, column + " = " + value, null);

                    } else {
                        String chatupdatemsg = "This message was deleted";
                        if (isSender == 0) {
                            AppConstants.logger.info("Update all chat: This message was deleted");
                        } else {
                            AppConstants.logger.info("Update all chat: You deleted this message");
                            chatupdatemsg = "You deleted this message";
                        }
                        replaceChatMessage(column, value, chatupdatemsg);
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
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(mintent);
        }
        return isSuccess;
    }

    /**
     * Deletes, or marks as deleted, the chats where the given column has the given value.
     * Also removes the local files of status media messages.
     * @return false if anything failed
     */
    public static boolean deleteStatusChatByFilter(String column, String value, boolean isDeleted,boolean isDeleteStar) {
        boolean isSuccess = true;
        String chatID = "";
        String text = "";
        String destinationNumberUp = "";
        String destinationtypeUp = "";
        // onDeleteChatsWhere runs first. The file pass keeps the same chattype 2, group, type 4 or
        // 5 rule as deleteStatusChat.
        new AppUtils().onDeleteChatsWhere(column, value);
        try {

            ArrayList<String> arrImages = new ArrayList<String>();
            Cursor cnt = queryChatsByField(column, value);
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

            Cursor cnt2 = queryChatsByField(column, value);
            AppConstants.logger.info("Status: Delete all chat by filter for status cnt before:" + cnt2.getCount());
            try {
                if (cnt2.getCount() > 0) {
                    cnt2.moveToNext();
                    destinationNumberUp = cnt2.getString(cnt2.getColumnIndexOrThrow("destination_number"));
                    destinationtypeUp = cnt2.getString(cnt2.getColumnIndexOrThrow("destination_groupid"));
                    text = cnt2.getString(cnt2.getColumnIndexOrThrow("message"));
                    chatID = cnt2.getString(cnt2.getColumnIndexOrThrow("chat_id"));
                    int isSender = cnt2.getInt(cnt2.getColumnIndexOrThrow("isSender"));
                    int status = cnt2.getInt(cnt2.getColumnIndexOrThrow("status"));
                    // Here isDeleteStar alone, together with status 10 or more, is enough to
                    // remove the rows. The rewrite goes through updateChatMessage, which leaves
                    // status unchanged, unlike the int-keyed variants.
                    if (status >= 10 && (isDeleteStar == true || text.equals("You deleted this message") || text.equals("This message was deleted"))) {
                        AppConstants.logger.info("Delete all chat by filter for status:" + column + "for value:" + value + "actual message:" + text);
                        // The delete returns how many rows went, which is only logged.
                        int count = resolver.delete(IAmLiveDataProvider.CHATS_URI, column + " = ?", new String[]{value});
                        AppConstants.logger.info("Delete all chat by filter for status result:" + count);

                    } else {
                        String chatupdatemsg = "This message was deleted";
                        if (isSender == 0) {
                            AppConstants.logger.info("Update all chat: This message was deleted");
                        } else {
                            AppConstants.logger.info("Update all chat: You deleted this message");
                            chatupdatemsg = "You deleted this message";
                        }
                        updateChatMessage(column, value, chatupdatemsg);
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
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(mintent);
        }
        return isSuccess;
    }

    /**
     * Upserts the image keyed by imageid equal to destinationNumber. Card storage keeps the paths
     * and an empty blob; otherwise the blob is kept and the paths emptied. Both cases clear the
     * pending flag.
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
        // The given paths are then copied to contacts whose contactspicid equals the same id, in
        // both storage cases.
        updateContactString(destinationNumber, "contactsimagefilepath", filepath);

        updateContactString(destinationNumber, "contactsthumbpath", filethumbnailpath);

    }

    /**
     * Errors while clearing are ignored.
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
        // Parameterised raw query on iamlive_subscribers; any error counts as not subscribed.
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

    public static Cursor queryUrl(String brandpin, String urlName) {
        try {
            // Returns null when the query throws, so callers must test for null; getUrl catches
            // the resulting failure and returns null itself.
            return resolver.query(IAmLiveDataProvider.URLS_URI, null, "urlbrandpin = ? and urlname = ?", new String[]{brandpin, urlName}, null);
        } catch (Exception ex) {
            AppUtils.logException(ex);
            return null;
        }
    }

    /**
     * All inserts share one transaction, committed by setTransactionSuccessful and endTransaction.
     * Each ContentValues given by the caller is changed in place: the default columns are added,
     * replacing any values already set under those keys.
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

                // Rows go straight into the iamlive_contacts table through SQLiteDatabase.insert,
                // not through the resolver.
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
        // Keyed by congroupid on CONTACT_GROUPS_URI, with lasteditedtime refreshed; GROUP_UPDATED
        // is broadcast without extras.
        cv.put("lasteditedtime", AppConstants.clock.now());
        resolver.update(IAmLiveDataProvider.CONTACT_GROUPS_URI, cv, "congroupid = ?", new String[]{groupId});
        Intent intent = new Intent(ChatActions.GROUP_UPDATED);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }

    public static void deleteChannel(String channelID) {
        resolver.delete(IAmLiveDataProvider.CHANNEL_INFO_URI, "ChannelID = ?", new String[]{channelID});
    }

    /**
     * Queries URLS_URI by any column; null on failure.
     */
    public static Cursor queryWhere(String field, String value) {
        try {
            return resolver.query(IAmLiveDataProvider.URLS_URI, null, field + " = ?", new String[]{value}, null);
        } catch (Exception ex) {
            AppUtils.logException(ex);
            return null;
        }
    }

    /**
     * Deletes rows on ENTRIES_URI; deleteByColumn, deleteByField and deleteEntries run the same
     * statement.
     */
    public static void deleteWhere(String field, String value) {
        resolver.delete(IAmLiveDataProvider.ENTRIES_URI, field + " = ?", new String[]{value});
    }

    /**
     * Same flow as updateSmsIntField for a long value, but broadcasts SMS_UPDATED instead of
     * ACTION_SMS_UPDATED.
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
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(mintent);
        }
        cnt.close();
    }

    /**
     * Integer call-log update followed by a CALL_LOG_UPDATED broadcast; updateCallLogIntColumn
     * writes the same way without broadcasting.
     */
    public static void updateCallLogInt(String callID, String field, int value) {
        ContentValues cv = new ContentValues();
        cv.put(field, value);
        resolver.update(IAmLiveDataProvider.CALL_LOG_URI, cv, "calllog_callid = ?", new String[]{callID});
        Intent mintent = new Intent(ChatActions.CALL_LOG_UPDATED);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(mintent);
    }

    /**
     * Text twin of updateGroupInt: keyed by congroupid, refreshes lasteditedtime and broadcasts
     * GROUP_UPDATED; updateGroup uses it to copy group columns.
     */
    public static void updateGroupString(String groupId, String field, String value) {
        ContentValues cv = new ContentValues();
        cv.put(field, value);
        cv.put("lasteditedtime", AppConstants.clock.now());
        resolver.update(IAmLiveDataProvider.CONTACT_GROUPS_URI, cv, "congroupid = ?", new String[]{groupId});
        Intent intent = new Intent(ChatActions.GROUP_UPDATED);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }

    /**
     * The key is contactspicid, so imageId must be the contact's picture id; saveImage passes its
     * image id here.
     */
    public static void updateContactString(String imageId, String field, String value) {
        ContentValues cv = new ContentValues();
        cv.put(field, value);
        resolver.update(IAmLiveDataProvider.CONTACTS_URI, cv, "contactspicid = ?", new String[]{imageId});
    }

    /**
     * Reads one column from the first config row; no row, a missing column or any error gives "".
     */
    public static String getConfigValue(String configName) {
        Cursor cnt = null;
        try {
            cnt = resolver.query(IAmLiveDataProvider.CONFIG_URI, null, null, null, null);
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
            if (cnt != null) {
                cnt.close();
            }
        }
        return "";

    }
    /**
     * Expects at least one row: on an empty table moveToNext returns false and the getString call
     * throws to the caller.
     */
    public static String getSingleValue(String field){
        Cursor cc  = resolver.query(IAmLiveDataProvider.SINGLE_ROW_URI, null,null,null,null);
        cc.moveToNext();
        String value = cc.getString( cc.getColumnIndexOrThrow(field));
        cc.close();
        return  value;
    }

    /**
     * Four values are bound; the fifth, an int, is written into the SQL. insertTurnDetails uses it
     * to skip a TURN entry already stored.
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


    /**
     * Sets one int column on chat rows keyed by any column, without a broadcast.
     */
    public static void updateIntColumn(String whereField, String whereValue, String column, int value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        resolver.update(IAmLiveDataProvider.CHAT_URI, cv, whereField + " = ?", new String[]{whereValue});
    }

    /**
     * One row per distinct value of the column, each taken from the row with the largest
     * contact_name; pinned first, then names ignoring case.
     */
    public static Cursor queryContactsGroupedBy(String column) {
        return IAmLiveDataProvider.database.rawQuery("select *,max(contact_name) from iamlive_contacts group by " + column + " order by contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE NOCASE asc", new String[0]);
    }

    /**
     * Returns "" when the pair is not stored and null when the lookup fails.
     */
    public static String getUrl(String brandpin, String urlName) {
        try {
            String url = "";
            Cursor c = queryUrl(brandpin, urlName);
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
        Cursor c = null;
        Cursor mediaCursor = null;
        boolean result = true;
        ArrayList<String> filePaths = new ArrayList<>();
        // beforeChatDelete runs first, outside the try. onlyUnstarred limits both the reading and
        // the changes to rows with chat_is_stared 0.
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
            if (deleteMedia) {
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
                    AppConstants.logger.info("Status: filepath info isgroupmessge:" + isGroupMsg);
                    AppConstants.logger.info("Status: filepath info msgtype:" + messageType);
                    AppConstants.logger.info("Status: filepath info issender:" + isSenderValue);
                    // Media paths are gathered for types 4, 5, 7 and 8, more than the status
                    // delete methods, which take only 4 and 5.
                    if (messageType == 4 || messageType == 5 || messageType == 7 || messageType == 8) {
                        if (isSenderValue == 1) {
                            filePaths.add(uploadFilePath);
                        } else {
                            filePaths.add(downloadFilePath);
                        }
                    }
                }
                mediaCursor.close();
                AppConstants.logger.info("Chat:media local delete filepath info cnt:" + filePaths.size());
            }
            if (c.getCount() > 0) {
                c.moveToNext();
                destNumber = c.getString(c.getColumnIndexOrThrow("destination_number"));
                groupId = c.getString(c.getColumnIndexOrThrow("destination_groupid"));
                message = c.getString(c.getColumnIndexOrThrow("message"));
                messageId = c.getString(c.getColumnIndexOrThrow("chat_id"));
                int isSenderValue2 = c.getInt(c.getColumnIndexOrThrow("isSender"));
                int status = c.getInt(c.getColumnIndexOrThrow("status"));
                // The first matching row decides. Status 10 or more with isBlock or an
                // already-deleted text removes all matching rows. Otherwise received messages read
                // "This message was deleted", and own messages read "You deleted this message"
                // unless showAsDeleted asks for the received wording.
                if (status >= 10 && (isBlock || message.equals("You deleted this message") || message.equals("This message was deleted"))) {
                    AppConstants.logger.info("Delete all chat");
                    if (onlyUnstarred) {
                        resolver.delete(IAmLiveDataProvider.CHAT_URI, column + " = ? and " + "chat_is_stared" + " = " + 0, new String[]{value});
                    } else {
                        resolver.delete(IAmLiveDataProvider.CHAT_URI, column + " = ?", new String[]{value});
                    }
                } else if (isSenderValue2 == 0) {
                    AppConstants.logger.info("Update all chat: This message was deleted");
                    if (onlyUnstarred) {
                        updateUnstarredChatMessage(column, value, "This message was deleted");
                    } else {
                        updateChatMessage(column, value, "This message was deleted");
                    }
                } else {
                    AppConstants.logger.info("Update all chat: You deleted this message");
                    if (onlyUnstarred) {
                        updateUnstarredChatMessage(column, value, !showAsDeleted ? "You deleted this message" : "This message was deleted");
                    } else {
                        updateChatMessage(column, value, !showAsDeleted ? "You deleted this message" : "This message was deleted");
                    }
                }
            }
            c.close();
            // Files are removed only after the rows have been deleted or rewritten. If the
            // database step throws, the collected paths are left on disk. A file never downloaded
            // has no path.
            for (String filePath : filePaths) {
                if (filePath != null && new File(filePath).exists()) {
                    new File(filePath).delete();
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            result = false;
            if (c != null) {
                c.close();
            }
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }
        // Unlike the other delete helpers this broadcasts ACTION_CHAT_DELETED rather than
        // CHATS_DELETED.
        if (result) {
            Intent intent = new Intent(ChatActions.ACTION_CHAT_DELETED);
            intent.putExtra("chatid", messageId);
            intent.putExtra("message", message);
            intent.putExtra("destinationnumber", destNumber);
            intent.putExtra("groupid", groupId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }
        return result;
    }

    /**
     * The existing-viewer check uses the user id only, across all streams.
     */
    public static void insertStreamViewer(String streamId, String userId, String userName, String presenceStatusMsg, String profilePicId) {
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

    /**
     * The grouping field is pasted into the SQL; isAppContact is compared with the text '1'.
     */
    public static Cursor queryAppContacts(String groupingField, String groupingValue) {
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, "isAppContact = '1' and " + groupingField + " = ?", new String[]{groupingValue}, "contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE LOCALIZED ASC");
    }

    /**
     * The stored SDP is deleted once read, so a second call for the same id returns "". When the
     * end marker exists, "CallEnded" replaces any SDP read.
     */
    public static String getSdp(String callid) {
        String sdp = "";
        try {
            Cursor c = resolver.query(IAmLiveDataProvider.SDP_URI, null, "sdp_callid = ?", new String[]{callid}, null);
            if (c.getCount() > 0) {
                c.moveToNext();
                sdp = c.getString(c.getColumnIndexOrThrow("sdp_sdp"));
                deleteSdpByField("sdp_callid", callid);
            }
            c.close();
            // A row for the call id suffixed with "1" marks the call as already ended
            c = queryByColumn("uniqueid1", callid + "1");
            if (c.getCount() > 0) {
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

    public static void updateGroupContactCachedName(String groupcontact, String contactName) {
        ContentValues args = new ContentValues();
        args.put("groupcontactcachedname", contactName);
        resolver.update(IAmLiveDataProvider.GROUP_CONTACTS_URI, args, "groupcontact = ?", new String[]{groupcontact});
    }

    /**
     * Raises the status only: old 3 with new 4 writes 4, and old 3 with new 2 changes nothing. No
     * broadcast follows, and errors are ignored.
     */
    public static void updateStatusIfHigher(String chatId, int status) {
        ContentValues cv = new ContentValues();
        try {
            Cursor c = queryChatsByField("chat_id", chatId);
            if (c.getCount() > 0) {
                c.moveToNext();
                int statusOld = c.getInt(c.getColumnIndexOrThrow("status"));
                if (status > statusOld) {
                    cv.put("status", status);
                    resolver.update(IAmLiveDataProvider.CHAT_URI, cv, "chat_id = ?", new String[]{chatId});
                }
            }
            c.close();
        } catch (Exception e) {
        }
    }

    /**
     * Skips the insert when the same text is already stored for this chat id, so each distinct
     * edit text is kept once.
     */
    public static void insertEditHistory(String chatId, String editHistoryMessage) {
        Cursor c = queryByTwoFields("chatedithistorychatid", chatId, "chatedithistorymessage", editHistoryMessage);
        if (c.getCount() <= 0) {
            ContentValues cv = new ContentValues();
            cv.put("chatedithistorychatid", chatId);
            cv.put("chatedithistorymessage", editHistoryMessage);
            cv.put("chatedit_is_stared", 0);
            resolver.insert(IAmLiveDataProvider.CHAT_EDIT_HISTORY_URI, cv);
        }
        c.close();
    }

    /**
     * Upserts the mapping from an event name to the receiver class name that getEventClass
     * returns; null or empty arguments are ignored.
     */
    public static void insertOrUpdateEvent(String event, String sclass) {
        if (event != null && sclass != null && !event.equals("") && !sclass.equals("")) {
            Cursor c = queryEvents("events_event", event);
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

    /**
     * This variant broadcasts ACTION_CALL_LOG_UPDATED, where updateCallLogInt sends
     * CALL_LOG_UPDATED.
     */
    public static void updateCallLogColumn(String callId, String column, int value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        resolver.update(IAmLiveDataProvider.CALL_LOG_URI, cv, "calllog_callid = ?", new String[]{callId});
        Intent intent = new Intent(ChatActions.ACTION_CALL_LOG_UPDATED);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }

    /**
     * Newest call first; insertCallLog trims from the end of this order.
     */
    public static Cursor queryCallLogs() {
        return resolver.query(IAmLiveDataProvider.CALL_LOG_URI, null, null, null, "calllog_time COLLATE LOCALIZED DESC");
    }

    /**
     * Doubles the sample size while both halved sides still reach the request. For a 4000 by 3000
     * image and 96 by 96 the halves are 2000 by 1500, and the size goes 2, 4, 8, 16; at 16,
     * 1500/16 is 93, below 96, so 16 is returned and the decode is 250 by 187. Images already
     * within the request give 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Own messages of the two given types whose thumbnail status equals the argument, oldest
     * first.
     */
    public static Cursor queryThumbnailPending(int status, int videoType, int liveMediaVideoType) {
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "isSender = 1 and thumbainalstatus = " + status + " and (message_type = " + videoType + " or message_type = " + liveMediaVideoType + ")", null, "time COLLATE LOCALIZED ASC");
    }

    public static void deleteByColumn(String column, String value) {
        resolver.delete(IAmLiveDataProvider.ENTRIES_URI, column + " = ?", new String[]{value});
    }

    /**
     * Updates the groups row, then copies id, name, description or picture into the contact-group
     * row through updateGroupString. Both steps key on the old id, so changing group_id from A to
     * B sets congroupid B on the row still keyed A. Other columns return with no copy.
     */
    public static void updateGroup(String groupId, String column, String value) {
        ContentValues psObj = new ContentValues();
        psObj.put(column, value);
        resolver.update(IAmLiveDataProvider.GROUPS_URI, psObj, "group_id = ?", new String[]{groupId});
        String contactGroupColumn = "";
        if (column.equals("group_id")) {
            contactGroupColumn = "congroupid";
        } else if (column.equals("group_name")) {
            contactGroupColumn = "contactorgroup_name";
        } else if (column.equals("group_dec")) {
            contactGroupColumn = "contactorgroup_desc";
        } else if (column.equals("group_profile_pic")) {
            contactGroupColumn = "contactorgroup_picid";
        } else {
            return;
        }
        updateGroupString(groupId, contactGroupColumn, value);
    }

    public static Cursor queryByColumn(String column, String value) {
        return resolver.query(IAmLiveDataProvider.UNIQUE_IDS_URI, null, column + " = ?", new String[]{value}, null);
    }

    /**
     * Returns 1 when the text holds at least one "[...]" pair within one line, 0 otherwise: "hi
     * [12,Ann]" gives 1, a lone "[" gives 0. A null input throws inside and is caught, giving 0.
     */
    public static int hasMention(String input) {
        boolean patternExist = false;
        try {
            AppConstants.logger.info("chatdhadnamemention input:" + input);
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

    /**
     * The two halves differ only in the sender test. Together they select received, sent and
     * multi-device rows with transfer below 100, the auto flag set, retries below
     * AppConstants.maxRetryCount and one of the four given types, oldest first.
     */
    public static Cursor queryPendingFileTransfers(int videoType, int liveMediaVideoType, int audioType, int containsAudioType) {
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "((isSender = 0 or ismultidevicemessage = 1) and transfer_percentage < 100 and chatfileautosendorrecv = 1 and retry_count < " + AppConstants.maxRetryCount + " and (message_type = " + videoType + " or message_type = " + liveMediaVideoType + " or message_type = " + audioType + " or message_type = " + containsAudioType + ")) or (isSender = 1 and transfer_percentage < 100 and chatfileautosendorrecv = 1 and retry_count < " + AppConstants.maxRetryCount + " and (message_type = " + videoType + " or message_type = " + liveMediaVideoType + " or message_type = " + audioType + " or message_type = " + containsAudioType + "))", null, "time COLLATE LOCALIZED ASC");
    }

    /**
     * Writes one int column, then reads the row again for the broadcast; for group messages the
     * destinationnumber extra holds the group id. No broadcast when the row is missing or expired.
     */
    public static void updateChatColumnAndNotify(String chatId, String column, int value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        resolver.update(IAmLiveDataProvider.CHAT_URI, cv, "chat_id = ?", new String[]{chatId});
        Cursor c = queryChatsByField("chat_id", chatId);
        if (c.getCount() > 0) {
            c.moveToNext();
            String destNumber = c.getString(c.getColumnIndexOrThrow("destination_number"));
            String groupId = c.getString(c.getColumnIndexOrThrow("destination_groupid"));
            String message = c.getString(c.getColumnIndexOrThrow("message"));
            int isGroupMsg = c.getInt(c.getColumnIndexOrThrow("isGroupMessage"));
            Intent intent = new Intent(ChatActions.ACTION_CHAT_UPDATED);
            intent.putExtra("chatid", chatId);
            intent.putExtra("message", message);
            if (isGroupMsg == 1) {
                intent.putExtra("destinationnumber", groupId);
            } else {
                intent.putExtra("destinationnumber", destNumber);
            }
            intent.putExtra("groupid", groupId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }
        c.close();
    }

    /**
     * Same rule as updateStatusIfHigher, but the ACTION_CHAT_UPDATED broadcast goes out only when
     * the status actually rises.
     */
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
                if (status > statusOld) {
                    cv.put("status", status);
                    resolver.update(IAmLiveDataProvider.CHAT_URI, cv, "chat_id = ?", new String[]{chatId});
                    Intent intent = new Intent(ChatActions.ACTION_CHAT_UPDATED);
                    intent.putExtra("chatid", chatId);
                    intent.putExtra("message", message);
                    if (isGroupMsg == 1) {
                        intent.putExtra("destinationnumber", groupId);
                    } else {
                        intent.putExtra("destinationnumber", destNumber);
                    }
                    intent.putExtra("groupid", groupId);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                }
            }
            c.close();
        } catch (Exception e) {
        }
    }

    /**
     * Keyed by channelstreamid on CHANNEL_STREAMS_URI; ChannelType and LiveChannel must be integer
     * text.
     */
    public static void updateChannel(String whereValue, String column, String value) {
        ContentValues psObj = new ContentValues();
        if (column.equals("ChannelType")) {
            psObj.put(column, Integer.parseInt(value));
        } else if (column.equals("LiveChannel")) {
            psObj.put(column, Integer.parseInt(value));
        } else {
            psObj.put(column, value);
        }
        psObj.put("Time", AppConstants.clock.now());
        resolver.update(IAmLiveDataProvider.CHANNEL_STREAMS_URI, psObj, "channelstreamid = ?", new String[]{whereValue});
    }

    /**
     * Received or multi-device rows of the two given types with the given thumbnail status and
     * retries below the maximum, oldest first.
     */
    public static Cursor queryRetryMessages(int status, int videoType, int imageType) {
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "(isSender = 0 or ismultidevicemessage = 1) and retry_count < " + AppConstants.maxRetryCount + " and thumbainalstatus = " + status + " and (message_type = " + videoType + " or message_type = " + imageType + ")", null, "time COLLATE LOCALIZED ASC");
    }

    public static Cursor queryContactsByIntColumn(String column, int value) {
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, "isAppContact = '1' and " + column + " = " + value, null, "contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE LOCALIZED ASC");
    }

    public static void updateContactGroupColumn(String groupId, String column, String value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        resolver.update(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, cv, "congroupid = ?", new String[]{groupId});
    }

    /**
     * Same write as updateCallLogInt without the broadcast.
     */
    public static void updateCallLogIntColumn(String callId, String column, int value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        resolver.update(IAmLiveDataProvider.CALL_LOG_URI, cv, "calllog_callid = ?", new String[]{callId});
    }

    /**
     * Returns 0 when no file-transfer settings row exists; insertMessage treats only 1 as enabled.
     */
    public static int getAutoDownloadSetting() {
        int setting = 0;
        Cursor c = queryFtSettings();
        if (c.getCount() > 0) {
            c.moveToNext();
            setting = c.getInt(c.getColumnIndexOrThrow("chatftsettings_auto_download"));
        }
        c.close();
        return setting;
    }

    /**
     * Like queryPendingFileTransfers, but limited to received and multi-device rows.
     */
    public static Cursor queryAutoDownloadFiles(int videoType, int liveMediaVideoType, int audioType, int containsAudioType) {
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "(isSender = 0 or ismultidevicemessage = 1) and chatfileautosendorrecv = 1 and transfer_percentage < 100 and retry_count < " + AppConstants.maxRetryCount + " and (message_type = " + videoType + " or message_type = " + liveMediaVideoType + " or message_type = " + audioType + " or message_type = " + containsAudioType + ")", null, "time COLLATE LOCALIZED ASC");
    }

    /**
     * Unlike searchContacts with one argument, this includes contacts that are not app contacts.
     */
    public static Cursor searchContacts(String searchString, boolean isFavoritePref) {
        String contactPref;
        if (isFavoritePref) {
            contactPref = "contact_isfavorite COLLATE LOCALIZED DESC,contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE LOCALIZED ASC";
        } else {
            contactPref = "contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE LOCALIZED ASC";
        }
        String pattern = "%" + searchString + "%";
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, "contact_name LIKE ? or contact_number LIKE ?", new String[]{pattern, pattern}, contactPref);
    }

    /**
     * Only unstarred rows are changed.
     */
    public static void updateUnstarredChat(String keyField, String keyValue, String updateField, int updateValue) {
        ContentValues cv = new ContentValues();
        cv.put(updateField, updateValue);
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

    /**
     * width and height are written into the SQL as quoted literals; only the camera id is bound.
     */
    public static Cursor queryCameraPreview(String cameraId, int width, int height) {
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



    

    /**
     * The selection is the channel id alone, so every admin row of that channel gets the same
     * name, presence and picture id.
     */
    public static void updateAdmin(String adminsChannelID, String adminsChannelName, String adminsUserName, String adminsPresenceStatusMsg, String adminsProfilePicId) {
        ContentValues newValues = new ContentValues();
        newValues.put("adminsChannelID", adminsChannelID);
        newValues.put("adminsChannelName", adminsChannelName);
        newValues.put("adminsUserName", adminsUserName);
        newValues.put("adminsPresenceStatusMsg", adminsPresenceStatusMsg);
        newValues.put("adminsProfilePicId", adminsProfilePicId);
        resolver.update(IAmLiveDataProvider.ADMINS_URI, newValues, "adminsChannelID = ?", new String[]{adminsChannelID});

    }

    /**
     * No selection: every self-user row is overwritten.
     */
    public static void updateSelfUser(String sUserName, String sPresenceStatusMsg, String sProfilePicId, String sUserId) {
        ContentValues newValues = new ContentValues();
        newValues.put("sUserName", sUserName);
        newValues.put("sPresenceStatusMsg", sPresenceStatusMsg);
        newValues.put("sProfilePicId", sProfilePicId);
        newValues.put("sUserId", sUserId);
        resolver.update(IAmLiveDataProvider.SELF_USER_URI, newValues, null, null);

    }

    /**
     * Raw query: among SMS rows whose name, number or text contains the search text, one row per
     * destination number, the one with the latest sms_time, newest first.
     */
    public static Cursor searchSms(String searchequery) {

        String pattern = "%" + searchequery + "%";
        return IAmLiveDataProvider.database.rawQuery("select" + " *" + ",max(" + "sms_time" + ") from " + "iamlive_sms" + " where " + "sms_destination_name" + " LIKE " + "?" + " or " + "sms_destination_number" + " LIKE " + "?" + " or " + "sms_message" + " LIKE " + "?" + " group by " + "sms_destination_number" + " order by " + "sms_time" + " desc", new String[]{pattern, pattern, pattern});
    }


    public static Cursor queryFieldLessThan(String field, int fieldval, String lessthanfield, int lessthanint) {

        return resolver.query(IAmLiveDataProvider.CALLLOG_URI, null, field + " = " + fieldval + " and " + lessthanfield + " < " + lessthanint, null, null);

    }

    /**
     * A first pass reads only the size, then the file is decoded with the sample size from
     * calculateInSampleSize and rotated by the orientation ImageUtils reports. An error returns
     * whatever bitmap was decoded by then, or null.
     */
    public static Bitmap decodeThumbnail(String path, int reqwidth, int reqheight) {


        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = calculateInSampleSize(options, reqwidth, reqheight);


            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);

            int orient = ImageUtils.getOrientation(path);
            AppConstants.logger.info("checkOrientation for thumb:" + orient);


            if (orient != 0) {
                bitmap = ImageUtils.rotateBitmap(bitmap, orient);
            }
        } catch (Exception e) {
            // fall back to whatever has been decoded so far
        }

        return bitmap;


    }

    public static Cursor queryChannel(String channelid) {

        return resolver.query(IAmLiveDataProvider.CHANNEL_URI, null, "ChannelID = ?", new String[]{channelid}, null);

    }


    /**
     * Newest _id first; insertPromotionalMessage trims the last row, and deletePromotionalAt
     * counts positions in this order.
     */
    public static Cursor queryPromotionalMessages() {
        return resolver.query(IAmLiveDataProvider.PROMOTIONAL_URI, null, null, null, "_id COLLATE LOCALIZED DESC");
    }

    public static Cursor queryCallLogs(String whereField, String whereValue) {
        return resolver.query(IAmLiveDataProvider.CALLLOG_URI, null, whereField + " = ?", new String[]{whereValue}, "calllog_time" + " COLLATE LOCALIZED DESC");
    }


    /**
     * Both the int and the long are written into the SQL; there is no disappear-time filter.
     */
    public static Cursor queryChatsBefore(String whereField, int fieldVal, String timefield, long timeLimit) {
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, whereField + " = " + fieldVal + " and " + timefield + " < " + timeLimit, null, "time" + " COLLATE LOCALIZED ASC");
    }


    /**
     * Deletes rows whose nonzero disappear time is before now: a row at 87,400,000 goes once the
     * clock passes that value, and rows with 0 stay.
     */
    public static void deleteExpiredChats() {


        long currtime = AppConstants.clock.now();
        int cnt = resolver.delete(IAmLiveDataProvider.CHAT_URI, "chat_disappear_time < " + currtime + " and chat_disappear_time != 0", null);

        AppConstants.logger.info("deleted chat cnt:" + cnt);
    }

    public static void updateGroupContactName(String groupcontact, String contactname) {
        ContentValues newValues = new ContentValues();
        newValues.put("groupcontactname", contactname);
        resolver.update(IAmLiveDataProvider.GROUP_CONTACT_URI, newValues, "groupcontact = ?", new String[]{groupcontact});


    }


    /**
     * Unexpired rows for one conversation with status 2 or 3, oldest first.
     */
    public static Cursor queryActiveChatsByGroup(String GroupIdentifier) {
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "(" + "chat_disappear_time" + " = 0 or " + "chat_disappear_time" + " > " + AppConstants.clock.now() + ")" + " and " + "chatgroupingidentifier" + " = ?" + " and (" + "status" + " = 2 or " + "status" + " = 3)", new String[]{GroupIdentifier}, "time" + " COLLATE LOCALIZED ASC");
    }

    /**
     * Maps the stored preference: 1 gives DATA, 2 gives ALL and 3 gives NONE; any other value, or
     * no settings row, keeps WIFI.
     */
    public static NetworkType getAutoDownloadNetwork() {

        NetworkType state = NetworkType.WIFI;
        Cursor cursor = queryFtSettings();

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


    /**
     * selectionval is written into the SQL; one row per groupField value, taken from the row with
     * the largest name.
     */
    public static Cursor queryGroupedContacts(String groupField, String selectionField, int selectionval) {


        return IAmLiveDataProvider.database.rawQuery("select" + " *" + ",max(" + "contact_name" + ") from " + "iamlive_contacts" + " where " + selectionField + " = " + selectionval + " group by " + groupField + " order by " + "contact_ispinned" + " COLLATE " + "LOCALIZED" + " DESC," + "contact_name" + " COLLATE NOCASE asc", new String[]{});


    }


    /**
     * position counts in newest-first order, so 0 deletes the newest; an out-of-range position
     * deletes nothing.
     */
    public static void deletePromotionalAt(int position) {

        Cursor cursor = queryPromotionalMessages();
        if (cursor.moveToPosition(position)) {

            String smsid = cursor.getString(cursor.getColumnIndex("_id"));
            resolver.delete(IAmLiveDataProvider.PROMOTIONAL_URI, "_id = ?", new String[]{smsid});

        }
        cursor.close();
    }

    /**
     * One row per number, the latest call, newest first.
     */
    public static Cursor queryLatestCallLogs() {


        return IAmLiveDataProvider.database.rawQuery("select" + " *" + ",max(" + "calllog_time" + ") from " + "iamlive_calllog" + " group by " + "calllog_number" + " order by " + "calllog_time" + " desc", new String[]{});


    }


    /**
     * The shared chat lookup: hides rows whose disappear time is set and already past, and returns
     * the rest oldest first. insertMessage, the update helpers and the delete helpers read the
     * first row of this order.
     */
    public static Cursor queryChatsByField(String field, String val) {
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, "(" + "chat_disappear_time" + " = 0 or " + "chat_disappear_time" + " > " + AppConstants.clock.now() + ")" + " and " + field + " = ?", new String[]{val}, "time" + " COLLATE LOCALIZED ASC");
    }


    public static Cursor queryFtSettings() {

        return resolver.query(IAmLiveDataProvider.FT_SETTINGS_URI, null, null, null, null);
    }

    public static Cursor queryByFieldsNotEqual(String whereField, String fieldVal, String field2, long notEqualTo) {
        return resolver.query(IAmLiveDataProvider.USERS_URI, null, whereField + " = ? and " + field2 + " != " + notEqualTo, new String[]{fieldVal}, null);
    }


    /**
     * Removes contact-or-group rows by congroupid, not member rows, and broadcasts GROUPS_UPDATED.
     */
    public static void deleteGroupContact(String CONGroupID) {


        resolver.delete(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, "congroupid = ?", new String[]{CONGroupID});

        Intent intent = new Intent(ChatActions.GROUPS_UPDATED);

        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);


    }

    public static Cursor querySmsByField(String field, int idVal) {
        return resolver.query(IAmLiveDataProvider.SMS_URI, null, field + " = " + idVal, null, "sms_time" + " COLLATE LOCALIZED ASC");
    }


    /**
     * No selection: every chat row gets the value.
     */
    public static void updateChatFlag(String field, int val) {
        ContentValues newValues = new ContentValues();
        newValues.put(field, val);
        resolver.update(IAmLiveDataProvider.CHAT_URI, newValues, null, null);

    }


    public static Cursor queryAdminsByChannel(String channelid, String adminUserID) {

        return resolver.query(IAmLiveDataProvider.ADMINS_URI, null, "adminsChannelID = ? and adminsuserid = ?", new String[]{channelid, adminUserID}, null);


    }


    /**
     * Without includeSelf the own entry is left out by comparing groupcontact with
     * AppConstants.selfNumber as text, which insertMessage refreshes from settings.
     */
    public static Cursor queryGroupContacts(String field, String fieldval, boolean includeSelf) {
        String selection;
        String[] selectionArgs;
        if (includeSelf) {
            selection = field + " = ?";
            selectionArgs = new String[]{fieldval};
        } else {
            // leave out the own entry of the group
            selection = field + " = ? and " + "groupcontact" + " != ?";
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


    /**
     * After the update the row is read again so the SMS_UPDATED broadcast carries the stored text
     * and numbers.
     */
    public static void updateSmsField(String smsid, String field, String value) {

        ContentValues newValues = new ContentValues();
        newValues.put(field, value);
        resolver.update(IAmLiveDataProvider.SMS_URI, newValues, "sms_id = ?", new String[]{smsid});

        Cursor cursor = querySmsByColumn("sms_id", smsid);

        if (cursor.getCount() > 0) {


            cursor.moveToNext();
            String destinationnumber = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_number"));
            String didnumber = cursor.getString(cursor.getColumnIndexOrThrow("sms_did_number"));

            String message = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));

            Intent intent = new Intent(ChatActions.SMS_UPDATED);
            intent.putExtra("smsid", smsid);
            intent.putExtra("message", message);
            intent.putExtra("destinationnumber", destinationnumber);
            intent.putExtra("didnumber", didnumber);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);


        }
        cursor.close();


    }


    public static Cursor queryChannelsByField(String field, String fieldval) {
        return resolver.query(IAmLiveDataProvider.CHANNELS_URI, null, field + " = ?", new String[]{fieldval}, null);

    }


    /**
     * Excludes group type 2 and matches a name or description containing the text; favorites first
     * when asked, then pinned, then name.
     */
    public static Cursor searchContactsOrGroups(String str, boolean showfavoritesfirst) {

        String orderstr = "contactorgroup_ispinned" + " COLLATE " + "LOCALIZED" + " DESC," + "contactorgroup_name" + " COLLATE " + "LOCALIZED" + " ASC";
        if (showfavoritesfirst) {
            orderstr = "contactorgroup_isfavorite" + " COLLATE LOCALIZED DESC," + orderstr;
        }
        String pattern = "%" + str + "%";
        return resolver.query(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, null, "contactorgroup_group_type" + " != 2 and (" + "contactorgroup_name" + " LIKE ? or " + "contactorgroup_desc" + " LIKE ?)", new String[]{pattern, pattern}, orderstr);


    }


    public static void updateChatLong(String chatid, String field, long fieldval) {
        ContentValues newValues = new ContentValues();
        newValues.put(field, fieldval);
        resolver.update(IAmLiveDataProvider.CHAT_URI, newValues, "chat_id = ?", new String[]{chatid});

    }


    public static void deleteChannelComments(String channelid) {
        resolver.delete(IAmLiveDataProvider.COMMENTS_URI, "cChannelID = ?", new String[]{channelid});


    }


    /**
     * Unlike queryChatsByField, expired rows are included.
     */
    public static Cursor queryUnstarredChats(String whereField, String fieldval) {
        return resolver.query(IAmLiveDataProvider.CHAT_URI, null, whereField + " = ? and " + "chat_is_stared" + " = 0", new String[]{fieldval}, "time" + " COLLATE LOCALIZED ASC");

    }


    public static Cursor queryAllGroupContacts() {
        return resolver.query(IAmLiveDataProvider.GROUP_CONTACT_URI, null, null, null, null);
    }


    /**
     * App contacts only, with favorites first when asked, then pinned, then name.
     */
    public static Cursor queryAppContacts(boolean showfavoritesfirst) {


        String orderstr = "contact_ispinned" + " COLLATE " + "LOCALIZED" + " DESC," + "contact_name" + " COLLATE " + "LOCALIZED" + " ASC";
        if (showfavoritesfirst) {
            orderstr = "contact_isfavorite" + " COLLATE LOCALIZED DESC," + orderstr;
        }
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, "isAppContact" + " = '1'", null, orderstr);


    }


    /**
     * Updates a time or counter column on contact-or-group rows keyed by any column, refreshes
     * lasteditedtime and broadcasts GROUPS_UPDATED.
     */
    public static void updateGroupTime(String column, String value, String timefield, long timestamp) {
        ContentValues newValues = new ContentValues();
        newValues.put(timefield, timestamp);
        newValues.put("lasteditedtime", AppConstants.clock.now());
        resolver.update(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, newValues, column + " = ?", new String[]{value});

        Intent intent = new Intent(ChatActions.GROUPS_UPDATED);

        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);


    }


    public static void deleteByField(String field, String val) {
        resolver.delete(IAmLiveDataProvider.ENTRIES_URI, field + " = ?", new String[]{val});
    }


    /**
     * No selection: the value goes to every settings row, and errors are only logged.
     */
    public static void updateSetting(String field, int fieldval) {
        try {
            ContentValues newValues = new ContentValues();
            newValues.put(field, fieldval);

            resolver.update(IAmLiveDataProvider.SETTINGS_URI, newValues, null, null);

        } catch (Exception e) {
            AppUtils.logException(e);

        }
    }


    public static Cursor queryDisappearingChatsByField(String field, String fieldval) {

        return resolver.query(IAmLiveDataProvider.DISAPPEARING_CHATS_URI, null, field + " = ?", new String[]{fieldval}, null);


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


    /**
     * Writes an int column without broadcasting; insertMessage uses it for the mention flags.
     */
    public static void updateChatInt(String chatid, String field, int fieldval) {
        ContentValues newValues = new ContentValues();
        newValues.put(field, fieldval);
        resolver.update(IAmLiveDataProvider.CHAT_URI, newValues, "chat_id = ?", new String[]{chatid});


    }


    /**
     * Updates the all-contacts row, then copies user name, status, picture id or user id into the
     * matching contact column; other columns are not copied.
     */
    public static void updateAllContact(String mobilenumber, String contactfield, String value) {

        ContentValues newValues = new ContentValues();
        newValues.put(contactfield, value);
        resolver.update(IAmLiveDataProvider.ALL_USERS_URI, newValues, "allsmobilenumber = ?", new String[]{mobilenumber});

        String contactcolumn = "";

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


    /**
     * Inserts a UI settings row with one mute flag per category; insertSettings calls it with all
     * zeros.
     */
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

    /**
     * Skips the insert when a record with all five values already exists.
     */
    public static void insertTurnDetails(String stun_url, String turn_url, String turn_username, String turn_password, int tx_type) {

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

    /**
     * Text twin of updateChatColumnAndNotify that broadcasts CHAT_UPDATED; insertMessage uses it
     * for the message text and for a blank reply type.
     */
    public static void updateChatField(String chatid, String field, String val) {

        ContentValues newValues = new ContentValues();
        newValues.put(field, val);
        resolver.update(IAmLiveDataProvider.CHAT_URI, newValues, "chat_id = ?", new String[]{chatid});

        Cursor cursor = queryChatsByField("chat_id", chatid);
        if (cursor.getCount() > 0) {


            cursor.moveToNext();
            String destinationnumber = cursor.getString(cursor.getColumnIndexOrThrow("destination_number"));
            String groupid = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
            String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
            int isgroupmessage = cursor.getInt(cursor.getColumnIndexOrThrow("isGroupMessage"));
            Intent intent = new Intent(ChatActions.CHAT_UPDATED);
            intent.putExtra("chatid", chatid);
            intent.putExtra("message", message);
            if (isgroupmessage == 1) {

                intent.putExtra("destinationnumber", groupid);

            } else {

                intent.putExtra("destinationnumber", destinationnumber);
            }


            intent.putExtra("groupid", groupid);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);


        }
        cursor.close();
    }

    /**
     * Received SMS rows with status 5, oldest first.
     */
    public static Cursor queryPendingSms() {
        return resolver.query(IAmLiveDataProvider.SMS_URI, null, "sms_issender = 0 and sms_status = 5", null, "sms_time" + " COLLATE LOCALIZED ASC");
    }


    public static Cursor queryByFieldPair(String field, String value) {

        return resolver.query(IAmLiveDataProvider.RECORDS_URI, null, field + " = ?", new String[]{value}, null);


    }


    /**
     * Inserts a new settings row holding the sign-up data and fixed defaults for codecs, privacy,
     * recording and transport, without checking for an earlier row; the getters here read the
     * first settings row.
     */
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

        resolver.insert(IAmLiveDataProvider.SETTINGS_URI, newValues);

        // After the settings insert the image cache is cleared and a UI settings row with every
        // mute flag at 0 is added.
        clearImages();
        insertUiSettings(0, 0, 0, 0, 0, 0, 0, 0, 0);

    }


    /**
     * Inserts the message, trims the oldest row once the count exceeds
     * AppConstants.maxPromotionalMessages, broadcasts to the registered class, then marks the
     * first row in newest-first order as notified.
     */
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
        // Only one row is removed per insert.
        if (cursor.getCount() > AppConstants.maxPromotionalMessages) {
            cursor.moveToLast();

            String smsid = cursor.getString(cursor.getColumnIndex("_id"));


            resolver.delete(IAmLiveDataProvider.PROMOTIONAL_URI, "_id = ?", new String[]{smsid});
        }
        cursor.close();


        try {


            Intent promotionalintent = new Intent(CACommonService.appContext, Class.forName(ChatDatabase.getEventClass(IntentTargets.PROMOTIONAL_MESSAGE))).setAction(IntentTargets.PROMOTIONAL_MESSAGE);
            promotionalintent.putExtra("promotionalmessageid", messageID);
            promotionalintent.putExtra("promotionalmessageapi", messageAPI);
            promotionalintent.putExtra("promotionalmessagetype", messageType);
            promotionalintent.putExtra("promotionalmessagemessage", message);
            promotionalintent.putExtra("promotionalmessageusernotified", username);
            CACommonService.appContext.sendBroadcast(promotionalintent);

            // The notified mark is set only if the broadcast step did not throw.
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


    /**
     * The duplicate check queries RECORDS_URI by blocked_numbers, and the insert goes to
     * BLOCKED_NUMBERS_URI.
     */
    public static void insertBlockedNumber(String number) {
        Cursor cursor = queryRowsWhere("blocked_numbers", number);
        if (cursor.getCount() <= 0) {
            ContentValues newValues = new ContentValues();
            newValues.put("blocked_numbers", number);
            resolver.insert(IAmLiveDataProvider.BLOCKED_NUMBERS_URI, newValues);

        }
        cursor.close();

    }


    public static Cursor queryContactByNumber(String contactnumber) {
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, "contact_number = ?", new String[]{contactnumber}, null);
    }

    public static Cursor queryListItems() {
        return resolver.query(IAmLiveDataProvider.LIST_ITEMS_URI, null, null, null, null);
    }

    // Removes type 2 groups created before the given time; the admin also leaves them remotely.
    public static void deleteGroupsCreatedBefore(long thresholdTime) {
        // Type and time are written into the SQL; every matching group is deleted locally after
        // the optional leave step.
        Cursor cursor = resolver.query(IAmLiveDataProvider.GROUPS_URI, null, "group_type = " + 2 + " and group_creationtime < " + thresholdTime, null, null);
        while (cursor.moveToNext()) {
            String groupId = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
            String groupAdmin = cursor.getString(cursor.getColumnIndexOrThrow("GroupAdmin"));
            // The remote leave runs only when GroupAdmin equals AppConstants.selfNumber.
            if (groupAdmin.equals(AppConstants.selfNumber)) {
                GroupLeaver groupLeaver = new GroupLeaver();
                groupLeaver.leave(groupId);
            }
            ChatDatabase.deleteGroup(groupId);
        }
        cursor.close();
    }

    /**
     * Writes the groups row as active and unblocked, then the contact-or-group row marked "Group"
     * with an ACTION_GROUP_ADDED broadcast.
     */
    public static void insertGroup(String groupId, String groupName, String groupDesc, String groupAdmin, String profile, int groupType, long creationTime) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("group_name", groupName);
        values.put("group_dec", groupDesc);
        values.put("GroupAdmin", groupAdmin);
        values.put("group_profile_pic", profile);
        values.put("group_is_active", 1);
        values.put("group_is_blocked", 0);
        values.put("group_type", groupType);
        values.put("group_creationtime", creationTime);
        resolver.insert(IAmLiveDataProvider.GROUPS_URI, values);
        ChatDatabase.insertContactGroupAndNotify(groupId, groupName, groupDesc, profile, "Group", groupType, creationTime);
    }

    public static void updateEventClass(String eventid, String eventclass) {
        ContentValues values = new ContentValues();
        values.put("events_class", eventclass);
        resolver.update(IAmLiveDataProvider.EVENTS_URI, values, "events_event = ?", new String[]{eventid});
    }

    public static Cursor queryContactsByColumn(String column, String value) {
        return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, column + " = ?", new String[]{value}, "contact_ispinned COLLATE LOCALIZED DESC");
    }

    public static Cursor queryPendingSms(String contactnumber) {
        return resolver.query(IAmLiveDataProvider.SMS_URI, null, "sms_destination_number = ? and (sms_status = 2 or sms_status = 3)", new String[]{contactnumber}, "sms_time COLLATE LOCALIZED ASC");
    }

    /**
     * A duration of "0" is ignored, so a stored duration is not overwritten with zero; all rows
     * with this exact call time are updated.
     */
    public static void updateCallLogByTime(long calllogtime, String columnname, String value) {
        if (columnname.equals("calllog_duration") && value.equals("0")) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(columnname, value);
        resolver.update(IAmLiveDataProvider.CALL_LOG_URI, values, "calllog_time = " + calllogtime, null);
        Intent returnintent = new Intent(ChatActions.CALL_LOG_UPDATED);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(returnintent);
    }

    /**
     * Upserts the all-profiles row keyed by the number, then copies name, status, picture id and
     * user id into the contact row with four separate updates and no broadcast.
     */
    public static void saveProfile(String txnid, String number, String userdid, String presencestatusmsg, String picid, String userid) {
        ContentValues values = new ContentValues();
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
            values.put("allstrxnid", txnid);
            values.put("allsUserName", userdid);
            values.put("allsPresenceStatusMsg", presencestatusmsg);
            values.put("allsProfilePicId", picid);
            values.put("allsUserId", userid);
            resolver.update(IAmLiveDataProvider.ALL_PROFILES_URI, values, "allsmobilenumber = ?", new String[]{number});
        }
        cursor.close();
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
        // The number is found by reading the all-contacts row by transaction id after the update.
        // An unknown transaction id, or a column with no contact counterpart, ends the method
        // without touching contacts.
        Cursor cursor = ChatDatabase.queryContactsByField("allstrxnid", txnid);
        String number = "";
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            number = cursor.getString(cursor.getColumnIndexOrThrow("allsmobilenumber"));
        }
        cursor.close();
        if (number.equals("")) {
            return;
        }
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

    /**
     * Excludes group type 2; pinned first, then iscontactorgroup descending, then name.
     */
    public static Cursor queryContactsOrGroups(String column, String value) {
        return resolver.query(IAmLiveDataProvider.CONTACTS_OR_GROUPS_URI, null, "contactorgroup_group_type != " + 2 + " and " + column + " = ?", new String[]{value}, "contactorgroup_ispinned COLLATE LOCALIZED DESC" + "," + "iscontactorgroup COLLATE LOCALIZED DESC" + ", " + "contactorgroup_name COLLATE LOCALIZED ASC");
    }

    public static void insertContact(ContentValues contentValues) {
        resolver.insert(IAmLiveDataProvider.CONTACTS_URI, contentValues);
    }

    /**
     * Deletes every SMS row that matches and reports the first. SMS_DELIVERED goes out even when
     * nothing matched, then with empty extras; false comes back only when the query or delete
     * throws.
     */
    public static boolean deleteSmsAndNotify(String column, String value) {
        String sms_message = "", sms_destination_number = "", sms_did_number = "";
        String sms_id = "";
        try {
            Cursor cursor = ChatDatabase.querySmsByColumn(column, value);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                sms_destination_number = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_number"));
                sms_did_number = cursor.getString(cursor.getColumnIndexOrThrow("sms_did_number"));
                sms_message = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
                sms_id = cursor.getString(cursor.getColumnIndexOrThrow("sms_id"));
                resolver.delete(IAmLiveDataProvider.SMS_URI, column + " = ?", new String[]{value});
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.logException(e);
            return false;
        }
        Intent sendsmsdeliveredintent = new Intent(ChatActions.SMS_DELIVERED);
        sendsmsdeliveredintent.putExtra("smsid", sms_id);
        sendsmsdeliveredintent.putExtra("message", sms_message);
        sendsmsdeliveredintent.putExtra("destinationnumber", sms_destination_number);
        sendsmsdeliveredintent.putExtra("didnumber", sms_did_number);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(sendsmsdeliveredintent);
        return true;
    }

    /**
     * Deletes only edit rows that are not starred.
     */
    public static void deleteUnstarredChatEdits(String column, String value) {
        resolver.delete(IAmLiveDataProvider.CHAT_EDITS_URI, column + " = ? and chatedit_is_stared = 0", new String[]{value});
    }

    /**
     * Raw query: the latest SMS per destination number, newest first.
     */
    public static Cursor queryLatestSmsPerNumber() {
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

    /**
     * One update per number; numbers without a contact row change nothing.
     */
    public static void markAppContacts(ProtocolStringList alladdedcontacts) {
        Iterator<String> it = alladdedcontacts.iterator();
        while (it.hasNext()) {
            String number = it.next();
            ContentValues values = new ContentValues();
            values.put("isAppContact", 1);
            resolver.update(IAmLiveDataProvider.CONTACTS_URI, values, "contact_number = ?", new String[]{number});
        }
    }

    /**
     * Int twin of getSettingValue: 0 for no row, a missing column or any error.
     */
    public static int getSettingInt(String columnname) {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = resolver.query(IAmLiveDataProvider.SETTINGS_URI, null, null, null, null);
            if (cursor.getCount() > 0) {
                if (!cursor.moveToNext()) return 0;
                result = cursor.getInt(cursor.getColumnIndexOrThrow(columnname));
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.logException(e);
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }
        return result;
    }

    /**
     * Updates every chat row of the group, then broadcasts CHAT_SETTINGS_UPDATED with the group id
     * as chatid and data from its oldest unexpired row; no broadcast when none exists.
     */
    public static void updateChatsByGroupId(String groupid, String columnname, String value) {
        ContentValues values = new ContentValues();
        values.put(columnname, value);
        resolver.update(IAmLiveDataProvider.CHATS_URI, values, "destination_groupid = ?", new String[]{groupid});
        Cursor cursor = ChatDatabase.queryChatsByField("destination_groupid", groupid);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            String destination_number = cursor.getString(cursor.getColumnIndexOrThrow("destination_number"));
            String destination_groupid = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
            String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
            int isgroupmessage = cursor.getInt(cursor.getColumnIndexOrThrow("isGroupMessage"));
            Intent chatsettingsupdateintent = new Intent(ChatActions.CHAT_SETTINGS_UPDATED);
            chatsettingsupdateintent.putExtra("chatid", groupid);
            chatsettingsupdateintent.putExtra("message", message);
            if (isgroupmessage == 1) {
                chatsettingsupdateintent.putExtra("destinationnumber", destination_groupid);
            } else {
                chatsettingsupdateintent.putExtra("destinationnumber", destination_number);
            }
            chatsettingsupdateintent.putExtra("groupid", destination_groupid);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(chatsettingsupdateintent);
        }
        cursor.close();
    }

    /**
     * Newest _id first.
     */
    public static Cursor queryHistory(String column, String value) {
        return resolver.query(IAmLiveDataProvider.HISTORY_URI, null, column + " = ?", new String[]{value}, BaseColumns._ID + " COLLATE LOCALIZED DESC");
    }

    public static Cursor queryEvents(String columnname, String value) {
        return resolver.query(IAmLiveDataProvider.EVENTS_URI, null, columnname + " = ?", new String[]{value}, null);
    }

    /**
     * value is written into the SQL.
     */
    public static void deleteChatEdits(String colomnname, int value) {
        resolver.delete(IAmLiveDataProvider.CHAT_EDITS_URI, colomnname + " = " + value, null);
    }

    // Only chats that never disappear or have not disappeared yet.
    public static Cursor queryVisibleChats(String columnname, int value) {
        String slabSelection = "(chat_disappear_time = 0 or chat_disappear_time > " + AppConstants.clock.now() + ")";
        return resolver.query(IAmLiveDataProvider.CHATS_URI, null, slabSelection + " and " + columnname + " = " + value, null, "time COLLATE LOCALIZED ASC");
    }

    public static Cursor queryAppDetails() {
        return resolver.query(IAmLiveDataProvider.APP_DETAILS_URI, null, null, null, null);
    }

    /**
     * Null arguments become "" before an insert when no app-details row exists, or an update of
     * every row otherwise.
     */
    public static void saveAppDetails(String appname, String customerid, String appid, String appsecret) {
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

    /**
     * Returns "Unknown" when no contact exists, where getContactName returns the number itself.
     */
    public static String getContactNameOrUnknown(String number) {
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

    /**
     * Returns "" when no profile row exists for the number.
     */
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
     * Like updateChatMessage, but keyed by an int column and also sets status 11, which the delete
     * helpers read as 10 or more on a later call.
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

    /**
     * The two flag columns store 1 only for the text "1", and any other text, such as "true",
     * stores 0. Other columns store the text as given, in every settings row.
     */
    public static void updateSetting(String columnname, String value) {
        try {
            ContentValues values = new ContentValues();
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

    /**
     * Newest timestamp first; insertSdpWithLimit removes the last row.
     */
    public static Cursor querySdpEntries() {
        return resolver.query(IAmLiveDataProvider.SDP_URI, null, null, null, "sdp_timestamp DESC");
    }

    /**
     * Time-limited form of replaceChatMessage: the same columns and status 11, for rows older than
     * the threshold.
     */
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
        resolver.update(IAmLiveDataProvider.CHATS_URI, values, column + " = " + value + " and " + timeColumn + " < " + timeThreshold, null);
    }

    /**
     * The id is quoted into the SQL.
     */
    public static void deleteQueueItem(int id) {
        resolver.delete(IAmLiveDataProvider.QUEUE_URI, BaseColumns._ID + " = '" + id + "'", null);
    }

    /**
     * True when at least one app contact row has this number; errors give false.
     */
    public static boolean isAppContact(String number) {
        boolean isappcontact = false;
        try {
            Cursor cursor = ChatDatabase.queryAppContacts("contact_number", number);
            if (cursor.getCount() > 0) {
                isappcontact = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isappcontact;
    }

    /**
     * SMS rows with status 2 or 3, oldest first; queryPendingSms with a number limits this to one
     * destination.
     */
    public static Cursor queryAllPendingSms() {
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

    /**
     * Keyed by contactorgroup_desc; deleteContact passes the number here. Broadcasts
     * REFRESH_CONTACTS_GROUPS.
     */
    public static void deleteContactOrGroup(String groupid) {
        resolver.delete(IAmLiveDataProvider.CONTACTS_OR_GROUPS_URI, "contactorgroup_desc = ?", new String[]{groupid});
        Intent refreshcontactsgroupsintent = new Intent(ChatActions.REFRESH_CONTACTS_GROUPS);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(refreshcontactsgroupsintent);
    }

    public static Cursor queryCameras(String colname, int colvalue) {
        return resolver.query(IAmLiveDataProvider.CAMERA_URI, null, colname + " = " + colvalue, null, null);
    }

    /**
     * Same grouping as queryFavoriteContacts without the favorite filter; uniquecolumn is pasted
     * into the SQL.
     */
    public static Cursor searchContacts(String searchkey, String uniquecolumn) {
        String coltocompare1 = "contact_name";
        String coltocompare2 = "contact_number";
        SQLiteDatabase database = IAmLiveDataProvider.database;
        String str = "select *," +
                "max(" + coltocompare1 + ") from " + "iamlive_contacts" +
                " where " + coltocompare1 + " LIKE ? or " + coltocompare2 + " LIKE ?" +
                " group by " + uniquecolumn +
                " order by " + "contact_ispinned COLLATE LOCALIZED DESC" + "," + coltocompare1 + " COLLATE NOCASE asc";
        String pattern = "%" + searchkey + "%";
        return database.rawQuery(str, new String[]{pattern, pattern});
    }

    public static Cursor querySettings() {
        return resolver.query(IAmLiveDataProvider.SETTINGS_URI, null, null, null, null);
    }

    /**
     * No selection: the long goes to every settings row, and errors are only logged.
     */
    public static void updateSettingLong(String column, long value) {
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            resolver.update(IAmLiveDataProvider.SETTINGS_URI, values, null, null);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Inserts a camera row with no duplicate check.
     */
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
     * Returns the contact name when a row exists, otherwise the number passed in; errors are
     * ignored and also return the number.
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

    /**
     * Writes a stats row only for an id not yet stored; the date text uses dd-MM-yyyy in the
     * default time zone.
     */
    public static void insertStats(String chatorcallid, long timestamp, String chatorcalltype, int sentstatus) {
        Cursor cursor = ChatDatabase.queryStatsByField("statschatorcallid", chatorcallid);
        if (cursor.getCount() <= 0) {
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

    /**
     * The int key is written into the SQL.
     */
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

    /**
     * Status descending, then newest _id first.
     */
    public static Cursor queryStreamViewers() {
        return resolver.query(IAmLiveDataProvider.STREAM_VIEWERS_URI, null, null, null, "streamviewers_streamstatus DESC, _id DESC");
    }

    public static void updateChannelsTable(String channelid, ContentValues values) {
        resolver.update(IAmLiveDataProvider.CHANNELS_URI, values, "sChannelID = ?", new String[]{channelid});
    }

    public static void deleteEntries(String colname, String value) {
        resolver.delete(IAmLiveDataProvider.ENTRIES_URI, colname + " = ?", new String[]{value});
    }

    /**
     * Writes the text without broadcasting; insertMessage pairs it with a broadcasting update.
     */
    public static void updateChat(String chatid, String columnname, String flag) {
        ContentValues values = new ContentValues();
        values.put(columnname, flag);
        resolver.update(IAmLiveDataProvider.CHATS_URI, values, "chat_id = ?", new String[]{chatid});
    }

    // Stores why the chat failed; false when no row has this chat id.
    public static boolean updateChatRecord(String chatid, String errorReason) {
        ContentValues values = new ContentValues();
        values.put("chat_error_reason", errorReason);
        return resolver.update(IAmLiveDataProvider.CHATS_URI, values, "chat_id = ?", new String[]{chatid}) > 0;
    }

    public static Cursor queryAllCameras() {
        return resolver.query(IAmLiveDataProvider.CAMERA_URI, null, null, null, null);
    }
}
