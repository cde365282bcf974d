/*
 * Loads the airtime operators into a fragment's list and, depending on Globals.RechargeOpertor,
 * either lists all of them or opens ConfirmMobileRechargeActivity at once for the configured
 * operator. onCreateView builds the list and adapter, wires the click handler and calls
 * GetAirtimeProvidersMyAds, which posts a JSON request to Globals.ApiEndpoint. GetAirtimeProviders
 * applies the same filtering to the form-based provider request, whose response uses different
 * field names. Each handler refills the list the adapter holds and then notifies it, and both a
 * tapped row and a matched operator pass name, id and logo url as extras.
 */
package com.hm.mobilerecharge;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.hm.app.Globals;
import com.hm.http.AsyncHttp;
import com.hm.http.AsyncHttpClient;
import com.hm.http.AsyncHttpResponseHandler;
import com.hm.http.RequestParams;
import com.hm.models.AirtimeNode;
import com.hm.myads4mtn.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the airtime providers and opens the recharge confirmation for the configured operator.
 */
public class MobileRechargeFragment extends Fragment
{
	/**
	 *  App id and api key of the Simplepay4u.com account.
	 */
	public static String app_id = "YOUR_APP_ID"; 		
	public static String api_key = "YOUR_API_KEY";
	ImageView IMG_Help;
	ProgressDialog progressDlg;
	ArrayList<AirtimeNode> airtimelist;
	MobileRechargeAdapter adapter = null;
	AlertDialog alertDialog = null;
	@Override
	public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		
		// Reuses a generic list layout.
		View rootView = inflater.inflate(R.layout.generic_list_activity, container, false);
		
		// Tied to the host activity and created before the request whose handler shows it.
		progressDlg = new ProgressDialog(getActivity());
		airtimelist = new ArrayList<AirtimeNode>();

		ListView listview = (ListView) rootView.findViewById(R.id.list);
		adapter = new MobileRechargeAdapter(getActivity(), airtimelist);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// The adapter is backed by airtimelist, so position indexes it directly.
				AirtimeNode node = airtimelist.get(position);
				Intent mobintent = new Intent(getActivity(), ConfirmMobileRechargeActivity.class);
				mobintent.putExtra("operator", node.m_name);
				mobintent.putExtra("mid", node.m_mid);
				mobintent.putExtra("logourl", node.m_image);
				startActivityForResult(mobintent, 2000);

			}
		});
		// Only the JSON-based request is started when the view is created.
		GetAirtimeProvidersMyAds();
		
		return rootView;
	}

	public void GetAirtimeProviders() {
		if (AsyncHttp.IsNetworkAvailable(getActivity()))
		{
			AsyncHttpClient client = AsyncHttp.getInstance();
			RequestParams params = new RequestParams();
			params.put("task",  "MOB_RECHARGE_CAT");
			params.put("app_id", app_id);
			params.put("api_key", api_key);
			params.put("device_id", "MyAds001");// have to get unique device id.

			client.post("https://simplepay4u.com/api/?v=2", params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					// The toast takes the progress dialog's context, which is the host activity
					// set in onCreateView.
					Toast.makeText(progressDlg.getContext(), "Retrieving Service Providers Failed.", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
					progressDlg.setCancelable(false);
					progressDlg.setMessage("Retrieving Service Providers.");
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
						if (responce.has("task") 
								&& responce.getString("result").compareToIgnoreCase("success") == 0) {
							airtimelist.clear();
							JSONArray data = responce.optJSONArray("data");
							if (data != null) {
								for (int i = 0; i < data.length(); i++) {
									JSONObject node = (JSONObject) data.get(i);
									// The name is trimmed before matching, so " MTN " matches a
									// configured "mtn".
									String opertor = node.optString("mname").trim();
									// A name equal to the configured operator is listed and
									// opened; "ALL" lists every entry; any other setting leaves
									// the list empty.
									if (Globals.RechargeOpertor.compareToIgnoreCase(opertor) == 0)
									{
										AirtimeNode airtimenode = new AirtimeNode(node.optString("mid"), 
												node.optString("mname"), node.optString("image"));
										airtimelist.add(airtimenode);

										Intent mobintent = new Intent(getActivity(), ConfirmMobileRechargeActivity.class);
										mobintent.putExtra("operator", airtimenode.m_name);
										mobintent.putExtra("mid", airtimenode.m_mid);
										mobintent.putExtra("logourl", airtimenode.m_image);
										// The confirm screen opens straight from the response, and
										// every matching entry starts its own instance.
										startActivityForResult(mobintent, 2000);
									}
									else if (Globals.RechargeOpertor.compareToIgnoreCase("ALL") == 0)
									{
										AirtimeNode airtimenode = new AirtimeNode(node.optString("mid"), 
												node.optString("mname"), node.optString("image"));
										airtimelist.add(airtimenode);

									}

								}
								adapter.notifyDataSetChanged();

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	

	public void GetAirtimeProvidersMyAds() {

		if (AsyncHttp.IsNetworkAvailable(getActivity()))
		{
			AsyncHttpClient client = AsyncHttp.getInstance();
			JSONObject json = new JSONObject();
			try {
				// Asks for the operator list, identified by the app's api and publisher keys.
				json.put("Task", "getmobileoperator");
				json.put("ApiKey", Globals.ApiKey);
				json.put("PublisherKey", Globals.PublisherKey);


			} catch (JSONException e) {
				e.printStackTrace();
			}

			StringEntity entity = null;
			try {
				entity = new StringEntity(json.toString());
				entity.setContentType(new BasicHeader("Content-Type", "application/json"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			client.post(getActivity(), Globals.ApiEndpoint, entity,
					"application/json", new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					Toast.makeText(progressDlg.getContext(), "Retrieving Service Providers Failed.", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
					progressDlg.setCancelable(false);
					progressDlg.setMessage("Retrieving Service Providers.");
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
						// Status must equal "success" ignoring case; if it is missing, getString
						// throws and the catch below only logs it.
						if (responce.getString("Status").compareToIgnoreCase("success") == 0) {
							airtimelist.clear();
							// Entries come from the "Result" array, with Code mapped to the id,
							// plus Name and Image.
							JSONArray data = responce.optJSONArray("Result");
							if (data != null) {
								for (int i = 0; i < data.length(); i++) {
									JSONObject node = (JSONObject) data.get(i);
									String opertor = node.optString("Name").trim();
									// For example, with RechargeOpertor "Glo" an entry named "GLO
									// " matches and opens the confirm screen, while "MTN" is
									// skipped.
									if (Globals.RechargeOpertor.compareToIgnoreCase(opertor) == 0)
									{
										AirtimeNode airtimenode = new AirtimeNode(node.optString("Code"), 
												node.optString("Name"), node.optString("Image"));
										airtimelist.add(airtimenode);

										Intent mobintent = new Intent(getActivity(), ConfirmMobileRechargeActivity.class);
										mobintent.putExtra("operator", airtimenode.m_name);
										mobintent.putExtra("mid", airtimenode.m_mid);
										mobintent.putExtra("logourl", airtimenode.m_image);
										startActivityForResult(mobintent, 2000);
									}
									else if (Globals.RechargeOpertor.compareToIgnoreCase("ALL") == 0)
									{
										// With "ALL" every operator is only listed for the user to choose
										AirtimeNode airtimenode = new AirtimeNode(node.optString("Code"), 
												node.optString("Name"), node.optString("Image"));
										airtimelist.add(airtimenode);
									}
								}
								// Notified after the loop so the list redraws once with all kept
								// entries.
								adapter.notifyDataSetChanged();

							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}


}
