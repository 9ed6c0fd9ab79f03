package spice.scl.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Used to update the forground UI when data updating in service using Broadcast.
 */
public class UpdateUiReciever extends BroadcastReceiver {

    ChangeUi changer;

    public UpdateUiReciever(ChangeUi changer) {
        this.changer = changer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        changer.changeUi();
    }

    public interface ChangeUi {

        void changeUi();

    }

}
