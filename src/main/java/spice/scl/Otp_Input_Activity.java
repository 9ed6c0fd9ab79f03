package spice.scl;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

import spice.scl.asynctask.RequestDataManager;
import spice.scl.asynctask.ResponseListener;
import spice.scl.asynctask.VolleyManager;
import spice.scl.preference.StoreManager;
import spice.scl.recievers.SmsReciever;
import spice.scl.util.AppConfig;
import spice.scl.util.CommunicationConstants;
import spice.scl.util.Utility;

/**
 * Screen where the user enters an OTP, either by typing it or by having it filled in from an
 * incoming SMS. It verifies the OTP through the "otpverify" request, using request code OTP_VERIFICATION_URL_KEY.
 */
public class Otp_Input_Activity extends AppCompatActivity implements View.OnClickListener, ResponseListener<JSONObject>, SmsReciever.OTPListener, CommunicationConstants {
    private SmsReciever smsReciever;
    private PinEntryEditText pinEntryEditText;
    // The receiver is only registered when a sender message was passed in
    private boolean receiverRegistered;


    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp__input_);

        pinEntryEditText = findViewById(R.id.txt_pin_entry);

        String otpSender = getIntent().getStringExtra("OTP_SENDER");
        String senderMsg = getIntent().getStringExtra("SENDER_MSG");
        String internalOtp = getIntent().getStringExtra("INTERNAL_OTP");

        TextView tv_otp_detect = findViewById(R.id.tv_opt_detect);
        tv_otp_detect.setText(getResources().getString(R.string.txt_otp_detect));

        if (smsReciever == null) {
            smsReciever = new SmsReciever(this);
        }
        // The SMS receiver is registered, and the login text built, only when the SENDER_MSG extra
        // is present.
        if (Utility.isNotNULL(senderMsg)) {
            IntentFilter intentFilter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            // Integer.MAX_VALUE is the highest priority that can be requested, so this receiver
            // asks to be among the first to get the ordered SMS-received broadcast.
            intentFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(smsReciever, intentFilter);
            // Lets onDestroy unregister only a receiver that was actually registered, since
            // unregistering an unregistered receiver throws IllegalArgumentException.
            receiverRegistered = true;

            // Stored in the shared AppConfig so other code can read it. The OTP is appended when
            // sending, e.g. a format of "Code: " plus "123456" gives "Code: 123456".
            AppConfig.OTP_STRING_FORMAT = (!Utility.isNotNULL(senderMsg) ? ("" + "Login into " + getString(R.string.app_name) + senderMsg) : senderMsg);

            // A missing OTP_SENDER turns into the text "null" through the concatenation, so this
            // never throws. A missing msisdn extra compares false, and no SMS is sent.
            if (("" + getIntent().getStringExtra("OTP_SENDER")).equalsIgnoreCase(getIntent().getStringExtra("msisdn"))) {
                Utility.sendSMS(Otp_Input_Activity.this,
                        getIntent().getStringExtra("msisdn"),
                        AppConfig.OTP_STRING_FORMAT +
                                internalOtp);
            }
        }
        pinEntryEditText.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // Verification starts only when the trimmed PIN is longer than 5 characters, that
                // is, 6 or more.
                if (str.toString().trim().length() > 5) {

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("msisdn", otpSender.toString());
                    hashMap.put("lang", "en");
                    hashMap.put("otp", str.toString());
                    // OTP_VERIFICATION_URL_KEY is the code onReqSuccess handles. The same value must be used
                    // in both places.
                    if (Utility.isNetworkAvailable(Otp_Input_Activity.this))
                        VolleyManager.makePostReq(OTP_VERIFICATION_URL_KEY, "otpverify",
                                Otp_Input_Activity.this, hashMap,
                                RequestDataManager.getRegisterHeaderData(Otp_Input_Activity.this,
                                        otpSender, "en"), Otp_Input_Activity.this);
                    else {
                        Utility.showDialog(Otp_Input_Activity.this, "Message",
                                1, Otp_Input_Activity.this.getResources().getString(R.string.txt_offline), Otp_Input_Activity.this);
                    }
                }
            }
        });

    }

    /**
     * Auto-filled OTPs go into the same field the user types into.
     */
    @Override
    public void onRecieveOTP(String otp) {
        pinEntryEditText.setText(otp);
    }

    @Override
    public void onReqError(int requestCode, VolleyError volleyError) {
        Utility.showDialog(Otp_Input_Activity.this, "Message",
                1, getResources().getString(R.string.txt_error), Otp_Input_Activity.this);
    }

    /**
     * Only OTP_VERIFICATION_URL_KEY is handled. A response without errorCode is ignored, because optString
     * returns the null fallback.
     */
    @Override
    public void onReqSuccess(int requestCode, JSONObject data) {
        switch (requestCode) {
            case OTP_VERIFICATION_URL_KEY:
                String errorCode = data.optString("errorCode", null);
                if (Utility.isNotNULL(errorCode)) {
                    // An errorCode of "0" means success. Any other code only shows the server's
                    // message and leaves the user on this screen.
                    if (errorCode.equals("0")) {
                        StoreManager.getInstance(this).savePreferences("msisdn", AppConfig.OTP_SENDER);
                        Toast.makeText(this, data.optString("errorMessage", "Login Successful"), Toast.LENGTH_SHORT).show();
                        // finish() runs after starting HomeActivity, so Back does not return to
                        // the OTP screen.
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                    } else {
                        Toast.makeText(this, data.optString("errorMessage", getString(R.string.txt_error)), Toast.LENGTH_SHORT).show();
                    }

                }
                break;

        }
    }

    /**
     * Cleanup happens before super.onDestroy(), so the OTP is still filled in after the user comes
     * back from another app. The registered flag is reset so the receiver is not unregistered twice.
     */
    @Override
    protected void onDestroy() {
        if (smsReciever != null) {
            if (receiverRegistered) {
                unregisterReceiver(smsReciever);
                receiverRegistered = false;
            }
            smsReciever = null;
        }
        super.onDestroy();
    }

}
