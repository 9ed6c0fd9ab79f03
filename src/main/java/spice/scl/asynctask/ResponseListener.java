package spice.scl.asynctask;

import com.android.volley.VolleyError;

/**
 * requestCode lets one listener tell apart the requests it started.
 */
public interface ResponseListener<T> {

	void onReqSuccess(int requestCode, T responseData);

	void onReqError(int requestCode, VolleyError errorResponse);
}
