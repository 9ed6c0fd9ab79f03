/*
 * Gathers static helpers the screens share: permission checks, dialogs and toasts, keyboard
 * control, network and screen queries, image loading through one lazily built Picasso, SMS
 * sending, sharing, and six-digit random codes. getDefaultMsIsdnData calls StoreManager to fetch
 * the saved number for request parameters. The only state kept between calls is the Picasso
 * instance and the SecureRandom generator.
 */
package spice.scl.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;

import spice.scl.R;
import spice.scl.preference.StoreManager;

/**
 * Global Utility class for all Project types of operations
 */
public class Utility {

    /**
     * Built on the first image_download call and reused after that.
     */
    private static Picasso picasso;

    // Source of the generated OTP numbers
    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Non-cancelable, so back presses and outside taps do not dismiss it; the caller must show and
     * dismiss it.
     */
    public static ProgressDialog getProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    /**
     * Returns true only when all nine permissions are already granted. If any one is missing, it
     * asks for all nine in one request and returns false. The user's answer arrives later through
     * the activity's permission result callback, carrying permission_request_code.
     */
    public static boolean checkRequiredPermissionsGranted(Activity activity, int permission_request_code) {
        boolean result = true;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS}, permission_request_code);
            result = false;
        }

        return result;
    }

    /**
     * True when the device's SDK level is at least sdk_int; for example, on level 23 a check for
     * 21 is true.
     */
    public static boolean isNotLowerThan(int sdk_int) {
        return (Build.VERSION.SDK_INT >= sdk_int);
    }

    /**
     * Draws values from 0 to 999999 and retries while the draw is below 99999, so the result lies
     * between 99999 and 999999. For example, nextDouble 0.0421 gives 42100 and is redrawn, while
     * 0.5837 gives 583700 and is returned as "583700".
     */
    public static String getAutoGenNumber() {
        int i = 0;
        while (i < 99999) {
            i = (int) (secureRandom.nextDouble() * 1000000);
        }
        return "" + i;
    }

    /**
     * Treats null, the empty string and the text "null" in any letter case as missing.
     */
    public static boolean isNotNULL(String var) {
        if (var != null && !var.equalsIgnoreCase("") && !var.equalsIgnoreCase("null"))
            return true;
        return false;
    }

    /**
     * Null gives false instead of reaching the pattern matcher.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * With no editText, it focuses a new View that is not attached to any window.
     */
    public static void showKeyboard(final Activity activity, View editText) {
        View view;
        InputMethodManager inputm;
        inputm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null)
            view = editText;
        else
            view = new View(activity);
        view.requestFocus();
        inputm.showSoftInput(view, 0);

    }

    /**
     * Builds the shared Picasso once under a class lock with a second null check, so concurrent
     * first calls create only one. A null url leaves the ImageView untouched, a failed load shows
     * banner1, and no_cache skips both the memory and network caches. Any thrown exception is
     * ignored.
     */
    public static void image_download(final Context activity, final ImageView view, String url, boolean no_cache) {
        try {
            if (picasso == null) {
                synchronized (Picasso.class) {
                    if (picasso == null) {
                        picasso = new Picasso.Builder(activity)
                                .build();
                    }
                }
            }

            if (url != null) {
                if (no_cache)
                    picasso.with(activity).load(url).error(R.drawable.banner1).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(view);
                else
                    picasso.with(activity).load(url).error(R.drawable.banner1).into(view);
            }
        } catch (Exception ignored) {
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns false for a null context. Otherwise it returns true when at least one network whose
     * type name is WIFI or MOBILE reports connected; other network types do not count, even when
     * connected.
     */
    public static boolean isNetworkAvailable(Context context) {

        if (context == null)
            return false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfoArray = connMgr.getAllNetworkInfo();
        boolean haveWIFIConnected = false;
        boolean haveGPRSConnected = false;
        for (NetworkInfo info : networkInfoArray) {
            if (info.getTypeName().equalsIgnoreCase("WIFI"))
                if (info.isConnected())
                    haveWIFIConnected = true;
            if (info.getTypeName().equalsIgnoreCase("MOBILE"))
                if (info.isConnected())
                    haveGPRSConnected = true;
        }
        return (haveWIFIConnected || haveGPRSConnected);
    }

    /**
     * Same check as isNotLowerThan.
     */
    public static boolean isNotLowerVersion(int CustomInt) {
        return (Build.VERSION.SDK_INT >= CustomInt);
    }

    /**
     * Width in pixels of the default display, read through the activity's window manager.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * A null activity yields a fixed 320 instead of reading the display.
     */
    public static int getScreenHeight(Activity activity) {

        if (activity == null) {
            return 320;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics.heightPixels;
    }

    /**
     * Builds the base request parameters: msisdn from the saved preference and lang fixed to en.
     * Prefixing "" turns a null preference into the text "null", which isNotNULL rejects. An
     * unsaved number therefore becomes an empty msisdn rather than a missing entry.
     */
    public static HashMap<String, String> getDefaultMsIsdnData(Context context) {
        HashMap<String, String> params = new HashMap<>();
        String msisdn = StoreManager.getInstance(context).getPrefByKey(BUNDLE_KEYS.MSISDN);
        if (Utility.isNotNULL("" + msisdn)) {
            params.put(JSON_KEYS.MSISDN, msisdn);
        } else {
            params.put(JSON_KEYS.MSISDN, "");
        }
        String lang = "en";
        params.put("lang", lang);
        return params;
    }

    /**
     * Opens the system chooser for a plain-text share; FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start it.
     */
    public static void shareContent(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Try Music Scorer for Android!");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        Intent chooser = Intent.createChooser(intent, "Share with");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Decodes the file at full size with default options; BitmapFactory returns null when the file
     * cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(File file) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
        return bitmap;
    }

    /**
     * A null number sends nothing and shows nothing. No sent or delivery intents are passed, so
     * only an exception thrown by sendTextMessage is noticed. That exception shows an alert whose
     * button finishes the activity.
     */
    public static void sendSMS(final Activity mActivity, String mMsisdnData, String SMS) {
        SmsManager smsManager = SmsManager.getDefault();
        try {
            if (mMsisdnData != null)
                smsManager.sendTextMessage(mMsisdnData, null, SMS, null, null);
        } catch (Exception e) {
            Utility.showAlertDialog(mActivity, mActivity.getString(R.string.msg_sms_send_failled), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * Shows a non-cancelable message titled with the app name and one OK-string button placed in
     * the negative slot; the button dismisses first and then runs okBtnListener if one is given. A
     * BadTokenException from show, which Android raises when the window is no longer valid, is
     * ignored, so the returned dialog may not be on screen.
     */
    public static AlertDialog showAlertDialog(Context context, String msg, DialogInterface.OnClickListener okBtnListener) {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setMessage(msg)
                .setTitle(context.getString(R.string.app_name))
                .setCancelable(false)
                .setNegativeButton(context.getResources().getString(R.string.dialog_message_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (okBtnListener != null) {
                            okBtnListener.onClick(dialog, which);
                        }
                    }
                })

                .create();

        try {
            alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        return alertDialog;
    }

    /**
     * The negative slot holds the confirming button: it uses negBtn_text, or the OK string when
     * that is null, dismisses, then runs okBtnListener. The positive slot, labelled with the
     * cancel string, only dismisses. Show failures are ignored as in showAlertDialog.
     */
    public static AlertDialog showAlertConfirmDialog(Context context, String Message, String negBtn_text, DialogInterface.OnClickListener okBtnListener) {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setMessage(Message)
                .setTitle(context.getString(R.string.app_name))
                .setCancelable(false)
                .setNegativeButton(negBtn_text == null ? context.getResources().getString(R.string.dialog_message_btn_ok) : negBtn_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (okBtnListener != null) {
                            okBtnListener.onClick(dialog, which);
                        }
                    }
                })
                .setPositiveButton(context.getResources().getString(R.string.dialog_message_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .create();

        try {
            alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        return alertDialog;
    }

    /**
     * header must be non-null. The title shows header only when it equals "Logout", otherwise the
     * app name. With buttontype 1 the cancel button is hidden and the positive button keeps its
     * layout text; any other value labels the positive button with header and shows cancel. The
     * positive button dismisses only when a listener is given, and does so after calling it.
     */
    public static Dialog showDialog(Context context, final String header, int buttontype, String message, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialog);
        dialog.setCancelable(true);

        dialog.show();
        final Button positive = dialog.findViewById(R.id.tv_positive);
        final Button negative = dialog.findViewById(R.id.tv_negative);
        final TextView headertext = dialog.findViewById(R.id.header);

        if (header.equals("Logout"))
            headertext.setText(header);
        else
            headertext.setText(context.getResources().getString(R.string.app_name));
        TextView body = dialog.findViewById(R.id.tv_message);
        body.setText(message);

        if (buttontype == 1)
            negative.setVisibility(View.INVISIBLE);
        else {
            positive.setText(header);
            negative.setText(context.getResources().getString(R.string.txt_cancel));
            negative.setVisibility(View.VISIBLE);
        }

        positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(positive);
                    dialog.dismiss();
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Same draw as getAutoGenNumber but returned as an int; for example, 0.317 gives 317000.
     */
    public static int getRandomOTPValue() {
        int num = 0;
        while (num < 99999) {
            num = (int) (secureRandom.nextDouble() * 1000000);
        }
        return num;
    }
}
