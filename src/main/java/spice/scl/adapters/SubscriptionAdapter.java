/*
 * Shows subscription packs as single-choice radio rows and reports the chosen pack's service type
 * and price point to a SendDataInterface. The selected position is kept in checkpos, where -1
 * means none, and each bind sets its row's radio from it. After any check change, a full refresh
 * is posted 200 ms later. The refresh rebinds all rows and so clears the radio of the previously
 * chosen pack.
 */
package spice.scl.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import spice.scl.R;
import spice.scl.interfaces.SendDataInterface;
import spice.scl.models.PackListModel;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.ViewHolder1> {
    /**
     * Starts at -1, so no row is checked until the user picks one.
     */
    private int checkpos = -1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, which
     * must be the UI thread for the refresh to touch the views.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private ArrayList<PackListModel.PackListModelData> packListModelDataArrayList;
    private SendDataInterface sendDataInterface;
    private Context con;


    public SubscriptionAdapter(Context con, ArrayList<PackListModel.PackListModelData> packListModelDataArrayList, SendDataInterface sendDataInterface) {
        this.con = con;
        this.packListModelDataArrayList = packListModelDataArrayList;
        this.sendDataInterface = sendDataInterface;

    }

    @Override
    public int getItemCount() {
        return packListModelDataArrayList.size();
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_row, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, final int position) {
        holder.subsData.setText(packListModelDataArrayList.get(position).getTitle());
        // Every bind sets the radio from checkpos, and that is what unchecks the previous
        // selection. A recycled row's listener still names its old position, so it goes first.
        holder.radio.setOnCheckedChangeListener(null);
        if (checkpos == position) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }

        holder.radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                // Only a check updates checkpos. An uncheck still schedules the refresh but leaves
                // the selection as it is.
                if (isSelected) {
                    checkpos = position;
                    sendDataInterface.sendData(packListModelDataArrayList.get(position).getServicetype(), packListModelDataArrayList.get(position).getPricepoint());
                }
                // Each change posts its own runnable, and the field holds only the latest one, so
                // two quick taps give two refreshes.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                };
                handler.postDelayed(runnable, 200);
            }
        });
    }

    public class ViewHolder1 extends RecyclerView.ViewHolder {

        TextView subsData;
        RadioButton radio;

        public ViewHolder1(final View itemView) {
            super(itemView);

            subsData = itemView.findViewById(R.id.tv_subsdata);
            radio = itemView.findViewById(R.id.radio);

        }
    }
}
