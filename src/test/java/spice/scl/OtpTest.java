/*
 * Tests the OTP screen end to end. Login's request sends an SMS with the OTP to the subscriber's
 * own number. A received-SMS broadcast, built here from a raw PDU, fills the PIN field, and the
 * filled PIN triggers an otpverify call that stores the number and opens Home. A wrong PIN leaves
 * a toast and keeps the screen, and a login answer without the number still verifies with the
 * typed one.
 */
package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import spice.scl.preference.StoreManager;

public class OtpTest extends AppTest {

    private static final String MSISDN = "9876543210";

    private Otp_Input_Activity otpScreen() throws Exception {
        return (Otp_Input_Activity) open(requestOtp(Robolectric.buildActivity(LoginActivity.class).setup().get(), MSISDN, R.id.btn_otp));
    }

    /** A GSM SMS-DELIVER PDU from a national number, its text in the 7-bit alphabet (ASCII letters, digits, " :"). */
    private static byte[] smsPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // A service-centre address length of 0 means no such address follows.
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes. The digits follow as swapped semi-octets:
        // for "98" the low nibble is 9 and the high is 8, giving 0x89. An odd last digit is padded
        // with 0xF in the high nibble.
        pdu.write(from.length());
        pdu.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        // These are the protocol identifier and the data coding scheme. Scheme 0 is the GSM
        // default 7-bit alphabet that the text is packed in below.
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00});
        // The user-data length counts characters (septets), not packed bytes.
        pdu.write(text.length());
        int bits = 0;
        int pending = 0;
        for (char c : text.toCharArray()) {
            // Each character adds 7 bits above those already pending, and every full byte is
            // written low bits first. For "AB", 0x41 stays pending; then 0x42<<7 makes 0x2141, so
            // 0x41 is written and 0x21 waits with 6 bits.
            pending |= c << bits;
            for (bits += 7; bits >= 8; bits -= 8) {
                pdu.write(pending & 0xFF);
                pending >>>= 8;
            }
        }
        // The leftover bits, such as the 0x21 from the example, go out in a final byte.
        if (bits > 0) {
            pdu.write(pending);
        }
        return pdu.toByteArray();
    }

    @Test
    public void theOtpSmsToTheOwnNumberFillsThePinAndSignsIn() throws Exception {
        Otp_Input_Activity screen = otpScreen();
        TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(MSISDN, sms.getDestinationAddress());
        // The OTP is whatever follows "OTP :" in the sent text, the same marker that Login's
        // SENDER_MSG ends with.
        String otp = sms.getText().substring(sms.getText().indexOf("OTP :") + 5);
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{smsPdu(MSISDN, sms.getText())}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(otp, ((PinEntryEditText) screen.findViewById(R.id.txt_pin_entry)).getText().toString());
        answered();
        assertEquals(otp, backend.requests("otpverify").get(0).get("otp"));
        assertEquals(MSISDN, StoreManager.getInstance(app).getPrefByKey("msisdn"));
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOtpAnswerWithoutTheNumberStillVerifiesAndStoresTheTypedNumber() throws Exception {
        Intent sent = requestOtp(Robolectric.buildActivity(LoginActivity.class).setup().get(), MSISDN, R.id.btn_otp);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.email)).setText(MSISDN);
        // The answer is fed straight into onReqSuccess without an msisdn field, so the verified
        // number can only come from the typed field.
        login.onReqSuccess(1, new JSONObject().put("errorCode", "0").put("otp", sent.getStringExtra("INTERNAL_OTP"))
                .put("sms_string", sent.getStringExtra("SENDER_MSG")));
        Otp_Input_Activity screen = (Otp_Input_Activity) open(shadowOf(login).getNextStartedActivity());
        ((PinEntryEditText) screen.findViewById(R.id.txt_pin_entry)).setText(sent.getStringExtra("INTERNAL_OTP"));
        answered();
        assertEquals(MSISDN, backend.requests("otpverify").get(0).get("msisdn"));
        assertEquals(MSISDN, StoreManager.getInstance(app).getPrefByKey("msisdn"));
    }

    @Test
    public void aWrongOtpShowsTheServerMessageAndStays() throws Exception {
        Otp_Input_Activity screen = otpScreen();
        ((PinEntryEditText) screen.findViewById(R.id.txt_pin_entry)).setText("000000");
        answered();
        assertEquals("Wrong OTP, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertNull(StoreManager.getInstance(app).getPrefByKey("msisdn"));
    }
}
