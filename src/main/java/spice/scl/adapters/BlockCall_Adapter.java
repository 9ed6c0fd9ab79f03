/*
 * Fills a RecyclerView with a fixed twenty rows inflated from block_call_row. The rows hold no
 * views of their own, and binding leaves each one as it was inflated.
 */
package spice.scl.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import spice.scl.R;

public class BlockCall_Adapter extends RecyclerView.Adapter<BlockCall_Adapter.ViewHolder1> {
    Context context;


    public BlockCall_Adapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // The count does not depend on any data, so the list always shows twenty identical rows.
        return 20;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.block_call_row, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, final int position) {


    }

    public class ViewHolder1 extends RecyclerView.ViewHolder {

        public ViewHolder1(View itemView) {
            super(itemView);


        }
    }
}
