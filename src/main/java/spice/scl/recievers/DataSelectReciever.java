package spice.scl.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Use this reciever to communicate between any two component of this application if there is no context assets.
 */

public class DataSelectReciever extends BroadcastReceiver {

    private DataSelect changepage;

    public DataSelectReciever(DataSelect changepage) {
        this.changepage = changepage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String data = intent.getStringExtra("data");
        changepage.selecteddata(data);

    }

    public interface DataSelect {

        void selecteddata(String data);

    }

}
