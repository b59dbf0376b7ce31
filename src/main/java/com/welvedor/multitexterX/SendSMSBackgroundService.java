/*
 * Sends batches of SMS from a service, one background task per start request, and tracks each
 * run's progress in the "Sending" preferences under keys ending in that start id. onStartCommand
 * raises a shared running count and hands the numbers and messages to SendSmsInBackground, which
 * calls sendSMS (every message to every number) or sendFailed (message i to number i). Both store
 * the run's contacts, messages and identifier, register a receiver for the run's own sent action,
 * send with one-second pauses, then store the run's total. Each sent result updates a count,
 * failed() records failures, and Sent finishes the run once results reach the total.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SendSMSBackgroundService extends Service {
	Integer currentx=0;
	/**
	 * Holds the receiver registered by the most recent run; Sent unregisters it once the running
	 * count in "onsettings" drops to zero.
	 */
	BroadcastReceiver sentBroadcastReceiver=null;

	@Override
	public void onCreate() {
	}

	/**
	 * Expects an intent with extras holding "Failed", "Numbers" and "Messages"; each accepted
	 * start leaves a run open until Sent stops it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A sticky restart after the process was killed brings a null intent and no run to send.
		if(intent==null){
			stopSelf(startId);
			return START_STICKY;
		}
		// The "Failed" extra picks the path: true resends each message to the number at the same
		// position, false sends every message to every number. Both run in the background.
		boolean failedornot=intent.getExtras().getBoolean("Failed");

		// "on" counts runs in progress across starts; Sent lowers it by one per finished run and
		// unregisters the receiver at zero.
		SharedPreferences settings = getSharedPreferences("onsettings", 0);
		Integer on = settings.getInt("on", 0);
		on=on+1;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("on", on);
		editor.commit();

		// The task's startId must be set before execute, since doInBackground passes it to the
		// send methods, which build every preference key from it.
		SendSmsInBackground sms=new SendSmsInBackground();
		sms.startId = Integer.valueOf(startId);
		if(!failedornot){
			sms.execute(intent.getStringArrayListExtra("Numbers"), intent.getStringArrayListExtra("Messages"));
		}else if(failedornot){
			sms.failed=true;
			sms.execute(intent.getStringArrayListExtra("Numbers"), intent.getStringArrayListExtra("Messages"));
		}

		return START_STICKY;
	}

	/**
	 * Needs Numbers to be at least as long as Messages, since message i is sent to Numbers.get(i).
	 */
	public void sendFailed(ArrayList<String> Numbers, ArrayList<String> Messages, Integer startId){

		SharedPreferences settings = getSharedPreferences("Sending", 0);
		SharedPreferences.Editor editor = settings.edit();
		//reset counts.
		editor.putInt("msgssent"+Integer.toString(startId),0);
		editor.commit();
		editor.putInt("msgsfailed"+Integer.toString(startId),0);
		editor.commit();

		//place contacts to preferences.
		Integer counter=0;
		// Contacts and messages are stored by index so that failed() can rebuild both lists later,
		// from the broadcast, without these arguments.
		for(String contact:Numbers){
			editor.putString("ContactsBaby"+startId.toString()+counter.toString(), contact);
			counter=counter+1;
		}
		editor.putInt("NO.Contacts"+startId.toString(), counter);
		//place messages to preferences.
		counter=0;
		for(String message:Messages){
			editor.putString("MessagesBaby"+startId.toString()+counter.toString(), message);
			counter=counter+1;
		}
		editor.putInt("NO.Messages"+startId.toString(), counter);
		// failed() finds a resent message at its own number, not in the every-number order.
		editor.putBoolean("Resend"+startId.toString(), true);
		// The run's failed rows and its history row share one key: the global total at its start.
		editor.putInt("Identifier"+startId.toString(), getSharedPreferences("Messages Sent", 0).getInt("Sent", 0));
		// Clears any total left under this startId, so Sent cannot finish the run until this run's
		// loop stores its new total.
		editor.remove("sentThisTime"+Integer.toString(startId));
		editor.putInt("msgssent"+Integer.toString(startId),0);
		editor.putInt("msgsfailed"+Integer.toString(startId),0);
		editor.commit();

		Integer MsgsSent=0;
		//Start an ongoing notification while the messages are being deployed.
		int icon = R.drawable.theicon;
		CharSequence tickerText = "Deploying";
		long when = System.currentTimeMillis();
		Context context = getApplicationContext();
		CharSequence contentTitle = "Multi Texter";
		CharSequence contentText = "Messages are being deployed";
		Intent notificationIntent = new Intent(getApplicationContext(), NewMultiTexter.class);
		// Tapping the "deploying" notification opens NewMultiTexter; FLAG_UPDATE_CURRENT reuses
		// any existing PendingIntent for request 0 and updates its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		// Id 0 is kept for the "deploying" notification, apart from every summary id (startId from
		// 1), and is cancelled once the loop ends.
		int HELLO_ID = 0;

		mNotificationManager.notify(HELLO_ID, notification);

		int thenumberofmessagessent=0; //messages sent in this run.
		int numberOfSMSSent=0;//SMS parts sent, added to the global total.

		SmsManager manager = SmsManager.getDefault();
		// Runs on each sent broadcast for this run's action, adds one to the sent or failed count,
		// and calls Sent to refresh progress and possibly finish.
		sentBroadcastReceiver = new BroadcastReceiver()        {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				SharedPreferences settings = getSharedPreferences("Sending", 0);
				SharedPreferences.Editor editor = settings.edit();
				Integer msgssent=0;
				Integer msgsfailed=0;
				DBAdapterOfDrafts dbdraf=new DBAdapterOfDrafts(getApplicationContext());
				Integer globalMessages = getSharedPreferences("Messages Sent", 0).getInt("Sent", 0);
				switch (getResultCode())
				{
				case Activity.RESULT_OK:
					//one SMS sent successfully.
					msgssent=settings.getInt("msgssent"+Integer.toString(startId), 0);
					// Committed before Sent, so Sent's comparison against the total includes this
					// result.
					msgssent=msgssent+1;

					editor.putInt("msgssent"+Integer.toString(startId),msgssent);
					editor.commit();
					Sent(startId, Numbers, Messages);
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					// The new failed count is only put, not committed, when failed() runs, so
					// failed() reads the count without this failure, which is the zero-based
					// position of the failed send.
					msgsfailed=settings.getInt("msgsfailed"+Integer.toString(startId), 0);
					msgsfailed=msgsfailed+1;
					editor.putInt("msgsfailed"+Integer.toString(startId),msgsfailed);
					failed(startId);
					Sent(startId, Numbers, Messages);
					// Only the Sent call after this commit sees this failure in the count; the
					// call before it still reads the old value.
					editor.commit();
					Sent(startId, Numbers, Messages);
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					// Same handling as a generic failure: count it, record the failed pair, then
					// report progress.
					msgsfailed=settings.getInt("msgsfailed"+Integer.toString(startId), 0);
					msgsfailed=msgsfailed+1;
					editor.putInt("msgsfailed"+Integer.toString(startId),msgsfailed);
					failed(startId);
					Sent(startId, Numbers, Messages);
					editor.commit();
					Log.d("asdaskdjaksl", Numbers.get(0));
					Sent(startId, Numbers, Messages);
					break;

				case SmsManager.RESULT_ERROR_NULL_PDU:
					// Same handling as a generic failure.
					msgsfailed=settings.getInt("msgsfailed"+Integer.toString(startId), 0);
					msgsfailed=msgsfailed+1;
					editor.putInt("msgsfailed"+Integer.toString(startId),msgsfailed);
					failed(startId);
					Sent(startId, Numbers, Messages);

					editor.commit();
					Sent(startId, Numbers, Messages);
					break;	
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					// Same handling as a generic failure.
					msgsfailed=settings.getInt("msgsfailed"+Integer.toString(startId), 0);
					msgsfailed=msgsfailed+1;
					editor.putInt("msgsfailed"+Integer.toString(startId),msgsfailed);
					failed(startId);
					Sent(startId, Numbers, Messages);

					editor.commit();
					Sent(startId, Numbers, Messages);
					break;
				}
			}
		};
		//-- Create pending broadcasts
		String SENT2 = "SMS_SENT"+ Integer.toString(startId);
		// The action ends in startId, so each run's receiver hears only the results of its own
		// sends.
		Intent sentintent = new Intent(SENT2);
		PendingIntent sent = PendingIntent.getBroadcast(this, 0, sentintent, 0);
		PendingIntent delivered = PendingIntent. getBroadcast(this, 0, new Intent(), 0);
		ArrayList<PendingIntent> messages1=new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveries1=new ArrayList<PendingIntent>();
		// A single sent PendingIntent is passed for all parts of a message.
		messages1.add(sent);
		deliveries1.add(delivered);

		//--Send SMS.
		registerReceiver(sentBroadcastReceiver, new IntentFilter(SENT2));

		//each message goes to the number at the same position.
		for(int i = 0; i<Messages.size();i++){
			// divideMessage splits a long text into the parts that fit in single SMS.
			ArrayList<String> messagesBody = manager.divideMessage(Messages.get(i));

				manager.sendMultipartTextMessage(Numbers.get(i), null, messagesBody, messages1, null);

				//sent sms increase
				thenumberofmessagessent=thenumberofmessagessent+1;
				// Counts parts, not messages, for the global "Sent" total; the per-run total below
				// counts messages.
				for(String message:messagesBody){
					numberOfSMSSent=numberOfSMSSent+1;
				}

				//pause thread
				try {
					// Waits one second between messages; this runs on the task's worker thread,
					// not the main thread.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		//cancel the first notification.
		mNotificationManager.cancel(0);
		//save how many sent in this time.
		editor.putInt("sentThisTime"+Integer.toString(startId), thenumberofmessagessent);
		editor.commit();
		// Checks once more here in case every result already arrived during the loop, when no
		// later broadcast would call Sent.
		Sent(startId, Numbers, Messages);
		//add sent messages to global total.
		Integer sentThisRun=thenumberofmessagessent;
		SharedPreferences shrdPrefs = getSharedPreferences("Messages Sent", 0);
		Integer globalMessages = shrdPrefs.getInt("Sent", 0);
		// The run's "Identifier" was read before this addition, so it holds the total as it stood
		// before the run began.
		Integer sumMessages = globalMessages+numberOfSMSSent;
		SharedPreferences.Editor shrdPrefseditor = shrdPrefs.edit();
		shrdPrefseditor.putInt("Sent",sumMessages);
		shrdPrefseditor.commit();

	}	

	/**
	 * Sends in message-major order, e.g. 2 messages to 3 numbers make 6 sends and a stored total
	 * of 6; doInBackground ignores the returned value.
	 */
	public int sendSMS(ArrayList<String> numbers, ArrayList<String> Messages, Integer startId) {
		SharedPreferences settings = getSharedPreferences("Sending", 0);
		SharedPreferences.Editor editor = settings.edit();
		//reset counts.
		editor.putInt("msgssent"+Integer.toString(startId),0);
		editor.commit();
		editor.putInt("msgsfailed"+Integer.toString(startId),0);
		editor.commit();

		//place contacts to preferences.
		Integer counter=0;
		for(String contact:numbers){
			editor.putString("ContactsBaby"+startId.toString()+counter.toString(), contact);
			counter=counter+1;
		}
		editor.putInt("NO.Contacts"+startId.toString(), counter);
		//place messages to preferences.
		counter=0;
		for(String message:Messages){
			editor.putString("MessagesBaby"+startId.toString()+counter.toString(), message);
			counter=counter+1;
		}
		editor.putInt("NO.Messages"+startId.toString(), counter);
		// With Resend false, failed() uses a step of 1 over the message-major positions.
		editor.putBoolean("Resend"+startId.toString(), false);
		editor.putInt("Identifier"+startId.toString(), getSharedPreferences("Messages Sent", 0).getInt("Sent", 0));
		editor.remove("sentThisTime"+Integer.toString(startId));
		editor.putInt("msgssent"+Integer.toString(startId),0);
		editor.putInt("msgsfailed"+Integer.toString(startId),0);
		editor.commit();

		Integer MsgsSent=0;
		//Start an ongoing notification while the messages are being deployed.
		int icon = R.drawable.theicon;
		CharSequence tickerText = "Deploying";
		long when = System.currentTimeMillis();
		Context context = getApplicationContext();
		CharSequence contentTitle = "Multi Texter";
		CharSequence contentText = "Messages are being deployed";
		// Unlike sendFailed, tapping this notification opens MultiTexter.
		Intent notificationIntent = new Intent(getApplicationContext(), MultiTexter.class);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		int HELLO_ID = 0;

		mNotificationManager.notify(HELLO_ID, notification);

		int thenumberofmessagessent=0; //messages sent in this run.
		int numberOfSMSSent=0;//SMS parts sent, added to the global total.

		SmsManager manager = SmsManager.getDefault();
		sentBroadcastReceiver = new BroadcastReceiver()        {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				SharedPreferences settings = getSharedPreferences("Sending", 0);
				SharedPreferences.Editor editor = settings.edit();
				Integer msgssent=0;
				Integer msgsfailed=0;
				DBAdapterOfDrafts dbdraf=new DBAdapterOfDrafts(getApplicationContext());
				Integer globalMessages = getSharedPreferences("Messages Sent", 0).getInt("Sent", 0);
				switch (getResultCode())
				{
				case Activity.RESULT_OK:
					//one SMS sent successfully.
					msgssent=settings.getInt("msgssent"+Integer.toString(startId), 0);
					msgssent=msgssent+1;

					editor.putInt("msgssent"+Integer.toString(startId),msgssent);
					editor.commit();
					Sent(startId, numbers, Messages);
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					msgsfailed=settings.getInt("msgsfailed"+Integer.toString(startId), 0);
					msgsfailed=msgsfailed+1;
					editor.putInt("msgsfailed"+Integer.toString(startId),msgsfailed);
					failed(startId);
					Sent(startId, numbers, Messages);
					editor.commit();
					Sent(startId, numbers, Messages);
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					msgsfailed=settings.getInt("msgsfailed"+Integer.toString(startId), 0);
					msgsfailed=msgsfailed+1;
					editor.putInt("msgsfailed"+Integer.toString(startId),msgsfailed);
					failed(startId);
					Sent(startId, numbers, Messages);
					editor.commit();
					Log.d("asdaskdjaksl", numbers.get(0));
					Sent(startId, numbers, Messages);
					break;

				case SmsManager.RESULT_ERROR_NULL_PDU:
					msgsfailed=settings.getInt("msgsfailed"+Integer.toString(startId), 0);
					msgsfailed=msgsfailed+1;
					editor.putInt("msgsfailed"+Integer.toString(startId),msgsfailed);
					failed(startId);
					Sent(startId, numbers, Messages);

					editor.commit();
					Sent(startId, numbers, Messages);
					break;	
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					msgsfailed=settings.getInt("msgsfailed"+Integer.toString(startId), 0);
					msgsfailed=msgsfailed+1;
					editor.putInt("msgsfailed"+Integer.toString(startId),msgsfailed);
					failed(startId);
					Sent(startId, numbers, Messages);

					editor.commit();
					Sent(startId, numbers, Messages);
					break;
				}
			}
		};
		//-- Create pending broadcasts
		String SENT2 = "SMS_SENT"+ Integer.toString(startId);
		Intent sentintent = new Intent(SENT2);
		PendingIntent sent = PendingIntent.getBroadcast(this, 0, sentintent, 0);
		PendingIntent delivered = PendingIntent. getBroadcast(this, 0, new Intent(), 0);
		ArrayList<PendingIntent> messages1=new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveries1=new ArrayList<PendingIntent>();
		messages1.add(sent);
		deliveries1.add(delivered);

		//--Send SMS.
		registerReceiver(sentBroadcastReceiver, new IntentFilter(SENT2));

		//every message goes to every number.
		for(String message:Messages){
			for(String contact:numbers){

				ArrayList<String> messagesBody = manager.divideMessage(message);

					manager.sendMultipartTextMessage(contact, null, messagesBody, messages1, null);

					//sent sms increase
					thenumberofmessagessent=thenumberofmessagessent+1;
					for(String m:messagesBody){
						numberOfSMSSent=numberOfSMSSent+1;
					}

					//pause thread
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				
			}
		}

		//cancel the first notification
		mNotificationManager.cancel(0);
		//save how many sent in this time.
		editor.putInt("sentThisTime"+Integer.toString(startId), thenumberofmessagessent);
		// Stored only after the last send, so Sent cannot finish the run while messages are still
		// going out.
		editor.commit();
		Sent(startId, numbers, Messages);
		//add sent messages to global total.
		Integer sentThisRun=thenumberofmessagessent;
		SharedPreferences shrdPrefs = getSharedPreferences("Messages Sent", 0);
		Integer globalMessages = shrdPrefs.getInt("Sent", 0);
		Integer sumMessages = globalMessages+numberOfSMSSent;
		SharedPreferences.Editor shrdPrefseditor = shrdPrefs.edit();
		shrdPrefseditor.putInt("Sent",sumMessages);
		shrdPrefseditor.commit();

		return(START_STICKY);
	}

	/**
	 * Rebuilds the run's lists from preferences and inserts the contact and message at the
	 * position given by the results counted so far into the failed table.
	 */
	public void failed(Integer startId){
		DBAdapterOfFailed DBmessageToOuter=new DBAdapterOfFailed(getApplicationContext());

		SharedPreferences shrdPrefs = getSharedPreferences("Messages Sent", 0);
		Integer globalMessages = shrdPrefs.getInt("Sent", 0);

		SharedPreferences settings = getSharedPreferences("Sending", 0);

		ArrayList<String> ContactsBaby = new ArrayList<String>();
		ArrayList<String> MessagesBaby = new ArrayList<String>();

		Integer x;
		//Retrieve contacts from shared preferences
		x=0;
		// The stored count bounds the loop; a missing count reads as 0 and yields an empty list.
		while(x<settings.getInt("NO.Contacts"+startId.toString(), 0)){
			ContactsBaby.add(settings.getString("ContactsBaby"+startId.toString()+x.toString(), ""));
			x=x+1;
		}
		//Retrieve messages from shared preferences
		x=0;
		while(x<settings.getInt("NO.Messages"+startId.toString(), 0)){
			MessagesBaby.add(settings.getString("MessagesBaby"+startId.toString()+x.toString(), ""));
			x=x+1;

		}

		DBmessageToOuter.open();
		shrdPrefs = getSharedPreferences("Messages Sent", 0);
		// The identifier is the global total when the run began, matching the history row written
		// by Sent.
		Integer sentsms = settings.getInt("Identifier"+startId.toString(), 0);
		Integer msgpos=0;
		Integer cntpos=0;
		// A resend sends message i to contact i alone, which is position i*(contacts+1) below.
		Integer step=settings.getBoolean("Resend"+startId.toString(), false) ? ContactsBaby.size()+1 : 1;
		ArrayList<String> messagestodb = new ArrayList<String>(); //msgs not sent.
		ArrayList<String> contacts3 = new ArrayList<String>();
		for(String message3:MessagesBaby){
			for(String contact3:ContactsBaby){
				// With 2 messages and 2 contacts, positions run (m0,c0)=0, (m0,c1)=1, (m1,c0)=2,
				// (m1,c1)=3; after 2 results the third failure matches position 2, i.e. m1 to c0.
				// For a resend with 2 contacts, step 3 and 1 result give position 3, i.e. m1 to
				// c1.
				if((settings.getInt("msgssent"+Integer.toString(startId), 0) + settings.getInt("msgsfailed"+Integer.toString(startId), 0))*step == (cntpos)){
					messagestodb.add(message3);
					contacts3.add(contact3);
					// The first field is the run's identifier, the global sent total at its start.
					DBmessageToOuter.insertTitle(sentsms.toString(), contact3, message3);
				}
				cntpos=cntpos+1;
			}
			msgpos=msgpos+1;
		}
		Log.d(Integer.toString(settings.getInt("msgssent"+Integer.toString(startId), 0) + settings.getInt("msgsfailed"+Integer.toString(startId), 0)), ContactsBaby.get(0));

		DBmessageToOuter.close();
	}

	/**
	 * Builds an ongoing progress notification from the run's stored counts, e.g. 3 sent, 1 failed
	 * of 5 reads "3/5 Sent|Failed:1"; before the total is stored it shows 0 as the total.
	 */
	public void showProgressNotif(int startId){
		SharedPreferences settings2 = getSharedPreferences("Sending", 0);
		SharedPreferences.Editor editor2 = settings2.edit();

		int icon2 = R.drawable.theicon;
		CharSequence tickerText2 = "Waiting for System";
		long when2 = System.currentTimeMillis();
		Context context2 = getApplicationContext();
		CharSequence contentTitle2 = "Waiting for Android to notify sent.";
		CharSequence contentText2 = Integer.toString(settings2.getInt("msgssent"+Integer.toString(startId), 0))+"/"+Integer.toString(settings2.getInt("sentThisTime"+Integer.toString(startId), 0))+" Sent|Failed:"+Integer.toString(settings2.getInt("msgsfailed"+Integer.toString(startId), 0))+"| Takes long. Don't stop.";
		Intent notificationIntent2 = new Intent(getApplicationContext(), NewMultiTexter.class);
		PendingIntent contentIntent2 = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification2 = new Notification(icon2, tickerText2, when2);
		notification2.flags |= Notification.FLAG_ONGOING_EVENT;
		notification2.setLatestEventInfo(context2, contentTitle2, contentText2, contentIntent2);

		String ns2 = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager2 = (NotificationManager) getSystemService(ns2);

		// Offsetting by 23 keeps this id apart from the "deploying" id 0 and the summary id
		// startId, e.g. startId 1 gives 24.
		mNotificationManager2.notify(startId+23, notification2);
	}

	//Progress notification with a custom layout.
	public void showProgressCustomNotif(int startId){

		// Shows a fixed message in the customnotif layout instead of counts.
		RemoteViews customNotifView= new RemoteViews(getPackageName(), R.layout.customnotif);
		customNotifView.setTextViewText(R.id.textViewNotif, "Waiting for System to notify sent.\n This may take a long time. Don't stop this.");

		Notification notification2= new Notification();
		notification2.contentView=customNotifView;

		//open the main screen on click.
		Intent notificationIntent2 = new Intent(getApplicationContext(), MultiTexter.class);
		PendingIntent contentIntent2 = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
		//set the content intent.
		notification2.contentIntent=contentIntent2;
		notification2.flags |= Notification.FLAG_ONGOING_EVENT;
		String ns2 = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager2 = (NotificationManager) getSystemService(ns2);

		// Uses the same id as showProgressNotif, so either replaces the other for the same run.
		mNotificationManager2.notify(startId+23, notification2);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Supports starting only; binding returns no interface.
		return null;
	}



	@Override
	public void onDestroy() {
	}
	//Called for every sent result; once all results of this startId are in, shows the summary and stops.
	public void Sent(int startId, ArrayList<String> ContactsSlot, ArrayList<String> MessagesToSend){
		SharedPreferences settings2 = getSharedPreferences("Sending", 0);
		SharedPreferences.Editor editor2 = settings2.edit();
		// Refreshes the progress notification on every call, whether or not the run is done.
		showProgressNotif(startId);

		//if all sent equal to all should be sent so cancel notification and stop self. The total is
		//stored only once the send loop ends, so no result finishes the run before then.
		if(settings2.contains("sentThisTime"+Integer.toString(startId)) && (settings2.getInt("msgssent"+Integer.toString(startId), 0) + settings2.getInt("msgsfailed"+Integer.toString(startId), 0)) == settings2.getInt("sentThisTime"+Integer.toString(startId), 0)){



			int icon = R.drawable.theicon;
			CharSequence tickerText = "Messages Sent";
			long when = System.currentTimeMillis();
			Context context = getApplicationContext();
			CharSequence contentTitle = "Multi Texter";
			CharSequence contentText = "Messages Sent";
			Intent notificationIntent = new Intent(getApplicationContext(), CustomDialogBox.class);
			// The extras carry sent, failed and expected counts to CustomDialogBox, and
			// FLAG_UPDATE_CURRENT puts the newest values into the shared request-0 PendingIntent.
			notificationIntent.putExtra("SentThisTime",settings2.getInt("msgssent"+Integer.toString(startId), 0));
			notificationIntent.putExtra("FailedThisTime",settings2.getInt("msgsfailed"+Integer.toString(startId), 0));
			notificationIntent.putExtra("ToBeSentThisTime",settings2.getInt("sentThisTime"+Integer.toString(startId), 0));
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification(icon, tickerText, when);
			notification.defaults |=Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

			// Replaces the progress notification with the summary, which sounds and clears itself
			// when tapped.
			mNotificationManager.cancel(startId+23);
			mNotificationManager.notify(startId, notification);


			//add the history of this run to the db.
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
			Date date = new Date();
			DBAdapterOfHistory DBhistoryAsTo_dialog_message = new DBAdapterOfHistory(getApplicationContext());
			DBhistoryAsTo_dialog_message.open();
			SharedPreferences shrdPrefs = getSharedPreferences("Messages Sent", 0);
			Integer globalMessages = settings2.getInt("Identifier"+Integer.toString(startId), 0);
			// Each history row holds sent, failed, the finish time and the run's identifier.
			DBhistoryAsTo_dialog_message.insertTitle(settings2.getInt("msgssent"+Integer.toString(startId), 0), settings2.getInt("msgsfailed"+Integer.toString(startId), 0),dateFormat.format(date), globalMessages.toString());
			DBhistoryAsTo_dialog_message.close();


			//decrement the running count; unregister the receiver when none is left.
			SharedPreferences settings = getSharedPreferences("onsettings", 0);
			Integer on = settings.getInt("on", 0);
			on=on-1;
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("on", on);
			editor.commit();

			// The receiver is unregistered only when no run is left, since runs still in progress
			// may rely on it.
			if(on==0){
				unregisterReceiver(sentBroadcastReceiver);

			}

			// stopSelf with an id stops the service only if this is the most recent start id, so a
			// later run keeps it alive.
			stopSelf(startId);
		}



	}
	//=================== Smarter Counting============
	private Integer countSMS(ArrayList<String> Numbers, ArrayList<String> Messages) {
		// Counts parts per contact, e.g. messages of 1 and 2 parts to 3 contacts give (1+2)*3 = 9.
		int numberOfSMS = 0;
		SmsManager manager = SmsManager.getDefault();

		for (String message : Messages) {
			for (String contact : Numbers) {
				ArrayList<String> messagesBody = manager.divideMessage(message);
				for (String messageBody : messagesBody) {
					numberOfSMS++;
				}
			}
		}
		return numberOfSMS;
	}

	/**
	 * Runs sendSMS, or sendFailed when failed is set, off the main thread. startId must be set
	 * before execute, because doInBackground passes it on.
	 */
	class SendSmsInBackground extends AsyncTask<ArrayList<String>, Integer, ArrayList<String>> {
		/**
		 * Left null unless set; the send methods then fail when they build keys with
		 * startId.toString().
		 */
		Integer startId=null;
		boolean failed=false;

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			if(failed)
				sendFailed(params[0], params[1], startId);
			else
				sendSMS(params[0], params[1],startId);
			// Returns the numbers list; onPostExecute does nothing with it.
			return params[0];
		}

		public void execute(ArrayList<String> stringArrayListExtra, ArrayList<String> stringArrayListExtra2, int startId) {
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
		}

	}

}
