/*
 * Shows the user's profile modes as rows with a name, a thumbnail and a switch, and reports a
 * chosen profile to a HomeDataInterface. On bind, the switch is turned on for the row whose name
 * equals the current profile from ModelManager's user status. Tapping a row's switch area while
 * its switch is off passes that profile's id, thumbnail URL, play URL, play text and popup flag to
 * the interface. The click handler does not change the switch itself.
 */
package spice.scl.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import spice.scl.R;
import spice.scl.interfaces.HomeDataInterface;
import spice.scl.models.ManageProfileModel;
import spice.scl.models.ModelManager;
import spice.scl.util.Utility;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder1> {
    private Context con;
    private ArrayList<ManageProfileModel.ManageProfileData> manageProfileDataArrayList;
    private HomeDataInterface sendDataInterface;

    public HomeAdapter(Context con, ArrayList<ManageProfileModel.ManageProfileData> manageProfileDataArrayList, HomeDataInterface sendDataInterface) {
        this.con = con;
        this.manageProfileDataArrayList = manageProfileDataArrayList;
        this.sendDataInterface = sendDataInterface;

    }

    @Override
    public int getItemCount() {
        return manageProfileDataArrayList.size();
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.manageprofile_row, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder1 holder, final int position) {
        holder.profileName.setText(manageProfileDataArrayList.get(position).getProfile_mode_name());

        // With no user status yet, the switch keeps whatever state the layout or the row's
        // previous bind gave it.
        if (ModelManager.getInstance().getUserStatus() != null) {
            if (manageProfileDataArrayList.get(position).getProfile_mode_name().equals(ModelManager.getInstance().getUserStatus().getProfile())) {
                holder.profileSwitch.setChecked(true);
            } else {
                holder.profileSwitch.setChecked(false);
            }
        }

        // When isNotNULL rejects the URL, neither branch runs, so a recycled row keeps the image
        // it showed before.
        if (Utility.isNotNULL(manageProfileDataArrayList.get(position).getThumbnail_url())) {

            if (manageProfileDataArrayList.get(position).getThumbnail_url() != "") {
                Utility.image_download(con, holder.profileImage, manageProfileDataArrayList.get(position).getThumbnail_url(), false);
            } else {
                holder.profileImage.setImageResource(R.drawable.ic_person_black_24dp);

            }
        }

        holder.switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unchecked switch reacts to a tap, so tapping the row of the profile
                // already in use sends nothing.
                if (!holder.profileSwitch.isChecked()) {
                    // The popup flag sent is true only when getPopup_w() is exactly the string
                    // "true". Any other value, such as "TRUE", gives false.
                    if (manageProfileDataArrayList.get(position).getPopup_w().equals("true")) {
                        sendDataInterface.sendData(manageProfileDataArrayList.get(position).getProfile_id(), manageProfileDataArrayList.get(position).getThumbnail_url(), manageProfileDataArrayList.get(position).getPlay_url(), manageProfileDataArrayList.get(position).getPlay_txt(), true);
                    } else {
                        sendDataInterface.sendData(manageProfileDataArrayList.get(position).getProfile_id(), manageProfileDataArrayList.get(position).getThumbnail_url(), manageProfileDataArrayList.get(position).getPlay_url(), manageProfileDataArrayList.get(position).getPlay_txt(), false);
                    }
                }

            }
        });


    }

    /**
     * Holds the row's name, image and switch, and the layout that receives taps.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {

        TextView profileName;
        ImageView profileImage;
        SwitchCompat profileSwitch;
        LinearLayout switchLayout;

        public ViewHolder1(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.iv_profile);
            profileName = itemView.findViewById(R.id.tv_manage_profile);
            profileSwitch = itemView.findViewById(R.id.switch_profile);
            switchLayout = itemView.findViewById(R.id.ll_switch);
        }
    }
}
