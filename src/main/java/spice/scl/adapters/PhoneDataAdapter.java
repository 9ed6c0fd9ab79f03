/*
 * Lists contacts with a name, a number and an avatar, and announces each contact the user checks.
 * Binding picks the avatar: a downloaded photo when there is an image path, otherwise a circle
 * tinted with a random color showing the name's first letter, or an SMS icon instead when the name
 * starts with "+". Checking a row's box sends a broadcast with action "spice.DataSelect", limited
 * to this app's package. Its "data" extra is the contact's pass data after removeNumberPrefix.
 */
package spice.scl.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import spice.scl.R;
import spice.scl.models.DataModel;
import spice.scl.util.Utility;

public class PhoneDataAdapter extends RecyclerView.Adapter<PhoneDataAdapter.ViewHolder1> {
    Context context;
    ArrayList<DataModel> dataList;
    Random random;

    public PhoneDataAdapter(Context context, ArrayList<DataModel> dataList) {
        this.context = context;
        this.dataList = dataList;
        random = new Random();

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phonedatarow, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(view);
        return viewHolder;
    }

    /**
     * Returns null for null or blank input. Otherwise it drops one leading character if the string
     * holds a non-digit anywhere. For example, "+919812345678" becomes "919812345678" and "98-765"
     * becomes "8-765", while an all-digit "98765" comes back unchanged.
     */
    public String removeNumberPrefix(String s) {

        if (s == null || s.trim().isEmpty()) {
            System.out.println("Incorrect format of string");
            return null;
        }

        // Drops the first character when the string contains any non-digit
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(s);
        if (m.find()) {
            s = s.substring(1, s.length());
        }
        return s;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, final int position) {
        holder.homeText.setText(dataList.get(position).getName());
        holder.numberText.setText(dataList.get(position).getNumber());
        holder.smsIcon.setVisibility(View.GONE);
        // A recycled row may come checked from another contact.
        holder.checkBox.setChecked(false);

        if (dataList.get(position).getImage_path() != null) {
            holder.mainText.setVisibility(View.GONE);
            holder.mainImage.setVisibility(View.GONE);
            holder.profileImage.setVisibility(View.VISIBLE);
            Utility.image_download(context, holder.profileImage, dataList.get(position).getImage_path(), true);
        } else {
            holder.mainImage.setVisibility(View.VISIBLE);
            holder.mainText.setVisibility(View.VISIBLE);
            holder.mainImage.setImageResource(R.drawable.circle);
            // Each channel is drawn from 0 to 249, and a new color is chosen on every bind, so a
            // row's tint changes each time it scrolls back into view.
            int randomColor = Color.argb(255, random.nextInt(250), random.nextInt(250), random.nextInt(250));
            holder.mainImage.setColorFilter(randomColor);

            // For a name starting with "+", the three avatar views are hidden and the SMS icon is
            // shown instead.
            if (dataList.get(position).getName().trim().startsWith("+")) {
                holder.mainText.setVisibility(View.GONE);
                holder.mainImage.setVisibility(View.GONE);
                holder.profileImage.setVisibility(View.GONE);
                holder.smsIcon.setVisibility(View.VISIBLE);
            } else {
                // Otherwise the avatar shows the upper-cased first character of the trimmed name,
                // and nothing for a blank name.
                String name = dataList.get(position).getName().trim();
                holder.mainText.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
            }
        }

        // The reset above still runs the previous bind's listener, but that listener acts only on
        // a check. Unchecking, whether by the reset or by the user, therefore broadcasts nothing.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Intent intent = new Intent("spice.DataSelect");
                    // Setting the package limits delivery to receivers in this app.
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("data", removeNumberPrefix(dataList.get(position).getPassdata()));
                    context.sendBroadcast(intent);
                }
            }
        });

    }

    /**
     * Holds the avatar views, the name and number texts, the SMS icon and the checkbox for one
     * row.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {

        ImageView profileImage, mainImage, smsIcon;
        TextView homeText, numberText, mainText;
        CheckBox checkBox;

        public ViewHolder1(View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.iv_profile);
            mainImage = itemView.findViewById(R.id.iv_main);
            homeText = itemView.findViewById(R.id.tv_home);
            numberText = itemView.findViewById(R.id.tv_call_no);
            mainText = itemView.findViewById(R.id.tv_main);
            smsIcon = itemView.findViewById(R.id.iv_sms);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
