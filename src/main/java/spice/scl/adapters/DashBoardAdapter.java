/*
 * Lists dashboard entries as name and value pairs. It inflates one dashboard_row per element of
 * the list given at construction and fills its two text views on bind.
 */
package spice.scl.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import spice.scl.R;
import spice.scl.models.DashBoardModel;

public class DashBoardAdapter extends RecyclerView.Adapter<DashBoardAdapter.ViewHolder1> {
    private ArrayList<DashBoardModel.DashBoardData> dashBoardDataArrayList;
    Context context;


    public DashBoardAdapter(Context context, ArrayList<DashBoardModel.DashBoardData> dashBoardDataArrayList) {
        this.context = context;
        this.dashBoardDataArrayList = dashBoardDataArrayList;
    }


    @Override
    public int getItemCount() {
        // The row count follows the stored list's size, so entries added to that list need a
        // notify call before they show.
        return dashBoardDataArrayList.size();
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_row, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, final int position) {
        // Each bind overwrites both text views, so a recycled row keeps nothing from the entry it
        // showed before.
        holder.name.setText(dashBoardDataArrayList.get(position).getTitle_name());
        holder.value.setText(dashBoardDataArrayList.get(position).getTitle_value());



    }

    /**
     * Looks up the name and value views once per inflated row.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView name, value;

        public ViewHolder1(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            value = itemView.findViewById(R.id.tv_value);
        }
    }
}
