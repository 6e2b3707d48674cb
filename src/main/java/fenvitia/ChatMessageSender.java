/*
 * Handles the app's chat operations: sending text, files, contact cards, locations, typing state,
 * read receipts and SMS, and pausing, cancelling, resuming and retrying file transfers. Each
 * method reads or updates rows through ChatDatabase and hands the work to one of three helpers
 * that each instance creates for itself: SendApi, MessageSender, or an AppUtils instance used as
 * the transfer queue. Transfer control shares state with other code through
 * AppConstants.stoppedTransfers and AppConstants.transferClients, and reports outcomes as local
 * broadcasts. Most methods catch every exception and return false, so a false result can mean
 * either a refused operation or a thrown error.
 */
package fenvitia;

import android.content.Intent;
import android.database.Cursor;

import actions.ChatActions;
import chatstate.TransferState2;

import com.cacore.googleproto.IamliveCommonClientServerMessage;
import com.cacore.services.CACommonService;

import messaging.MessageSender;
import app.db.ChatDatabase;
import config.AppConstants;
import contacts.PhoneNumber;
import chat.upload.AppUtils;
import chat.upload.SendApi;
import chatmodel.ContactCard;
import chatmodel.LocationData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessageSender {
    /**
     * The constructor creates these helpers, one set per ChatMessageSender, and the shown code
     * never reassigns them.
     */
    private SendApi sendApi;
    /**
     * This AppUtils instance runs the queued file send, downloads, transfer control, and the
     * contact card and location lookups.
     */
    private AppUtils transferQueue;
    /**
     * Every file and location send goes through this helper; text, contact cards, receipts and SMS
     * go through sendApi instead.
     */
    private MessageSender messageSender;

    public ChatMessageSender() {
        this.sendApi = new SendApi();
        this.transferQueue = new AppUtils();
        this.messageSender = new MessageSender();
    }

    /**
     * Sends a file to user/group
     */
    public boolean sendFile(String id, String filePath, boolean isGroup, boolean overrideFromAddress, boolean isBroadCast, boolean callThread) {
        boolean result = false;
        try {
            // The trailing false is a fixed extra argument to AppUtils.sendFile. The catch turns
            // any exception into false, so a caller cannot tell a thrown error from a refused
            // send.
            result = transferQueue.sendFile(id, filePath, isGroup, overrideFromAddress, isBroadCast, callThread, false);
        } catch (Exception ex) {
            result = false;

        }
        return result;
    }

    /**
     * Updates the chat record for the given chat id
     */
    public boolean updateChatRecord(String chatid, String errorReason) {
        boolean result = false;
        try {
            // The result comes straight from the database helper, and an exception gives false.
            result = ChatDatabase.updateChatRecord(chatid, errorReason);
        } catch (Exception ex) {
            result = false;
        }
        return result;

    }

    /**
     * Retry download
     */
    public void retryDownload(String chatid) {
        Cursor c = null;
        try {
            // The stopped mark is cleared first and transfer state is refreshed, so the retried
            // transfer can run even if pauseTransfer or cancelTransfer set the mark on the
            // file-transfer-server path.
            AppConstants.stoppedTransfers.remove(chatid);
            AppUtils.refreshTransferState();

            String filePath = "";
            // The stored download path is blanked before anything else. It stays empty if the row
            // is missing, if the type is not a file type, or if the path check below rejects the
            // name.
            ChatDatabase.updateChat(chatid, "download_file_path", filePath);
            c = ChatDatabase.queryChatsByField("chat_id", chatid);
            if (c.getCount() > 0) {
                c.moveToNext();
                String key = c.getString(c.getColumnIndexOrThrow("message"));
                String fileName = c.getString(c.getColumnIndexOrThrow("chatfilename"));
                // When no file name is stored, the message column, which is also the download key,
                // becomes the file name.
                if (fileName.equals("")) {
                    fileName = key;
                }
                int messageType = c.getInt(c.getColumnIndexOrThrow("message_type"));

                // Only types 4, 5, 7 and 8 can be downloaded. They map to the image, video, audio
                // and document folders under the app's external files directory, which are the
                // same codes the send methods below use. Any other type leaves the path blank and
                // does nothing more.
                if (messageType == 4 || messageType == 5 || messageType == 7 || messageType == 8) {
                    if (messageType == 4) {
                        filePath = CACommonService.appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppConstants.imageFolder + File.separator + fileName;
                    } else if (messageType == 5) {
                        filePath = CACommonService.appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppConstants.videoFolder + File.separator + fileName;
                    } else if (messageType == 7) {
                        filePath = CACommonService.appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppConstants.audioFolder + File.separator + fileName;
                    } else if (messageType == 8) {
                        filePath = CACommonService.appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppConstants.documentFolder + File.separator + fileName;
                    }
                    File f = new File(filePath);
                    // An existing file is not overwritten. Instead the name gets the current time
                    // in milliseconds and an underscore as a prefix, so photo.jpg becomes
                    // <millis>_photo.jpg in the same folder.
                    if (f.exists()) {
                        if (messageType == 4) {
                            Date date = new Date();
                            filePath = CACommonService.appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppConstants.imageFolder + File.separator + date.getTime() + "_" + fileName;
                        } else if (messageType == 5) {
                            Date date = new Date();
                            filePath = CACommonService.appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppConstants.videoFolder + File.separator + date.getTime() + "_" + fileName;
                        } else if (messageType == 7) {
                            //time stamp
                            Date date = new Date();
                            filePath = CACommonService.appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppConstants.audioFolder + File.separator + date.getTime() + "_" + fileName;
                        } else if (messageType == 8) {
                            //time stamp
                            Date date = new Date();
                            filePath = CACommonService.appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + AppConstants.documentFolder + File.separator + date.getTime() + "_" + fileName;
                        }
                    }
                    // The else branch covers type 8, because only 4, 5, 7 and 8 reach this point.
                    String folderName;
                    if (messageType == 4) {
                        folderName = AppConstants.imageFolder;
                    } else if (messageType == 5) {
                        folderName = AppConstants.videoFolder;
                    } else if (messageType == 7) {
                        folderName = AppConstants.audioFolder;
                    } else {
                        folderName = AppConstants.documentFolder;
                    }
                    // The file name comes from the chat row, so the resolved path must stay inside
                    // the type's folder. A name such as ../x resolves outside it, and the method
                    // returns without downloading. The cursor is closed here because this return
                    // skips the close below.
                    if (!isInsideFolder(filePath, folderName)) {
                        c.close();
                        return;
                    }
                    // Without delegation, the chatfileautosendorrecv column is set to 1 and the
                    // download starts with a final argument of 0. With delegation, the transfer id
                    // is reset to 0 and a CSCHAT_DOWNLOADFILEFAILED local broadcast carries the
                    // key, path and chat id for a receiver to act on.
                    if (!AppConstants.delegateDownloads) {
                        ChatDatabase.updateChatInt(chatid, "chatfileautosendorrecv", 1);
                        transferQueue.downloadFile(key, filePath, chatid, 0);
                    } else {
                        ChatDatabase.updateChatInt(chatid, "chatfiletransferid", 0);
                        Intent intent = new Intent("CSCHAT_DOWNLOADFILEFAILED");
                        intent.putExtra("filekey", key);
                        intent.putExtra("filepath", filePath);
                        intent.putExtra("chatid", chatid);

                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                    }
                }


            }
            c.close();
        } catch (Exception ex) {
            // Failures are only logged, including an IOException from the path check. The cursor
            // is closed here because the normal close was skipped.
            AppUtils.logException(ex);
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Both paths are made canonical before the comparison, which resolves .. segments and symbolic
     * links. Because a separator is appended to the base, a sibling folder sharing the prefix
     * fails, and so does the base folder itself. With base <ext>/F, the path <ext>/F/a.jpg passes,
     * while <ext>/F2/a.jpg and <ext>/F do not. An IOException from canonicalization propagates to
     * the caller.
     */
    private static boolean isInsideFolder(String filePath, String folderName) throws IOException {
        File base = new File(CACommonService.appContext.getExternalFilesDir(null), folderName).getCanonicalFile();
        File target = new File(filePath).getCanonicalFile();
        return target.getPath().startsWith(base.getPath() + File.separator);
    }

    /**
     * read contact card for contact id
     */
    public ContactCard getContactCard(String contactid) {
        // Neither this method nor getLocation handles exceptions, so anything the lookup throws
        // reaches the caller.
        return transferQueue.getContactCard(contactid);
    }

    /**
     * read location for location id
     */
    public LocationData getLocation(String locid) {
        return transferQueue.getLocation(locid);
    }

    /**
     * delete messages
     */
    public boolean deleteMessages(List<String> chatids) {
        try {
            // Returns the SendApi result, or false if an exception is thrown.
            return sendApi.deleteMessages(chatids);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Pause transfer
     */
    public boolean pauseTransfer(String chatid) {
        boolean result = false;
        try {

            // There are two mechanisms. When setings_ft_server is 1, the transfer runs as OkHttp
            // calls on a client stored per chat id, and pausing cancels those calls outright.
            // Otherwise a PAUSE control code goes through the transfer queue.
            if (ChatDatabase.getSettingInt("setings_ft_server") == 1) {
                if (AppConstants.transferClients.containsKey(chatid)) {
                    AppConstants.logger.info("cancelTransfer fts");
                    // Each queued call, then each running call, whose request tag equals the chat
                    // id is cancelled. Only the last matching call sets the result. If no call
                    // matches, the result stays false, yet the chat id is still marked as stopped
                    // below.
                    for (Call call : (AppConstants.transferClients.get(chatid).dispatcher().queuedCalls())) {
                        if (call.request().tag().equals(chatid)) {
                            AppConstants.logger.info("cancelTransfer fts cancelling");
                            call.cancel();
                            result = call.isCanceled();
                        }
                    }
                    for (Call call : (AppConstants.transferClients.get(chatid).dispatcher().runningCalls())) {
                        if (call.request().tag().equals(chatid)) {
                            AppConstants.logger.info("cancelTransfer fts cancelling");
                            call.cancel();
                            result = call.isCanceled();
                        }
                    }
                    // This marks the chat as stopped. resumeTransfer and retryDownload remove the
                    // mark.
                    AppConstants.stoppedTransfers.put(chatid, chatid);
                }
                // The chatfileautosendorrecv flag is cleared whether or not a client was found for
                // this chat id.
                ChatDatabase.updateChatInt(chatid, "chatfileautosendorrecv", 0);
            } else {
                String replychatid = "";
                // The chat row supplies the direction and the reply chat id that are passed to the
                // transfer queue.
                Cursor c = ChatDatabase.queryChatsByField("chat_id", chatid);

                int isSender = -1;
                if (c.getCount() > 0) {
                    c.moveToNext();
                    isSender = c.getInt(c.getColumnIndexOrThrow("isSender"));
                    replychatid = c.getString(c.getColumnIndexOrThrow("replychatid"));
                }
                c.close();

                String requesttype = "upload";
                // isSender 1 means upload and 0 means download. Any other value returns false with
                // no broadcast, including the -1 left when no row exists.
                if (isSender == 1) {
                    requesttype = "upload";
                } else if (isSender == 0) {
                    requesttype = "download";
                } else {
                    return result;
                }
                // The control code is the TransferState2 ordinal, as in the broadcast below.
                result = transferQueue.controlTransfer(chatid, TransferState2.PAUSE.ordinal(), requesttype, replychatid);
            }


            AppConstants.logger.info("pauseTransfer result:" + result);
            // The outcome is broadcast locally on both paths. It carries success with code 1 or
            // failure with code 4, the chat id, and the PAUSE ordinal as the state. Early returns
            // and exceptions send no broadcast.
            Intent intent = new Intent(ChatActions.ACTION_TRANSFER_STATE);
            if (result) {
                intent.putExtra("RESULT", "success");
                intent.putExtra("RESULTCODE", 1);
            } else {
                intent.putExtra("RESULT", "failure");
                intent.putExtra("RESULTCODE", 4);
            }
            intent.putExtra("chatid", chatid);
            intent.putExtra("state", TransferState2.PAUSE.ordinal());
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        } catch (Exception ex) {
            // An exception skips the broadcast; it is logged and false is returned.
            result = false;
            AppUtils.logException(ex);
        }
        return result;
    }

    /**
     * cancel transfer
     */
    public boolean cancelTransfer(String chatid) {
        boolean result = false;
        try {

            // The structure matches pauseTransfer. On the file-transfer-server path the two
            // methods do exactly the same thing, cancelling the matching calls and marking the
            // chat stopped. Only the logged text and the broadcast state differ.
            if (ChatDatabase.getSettingInt("setings_ft_server") == 1) {
                if (AppConstants.transferClients.containsKey(chatid)) {
                    AppConstants.logger.info("cancelTransfer fts");
                    // As in pauseTransfer, only the last matching call sets the result.
                    for (Call call : (AppConstants.transferClients.get(chatid).dispatcher().queuedCalls())) {
                        if (call.request().tag().equals(chatid)) {
                            AppConstants.logger.info("cancelTransfer fts cancelling");
                            call.cancel();
                            result = call.isCanceled();
                        }
                    }
                    for (Call call : (AppConstants.transferClients.get(chatid).dispatcher().runningCalls())) {
                        if (call.request().tag().equals(chatid)) {
                            AppConstants.logger.info("cancelTransfer fts cancelling");
                            call.cancel();
                            result = call.isCanceled();
                        }
                    }
                    AppConstants.stoppedTransfers.put(chatid, chatid);
                }
                ChatDatabase.updateChatInt(chatid, "chatfileautosendorrecv", 0);
            } else {
                AppConstants.logger.info("cancelTransfer aws");
                String replychatid = "";
                Cursor c = ChatDatabase.queryChatsByField("chat_id", chatid);

                int isSender = -1;
                if (c.getCount() > 0) {
                    c.moveToNext();
                    isSender = c.getInt(c.getColumnIndexOrThrow("isSender"));
                    replychatid = c.getString(c.getColumnIndexOrThrow("replychatid"));
                }
                c.close();

                String requesttype = "upload";
                if (isSender == 1) {
                    requesttype = "upload";
                } else if (isSender == 0) {
                    requesttype = "download";
                } else {
                    // An unknown direction returns false without a broadcast, whether from a
                    // missing row or an isSender value other than 0 or 1.
                    return result;
                }
                // This path sends the CANCEL ordinal as the control code.
                result = transferQueue.controlTransfer(chatid, TransferState2.CANCEL.ordinal(), requesttype, replychatid);
            }


            AppConstants.logger.info("cancelTransfer result:" + result);
            // The broadcast carries success with 1 or failure with 4, and the CANCEL ordinal as
            // the state.
            Intent intent = new Intent(ChatActions.ACTION_TRANSFER_STATE);
            if (result) {
                intent.putExtra("RESULT", "success");
                intent.putExtra("RESULTCODE", 1);
            } else {
                intent.putExtra("RESULT", "failure");
                intent.putExtra("RESULTCODE", 4);
            }
            intent.putExtra("chatid", chatid);
            intent.putExtra("state", TransferState2.CANCEL.ordinal());
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        } catch (Exception ex) {
            result = false;
            AppUtils.logException(ex);
        }
        return result;
    }

    /**
     * Resume transfer
     */
    public boolean resumeTransfer(String chatid) {
        boolean result = false;
        try {

            // The stopped mark is removed before anything else, so it is gone even if the method
            // returns false below.
            AppConstants.stoppedTransfers.remove(chatid);

            String replychatid = "";
            // Resume has no file-transfer-server branch, unlike pause and cancel. It always goes
            // through the transfer queue's control call with the row's direction and reply chat
            // id.
            Cursor c = ChatDatabase.queryChatsByField("chat_id", chatid);

            int isSender = -1;
            if (c.getCount() > 0) {
                c.moveToNext();
                isSender = c.getInt(c.getColumnIndexOrThrow("isSender"));
                replychatid = c.getString(c.getColumnIndexOrThrow("replychatid"));
            }
            c.close();

            String requesttype = "upload";
            if (isSender == 1) {
                requesttype = "upload";
            } else if (isSender == 0) {
                requesttype = "download";
            } else {
                // A missing row or an unknown isSender value returns false with no broadcast,
                // after the stopped mark has already been removed.
                return result;
            }
            result = transferQueue.controlTransfer(chatid, TransferState2.RESUME.ordinal(), requesttype, replychatid);


            AppConstants.logger.info("resumeTransfer result:" + result);
            // The broadcast mirrors the other two methods but uses the RESUME ordinal.
            Intent intent = new Intent(ChatActions.ACTION_TRANSFER_STATE);
            if (result) {
                intent.putExtra("RESULT", "success");
                intent.putExtra("RESULTCODE", 1);
            } else {
                intent.putExtra("RESULT", "failure");
                intent.putExtra("RESULTCODE", 4);
            }
            intent.putExtra("chatid", chatid);
            intent.putExtra("state", TransferState2.RESUME.ordinal());
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        } catch (Exception ex) {
            result = false;
            AppUtils.logException(ex);
        }
        return result;
    }

    /**
     * Send document file
     */
    public boolean sendDocumentFile(String destinationid, String localfilepath, boolean isGroup, String destinationName, String destinationStatus, String destinationEmail, boolean callthread) {
        boolean result = false;
        String destination_name = destinationName;
        String destination_status = destinationStatus;
        String destination_email = destinationEmail;
        // Null display fields become empty strings before they reach MessageSender.
        if (destination_name == null) destination_name = "";
        if (destination_status == null) destination_status = "";
        if (destination_email == null) destination_email = "";
        try {
            // A group target must exist in the group table. If it does not, false is returned
            // before the file is checked.
            if (isGroup) {
                Cursor ct = ChatDatabase.queryGroupByColumn("group_id", destinationid);
                if (ct.getCount() <= 0) {
                    ct.close();
                    return false;
                }
                ct.close();
            }


            File f = new File(localfilepath);
            // A missing local file gives false. Otherwise the file is sent as type 8 with a Group
            // or Contact target kind. True is returned once sendFileMessage returns without
            // throwing; the call's own outcome is not consulted.
            if (f.exists()) {
                if (isGroup) {
                    messageSender.sendFileMessage(destinationid, localfilepath, 8, "Group", destination_name, destination_status, destination_email, callthread);
                } else {
                    messageSender.sendFileMessage(destinationid, localfilepath, 8, "Contact", destination_name, destination_status, destination_email, callthread);
                }
                result = true;
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * Send contact card
     */
    public boolean sendContactCard(String destinationid, ContactCard contactCard, boolean isGroup, String destinationName, String destinationStatus, String destinationEmail, boolean callThread) {
        boolean result = false;
        // A null card or a null destination is rejected before any lookup.
        if ((contactCard == null) || (destinationid == null)) return false;
        String destination_name = destinationName;
        String destination_status = destinationStatus;
        String destination_email = destinationEmail;
        if (destination_name == null) destination_name = "";
        if (destination_status == null) destination_status = "";
        if (destination_email == null) destination_email = "";
        try {
            if (isGroup) {
                Cursor ct = ChatDatabase.queryGroupByColumn("group_id", destinationid);
                if (ct.getCount() <= 0) {
                    ct.close();
                    return false;
                }
                ct.close();
            }


            String contactname = contactCard.getName();
            List<String> contactnumbers = contactCard.getNumbers();
            List<String> contactnumberlabels = contactCard.getLabels();

            // Builds JSON of the form {"name":...,"numbers":[...],"labels":[...]}. Each entry of
            // both lists goes through PhoneNumber.toJsonValue, in list order.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", contactname);
            JSONArray jsonContactNumbers = new JSONArray();
            JSONArray jsonContactNumberLabels = new JSONArray();
            for (String con : contactnumbers) {
                PhoneNumber phoneNumber = new PhoneNumber(con);
                jsonContactNumbers.put(phoneNumber.toJsonValue());
            }
            for (String con : contactnumberlabels) {
                PhoneNumber phoneNumber = new PhoneNumber(con);
                jsonContactNumberLabels.put(phoneNumber.toJsonValue());
            }
            jsonObject.put("numbers", jsonContactNumbers);
            jsonObject.put("labels", jsonContactNumberLabels);
            String message = jsonObject.toString();
            AppConstants.logger.info("MEssage:" + message);
            if (message.equals("")) return false;
            if (isGroup) {
                // The card is sent as message type 6 through SendApi, and its return value becomes
                // the result. The file methods, by contrast, return true once their call
                // completes.
                result = sendApi.sendGroupMessage(destinationid, message, 6, destination_name, "", destination_status, destination_email, callThread);

            } else {
                result = sendApi.sendDirectMessage(destinationid, message, 6, destination_name, "", destination_status, destination_email, callThread);

            }

        } catch (Exception ex) {
            result = false;
            AppUtils.logException(ex);
        }
        return result;
    }

    /**
     * Send audio file
     */
    public boolean sendAudioFile(String destinationid, String localfilepath, boolean isGroup, String destinationName, String destinationStatus, String destinationEmail, boolean callthread) {
        boolean result = false;
        String destination_name = destinationName;
        String destination_status = destinationStatus;
        String destination_email = destinationEmail;
        if (destination_name == null) destination_name = "";
        if (destination_status == null) destination_status = "";
        if (destination_email == null) destination_email = "";
        try {
            // The checks match sendDocumentFile, and the file goes out as type 7.
            if (isGroup) {
                Cursor ct = ChatDatabase.queryGroupByColumn("group_id", destinationid);
                if (ct.getCount() <= 0) {
                    ct.close();
                    return false;
                }
                ct.close();
            }

            AppConstants.logger.info("filepath is:" + localfilepath);
            File f = new File(localfilepath);
            if (f.exists()) {
                if (isGroup) {
                    messageSender.sendFileMessage(destinationid, localfilepath, 7, "Group", destination_name, destination_status, destination_email, callthread);
                } else {
                    messageSender.sendFileMessage(destinationid, localfilepath, 7, "Contact", destination_name, destination_status, destination_email, callthread);
                }
                result = true;
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * send typing state
     */
    public void sendTypingState(String destinationid, boolean isGroup, boolean isTyping) {
        String destinationnumber = "";
        String destinationgroupid = "";
        // Exactly one of the two targets is filled: the group id for a group, the number
        // otherwise. The other is left empty.
        if (isGroup) {
            destinationgroupid = destinationid;
            destinationnumber = "";

        } else {
            destinationnumber = destinationid;
            destinationgroupid = "";
        }
        try {
            // Exceptions are swallowed and nothing is returned, so a failed typing update goes
            // unnoticed.
            sendApi.sendTypingState(destinationnumber, destinationgroupid, isTyping);
        } catch (Exception ex) {

        }
    }

    /**
     * send location
     */
    public boolean sendLocation(String destinationid, LocationData location, boolean isGroup, String destinationName, String destinationStatus, String destinationEmail, boolean callthread) {
        boolean result = false;
        // A null location or a null destination returns false at once.
        if ((location == null) || (destinationid == null)) return false;
        String destination_name = destinationName;
        String destination_status = destinationStatus;
        String destination_email = destinationEmail;
        if (destination_name == null) destination_name = "";
        if (destination_status == null) destination_status = "";
        if (destination_email == null) destination_email = "";
        try {
            if (isGroup) {
                Cursor ct = ChatDatabase.queryGroupByColumn("group_id", destinationid);
                if (ct.getCount() <= 0) {
                    ct.close();
                    return false;
                }
                ct.close();
            }

            // Latitude and longitude are boxed Doubles. A null one throws when it is unboxed
            // below, and the catch turns that into false.
            Double lat = location.getLatitude();
            Double lon = location.getLongitude();
            String address = location.getAddress();

            // The message is JSON of the form {"lat":...,"lon":...,"address":...}. lat and lon are
            // also passed as separate arguments.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat", lat.doubleValue());
            jsonObject.put("lon", lon.doubleValue());
            jsonObject.put("address", address);
            String message = jsonObject.toString();
            AppConstants.logger.info("Final Location before sending:" + message);
            if (message.equals("")) return false;
            // Each call generates a fresh random thumbnail id and a random value for the groupname
            // argument, so two sends of the same location never share them.
            String thubmnailid = "thumbainal" + UUID.randomUUID().toString();
            String groupname = UUID.randomUUID().toString();
            if (isGroup) {
                messageSender.sendLocationMessage(destinationid, message, lat, lon, "Group", groupname, thubmnailid, destination_name, destination_status, destination_email, callthread);
            } else {
                messageSender.sendLocationMessage(destinationid, message, lat, lon, "Contact", groupname, thubmnailid, destination_name, destination_status, destination_email, callthread);
            }
            // True once sendLocationMessage returns without throwing.
            result = true;
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * send text message
     */
    public boolean sendTextMessage(String destinationid, String message, boolean isGroup, String destinationName, String destinationStatus, String destinationEmail, String destinationPhoto, boolean callthread) {
        boolean result = false;
        try {
            // Text over 16000 characters is cut to its first 16000, so a 20000-character message
            // loses its last 4000. A null message throws here and gives false.
            if (message.length() > 16000) message = message.substring(0, 16000);
            String destination_name = destinationName;
            String destination_status = destinationStatus;
            String destination_email = destinationEmail;
            String destination_photo = destinationPhoto;
            if (destination_name == null) destination_name = "";
            if (destination_status == null) destination_status = "";
            if (destination_email == null) destination_email = "";
            if (destination_photo == null) destination_photo = "";
            // For a group the group row must exist, and then the text goes out as type 1 through
            // sendGroupMessage. Direct messages skip this check.
            if (isGroup) {
                Cursor ct = ChatDatabase.queryGroupByColumn("group_id", destinationid);
                if (ct.getCount() <= 0) {
                    ct.close();
                    return false;
                }
                ct.close();

                result = sendApi.sendGroupMessage(destinationid, message, 1, destination_name, destination_status, destination_email, destination_photo, callthread);

            } else {
                result = sendApi.sendDirectMessage(destinationid, message, 1, destination_name, destination_status, destination_email, destination_photo, callthread);
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * send image file
     */
    public boolean sendImageFile(String destinationid, String localfilepath, boolean isGroup, String destinationName, String destinationStatus, String destinationEmail, boolean callthread) {
        boolean result = false;
        String destination_name = destinationName;
        String destination_status = destinationStatus;
        String destination_email = destinationEmail;
        if (destination_name == null) destination_name = "";
        if (destination_status == null) destination_status = "";
        if (destination_email == null) destination_email = "";
        try {
            if (isGroup) {
                Cursor ct = ChatDatabase.queryGroupByColumn("group_id", destinationid);
                if (ct.getCount() <= 0) {
                    ct.close();
                    return false;
                }
                ct.close();
            }


            // The checks match sendDocumentFile, and the file goes out as type 4.
            File f = new File(localfilepath);
            if (f.exists()) {
                if (isGroup) {
                    messageSender.sendFileMessage(destinationid, localfilepath, 4, "Group", destination_name, destination_status, destination_email, callthread);
                } else {
                    messageSender.sendFileMessage(destinationid, localfilepath, 4, "Contact", destination_name, destination_status, destination_email, callthread);
                }
                result = true;
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * send read reciept
     */
    public boolean sendReadReceipt(String chatid) {
        boolean result = false;
        //make a database query here for chat id
        String destinationid = "";
        String destinationnumber = "";
        String destinationgroupid = "";
        int isGroupMessage = 0;

        try {
            // Receipts are sent only for received messages. A missing row, or a row whose isSender
            // is not 0, returns false.
            Cursor c = ChatDatabase.queryChatsByField("chat_id", chatid);
            if (c.getCount() > 0) {
                c.moveToNext();
                int isSender = c.getInt(c.getColumnIndexOrThrow("isSender"));
                if (isSender == 0) {
                    // isGroupMessage 1 selects destination_groupid; any other value selects
                    // destination_number. Only one of the two targets is filled.
                    isGroupMessage = c.getInt(c.getColumnIndexOrThrow("isGroupMessage"));
                    if (isGroupMessage == 1) {
                        destinationid = c.getString(c.getColumnIndexOrThrow("destination_groupid"));
                        destinationgroupid = destinationid;
                        destinationnumber = "";
                    } else {
                        destinationid = c.getString(c.getColumnIndexOrThrow("destination_number"));
                        destinationnumber = destinationid;
                        destinationgroupid = "";
                    }
                } else {
                    c.close();
                    return false;
                }
            } else {
                c.close();
                return false;
            }
            c.close();
            // If the read-receipt privacy setting is 0, nothing is sent and the status is left
            // unchanged.
            if (ChatDatabase.getSettingInt("setings_chatprivacy_readrecipts") == 0) return false;

            if (isGroupMessage == 1) {
                result = sendApi.sendGroupReadReceipt(destinationgroupid, chatid);
            } else {
                result = sendApi.sendDirectReadReceipt(destinationnumber, chatid);
            }
            // Status 5 is written after the send, whatever its result. An exception thrown before
            // this point skips the update.
            ChatDatabase.updateStatusAndNotify(chatid, 5);
        } catch (Exception ex) {
            result = false;
        }
        return result;


    }

    /**
     * send SMS
     */
    public boolean sendSms(String destinationid, String apphashId, String smsMessage, String messageID) {
        boolean result = false;
        try {
            // Applies the same 16000-character cut as text messages. The SendApi result is
            // returned directly, and an exception prints its stack trace and gives false.
            if (smsMessage.length() > 16000) smsMessage = smsMessage.substring(0, 16000);
            AppConstants.logger.info("sendSMS" + destinationid + " message:" + smsMessage);
            return sendApi.sendSms(destinationid, apphashId, smsMessage, messageID);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return result;

    }

    /**
     * send SMS read receipt
     */
    public boolean sendSmsReadReceipt(String smsId) {
        boolean result = false;
        try {
            // A missing row leaves the result false. Only received SMS, where sms_issender is 0,
            // get receipts.
            Cursor c = ChatDatabase.querySmsByColumn("sms_id", smsId);
            AppConstants.logger.info("smsID:" + smsId);
            AppConstants.logger.info("sendSMSReadReceipt count:" + c.getCount());
            if (c.getCount() > 0) {
                c.moveToNext();
                int issender = c.getInt(c.getColumnIndexOrThrow("sms_issender"));
                AppConstants.logger.info("issender:" + issender);
                {

                    if (issender == 0) {
                        String id = c.getString(c.getColumnIndexOrThrow("sms_id"));
                        String destinationnumber = c.getString(c.getColumnIndexOrThrow("sms_destination_number"));
                        String message = c.getString(c.getColumnIndexOrThrow("sms_message"));
                        long smstime = c.getLong(c.getColumnIndexOrThrow("sms_time"));
                        String didnumber = c.getString(c.getColumnIndexOrThrow("sms_did_number"));
                        String messageid = c.getString(c.getColumnIndexOrThrow("sms_messageid"));
                        int smstatus = c.getInt(c.getColumnIndexOrThrow("sms_status"));

                        // a delivery report is sent first when the message is not yet marked delivered
                        if (smstatus < 3)
                            sendApi.sendSmsStatus(id, IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_DELIVERY, destinationnumber, message, smstime, IamliveCommonClientServerMessage.requestDirection.E_OUTGOING, didnumber, messageid);
                        // Only the read report sets the result; the outcome of the delivery report
                        // is ignored. Status 5 is stored afterwards in either case.
                        result = sendApi.sendSmsStatus(id, IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_READ, destinationnumber, message, smstime, IamliveCommonClientServerMessage.requestDirection.E_OUTGOING, didnumber, messageid);
                        ChatDatabase.updateSmsIntField(id, "sms_status", 5);
                    }
                }
            }
            c.close();


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;

    }

    /**
     * send video file
     */
    public boolean sendVideoFile(String destinationid, String localfilepath, boolean isGroup, String destinationName, String destinationStatus, String destinationEmail, boolean callthread) {
        boolean result = false;
        String destination_name = destinationName;
        String destination_status = destinationStatus;
        String destination_email = destinationEmail;
        if (destination_name == null) destination_name = "";
        if (destination_status == null) destination_status = "";
        if (destination_email == null) destination_email = "";
        try {
            if (isGroup) {
                Cursor ct = ChatDatabase.queryGroupByColumn("group_id", destinationid);
                if (ct.getCount() <= 0) {
                    ct.close();
                    return false;
                }
                ct.close();
            }


            File f = new File(localfilepath);
            // The checks match sendDocumentFile, and the file goes out as type 5.
            if (f.exists()) {
                if (isGroup) {
                    messageSender.sendFileMessage(destinationid, localfilepath, 5, "Group", destination_name, destination_status, destination_email, callthread);
                } else {
                    messageSender.sendFileMessage(destinationid, localfilepath, 5, "Contact", destination_name, destination_status, destination_email, callthread);
                }
                result = true;
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }
}
