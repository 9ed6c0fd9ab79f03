/*
 * Shows call history entries, one call_row per element, with the number, timestamp and profile
 * name, and starts a phone call to an entry's number when its row is tapped. The adapter keeps the
 * list reference passed to its constructor, so the caller's later changes to that list show up
 * once the RecyclerView is notified.
 */
package spice.scl.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import spice.scl.R;
import spice.scl.models.CallHistoryModel;

public class CallAdapter extends RecyclerView.Adapter<CallAdapter.ViewHolder1> {
    Context context;
    ArrayList<CallHistoryModel.CallHistoryData> callHistoryList;

    public CallAdapter(Context context, ArrayList<CallHistoryModel.CallHistoryData> callHistoryList) {
        this.context = context;
        this.callHistoryList = callHistoryList;
    }


    @Override
    public int getItemCount() {
        return callHistoryList.size();
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_row, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, final int position) {
        holder.callNo.setText(callHistoryList.get(position).getMsisdn());
        holder.date.setText(callHistoryList.get(position).getTimestamp());
        holder.callName.setText(callHistoryList.get(position).getProfile_name());

        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call at once instead of opening the dialer, and Android
                // requires the CALL_PHONE permission for it. The number is read by position at tap
                // time, from the list as it is then.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + callHistoryList.get(position).getMsisdn()));
                context.startActivity(intent);
            }
        });

    }

    /**
     * Caches the row's three text views and its clickable layout, so binding does no view lookups.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView date, callNo, callName;
        LinearLayout callLayout;

        public ViewHolder1(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.tv_date);
            callNo = itemView.findViewById(R.id.tv_call_no);
            callLayout = itemView.findViewById(R.id.ll_call);
            callName = itemView.findViewById(R.id.tv_call_name);

        }
    }
}
