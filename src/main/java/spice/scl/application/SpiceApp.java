package spice.scl.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Application: holds the one Volley queue that every server request goes through.
 */
public class SpiceApp extends Application {

    private static SpiceApp mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized SpiceApp getInstance() {
        return mInstance;
    }

    /**
     * Made once, on the first request.
     */
    protected RequestQueue newRequestQueue() {
        return Volley.newRequestQueue(getApplicationContext());
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            mRequestQueue = newRequestQueue();
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
