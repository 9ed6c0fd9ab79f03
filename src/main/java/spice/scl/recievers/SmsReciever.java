/*
 * Pulls a one-time code out of incoming SMS and hands it to an OTPListener. onReceive keeps the
 * body of the first message whose sender contains AppConfig.OTP_SENDER, then passes on the
 * AppConfig.OTP_LENGTH characters that follow the "OTP :" marker.
 */
package spice.scl.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import spice.scl.util.AppConfig;
import spice.scl.util.Utility;

/**
 * Used for OTP reading and parsing to Get Required OTP
 *
 */

public class SmsReciever extends BroadcastReceiver {

    private OTPListener listener;

    public SmsReciever(OTPListener listener) {
        this.listener = listener;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                String senderNum = "";
                String message = "";
                Object[] pdu = (Object[]) bundle.get("pdus");

                // If no sender matches, senderNum keeps the last decoded address and message stays
                // empty, so the marker test below fails and nothing is delivered.
                for (int i = 0; i < pdu.length; i++) {
                    SmsMessage currentMessage;

                    currentMessage = SmsMessage.createFromPdu((byte[]) pdu[i]);

                    senderNum = currentMessage.getDisplayOriginatingAddress();
                    if (senderNum.contains(AppConfig.OTP_SENDER)) {
                        message = currentMessage.getDisplayMessageBody();
                        break;
                    }
                }
                if (senderNum !=null && message !=null)
                    if (Utility.isNotNULL(senderNum) && senderNum.contains(AppConfig.OTP_SENDER) && message.contains("OTP :")) {
                        if (listener != null) {
                            int index = message.indexOf("OTP :");
                            if (index != -1) {
                                // The marker is five characters long, so for "Your OTP :482913
                                // now" with length 6 this yields "482913". A body with fewer than
                                // six characters after the marker makes substring throw, which the
                                // catch below swallows.
                                String otp = message.substring(index + 5, index + 5 + AppConfig.OTP_LENGTH);
                                listener.onRecieveOTP(otp);

                            }
                        }
                    }
            } catch (Exception ignored) {
            }
        }

    }
    public interface OTPListener{
        void onRecieveOTP(String otp);
    }


}
