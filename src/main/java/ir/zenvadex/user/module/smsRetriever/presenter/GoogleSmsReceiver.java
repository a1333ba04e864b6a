/*
 * Broadcast receiver for the SMS Retriever. It checks the action and the status, then searches the
 * message for the first run of four digits and passes that run to the listener set beforehand.
 * With no listener set, each broadcast is dropped silently, so setOTPListener must run before the
 * SMS arrives.
 */
package ir.zenvadex.user.module.smsRetriever.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import ir.zenvadex.user.module.smsRetriever.OTPReceivedCallbackListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the one-time code out of the SMS that the SMS Retriever hands over.
 */
public class GoogleSmsReceiver extends BroadcastReceiver {
    /**
     * Matches any four consecutive digits, so in 123456 it finds 1234.
     */
    private static final Pattern CODE = Pattern.compile("\\d{4}");

    private OTPReceivedCallbackListener otpListener;

    public void setOTPListener(OTPReceivedCallbackListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || otpListener == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // A missing extras bundle or status ends handling without calling the listener.
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            // A null message is matched as empty text, which finds nothing and so reports an
            // error.
            Matcher matcher = CODE.matcher(message == null ? "" : message);
            if (matcher.find()) {
                otpListener.onReceived(matcher.group());
            } else {
                otpListener.onError(CommonStatusCodes.ERROR, "no code in message");
            }
        } else {
            otpListener.onError(status.getStatusCode(), CommonStatusCodes.getStatusCodeString(status.getStatusCode()));
        }
    }
}
