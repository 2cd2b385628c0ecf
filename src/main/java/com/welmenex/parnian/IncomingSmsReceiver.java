package com.welmenex.parnian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.welmenex.parnian.data.AppConfig;

/**
 * Hands an SMS from the registration number on to RegistrationSmsReceiver, as the broadcast
 * SMS_RECEIVED_ACTION with the message text in the extra "sms".
 */
public class IncomingSmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A long SMS arrives in several parts; their bodies are joined in order.
		StringBuilder text = new StringBuilder();
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			// One part from any other sender drops the whole message, and nothing is broadcast.
			if (!message.getOriginatingAddress().equals(AppConfig.contactNumber))
				return;
			text.append(message.getMessageBody());
		}
		context.sendBroadcast(new Intent("SMS_RECEIVED_ACTION").putExtra("sms", text.toString()));
	}
}
