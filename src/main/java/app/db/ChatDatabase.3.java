package app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import actions.ChatActions;
import actions.IntentTargets;

import broadcast.LocalBroadcast;

import com.cacore.db.IAmLiveDataProvider;
import com.cacore.services.CACommonService;

import common.AppConstants;

import profileimage.ProfileRequestSender;
import chat.upload.AppUtils;
import java.text.SimpleDateFormat;
import java.util.UUID;

public class ChatDatabase
{
	/**
	 * Read once when the class loads, so CACommonService.context must be set before any method
	 * here is first called.
	 */
	private static ContentResolver resolver = CACommonService.context.getContentResolver();

	public static void insertGroupContact(String sGroupId, String sNumber, String sAdmin)
	{
		ContentValues regValue = new ContentValues();
		regValue.put("cgroup_id", sGroupId);
		regValue.put("groupcontact", sNumber);
		regValue.put("grouprole", sAdmin);
		// The contact name is resolved at insert time; the cached name starts empty.
		regValue.put("groupcontactname", getContactNameOrDefault(sNumber));
		regValue.put("groupcontactcachedname", "");
		resolver.insert(IAmLiveDataProvider.GROUP_CONTACTS_URI, regValue);
	}
	public static void deleteGroup(String sGroupId)
	{
		// The group row goes first, then its member rows, and the cache entry is dropped last so
		// later lookups by this id miss it.
		resolver.delete(IAmLiveDataProvider.GROUPS_URI, "group_id = ?", new String[] { String.valueOf(sGroupId) });
		deleteGroupContact(sGroupId);
		AppConstants.groupCache.remove(sGroupId);
	}
	public static void updateCallLogField(String sCallId, String sField, String sValue)
	{
		ContentValues regValue = new ContentValues();
		// sField is a column name and goes into the update as given.
		regValue.put(sField, sValue);
		resolver.update(IAmLiveDataProvider.CALL_LOG_URI, regValue, "calllog_callid = ?", new String[] { String.valueOf(sCallId) });
		// Sent whether or not any row matched the call id.
		Intent btWidgetIntent = new Intent(ChatActions.CALL_LOG_UPDATED);
		LocalBroadcast.getInstance(CACommonService.context).sendBroadcast(btWidgetIntent);
	}
	
	public static int getChatDisappearingDuration(String sChatId)
	{
		int nDisappearingDuration = 0;
		// Returns 0 when the chat has no disappearing-chat row; only the first matching row is
		// read.
		Cursor c = queryContactsByField2("chat_disappearing_ids", sChatId);
		if (c.getCount() > 0)
		{
			c.moveToNext();
			nDisappearingDuration = c.getInt(c.getColumnIndexOrThrow("chat_disappearing_duration"));
		}
		c.close();
		return nDisappearingDuration;
	}
	public static void insertGroupChatReceipt(String chatid, String destnumber, long delivtime, long readtime)
	{
		ContentValues values = new ContentValues();
		values.put("group_chat_chatid", chatid);
		values.put("group_chat_destination_number", destnumber);
		values.put("group_chat_delivered_time", Long.valueOf(delivtime));
		values.put("group_chat_read_time", Long.valueOf(readtime));
		resolver.insert(IAmLiveDataProvider.GROUP_CHAT_RECEIPT_URI, values);
	}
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

	public static void updateGroupField(String sGroupId, String sField, int nValue)
	{
		ContentValues regValue = new ContentValues();
		regValue.put(sField, nValue);
		resolver.update(IAmLiveDataProvider.GROUPS_URI, regValue, "group_id = ?", new String[] { String.valueOf(sGroupId) });
		String sGroupCallLogField = "";
		// Only group_type and group_creationtime are mirrored into the contact-or-group columns;
		// any other field updates the groups table alone.
		if (sField.equals("group_type"))
			sGroupCallLogField = "contactorgroup_group_type";
		else if (sField.equals("group_creationtime"))
			sGroupCallLogField = "contactorgroup_group_creationtime";
		else
			return;
		updateGroupInt(sGroupId, sGroupCallLogField, nValue);
	}
	public static void updateImageRecord(String sImageId, String sField, String sValue)
	{
		ContentValues regValue = new ContentValues();
		regValue.put(sField, sValue);
		resolver.update(IAmLiveDataProvider.IMAGE_RECORD_URI, regValue, "imageid = ?", new String[] { String.valueOf(sImageId) });
	}
	public static Cursor queryPendingEvents()
	{
		return resolver.query(IAmLiveDataProvider.PENDING_EVENTS_URI, null, null, null, null);
	}
	public static void insertSdpWithLimit(String sCallId, String sSdp, long nTimestamp, String sCale)
	{
		Cursor c = getSdpRecords();
		// At most one row is deleted, and only when the count exceeds maxSdpRecords. This happens
		// before the duplicate check, so it runs even if nothing is inserted. With a limit of 50
		// and 51 rows, one is removed and the new record makes 51 again.
		if (c.getCount() > AppConstants.maxSdpRecords)
		{

			c.moveToLast();
			String sId = c.getString(c.getColumnIndex("_id"));
			resolver.delete(IAmLiveDataProvider.SDP_URI, "_id = '" + sId + "'", null);

		}
		c.close();
		Cursor c1 = queryDeletableRows("sdp_callid", sCallId);

		// At most one SDP row per call id; a later SDP for the same call is dropped, not stored.
		if (c1.getCount() <= 0)
		{
			ContentValues sdpvalue = new ContentValues();
			sdpvalue.put("sdp_callid", sCallId);
			sdpvalue.put("sdp_sdp", sSdp);
			sdpvalue.put("sdp_timestamp", Long.valueOf(nTimestamp));
			sdpvalue.put("sdp_calle", sCale);
			resolver.insert(IAmLiveDataProvider.SDP_URI, sdpvalue);

		}
		c1.close();
	}

	public static String getSettingValue(String key)
	{
		String value = "";
		try
		{
			// Settings come from the first row only, with key used as a column name. An unknown
			// column throws, which is caught and yields "".
			Cursor easycursor = resolver.query(IAmLiveDataProvider.SETTINGS_URI, null, null, null, null);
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
		}
		return value;
	}
	public static void updateChatMessage(String sWhereColumn, String sWhereColumnValue, String sChatMessage)
	{

		// Turns the row into a plain text message: reply, forward, mention, file and caption
		// fields are all cleared.
		ContentValues replacevalue = new ContentValues();
		replacevalue.put("message", sChatMessage);
		replacevalue.put("message_type", Integer.valueOf(1));
		replacevalue.put("had_name_mention", Integer.valueOf(0));
		replacevalue.put("replychatid", "");
		replacevalue.put("chat_isedit", Integer.valueOf(0));
		replacevalue.put("chatisforward", Integer.valueOf(0));
		replacevalue.put("chatfilename", "");
		replacevalue.put("chatfiletransferid", Integer.valueOf(0));
		replacevalue.put("download_file_path", "");
		replacevalue.put("chatfileautosendorrecv", Integer.valueOf(0));
		// One above maxRetryCount, so the replaced message already counts as past its retry limit.
		replacevalue.put("retry_count", Integer.valueOf(AppConstants.maxRetryCount + 1));
		replacevalue.put("transfer_percentage", Integer.valueOf(0));
		replacevalue.put("thumbfilepath", "");
		replacevalue.put("file_size", Integer.valueOf(0));
		replacevalue.put("name_mention_message", "");
		replacevalue.put("chatreplyname", "");
		replacevalue.put("chatreplymessage", "");
		replacevalue.put("chatreplytype", Integer.valueOf(0));
		replacevalue.put("chatcaptiontype", Integer.valueOf(0));
		replacevalue.put("chatcaption", "");
		resolver.update(IAmLiveDataProvider.CHAT_URI, replacevalue, sWhereColumn + " = ?", new String[] { String.valueOf(sWhereColumnValue) });
	}
	public static Cursor queryUrlBrandPins()
	{
		return resolver.query(IAmLiveDataProvider.URL_BRAND_PIN_URI, null, null, null, null);
	}
	public static Cursor queryGroupByColumn(String sWhereColumn, String sChatId)
	{
		return resolver.query(IAmLiveDataProvider.GROUPS_URI, null, sWhereColumn + " = ?", new String[] { String.valueOf(sChatId) }, null);
	}
	public static void deleteUrlBrandPin(String sUrl, String sWhereColumn, String sWhereCondition)
	{
		resolver.delete(IAmLiveDataProvider.URL_BRAND_PIN_URI, "urlbrandpin = ? and " + sWhereColumn + " = ?", new String[] { String.valueOf(sUrl), String.valueOf(sWhereCondition) });
	}

	public static void deleteImageBy(String sWhereColumn, String sWhereCondition)
	{
		resolver.delete(IAmLiveDataProvider.IMAGE_RECORD_URI, sWhereColumn + " = ?", new String[] { String.valueOf(sWhereCondition) });
	}

	public static void insertUserRecord(String userName, String sPresence, String profilePicId, String userId)
	{
		ContentValues values = new ContentValues();
		values.put("sUserName", userName);
		values.put("sPresenceStatusMsg", sPresence);
		values.put("sProfilePicId", profilePicId);
		values.put("sUserId", userId);
		resolver.insert(IAmLiveDataProvider.USER_RECORD_URI, values);
	}
	public static Cursor querySmsByColumn(String smsId, String sField)
	{
		// The first argument is the column and the second the value it must equal; results are
		// ordered by sms_time.
		return resolver.query(IAmLiveDataProvider.SMS_URI, null, smsId + " = ?", new String[] { String.valueOf(sField) }, "sms_time COLLATE LOCALIZED ASC");
	}
	public static long getChatDisappearingTime(String sChatId)
	{
		Long nDisappearingTime = Long.valueOf(0L);
		// Returns 0 when the chat has no disappearing-chat row; only the first matching row is
		// read.
		Cursor c = queryContactsByField2("chat_disappearing_ids", sChatId);
		if (c.getCount() > 0)
		{
			c.moveToNext();
			nDisappearingTime = Long.valueOf(c.getLong(c.getColumnIndexOrThrow("chat_disappearing_time")));
		}
		c.close();
		return nDisappearingTime.longValue();
	}

	public static void deleteWhereColumns(String sColumn1, String sValue1, String sColumn2, int nValue)
	{
		// nValue is written into the SQL text while sValue1 is bound; both column arguments must
		// be real column names.
		resolver.delete(IAmLiveDataProvider.REACTIONS_URI, sColumn1 + " = ? and " + sColumn2 + " = " + nValue, new String[] { String.valueOf(sValue1) });
	}
	public static Cursor queryMessagesByInt(String sColumn, int nValue)
	{
		return resolver.query(IAmLiveDataProvider.CHAT_URI, null, sColumn + " = " + nValue, null, "time COLLATE LOCALIZED ASC");
	}
	public static void markStatsFailed(String sFailChatorCallId)
	{
		Cursor c = queryOtherRowsByField("statschatorcallid", sFailChatorCallId);
		if (c.getCount() > 0)
		{
			c.moveToNext();
			ContentValues regValue = new ContentValues();
			// A type T becomes "FAILED_T". Only the first matching row's type is read, but every
			// row with this id receives the new value, and calling again adds the prefix once
			// more.
			regValue.put("statschatorcalltype", "FAILED_" + c.getString(c.getColumnIndexOrThrow("statschatorcalltype")));
			resolver.update(IAmLiveDataProvider.STATS_URI, regValue, "statschatorcallid = ?", new String[] { String.valueOf(sFailChatorCallId) });
		}
		c.close();
	}

	public static void updateChannelField(String sChannelId, String sField, String sValue)
	{
		ContentValues regValue = new ContentValues();
		regValue.put(sField, sValue);
		// Every field change also stamps sTime with the current clock.
		regValue.put("sTime", Long.valueOf(AppConstants.clock.now()));
		resolver.update(IAmLiveDataProvider.CHANNELS_URI, regValue, "sChannelID = ?", new String[] { String.valueOf(sChannelId) });
	}
	public static Cursor queryImagesBy(String sWhereColumn, String sWhereCondition)
	{
		return resolver.query(IAmLiveDataProvider.IMAGE_RECORD_URI, null, sWhereColumn + " = ?", new String[] { String.valueOf(sWhereCondition) }, null);
	}

	public static void insertSmsMessage(String smsId, String chat_message, String to, long time, int status, int isSender, int isReply, String replyId, String from, String sChatName, long delivertime,
			long readtime, int retrycount, int ismultidevicemessage, String messageId)
	{
		// An sms_id that already exists only has its message text rewritten, with the same
		// padding, and no broadcast is sent.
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
				int nLen = chat_message.length();
				// A message under 24 characters is padded until it is 25 long: "hi" (2) gets 23
				// spaces, while one of exactly 24 stays as it is.
				while (nLen <= 24)
				{
					smsmessage = smsmessage + " ";
					nLen++;
				}
			}
			regValue.put("sms_message", smsmessage);
			regValue.put("sms_destination_number", to);
			regValue.put("sms_time", Long.valueOf(time));
			regValue.put("sms_status", Integer.valueOf(status));
			regValue.put("sms_issender", Integer.valueOf(isSender));
			regValue.put("sms_isreply", Integer.valueOf(isReply));
			regValue.put("sms_reply_id", replyId);
			regValue.put("sms_did_number", from);
			regValue.put("sms_destination_name", sChatName);
			regValue.put("sms_delivered_time", Long.valueOf(delivertime));
			regValue.put("sms_read_time", Long.valueOf(readtime));
			regValue.put("sms_retry_count", Integer.valueOf(retrycount));
			regValue.put("sms_ismultidevicemessage", Integer.valueOf(ismultidevicemessage));
			regValue.put("sms_messageid", messageId);
			resolver.insert(IAmLiveDataProvider.SMS_URI, regValue);
			AppConstants.logger.info("sms testing: insert sms completed");
			AppConstants.logger.info("Db sms_id:" + smsId);
			AppConstants.logger.info("Db sms_message:" + smsmessage);

			try
			{

				// The row is already inserted at this point, so a failure to resolve or send the
				// broadcast is printed and does not undo the insert.
				String Classname = ChatDatabase.getEventClass(IntentTargets.SMS_RECEIVED);
				Class<?> Myclass = Class.forName(Classname);
				Intent btWidgetIntent = new Intent(CACommonService.context, Myclass).setAction(IntentTargets.SMS_RECEIVED);
				btWidgetIntent.putExtra("smsid", smsId);
				btWidgetIntent.putExtra("message", smsmessage);
				btWidgetIntent.putExtra("didnumber", from);
				btWidgetIntent.putExtra("destinationnumber", to);
				btWidgetIntent.putExtra("destinationname", sChatName);
				btWidgetIntent.putExtra("issender", isSender);
				CACommonService.context.sendBroadcast(btWidgetIntent);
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
	public static Cursor queryContactGroups(boolean bFav)
	{
		String sOrderBy = "contactorgroup_ispinned COLLATE LOCALIZED DESC,iscontactorgroup COLLATE LOCALIZED DESC, contactorgroup_name COLLATE LOCALIZED ASC";
		if (bFav)
			sOrderBy = "contactorgroup_isfavorite COLLATE LOCALIZED DESC,contactorgroup_ispinned COLLATE LOCALIZED DESC,iscontactorgroup COLLATE LOCALIZED DESC, contactorgroup_name COLLATE LOCALIZED ASC";
		// Rows with contactorgroup_group_type 2 are never returned; bFav puts favorites ahead of
		// pinned ones.
		return resolver.query(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, null, "contactorgroup_group_type != 2", null, sOrderBy);
	}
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
	 * Any exception stops the remaining deletes and returns false; tables already cleared stay
	 * empty. The profile request sender is cleared only when every delete succeeded.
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
	public static void insertCallLog(String name, String callerid, String dir, long time, String duration, String cost, String callid)
	{
		String sName = name;
		// Only a call id with no existing log row is inserted; everything down to the missed-call
		// broadcast is skipped otherwise.
		Cursor c = queryCallLogs("calllog_callid", callid);
		String callername = "";
		if (c.getCount() <= 0)
		{
			// A name of exactly "Unknown" is replaced by the caller number, and an empty cost is
			// stored as "0".
			if (sName.equals("Unknown"))
				sName = callerid;

			if (cost.equals(""))
				cost = "0";

			ContentValues values = new ContentValues();
			values.put("calllog_name", sName);
			values.put("calllog_number", callerid);
			values.put("calllog_dir", dir);
			values.put("calllog_time", Long.valueOf(time));
			values.put("calllog_duration", duration);
			values.put("calllog_cost", cost);
			values.put("calllog_callid", callid);

			values.put("is_call_recorded", Integer.valueOf(0));
			values.put("recording_filepath", "");
			values.put("recording_key_for_server", "");
			values.put("is_rec_upload_pending", 0);
			values.put("recording_upload_retry_count", 0);
			values.put("recordingfiletransferid", Integer.valueOf(0));
			values.put("callog_transfer_percentage", Integer.valueOf(0));
			/*
			 * Calllog Notification notified bit
			 */
			if (dir.equals("MISSED AUDIO CALL") || dir.equals("MISSED VIDEO CALL") || dir.equals("MISSED PSTN CALL"))
			{
				// Missed calls start with the notified bit at 0 so they can still be notified;
				// every other direction is stored as already notified.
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
			// Day/month/four-digit year in the device's default time zone, so all calls of one
			// local day share the same key.
			String date = dateFormat.format(time);
			values.put("calllog_grouping_identifier_date", date);

			values.put("callog_from_did_number", "");
			values.put("callog_calle_context_message", "");
			values.put("callog_calle_location", "");
			if ((dir.equals("MISSED VIDEO CALL")) || (dir.equals("MISSED AUDIO CALL")) || (dir.equals("MISSED PSTN CALL"))) // missed call
			{
				// The context message and location are removed from their maps once stored, so
				// each is used for one missed call only. For other directions they stay in the
				// maps.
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

			Cursor contactscursor = getContactByNumber(callerid);
			// Stays "Other" when no contact row matches the number.
			String nativeType = "Other";
			if (contactscursor.moveToNext())
				nativeType = contactscursor.getString(contactscursor.getColumnIndexOrThrow("contactnativetype"));
			contactscursor.close();
			values.put("callog_contactnativetype", nativeType);
			values.put("callog_retrycount", Integer.valueOf(0));
			values.put("callog_nw_type", "");
			values.put("callog_conf_callid", "");
			values.put("calllog_new_cost", "");
			resolver.insert(IAmLiveDataProvider.CALL_LOG_URI, values);

			/*
			 * Add call log events with callee number and time into conversation
			 */
			if (getIntSetting("setings_enable_calllog_activity_in_chat") == 1 && hasContact(callerid))
			{
				// Adds a chat entry whose text is the lowercased direction, only when the setting
				// equals 1 and the number is a contact.
				String communicationId = UUID.randomUUID().toString();
				ChatDatabase.insertMessage(communicationId, dir.toLowerCase(), time, 6, 0, 0, callerid, callerid, 10, "", "", "", "", 0l, false, "", "", "", false);

			}
			/*
			 * Trimming of max call log size
			 */
			Cursor cur1 = queryAllCallLogs();
			// Only one row is removed per insert, the last in queryAllCallLogs order. The table
			// shrinks back to the limit only if it was at most one over.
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

			if (calllogcursor.getCount() > AppConstants.maxCallLogsPerNumber)
			{

				// Unlike the overall trim, this removes the first row in queryCallLogs order for
				// the number.
				calllogcursor.moveToFirst();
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
					String Classname = ChatDatabase.getEventClass(IntentTargets.MISSED_CALL);
					Class<?> Myclass = Class.forName(Classname);
					Intent btWidgetIntent = new Intent(CACommonService.context, Myclass).setAction(IntentTargets.MISSED_CALL);
					btWidgetIntent.putExtra("callid", callid);
					Cursor contactcursor = getContactsBy("contact_number", callerid);
					if (contactcursor.getCount() > 0)
					{
						contactcursor.moveToNext();
						callername = contactcursor.getString(contactcursor.getColumnIndexOrThrow("contact_name"));
					}
					// The name is sent empty when no contact has this number.
					btWidgetIntent.putExtra("name", callername);
					btWidgetIntent.putExtra("number", callerid);
					btWidgetIntent.putExtra("time", time);
					contactcursor.close();
					btWidgetIntent.putExtra("direction", dir);
					CACommonService.context.sendBroadcast(btWidgetIntent);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
		c.close();
		// Runs even when the call id already had a log row, so a repeated call id still records
		// stats.
		insertStats(callid, time, dir, 0);
	}
	public static void deleteContact(String number)
	{
		// The picture id is read before the contact row is deleted.
		String sMyImageId = getProfilePicId(number);
		deleteImageBy("imageid", sMyImageId);
		resolver.delete(IAmLiveDataProvider.CONTACTS_URI, "contact_number = ?", new String[] { String.valueOf(number) });
		deleteContactOrGroupByDesc(number);
	}
	public static Cursor queryWhereIntColumn(String sWhereColumn, int sWhereCondition)
	{
		return resolver.query(IAmLiveDataProvider.REACTIONS_URI, null, sWhereColumn + " = " + sWhereCondition, null, null);
	}
	public static Cursor searchContacts(String contactname)
	{
		// Matches only app contacts whose name or number contains contactname; a % or _ in it acts
		// as a LIKE wildcard.
		return resolver.query(IAmLiveDataProvider.CONTACTS_URI, null, "isAppContact= 1 and (contact_name LIKE ? or contact_number LIKE ?)", new String[] { "%" + contactname + "%", "%" + contactname + "%" },
				"contact_ispinned COLLATE LOCALIZED DESC,contact_name COLLATE LOCALIZED ASC");
	}
	public static Cursor queryGroupsByDesc(String contactnumber)
	{
		return resolver.query(IAmLiveDataProvider.CONTACT_OR_GROUP_URI, null, "contactorgroup_desc = ?", new String[] { String.valueOf(contactnumber) }, "contactorgroup_ispinned COLLATE LOCALIZED DESC,iscontactorgroup COLLATE LOCALIZED DESC");
	}
	public static void insertFeatureRecord(String feauture, String uniqueid1, String uniqueid2, String uniqueid3, int notified)
	{

		Cursor cursor = queryAllStreams();
		// Same one-row trim as the call log: the last row is dropped only when the count already
		// exceeds maxFeatureRecords.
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
		values.put("appnotified", Integer.valueOf(notified));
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

}
