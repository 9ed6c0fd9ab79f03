/*
 * Shows each element of a JSON array as a text row with a delete icon, and hands the tapped row's
 * string to a SendDataInterface. The array is copied into a string list when the adapter is built,
 * so later changes to the JSON array do not show here.
 */
package spice.scl.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

import spice.scl.R;
import spice.scl.interfaces.SendDataInterface;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder1> {
    private Context con;
    private ArrayList<String> arrayList;
    private SendDataInterface sendDataInterface;

    public SettingAdapter(Context con, JSONArray jsonArray, SendDataInterface sendDataInterface) {
        this.con = con;
        arrayList = new ArrayList<String>();
        this.sendDataInterface = sendDataInterface;

        // optString converts each element to its string form, so numbers and nested objects also
        // become rows.
        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(jsonArray.optString(i));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_row, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, final int position) {
        holder.homeText.setText(arrayList.get(position));

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same string is passed as both arguments, so the receiver gets no separate
                // key and value for these rows.
                sendDataInterface.sendData(arrayList.get(position), arrayList.get(position));
            }
        });
    }

    /**
     * Caches the label and the delete icon of one row.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView homeText;
        ImageView deleteIcon;

        public ViewHolder1(View itemView) {
            super(itemView);

            homeText = itemView.findViewById(R.id.tv_home);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }
}
