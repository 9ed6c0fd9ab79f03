package spice.scl.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

import spice.scl.R;
import spice.scl.adapters.HomeAdapter;
import spice.scl.asynctask.RequestDataManager;
import spice.scl.asynctask.ResponseListener;
import spice.scl.asynctask.VolleyManager;
import spice.scl.interfaces.HomeDataInterface;
import spice.scl.models.ModelManager;
import spice.scl.preference.StoreManager;
import spice.scl.util.AppConfig;
import spice.scl.util.CommunicationConstants;
import spice.scl.util.Utility;

/**
 * Usage This fragment displays the Home page of the SCL Application. From
 * here, the user can preview and choose Profiles.
 */
public class HomeFragment extends Fragment implements View.OnClickListener
        , ResponseListener<JSONObject>, HomeDataInterface, CommunicationConstants {

    //initialization of UI component
    private View v;
    private HomeAdapter homeAdapter;
    private RecyclerView recyclerView;
    private HomeDataInterface sendDataInterface;
    private MediaPlayer mediaPlayer;
    private Button btn_play;
    private boolean playPause;
    private boolean initialStage = true;
    private ProgressBar progresBar;
    private String radioval = "1";  //by default First button is check so we sent that value

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        //inflate the xml element
        v = inflater.inflate(R.layout.fragment_home, container, false);

        // The adapter receives this interface, so a profile tap in a row comes back to sendData
        // here.
        sendDataInterface = this;
        // One player serves every preview dialog this view opens, and is released with the view.
        // Stop plus reset put it back in the idle state, where setDataSource is accepted again.
        mediaPlayer = new MediaPlayer();
        //Stream the media as music
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //initialised the UI component of home fragment
        recyclerView = v.findViewById(R.id.rv_home);
        //set linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //Profile categories are requested after the response from "callUserStatusAPI"
        callUserStatusAPI();
        return v;
    }

    @Override
    public void onDestroyView() {
        // The player made with this view goes with it; the next view makes its own.
        mediaPlayer.release();
        super.onDestroyView();
    }

    /**
     * Description Call user_Status API to get the status of the user.
     *
     * @see ResponseListener
     */
    private void callUserStatusAPI() {
        //checking the network connectivity
        if (Utility.isNetworkAvailable(getActivity())) {
            String defaultMsisdn = "0";
            // USER_STATUS_KEY sends the reply to its case in onReqSuccess. If no msisdn is stored,
            // the header carries "0".
            VolleyManager.makePostReq(USER_STATUS_KEY, "userstatus", this, Utility
                    .getDefaultMsIsdnData(getActivity()), RequestDataManager
                    .getRegisterHeaderData(getActivity(), Utility.isNotNULL(StoreManager
                            .getInstance(getActivity()).getPrefByKey("msisdn")) ? StoreManager
                            .getInstance(getActivity()).getPrefByKey("msisdn") : defaultMsisdn,
                            "en"), getActivity());

        } else {
            //when network connectivity is unavailable will show an alert dialog
            Utility.showDialog(getActivity(), "Message", 1,
                    "Check your Internet Connectivity !!", this);
        }
    }

    /**
     * Description Call Profile_category API to get the list of profiles.
     *
     * @see ResponseListener
     */
    private void callProfileCategoryApi() {
        //Checking Network Connectivity
        if (Utility.isNetworkAvailable(getActivity())) {
            String defaultMsisdn = "0";

            // MANAGE_PROFILE_KEY sends the reply to its case in onReqSuccess.
            VolleyManager.makePostReq(MANAGE_PROFILE_KEY, "profile_category", this
                    , Utility.getDefaultMsIsdnData(getActivity()), RequestDataManager
                            .getRegisterHeaderData(getActivity(), Utility.isNotNULL(StoreManager.getInstance(getActivity()).getPrefByKey("msisdn")) ? StoreManager
                                    .getInstance(getActivity()).getPrefByKey("msisdn") : defaultMsisdn,
                                    "en"), getActivity());


        } else {
            //when network connectivity is unavailable Dialog will appear on screen
            Utility.showDialog(getActivity(), "Message", 1, "Check your" +
                    " Internet Connectivity !!", this);
        }
    }



    @Override
    public void onClick(View view) {
    }

    /**
     * Description This Class prepares the selected profile's audio
     * in the background and starts playing it
     */
    class Player extends AsyncTask<String, Void, Boolean> {
        /**
         * Description This method is used to prepare the
         * Media to the user.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            // This runs off the main thread because prepare() blocks while the stream is buffered.
            Boolean prepared = false;
            try {
                mediaPlayer.setDataSource(strings[0]);
                // When the track ends, the flags return to their start values so the next Play
                // press runs a new Player. Stop plus reset let setDataSource be called again.
                mediaPlayer.setOnCompletionListener
                        (new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                initialStage = true;
                                playPause = false;
                                btn_play.setText
                                        (getResources().getString
                                                (R.string.btn_play));
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                            }
                        });
                mediaPlayer.prepare();
                prepared = true;
            } catch (Exception e) {
                prepared = false;
            }
            return prepared;
        }

        /**
         * Description This method runs after the Background Task,
         * hides the Progress Bar and starts playing the Audio.
         *
         * @param aBoolean Boolean
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            progresBar.setVisibility(View.GONE);
            // A stream that could not be prepared is not started: the player goes back to idle,
            // so the next Play prepares it again, and the user is told.
            if (!aBoolean) {
                if (isAdded()) {
                    mediaPlayer.reset();
                    playPause = false;
                    btn_play.setText(getResources().getString(R.string.btn_play));
                    Utility.showDialog(getActivity(), "Message", 1
                            , getResources().getString(R.string.txt_error), HomeFragment.this);
                }
                return;
            }
            // Playback starts only while the fragment is still attached to its activity.
            if (isAdded()) {
                mediaPlayer.start();
            }

            // From here on, Play resumes with start() instead of preparing again.
            initialStage = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Description One Object of Fragment will invoke through this method,
     * Fragment will be driven from calling activity
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Description Response Listener
     *
     * @param requestCode request code
     * @param response    Volley error
     */
    @Override
    public void onReqError(int requestCode, VolleyError response) {
        Utility.showDialog(getActivity(), "Message", 1
                , getResources().getString(R.string.txt_error), this);
    }

    /**
     * Description this method handles the server response
     * as per the request
     *
     * @param requestCode request code
     * @param response    response object
     */
    @Override
    public void onReqSuccess(int requestCode, JSONObject response) {

        // These codes match the ones given to makePostReq: USER_STATUS_KEY is userstatus,
        // MANAGE_PROFILE_KEY is profile_category and PROFILE_SET is profile_set.
        switch (requestCode) {
            case USER_STATUS_KEY:
                if (response != null) {
                    // A missing errorCode becomes "10" and counts as failure. Only "0" means
                    // success.
                    if (response.optString("errorCode", "10").equals("0")) {
                        ModelManager.getInstance().setUserStatus(response.toString());
                        AppConfig.PROFILE_ID = ModelManager.getInstance().getUserStatus()
                                .getProfile_id();

                    }
                    // Categories are requested for any non-null status reply, even a failed one.
                    // PROFILE_ID then keeps its earlier value.
                    callProfileCategoryApi();
                }
                break;

            case MANAGE_PROFILE_KEY:
                //Model will be initialise here
                ModelManager.getInstance().setProfileModel(response.toString());
                //Initalise ErrorCode Fetching from response Object
                String errorCode = response.optString("errorCode", "10");
                //Initialise String error message
                String errorMessage = response.optString("errorMessage",
                        "There are some issue we are working on it.");

                if (errorCode.equals("0")) {
                    //After receiving proper response device will able to set Profile
                    if (ModelManager.getInstance().getManageProfileModel().getManageProfileDataArrayList().size() > 0) {
                        homeAdapter = new HomeAdapter(getActivity(),
                                ModelManager.getInstance().getManageProfileModel()
                                        .getManageProfileDataArrayList(), sendDataInterface);
                    }
                    //set Manage Profile Adapter
                    recyclerView.setAdapter(homeAdapter);


                } else {
                    Utility.showDialog(getActivity(), "Message"
                            , 1, errorMessage, this);
                }
                break;

            // After profile_set succeeds, the cached status and PROFILE_ID take the new profile,
            // and the rows are rebound.
            case PROFILE_SET:
                if (response != null) {
                    if (response.optString("errorCode", "10").equals("0")) {
                        ModelManager.getInstance().getUserStatus()
                                .setProfile(response.optString("profile"));
                        ModelManager.getInstance().getUserStatus()
                                .setProfile_id(response.optString("profile_id"));


                        AppConfig.PROFILE_ID = ModelManager.getInstance()
                                .getUserStatus().getProfile_id();

                        homeAdapter.notifyDataSetChanged();

                    }
                }
                break;
        }
    }

    /**
     * Description Called from the Adapter when a profile is chosen,
     * either previews it in a dialog or sets it directly
     *
     * @param profileId     profile id
     * @param imageUrl      image URL
     * @param mediaUrl      media URL
     * @param title         title
     * @param isRecommended whether to show the preview dialog
     */
    @Override
    public void sendData(String profileId, String imageUrl, String
            mediaUrl, String title, Boolean isRecommended) {
        //When there is network connectivity proceeds else will get dialog

        if (Utility.isNetworkAvailable(getActivity())) {
            // Recommended profiles open the preview dialog, where a block type is chosen. Other
            // profiles are set straight away, with no block_type.
            if (isRecommended) {

                showDialog(profileId, imageUrl, mediaUrl, title);
            } else {
                if (Utility.isNetworkAvailable(getActivity())) {
                    //check if user is subscribed or no
                    if (ModelManager.getInstance().getUserStatus().getStatus().equals("active")) {
                        //sending of data to PROFILE_SET
                        String defaultMsisdn = "0";
                        HashMap<String, String> hashMap = Utility.getDefaultMsIsdnData(getActivity());
                        hashMap.put("profile_id", profileId);
                        VolleyManager.makePostReq(PROFILE_SET, "profile_set", this
                                , hashMap, RequestDataManager.getRegisterHeaderData(getActivity()
                                        , Utility.isNotNULL(StoreManager.getInstance(getActivity())
                                                .getPrefByKey("msisdn")) ? StoreManager.getInstance(getActivity())
                                        .getPrefByKey("msisdn") : defaultMsisdn, "en"), getActivity());
                    } else {
                        //When the user is not subscribed
                        Utility.showDialog(getActivity(), "Message", 1,
                                ModelManager.getInstance().getLaunchModel().getNon_sub_message(), this);

                    }
                } else {
                    //Network connectivity is un available will show alert dialog
                    Utility.showDialog(getActivity(), "Message", 1,
                            getResources().getString(R.string.txt_offline), this);
                }
            }
        } else {
            Utility.showDialog(getActivity(), "Message", 1
                    , getResources().getString(R.string.txt_offline), this);
        }
    }

    /**
     * Description This method has the ability of
     * displaying audio profile on the screen,user can
     * choose their own audio as per their preference
     *
     * @param profileId  Profile id
     * @param imageUrl   Image URL
     * @param mediaUrl   Media URL
     * @param title      Title of the selected Displaying Profile
     */
    private void showDialog(String profileId, String
            imageUrl, String mediaUrl, String title) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires the window feature to be requested before setContentView adds content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.play_dialog);
        // The dialog can close only through Set or Cancel, and both reset the playback flags.
        dialog.setCancelable(false);
        dialog.show();

        TextView tv_title = dialog.findViewById(R.id.tv_play_dialog);
        RadioGroup radioGroup = dialog.findViewById(R.id.radio);
        ImageView profileImage = dialog.findViewById(R.id.iv_profile);
        // These two views are kept in fields because the Player task and the completion listener
        // reach them. Each new dialog replaces them.
        btn_play = dialog.findViewById(R.id.btn_play);
        Button btn_cancel = dialog.findViewById(R.id.btn_can);
        Button btn_set = dialog.findViewById(R.id.btn_set);
        progresBar = dialog.findViewById(R.id.progressBar);
        AppCompatRadioButton aboutOne = dialog.findViewById(R.id.radOne);
        AppCompatRadioButton aboutTwo = dialog.findViewById(R.id.radTwo);

        // Each radio id is replaced by the server's option value, so checkedId in the listener is
        // the block_type that gets sent. This needs at least two option types, each with an
        // integer val.
        aboutOne.setId(Integer.parseInt(ModelManager.getInstance().getManageProfileModel()
                .getBlock_option_types().get(0).getVal()));
        aboutTwo.setId(Integer.parseInt(ModelManager.getInstance().getManageProfileModel()
                .getBlock_option_types().get(1).getVal()));

        aboutOne.setText(ModelManager.getInstance().getManageProfileModel()
                .getBlock_option_types().get(0).getKeyval());
        aboutTwo.setText(ModelManager.getInstance().getManageProfileModel()
                .getBlock_option_types().get(1).getKeyval());

        // The first option shows checked, so its value is sent until the user picks another.
        aboutOne.setChecked(true);
        radioval = String.valueOf(aboutOne.getId());

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // This will be get the check value of radio button
                radioval = String.valueOf(checkedId);
            }
        });

        Utility.image_download(getActivity(), profileImage, imageUrl, false
        );
        tv_title.setText(title);

        //Button Play Functionality
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //check for Internet Connectivity
                if (Utility.isNetworkAvailable(getActivity())) {

                    if (mediaPlayer == null)
                        mediaPlayer = new MediaPlayer();

                    // When playPause is false, a press starts or resumes playback. When it is
                    // true, a press pauses.
                    if (!playPause) {
                        btn_play.setText(getResources().getString(R.string.btn_pause));

                        // After a reset, the first press prepares the stream off the main thread.
                        // The progress bar shows until onPostExecute.
                        if (initialStage) {
                            progresBar.setVisibility(View.VISIBLE);
                            new HomeFragment.Player().execute(mediaUrl);
                        } else {
                            // A paused player is already prepared, so start() resumes it in place.
                            if (!mediaPlayer.isPlaying())
                                mediaPlayer.start();
                        }

                        playPause = true;

                    } else {
                        btn_play.setText(getResources().getString(R.string.btn_play));

                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();

                        }

                        playPause = false;

                    }
                } else {

                    Utility.showDialog(getActivity(), "Message", 1,
                            getResources().getString(R.string.txt_offline), HomeFragment.this);

                }
            }
        });

        // Sets the selected profile with the chosen block type
        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isNetworkAvailable(getActivity())) {
                    //check if user is subscribed or no
                    if (ModelManager.getInstance().getUserStatus().getStatus().equals("active")) {
                        //sending of data to PROFILE_SET
                        HashMap<String, String> hashMap = Utility.getDefaultMsIsdnData(getActivity());
                        hashMap.put("profile_id", profileId);
                        // block_type carries the val of the selected option, taken from the radio
                        // id.
                        hashMap.put("block_type", radioval);
                        VolleyManager.makePostReq(PROFILE_SET, "profile_set", HomeFragment.this
                                , hashMap, RequestDataManager.getRegisterHeaderData(getActivity()
                                        , Utility.isNotNULL(StoreManager.getInstance(getActivity()).getPrefByKey("msisdn"))
                                                ? StoreManager.getInstance(getActivity()).getPrefByKey("msisdn") : "0", "en"), getActivity());
                    } else {
                        Utility.showDialog(getActivity(), "Message", 1
                                , ModelManager.getInstance().getLaunchModel().getNon_sub_message(), HomeFragment.this);
                    }

                } else {
                    Utility.showDialog(getActivity(), "Message", 1
                            , getResources().getString(R.string.txt_offline), HomeFragment.this);
                }
                //Intialise variable as per the status of audios
                initialStage = true;
                playPause = false;
                //Stop playback
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                dialog.dismiss();
            }
        });

        // Cancel leaves the profile unchanged. It only resets playback and closes the dialog.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Initialise variable as per the status of audios
                initialStage = true;
                playPause = false;
                //Stop playback
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                dialog.dismiss();
            }
        });

    }

}
