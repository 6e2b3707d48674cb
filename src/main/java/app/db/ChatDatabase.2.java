package app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import constants.ChatActions;
import constants.DisappearDuration;
import constants.FileTypeUtil;
import constants.IntentTargets;
import constants.NetworkType;

import chat.upload.AppUtils;

import com.cacore.db.IAmLiveDataProvider;
import com.cacore.googleproto.IamLiveProto;
import com.cacore.services.CACommonService;

import core.AppConstants;

import media.LocationData;

import fenvitia.ChatMessageSender;
import java.util.UUID;

import org.json.JSONObject;

public class ChatDatabase {
	/**
	 * The resolver is taken once when the class loads, so CACommonService.context must already be
	 * set by then.
	 */
	private static ContentResolver resolver = CACommonService.context.getContentResolver();


	/**
	 * Stores one chat message, or updates its row when the chat_id already exists, then records
	 * stats. A received announcement is rewritten into readable text, and the disappearing setting
	 * is applied first.
	 */
	public static void insertMessage(final String contactnumber, String message, long timestampQueried, int status, int isSender, int isgroupmessage, String destinationnumber, String groupId, int chattype, String uploadFilePath, String thumbainalkey, String contenttype, String chatfilename, long fileSize,boolean ismultidevicemessage,String replyChatId,String chatCaption,String chatcaptiontype,boolean ischatforwarded) {

		int chatStatus = status;

		int chatType = chattype;


		try {
			if ((chatType == IamLiveProto.chatType.E_ANNOUNCEMENTS.ordinal()) && (isSender==0)){
				try {
					JSONObject annoncementobj = new JSONObject(message);
					String announcementtype = annoncementobj.getString("announcementtype");
					String disappearduration = annoncementobj.getString("disappearduration");
					String disappeartimeinms = annoncementobj.getString("disappeartimeinms");
					// The value is discarded, but a missing "sender" key throws before chatType
					// becomes 16, so the message is then stored unchanged as an announcement.
					annoncementobj.getString("sender");
					// From here on, a parse failure in the catch below keeps chatType at 16, even
					// if the text was not rewritten.
					chatType = 16;
					long disappeartimeinmslong=0;

						if (announcementtype.equals(String.valueOf(FileTypeUtil.E_DISAPPEAR_MESSAGES.ordinal()))) {
							disappeartimeinmslong = Long.parseLong(disappeartimeinms);
							boolean disappearchatsetting=false;
							// shown when the duration is off or cannot be read
							message="turned off disappearing messages. Tap to change.";
							// The duration is compared with enum ordinals. A non-numeric value
							// throws into the catch after the "turned off" text is set, so that
							// text is stored without the contact name.
							if(Integer.parseInt(disappearduration)==DisappearDuration.ONE_DAY.ordinal()) {
								disappearchatsetting=true;
								message="turned on disappearing messages. All new messages will disappear from this chat 24 hours after they're sent. Tap to change";
							}
							else if(Integer.parseInt(disappearduration)==DisappearDuration.SEVEN_DAYS.ordinal()) {
								disappearchatsetting=true;
								message="turned on disappearing messages. All new messages will disappear from this chat 7 days after they're sent. Tap to change";
							}

							// The setting is stored per group id for groups and per peer number
							// otherwise.
							String disappearchatid=groupId;

							if (isgroupmessage!=1)
								disappearchatid = destinationnumber;
							setDisappearingChat(disappearchatid, disappearchatsetting, disappeartimeinmslong,Integer.parseInt(disappearduration));

							String contactname = getContactNameOrDefault(destinationnumber);
							message=contactname+" "+message;
							AppConstants.logger.info("chat annoncements message:"+message);
						}

					}
				catch (Exception e1){
					AppConstants.logger.info("group activity exception in annoncements block and message:"+message);
				}

			}


		// isNew holds the number of matching group rows. 0 means the group is unknown.
		int isNew = 0;
		int groupTypeInt = 0;
		Cursor groupCursor;
		if (isgroupmessage == 1) {
			groupCursor = queryGroupByColumn("group_id", groupId);
			isNew = groupCursor.getCount();
			if (isNew > 0) {
				groupCursor.moveToNext();
				groupTypeInt = groupCursor.getInt(groupCursor.getColumnIndexOrThrow("group_type"));
			}
			else
				groupTypeInt = 2;
			groupCursor.close();

				// Chat type 9 in a type-2 group returns here, before the row write and before
				// insertStats, so nothing at all is recorded.
				if (groupTypeInt == 2) {
					if(chatType ==9) {
						AppConstants.logger.info("SKIPPING INSERTING MESSAGE1");
						return;
					}

				}
		}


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

			// Each received location gets its own fresh thumbnail key.
			if(chatType == 3&&isSender==0)
			{
				thumbainalKey="thumbainal"+UUID.randomUUID().toString();
			}

		// Rows are written only for known groups or one-to-one chats. An unknown group, or an
		// isgroupmessage value other than 0 or 1, skips the write but still reaches insertStats.
		if(((isgroupmessage == 1) && (isNew > 0)) || (isgroupmessage == 0)) {
			// contactnumber is the chat_id of the message row. An existing row takes the update
			// branch, and no new row is inserted.
			Cursor chatCursor = queryChatsByField("chat_id", contactnumber);
			int chatCount = chatCursor.getCount();
			//update if this chat already there
			if (chatCount > 0) {

				// pad short text messages with spaces
				if(message.length()<24&&chatType<=2)
				{
					int messagelength=message.length();
					// The loop runs up to and including 24, so any short text ends at length 25.
					// For example, 10 characters get 15 spaces.
					for (int i = messagelength; i <= 24; i++) {
						message += " ";
					}
				}

				// Mentions are checked only for text types up to 2. The raw text is kept for
				// mentions, and the message column gets the resolved names.
				updateChatInt(contactnumber,"had_name_mention",chatType<=2?hasMention(message):0);
				updateChatColumn(contactnumber, "name_mention_message", message);

				// moveToNext places the cursor on the first row. When that row's status is 10 or
				// more, its message text is left as it is.
				if(chatCursor.moveToNext()&&chatCursor.getInt(chatCursor.getColumnIndexOrThrow("status")) >= 10)
				{
					AppConstants.logger.info("all chat: Skip to update message: "+ chatCursor.getString(chatCursor.getColumnIndexOrThrow("message")));

			}
				else if(chatType!=6)
					updateChatField(contactnumber,"message",resolveBracketNames(message));

				try {
					updateChatColumn(contactnumber, "replychatid", replyReceiptId);
					updateChatInt(contactnumber,"caption_had_name_mention",hasMention(caption));
					updateChatColumn(contactnumber, "caption_name_mention_message", caption);
					updateChatColumn(contactnumber, "chatcaption", resolveBracketNames(caption));
					updateChatColumn(contactnumber, "chatcaptiontype", captiontype);
					updateChatColumnAndNotify(contactnumber, "chatisforward", ischatforwarded ? 1 : 0);

					if (!replyReceiptId.equals("")) {
						Cursor chatRow = queryChatsByField("chat_id", replyReceiptId);
						if (chatRow.getCount() > 0) {
							chatRow.moveToNext();
							// This stays "You" when the replied-to message is one-to-one and was
							// sent by this device.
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
							// For media and other types from 3 up, the reply preview uses the
							// thumbnail path instead of the text.
							if(messageTypeInt>=3)
								messagereceipt=chatRow.getString(chatRow.getColumnIndexOrThrow("thumbfilepath"));
								AppConstants.logger.info("reply name before updating:"+groupchatsender);
								updateChatColumn(contactnumber, "chatreplyname", groupchatsender);
								updateChatColumn(contactnumber, "chatreplymessage", messagereceipt);
								updateChatColumnAndNotify(contactnumber, "chatreplytype", messageTypeInt);

						} else {
							updateChatColumn(contactnumber, "chatreplyname", "");
							updateChatColumn(contactnumber, "chatreplymessage", "");
							// When the replied-to message is not found, the reply type is cleared
							// to an empty string.
							updateChatField(contactnumber, "chatreplytype", "");
						}
						chatRow.close();

					} else {
						updateChatColumn(contactnumber, "chatreplyname", "");
						updateChatColumn(contactnumber, "chatreplymessage", "");
						updateChatField(contactnumber, "chatreplytype", "");
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
				AppConstants.logger.info("MULTIPLE MESSAGES WITH SAME ID MULTIPLE MESSAGES WITH SAME ID MULTIPLE MESSAGES WITH SAME ID");
				AppConstants.logger.info("multiple messages");
			} else {
				//insert if new chat

				ContentValues cv = new ContentValues();
				cv.put("chat_id", contactnumber);

				// pad short text messages with spaces
				if(message.length()<24&&chatType<=2)
				{
					int messagelength=message.length();
					for (int i = messagelength; i <= 24; i++) {
						message += " ";
					}
				}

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
				cv.put("status", chatStatus);
				cv.put("isSender", isSender);
				cv.put("isGroupMessage", isgroupmessage);
				cv.put("destination_groupid", groupId);
				cv.put("message_type", chatType);
				cv.put("upload_file_path", uploadFilePath);

                cv.put("thumbainalkey", thumbainalKey);
				cv.put("content_type", contenttype);
				cv.put("thumbainalstatus", 0);
				cv.put("chatfilename", chatfilename);
				cv.put("chatfiletransferid", 0);
				cv.put("replychatid", replyReceiptId);
				cv.put("chat_isedit", 0);
				cv.put("chat_is_stared", 0);

				int duration=0;
				// Type 16 marks a parsed announcement, which never gets a disappear time of its
				// own.
				if(chatType!=16){
					if(isgroupmessage==1)
						duration=getChatDisappearingDuration(groupId);
					else
						duration= getChatDisappearingDuration(destinationnumber);
				}

				long disappear_time=0;
				if(duration==DisappearDuration.ONE_DAY.ordinal()){
					// 86400000 ms is 24 hours and 604800000 ms is 7 days. For example, a timestamp
					// of 1000 gives 86401000. Any other duration leaves 0.
					disappear_time=86400000 + timestampQueried;
				}
				else if(duration==DisappearDuration.SEVEN_DAYS.ordinal()){
					disappear_time=604800000+timestampQueried;
				}

					cv.put("chat_disappear_time",disappear_time);

				// Pin and archive flags are looked up by group id for groups and by peer number
				// otherwise.
				String numberorgid=(isgroupmessage==1)?  groupId: destinationnumber;
				Cursor pinnedrows=queryByFieldPair("chat_pinned_ids", numberorgid);
				cv.put("chat_is_pinned", pinnedrows.getCount()>0? 1: 0);
				pinnedrows.close();
				Cursor archiverows=queryChannelsByField("chat_archived_ids", numberorgid);
				cv.put("chat_is_archived", archiverows.getCount()>0? 1:0);
				archiverows.close();

				// groups of type 2 keep chat type 2
				int chattypeforcursorapp=0;
				if(isgroupmessage==1&&groupTypeInt==2)
					chattypeforcursorapp=2;

				cv.put("chattype", chattypeforcursorapp);

				Cursor cursor2;
				if (isgroupmessage == 1) {
					// The chat time is updated first. The frequency is then read back and raised
					// by 1, and only when a contact or group row exists.
					updateGroupTime("congroupid", groupId, "contactorgroup_chattime", AppConstants.clock.now());

					cursor2= getContactOrGroupBy("congroupid", groupId);
					if (cursor2.moveToNext()) {
						updateGroupTime("congroupid", groupId, "contactorgroup_chatfrequency", cursor2.getInt(cursor2.getColumnIndexOrThrow("contactorgroup_chatfrequency")) + 1);
					}
				} else {
					updateGroupTime("contactorgroup_desc", destinationnumber, "contactorgroup_chattime", AppConstants.clock.now());
					cursor2 = getContactOrGroupBy("contactorgroup_desc", destinationnumber);
					if (cursor2.moveToNext()) {
						updateGroupTime("contactorgroup_desc", destinationnumber, "contactorgroup_chatfrequency", cursor2.getInt(cursor2.getColumnIndexOrThrow("contactorgroup_chatfrequency")) + 1);
					}
				}
				cursor2.close();

				Cursor mutedrows;
				// A group message counts as muted if either the group id or the sender number is
				// muted.
				if(isgroupmessage==1) {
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
				cv.put("caption_had_name_mention",hasMention(caption));
				cv.put("caption_name_mention_message", caption);
				cv.put("chatcaption", resolveBracketNames(caption));
				cv.put("chatcaptiontype", captiontype);
				cv.put("chatisforward", ischatforwarded?1:0);

				boolean isAutoSend=true;
				// Outgoing messages from this device are always marked auto. Received or
				// multi-device copies are marked auto only when the setting is 1 and the connected
				// network matches: ALL accepts Wi-Fi or mobile data, WIFI accepts Wi-Fi only, and
				// DATA accepts mobile data only.
				if (isSender != 1 || ismultidevicemessage) {
					isAutoSend = false;
					if (getAutoDownloadSetting() == 1) {
						NetworkType autoDownloadNetwork = getAutoDownloadNetwork();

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

				cv.put("download_file_path", "");
				cv.put("transfer_percentage", 0);
				cv.put("file_size", fileSize);
				cv.put("retry_count", 0);
				cv.put("thumbfilepath", "");
				cv.put("ismultidevicemessage",ismultidevicemessage? 1: 0);

                String destname = "";
				if (isgroupmessage == 1) {
					cv.put("chatgroupingidentifier", groupId);//chatgroupingidentifier is same as group id for group chats
					cv.put("groupchatsender", destinationnumber);//senders number if received group chat
					cv.put("destination_number", "");
					AppConstants.logger.info("TESt group dest number:" +  destinationnumber);
					String sendername="";
					// The own number shows as "You". Otherwise the contact name is used, falling
					// back to the number when the name is empty.
					if(destinationnumber.equals(getSettingValue("setings_phoneNumber")))
						sendername="You";
					else {
						sendername=getContactNameOrDefault(destinationnumber);
						if(sendername.equals(""))
							sendername=destinationnumber;
					}
					AppConstants.logger.info("TESt group sendername:" +  sendername);
					cv.put("groupchatsendername",sendername);
					
					try {
						// This also refreshes the shared selfNumber as a side effect.
						AppConstants.selfNumber = getSettingValue("setings_phoneNumber");

						Cursor groupContacts = queryGroupContacts("cgroup_id", groupId, true);
						// A receipt row is added for every member except this device's own number.
						// Failures are ignored so that the chat insert still happens.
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
					cv.put("chatgroupingidentifier", destinationnumber);
					cv.put("destination_number", destinationnumber);
					cv.put("groupchatsender", "");

				    cv.put("groupchatsendername","");
				}
				// destname stays empty if the group row is missing or any lookup throws.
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
							Cursor contactRow = getContactByNumber(destinationnumber);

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
				// Receipts, contact chat time and frequency are already written before this
				// insert, so they exist even if the insert fails.
				resolver.insert(IAmLiveDataProvider.CHATS_URI, cv);

				try {
					AppUtils appUtils = new AppUtils();
					// For types 4 and 5, the receiver always fetches the thumbnail, and the sender
					// fetches it only for a multi-device copy.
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
					// Type-2 groups send only a local CHAT_UPDATED broadcast instead of the
					// new-message broadcast, and are then removed from pendingStatusGroups.
					if (groupTypeInt != 2){
						Intent new_intent;
						String intentstring = IntentTargets.NEW_MESSAGE_ACTION;
						// If the event class cannot be loaded, this throws into the catch and no
						// broadcast is sent.
						new_intent = new Intent(CACommonService.context, Class.forName(getEventClass(intentstring))).setAction(intentstring);
						new_intent.putExtra("chatid", contactnumber);
						new_intent.putExtra("message", message);
						new_intent.putExtra("isgroupmessage", isgroupmessage);
						if (isgroupmessage == 1) {
							new_intent.putExtra("destinationnumber",groupId);
						} else {
							new_intent.putExtra("destinationnumber",destinationnumber);
						}
						new_intent.putExtra("groupid", groupId);
						new_intent.putExtra("destinationname", destname);
						new_intent.putExtra("chattype", chatType);
						new_intent.putExtra("issender", isSender);

						CACommonService.context.sendBroadcast(new_intent);
					}
					else{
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
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(localIntent);
					}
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
				// For example, group type 1 gives the key "10", and a group announcement (16)
				// gives "25".
				chatType+=9;
				keytoupdate=String.valueOf(chatType);
			}
			else{
				keytoupdate=String.valueOf(chatType);
			}
			// Stats are recorded for updates and skipped groups too, using the possibly rewritten
			// chatType.
			insertStats(contactnumber, timestampQueried, keytoupdate,0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


}
