/*
 * Collects a mobile number and posts it to "otp" to start login. Two separate click targets run
 * the same pre-check before attemptLogin, which then checks the exact length. The reply either
 * opens the OTP screen, carrying the returned OTP and SMS text, or, when the server says no
 * verification is needed, goes straight to Home.
 */
package spice.scl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

import spice.scl.asynctask.RequestDataManager;
import spice.scl.asynctask.ResponseListener;
import spice.scl.asynctask.VolleyManager;
import spice.scl.util.AppConfig;
import spice.scl.util.CommunicationConstants;
import spice.scl.util.Utility;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener<JSONObject>, CommunicationConstants {

    private AutoCompleteTextView mMobileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mMobileView = findViewById(R.id.email);
        Button otp_button = findViewById(R.id.btn_otp);
        otp_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This pre-check only needs more than 7 characters; attemptLogin then requires
                // exactly 10. Entries of 8 or 9 characters pass here and fail there, and 10 passes
                // both.
                if (Utility.isNotNULL(mMobileView.getText().toString())) {
                    if (mMobileView.getText().toString().length() > 7) {
                        attemptLogin();
                    } else {
                        mMobileView.setError(getString(R.string.error_invalid_mobile));
                    }
                } else {
                    mMobileView.setError(getString(R.string.error_invalid_mobile));
                }
            }
        });
        RelativeLayout relativeLayout_login = findViewById(R.id.iv_login);
        relativeLayout_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isNotNULL(mMobileView.getText().toString())) {
                    if (mMobileView.getText().toString().length() > 7) {
                        attemptLogin();
                    } else {
                        mMobileView.setError(getString(R.string.error_invalid_mobile));
                    }
                } else {
                    mMobileView.setError(getString(R.string.error_invalid_mobile));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    private void attemptLogin() {
        mMobileView.setError(null);
        String msisdn = mMobileView.getText().toString();
        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(msisdn)) {
            mMobileView.setError(getString(R.string.error_field_required));
            focusView = mMobileView;
            cancel = true;
        } else if (!isMobileValid(msisdn)) {
            mMobileView.setError(getString(R.string.error_invalid_mobile));
            focusView = mMobileView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // The shared sender is set from the trimmed text before sending, while the request
            // itself uses the untrimmed text.
            AppConfig.OTP_SENDER = msisdn.trim();
            HashMap<String, String> params = new HashMap<>();
            params.put("msisdn", msisdn);
            // The country code is fixed, not taken from the device.
            params.put("country_iso_code", "BGD");
            boolean available = Utility.isNetworkAvailable(this);
            if (available) {
                VolleyManager.makePostReq(REGISTER_MOBILE_KEY, "otp", this, params, RequestDataManager.getRegisterHeaderData(this, msisdn, "en"), this);

            } else {
                Utility.showDialog(this, "Message", 1, getResources().getString(R.string.txt_offline), this);
            }
        }
    }

    private boolean isMobileValid(String msisdn) {
        // Counts every character, including spaces, so "0123456789" passes while "012345678 " also
        // passes.
        return msisdn.length() == 10;
    }

    @Override
    public void onReqError(int requestCode, VolleyError error) {

        Utility.showDialog(this, "Message", 1, getResources().getString(R.string.txt_error), this);
    }

    @Override
    public void onReqSuccess(int requestCode, JSONObject jsonObject) {
        switch (requestCode) {
            case REGISTER_MOBILE_KEY:
                String errorCode = jsonObject.optString("errorCode", "");
                String errorMessage = jsonObject.optString("errorMessage", "");
                String verify_required = jsonObject.optString("verify_required", "");
                // Codes "2" and "0" both lead to the OTP screen, with the code passed as type. A
                // missing "otp" or "sms_string" comes back as null.
                if (errorCode.equals("2")) {
                    String otp = jsonObject.optString("otp", null);
                    String SMS_STRING = jsonObject.optString("sms_string", null);
                    String msisdn = jsonObject.optString("msisdn", mMobileView.getText().toString().trim());
                    moveToOtpInput(otp, msisdn, SMS_STRING, 2);
                } else if (errorCode.equals("0")) {
                    String otp = jsonObject.optString("otp", null);
                    String SMS_STRING = jsonObject.optString("sms_string", null);
                    String msisdn = jsonObject.optString("msisdn", mMobileView.getText().toString().trim());
                    // A number that needs no verification goes straight to Home below, not to the OTP screen.
                    if (!verify_required.equals("false"))
                        moveToOtpInput(otp, msisdn, SMS_STRING, 0);
                } else {
                    Utility.showDialog(this, "Message", 1, errorMessage, this);
                }
                // This runs after the errorCode branches, so "false" sends the user to Home
                // whatever errorCode was, including after an error dialog.
                if (Utility.isNotNULL(verify_required) && verify_required.equals("false")) {
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }
                break;
        }

    }

    /**
     * otp must be non-null, since its length sets OTP_LENGTH. The OTP screen is then finished
     * into, so back does not return here.
     */
    private void moveToOtpInput(String otp, String sender, String sms_msg, int type) {
        Intent intent = new Intent(this, Otp_Input_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("OTP_SENDER", sender);
        AppConfig.OTP_SENDER = sender;
        AppConfig.OTP_LENGTH = (otp).length();
        // The "msisdn" extra comes from the text field, while OTP_SENDER comes from the reply's
        // "msisdn", with the text field as fallback.
        intent.putExtra("msisdn", mMobileView.getText().toString().trim());
        // Both calls in this class pass 0 or 2, so the SMS text and OTP are always added.
        if (type == 2 || type == 0) {
            bundle.putString("SENDER_MSG", sms_msg);
            bundle.putString("INTERNAL_OTP", otp);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
