package spice.scl.application;

import com.android.volley.RequestQueue;
import com.android.volley.RequestQueue.RequestEvent;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's Application (Robolectric picks Test + the manifest's class): its queue sends the app's
 * fixed backend URL to the one that the "scl.backend" setting names, the stub server on loopback.
 * It counts the requests that are queued and not yet delivered, so that a test can wait for them.
 */
public class TestSpiceApp extends SpiceApp {

    static final String APP_BASE_URL = "https://api.example/app/";

    private final AtomicInteger pending = new AtomicInteger();

    @Override
    protected RequestQueue newRequestQueue() {
        String backend = System.getProperty("scl.backend");
        RequestQueue queue = Volley.newRequestQueue(this, new HurlStack(url -> url.startsWith(APP_BASE_URL) ? url.replace(APP_BASE_URL, backend) : url));
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
            } else if (event == RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });
        return queue;
    }

    public boolean answered() {
        return pending.get() == 0;
    }
}
