/*
 * Fetches the airtime providers from a remote recharge service and shows them in a grid; tapping
 * one opens ConfirmMobileRechargeActivity for that operator. onCreate builds the empty list and
 * its adapter, wires the click handler and then calls GetAirtimeProviders. The response handler
 * refills the same list object the adapter holds and then notifies it, so the grid redraws with
 * the new entries. The static app id and api key go with every provider request.
 */
package com.hm.mobilerecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.hm.http.AsyncHttp;
import com.hm.http.AsyncHttpClient;
import com.hm.http.AsyncHttpResponseHandler;
import com.hm.http.RequestParams;
import com.hm.models.AirtimeNode;
import com.hm.myads4mtn.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the available airtime providers in a grid.
 */
public class MobileRechargeActivity extends Activity
{
	/**
	 *  App id and api key of the Simplepay4u.com account.
	 */
	public static String app_id = "YOUR_APP_ID"; 		
	public static String api_key = "YOUR_API_KEY";

	ImageView IMG_Help;
	ProgressDialog progressDlg;
	/**
	 * Shared with the adapter; the handler clears and refills this same instance, so it must not
	 * be replaced after onCreate.
	 */
	ArrayList<AirtimeNode> airtimelist;
	MobileRechargeAdapter adapter = null;

	public void onStart() {
		super.onStart(); // Call the superclass onStart() method
	}
	public void onStop() {
		super.onStop(); // Call the superclass onStop() method
	}

	AlertDialog alertDialog = null;
	@Override
	protected void onPause() {
		super.onPause();
		if (alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mobile_recharge);

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage("Please Wait..");
		airtimelist = new ArrayList<AirtimeNode>();

		GridView gridview = (GridView) findViewById(R.id.GRID_AIRTIME);
		adapter = new MobileRechargeAdapter(this, airtimelist);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		    	// The adapter is backed by airtimelist, so the clicked position is also the list
		    	// index.
		    	AirtimeNode node = airtimelist.get(position);
		    	Intent mobintent = new Intent(MobileRechargeActivity.this, ConfirmMobileRechargeActivity.class);
				// Only the operator name and id are passed here; no "logourl" extra is set, so the
				// confirm screen reads null for it.
				mobintent.putExtra("operator", node.m_name);
				mobintent.putExtra("mid", node.m_mid);
				startActivityForResult(mobintent, 2000);
		    	
		    }
		});

		// Called after the adapter is attached so the loaded entries have a view to appear in.
		GetAirtimeProviders();


	}
	

	public void GetAirtimeProviders() {
		// Without network the request is skipped and the grid stays empty.
		if (AsyncHttp.IsNetworkAvailable(MobileRechargeActivity.this, true))
		{
			AsyncHttpClient client = AsyncHttp.getInstance();
			RequestParams params = new RequestParams();
			params.put("task",  "MOB_RECHARGE_CAT");
			params.put("app_id", app_id);
			params.put("api_key", api_key);
			params.put("device_id", "MyAds001");// have to get unique device id.

			// Parameters are sent as a form post, and the handler below runs the progress dialog
			// around it.
			client.post("https://simplepay4u.com/api/?v=2", params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					Toast.makeText(MobileRechargeActivity.this, "Retrieving Service Providers Failed.", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
					progressDlg.setCancelable(false);
					progressDlg.setMessage("Retriving Service Providers.");
					progressDlg.show();
				}

				@Override
				public void onFinish() {
					progressDlg.dismiss();
				}

				@Override
				public void onSuccess(final String res) {
					try {

						JSONObject responce = new JSONObject(res);
						// The list is touched only when the reply has a "task" key and its
						// "result" equals "success" ignoring case.
						if (responce.has("task") 
								&& responce.getString("result").compareToIgnoreCase("success") == 0) {
							// Clearing first keeps repeated loads from duplicating providers.
							airtimelist.clear();
							JSONArray data = responce.optJSONArray("data");
							if (data != null) {
								for (int i = 0; i < data.length(); i++) {
									// Every element must be a JSON object; missing fields become
									// empty strings through optString.
									JSONObject node = (JSONObject) data.get(i);
									AirtimeNode airtimenode = new AirtimeNode(node.optString("mid"), 
											                                  node.optString("mname"), node.optString("image"));
									airtimelist.add(airtimenode);
								}
								// The adapter is notified only when a data array was present.
								adapter.notifyDataSetChanged();

							}
						}
					} catch (JSONException e) {
						// Parse errors are only logged, with no message to the user.
						e.printStackTrace();
					}
				}
			});
		}
	}

}
