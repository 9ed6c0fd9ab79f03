/*
 * Runs the splash screen. It starts a scale animation, and after 2.5 seconds recolors the screen
 * and, if online, checks permissions. Once permissions are granted it posts to "launcher". A
 * successful reply stores the launch model and opens Home when an msisdn is saved, or Login
 * otherwise. Network failures show a dialog that closes the screen.
 */
package spice.scl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

import spice.scl.asynctask.RequestDataManager;
import spice.scl.asynctask.ResponseListener;
import spice.scl.asynctask.VolleyManager;
import spice.scl.models.ModelManager;
import spice.scl.preference.StoreManager;
import spice.scl.util.CommunicationConstants;
import spice.scl.util.Utility;

public class Launcher extends AppCompatActivity implements View.OnClickListener, ResponseListener<JSONObject>, CommunicationConstants {
    /**
     * Passed to the permission check and matched again in onRequestPermissionsResult.
     */
    private static final int REQ_CODE_PERMISSIONS = 11111;
    private TextView textView3;
    private ImageView strechable;
    private Handler splashHandler;
    private Handler backHandler;
    /**
     * Flipped every second by backRunnable while the screen lives.
     */
    private boolean isReversing;
    private Runnable backRunnable;






    /**
     * Any request failure ends the splash screen once the dialog is clicked.
     */
    @Override
    public void onReqError(int requestCode, VolleyError error) {
        Utility.showDialog(Launcher.this, "Message", 1, getResources().getString(R.string.txt_error), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onReqSuccess(int requestCode, JSONObject jsonObject) {
        switch (requestCode) {


            case SPLASH_API:
                String errorCode = jsonObject.optString("errorCode", "");
                String errorMessage = jsonObject.optString("errorMessage", "");

                // Only "0" counts as success. The launch model must be stored before HomeActivity
                // starts, since HomeActivity reads its banners in onCreate.
                if (errorCode.equals("0")) {
                    ModelManager.getInstance().setLaunchModel(jsonObject.toString());
                    if (Utility.isNotNULL(StoreManager.getInstance(this).getPrefByKey("msisdn")))
                    {
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();}
                    else {
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    }
                } else {
                    // Here the listener is this activity, whose onClick does nothing, so the
                    // screen stays open on this path.
                    Utility.showDialog(this, "Message", 1, errorMessage, this);
                }

                break;
        }


    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Sends an empty body. The header carries the saved msisdn, or "0" when none is saved.
     */
    private void callSplashApi() {
        boolean available = Utility.isNetworkAvailable(this);
        if (available) {
            HashMap<String, String> params = new HashMap<>();
            VolleyManager.makePostReq(SPLASH_API, "launcher", this, params, RequestDataManager.getRegisterHeaderData(this, Utility.isNotNULL(StoreManager.getInstance(this).getPrefByKey("msisdn")) ? StoreManager.getInstance(this).getPrefByKey("msisdn") : "0", "en"), this);

        } else {
            Utility.showDialog(this, "Message", 1, getResources().getString(R.string.txt_offline), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        strechable = findViewById(R.id.strechable);
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        strechable.startAnimation(myAnim);
        splashHandler = new android.os.Handler();
        // The 2500 ms delay lets the scale animation play before the network and permission checks
        // run.
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view lookup guards against running after the layout is gone.
                if (findViewById(R.id.activity_launcher) != null) {
                    findViewById(R.id.activity_launcher).setBackgroundResource(R.color.colorPrimary);
                    ((TextView) findViewById(R.id.title)).setTextColor(ContextCompat.getColor(Launcher.this, R.color.white));
                    if (Utility.isNetworkAvailable(Launcher.this)) {
                        checkPermissions();
                    } else {
                        Utility.showDialog(Launcher.this, "Message", 1, getResources().getString(R.string.txt_offline), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }
                }
            }
        }, 2500);

        backHandler = new Handler();
        // The Runnable re-posts itself every 1000 ms for as long as backHandler is non-null.
        // onDestroy removes it.
        backRunnable = new Runnable() {
            public void run()
            {
                if (backHandler != null){
                    isReversing = ! isReversing;
                    backHandler.postDelayed(backRunnable, 1000);
                }
            }
        };
        backHandler.postDelayed(backRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Neither the splash step nor the back animation runs on a screen that is gone.
        splashHandler.removeCallbacksAndMessages(null);
        backHandler.removeCallbacks(backRunnable);
        super.onDestroy();
    }

    private void checkPermissions(){
              // Only a true result calls the API here. Otherwise the API is called from
              // onRequestPermissionsResult, once every result is granted.
              boolean granted = Utility.checkRequiredPermissionsGranted(Launcher.this,REQ_CODE_PERMISSIONS);
        if (granted) {
            callSplashApi();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CODE_PERMISSIONS: {
                boolean granted = false;
                // granted ends true only when every entry is granted. For example, {GRANTED,
                // DENIED} stops at the second entry with false, and an empty array leaves it
                // false.
                for (int p : grantResults) {
                    if (p == PackageManager.PERMISSION_GRANTED)
                        granted = true;
                    else {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    callSplashApi();
                } else {
                    // The dialog cannot be dismissed, so the user must either exit, which
                    // finishes, or retry through checkPermissions.
                    new AlertDialog.Builder(Launcher.this, R.style.MyAlertDialogStyle)
                            .setTitle(getString(R.string.app_name))
                            .setMessage(getString(R.string.dialog_message_permission)).setCancelable(false)
                            .setPositiveButton(getString(R.string.msg_exit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Launcher.this.finish();
                                }
                            }).setNegativeButton("Permission", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkPermissions();
                        }
                    }).create().show();
                }
            }
            break;
        }
    }

}
