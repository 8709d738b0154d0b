/*
 * Turns an SMS Retriever broadcast into a verification code. Other actions, missing extras,
 * unsuccessful status, a missing message and a missing listener are all ignored. Otherwise the
 * message's digits are made Latin and only the first match of CODE reaches the listener.
 */
package ir.talneto.gajino.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever broadcast and passes the first 4-digit number of the message (the
 * verification code) to the listener.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * The lookarounds demand exactly four digits. "code 1234." matches, while a run such as 12345
     * gives no match at all.
     */
    private static final Pattern CODE = Pattern.compile("(?<![0-9])[0-9]{4}(?![0-9])");

    private final OnNewMessageListener listener;

    public SmsBroadcastReceiver(OnNewMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()))
            return;
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS)
            return;
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (message == null || listener == null)
            return;
        // CODE matches only Latin digits, so Persian or Arabic-Indic digits in the message are
        // converted first.
        Matcher matcher = CODE.matcher(TextUtil.convertToEnglishNumbers(message));
        if (matcher.find())
            listener.onNewMessage(matcher.group());
    }
}
