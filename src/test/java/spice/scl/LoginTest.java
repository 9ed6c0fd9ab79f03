/*
 * Tests number entry on Login. A ten-digit number sent through either OTP button opens the OTP
 * screen with the number, the sender message and a six-digit internal OTP, and finishes Login.
 * Shorter numbers leave a field error and send no request, and a number the stub refuses shows the
 * stub's message.
 */
package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void aTenDigitNumberGetsAnOtpAndOpensTheOtpScreen() {
        // The text button and the login icon must both start the same OTP request.
        for (int button : new int[]{R.id.btn_otp, R.id.iv_login}) {
            LoginActivity login = login();
            Intent otpScreen = requestOtp(login, "9876543210", button);
            assertEquals(Otp_Input_Activity.class.getName(), otpScreen.getComponent().getClassName());
            assertEquals("9876543210", otpScreen.getStringExtra("msisdn"));
            assertEquals("9876543210", otpScreen.getStringExtra("OTP_SENDER"));
            assertTrue(otpScreen.getStringExtra("SENDER_MSG").endsWith("OTP :"));
            assertTrue(otpScreen.getStringExtra("INTERNAL_OTP").matches("\\d{6}"));
            assertTrue(login.isFinishing());
        }
        // The otp request carries a fixed country code, checked on the first of the two requests.
        assertEquals("BGD", backend.requests("otp").get(0).get("country_iso_code"));
    }

    @Test
    public void emptyShortAndNineDigitNumbersLeaveAnErrorAndSendNothing() {
        // An empty number, seven digits and nine digits all fail the local length check.
        for (String number : new String[]{"", "9876543", "987654321"}) {
            LoginActivity login = login();
            assertNull(requestOtp(login, number, R.id.btn_otp));
            assertEquals(login.getString(R.string.error_invalid_mobile), ((TextView) login.findViewById(R.id.email)).getError().toString());
        }
        assertTrue(backend.requests("otp").isEmpty());
    }

    @Test
    public void aNumberTheServerRefusesShowsItsMessageAndStays() {
        LoginActivity login = login();
        // Ten characters with a letter among them pass the local length check, so the refusal
        // comes from the stub.
        assertNull(requestOtp(login, "98765x3210", R.id.btn_otp));
        assertEquals("Enter a valid 10-digit mobile number", dialogMessage());
    }
}
