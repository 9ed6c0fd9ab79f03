/*
 * Static helpers that put Volley requests on the application-wide queue held by SpiceApp.
 * Multipart file uploads go through MultipartRequestOld. Form-encoded POSTs expect a JSON object
 * in reply. The POST path shows a progress dialog when it is given a context, merges Volley's
 * default headers with the caller's, and on success or error dismisses the dialog before passing
 * the result to a ResponseListener that is still listening. Upload progress reaches the caller
 * through MultipartProgressListener, measured against a total size taken from the files' lengths.
 */
package spice.scl.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import spice.scl.R;
import spice.scl.application.SpiceApp;
import spice.scl.util.CommunicationConstants;

public class VolleyManager implements CommunicationConstants
{



	public static void uploadFile(Context context,int listenerID,String url,HashMap<String,File> filesMap, String FILE_PART_NAME, 
			Map<String, String> mStringPart,
			Map<String, String> headerParams, 
			Response.Listener<String> mListener,Response.ErrorListener errorListener,MultipartRequestOld.MultipartProgressListener listener
			){
		// The total is the sum of the files' lengths, so files of 1500 and 500 bytes make 2000 the
		// 100 percent mark. A null File value would throw here.
		long fileLength = 0;
		for (String key : filesMap.keySet()) {
			fileLength+= filesMap.get(key).length();
		}
		MultipartRequestOld multipartRequest = new MultipartRequestOld(context, url, errorListener, mListener, filesMap, fileLength, mStringPart, headerParams, FILE_PART_NAME, listener);
		// Uses Volley's default timeout and retry count.
		multipartRequest.setRetryPolicy(new DefaultRetryPolicy());
		// Uploads go through the application queue, so no queue's threads are left behind.
		SpiceApp.getInstance().addToRequestQueue(multipartRequest, String.valueOf(listenerID));
	}



	protected static void sendMultipartRequest(Context context,String listenerID,String url, File file, String FILE_PART_NAME, 
			Map<String, String> mStringPart,
			Map<String, String> headerParams, 
			Response.Listener<String> mListener,Response.ErrorListener errorListener,MultipartRequestOld.MultipartProgressListener listener
			){
		// The single file goes into a one-entry map keyed by the part name, so the multipart part
		// is called FILE_PART_NAME.
		HashMap<String,File> fileMaps = new HashMap<String, File>();
		fileMaps.put(FILE_PART_NAME, file);
		MultipartRequestOld multipartRequest = new MultipartRequestOld(context, url, errorListener, mListener, fileMaps, file.length(), mStringPart, headerParams, FILE_PART_NAME, listener);
		multipartRequest.setRetryPolicy(new DefaultRetryPolicy());
		SpiceApp.getInstance().addToRequestQueue(multipartRequest, listenerID);
	}


	
	
	/**
	 * Joins the pairs as key=value separated by &, for example {a=1, b=2} gives "a=1&b=2". Pairs
	 * follow HashMap iteration order, keys and values are appended as they are, and an empty map
	 * gives "".
	 */
	public static String getBodyData(HashMap<String, String> params) {
		StringBuilder encodedParams = new StringBuilder();
        for (String key : params.keySet()) {
            if(encodedParams.length()!=0){
            	encodedParams.append("&");
            }
            encodedParams.append(key);
            encodedParams.append("=");
            encodedParams.append(params.get(key));
        }
        
        return encodedParams.toString();
	}

	
	/**
	 * A fragment that has left its activity has no screen left to show a reply on, so it gets none.
	 */
	private static boolean isListening(ResponseListener<JSONObject> listener) {
		return listener != null && !(listener instanceof Fragment && !((Fragment) listener).isAdded());
	}

	/**
	 * Always a POST with a form-encoded body built from registerHeader, HTTP headers taken from
	 * headerParams, and a JSON object response. The dialog is shown only when context is
	 * non-null.
	 */
	private static void makeMainPOSTServerRequest(final int requestCode, String url, final ResponseListener<JSONObject> listener, final Map<String, String> registerHeader, final Object postData, boolean isOtp, final Context context, final Map<String, String> headerParams) {
		ProgressDialog progressDialog = null;
		final int methodType = Request.Method.POST;

		// Only a non-null context gets a dialog, and it is shown here and again just before
		// queuing.
		if (context != null) {
			progressDialog = new ProgressDialog(context,R.style.MyTheme);
			progressDialog.show();
		}
		// Copies msisdn from the HTTP headers into the form fields, which changes the caller's
		// registerHeader map. For example, requestCode 200 with no msisdn in the form but one in
		// the headers gets it copied, while requestCode 100 leaves the form unchanged.
		if (requestCode > 127 && registerHeader != null && !registerHeader.containsKey("msisdn") && headerParams != null && headerParams.containsKey("msisdn")) {
			registerHeader.put("msisdn", headerParams.get("msisdn"));
		}
		final ProgressDialog finalProgressDialog = progressDialog;
		JsonObjectRequest postRequest = new JsonObjectRequest(methodType, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (finalProgressDialog != null) {
					// Hiding or dismissing can throw once the dialog's window is gone, and the
					// exception is ignored so the listener is still called.
					try {
						finalProgressDialog.hide();
						finalProgressDialog.dismiss();
					} catch (WindowManager.BadTokenException | IllegalArgumentException e) {

					}
				}
				if(isListening(listener)){
					listener.onReqSuccess(requestCode, response);
				}
				Log.d("SpiceApp", response.toString());


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (finalProgressDialog != null) {
					try {
						finalProgressDialog.hide();
						finalProgressDialog.dismiss();
					} catch (WindowManager.BadTokenException | IllegalArgumentException e) {

					}
				}
				if(isListening(listener)){
					listener.onReqError(requestCode, error);
				}
				VolleyLog.d("SpiceApp", "Error: " + error.getMessage());

			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				// A null registerHeader gives an empty map, which getBody turns into an empty
				// body.
				if(registerHeader!=null){
					return registerHeader;
				}else{
					return new HashMap<String, String>();
				}
			}
			
            @Override
            public byte[] getBody() {
                // The body comes from getParams, so it carries the same fields, including any
                // msisdn copied in above.
                String data = getBodyData((HashMap<String, String>) getParams());
                try {
                    return data == null ? null : data.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", data, "utf-8");
                    return null;
                }
            }


			@Override
			public String getBodyContentType() {
				// Replaces the JSON content type that JsonObjectRequest reports by default, so the
				// server reads the body as form fields.
				return "application/x-www-form-urlencoded";
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Volley's default headers go in first, so headerParams wins on a shared key.
				Map<String, String> headerParam = super.getHeaders();
				Map<String, String> headers = new HashMap<String, String>();
				if (headerParam != null && headerParam.size() > 0) {
					headers.putAll(headerParam);
				}
				if (headerParams != null && headerParams.size() > 0) {
					headers.putAll(headerParams);
				}
				return headers;
			}    

		};
		// Replies are not stored in Volley's cache, so each call reaches the server.
		postRequest.setShouldCache(false);
		if(progressDialog!=null){
			try{
				progressDialog.show();
			}catch(WindowManager.BadTokenException e){

			}
		}
		// Every POST from here shares this one tag.
		SpiceApp.getInstance().addToRequestQueue(postRequest, "json_object_request");

	}	

	
	
	
	public static void makePostReq(int requestCode, String endPoint, ResponseListener<JSONObject> respWrapper, Map<String, String> postHeaders, Map<String, String> header, Context context)
    {
        // postHeaders becomes the form body and header becomes the HTTP headers, with endPoint
        // added to the fixed base address.
        makeMainPOSTServerRequest(requestCode, "https://api.example/app/" + endPoint, respWrapper, postHeaders, null, false, context, header);
    }
	
	public static void uploadMedia(Context context, int listenerID, String tempImgPath, File url, HashMap<String, String> request_data, Response.Listener<String> mListener, Response.ErrorListener errorListener, MultipartRequestOld.MultipartProgressListener progressListener) {
		HashMap<String, String> headers = new HashMap<String, String>();

		headers.put("Content-Type", "multipart/form-data");
		// tempImgPath is passed as the request URL, and the File parameter url is the uploaded
		// file, under the part name media_file.
		sendMultipartRequest(context, listenerID + "", tempImgPath, url, "media_file", request_data, headers, mListener, errorListener, progressListener);
	}	
	
	
	public void simpleMultipartRequest(){
	}

}
