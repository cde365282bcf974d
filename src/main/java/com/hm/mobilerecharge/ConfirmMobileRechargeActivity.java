/*
 * Validates a phone number and amount entered for one operator, asks the user to confirm, then
 * posts a JSON recharge request and reports the result. The operator name, its id and a logo url
 * arrive as intent extras in onCreate, and the name picks a bundled logo and appears in the
 * confirm text. The button listener checks the inputs and shows either a minimum-amount alert or a
 * confirm dialog; only that dialog's OK calls RechargeMobile. RechargeMobile sends the request
 * through the shared client, shows progress while it runs, and on success stores the returned
 * balance and closes the activity once the user acknowledges.
 */
package com.hm.mobilerecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hm.app.Globals;
import com.hm.app.HmLibGlobals;
import com.hm.http.AsyncHttp;
import com.hm.http.AsyncHttpClient;
import com.hm.http.AsyncHttpResponseHandler;
import com.hm.myads4mtn.R;
import com.hm.preferences.MyProfile;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms and submits a mobile recharge for the selected operator.
 */
public class ConfirmMobileRechargeActivity extends Activity
{
	EditText TXT_MobileNo;
	EditText TXT_Amount;
	ImageView BTN_Search;
	Button BTN_Recharge;
	ProgressDialog progressDlg;
	/**
	 * Operator id taken from the "mid" extra; it is handed to RechargeMobile and sent as
	 * OperatorId.
	 */
	String mid;
	/**
	 * Operator display name from the "operator" extra, used for the logo choice, the label and the
	 * confirm message.
	 */
	String operator;
	String logourl;
	ImageView IMG_Logo;
	
	TextView TXT_Operator;
	

	public void onStart() {
		super.onStart(); // Call the superclass onStart() method
	}
	public void onStop() {
		super.onStop(); // Call the superclass onStop() method
	}

	/**
	 * Each dialog this activity creates is stored here, so onPause can dismiss whichever one is
	 * still showing.
	 */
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

		setContentView(R.layout.activity_mobile_recharge_confirm);

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage("Please Wait..");

		IMG_Logo = (ImageView)findViewById(R.id.IMG_Logo );
		// The name is lowercased and dereferenced right below, so the launching intent must supply
		// "operator"; a prefix match means "MTN Nigeria" gets the mtn drawable and an unknown name
		// gets noimage.
		operator = getIntent().getStringExtra("operator");
		logourl = getIntent().getStringExtra("logourl");
		// The logo is picked from bundled drawables by operator name; logourl is not used yet
		if (operator.toLowerCase().startsWith("airtel"))
			IMG_Logo.setImageResource(R.drawable.airtle);
		else if (operator.toLowerCase().startsWith("mtn"))
			IMG_Logo.setImageResource(R.drawable.mtn);
		else if (operator.toLowerCase().startsWith("etisalat"))
			IMG_Logo.setImageResource(R.drawable.etisalat);
		else if (operator.toLowerCase().startsWith("glo"))
			IMG_Logo.setImageResource(R.drawable.glo_mobile);
		else
			IMG_Logo.setImageResource(R.drawable.noimage);
		
		mid = getIntent().getStringExtra("mid");

		TextView LBL_Opertor = (TextView) findViewById(R.id.TXT_Operator);
		LBL_Opertor.setText(operator);

		TXT_MobileNo = (EditText)findViewById(R.id.TXT_MobileNo);
		TXT_Amount = (EditText)findViewById(R.id.TXT_Amount);
		// Capping the amount at 8 characters keeps the largest all-digit entry, 99999999, within
		// int range for the parseInt check below.
		TXT_Amount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
		BTN_Recharge = (Button)findViewById(R.id.BTN_Confirm);

		BTN_Recharge.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final String mobile = TXT_MobileNo.getText().toString();
				final String amount = TXT_Amount.getText().toString();
				// Both fields must be non-blank and sort after "0" as strings, so exactly "0" is
				// rejected while "5" or "08012345678" pass; if either check fails the click does
				// nothing.
				if (HmLibGlobals.isNotNullNotEmptyNotWhiteSpaceOnlyByJava(mobile) && mobile.compareTo("0") > 0 && 
						HmLibGlobals.isNotNullNotEmptyNotWhiteSpaceOnlyByJava(amount) && amount.compareTo("0") > 0)
				{
					// Amounts under 100 only get an informational alert, e.g. "50" parses to 50
					// and stops here, while "150" goes on to the confirm dialog.
					if (Integer.parseInt(amount) < 100) 
					{
						// show alert box.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								ConfirmMobileRechargeActivity.this);
						// set dialog message
						alertDialogBuilder
						.setMessage("Minimum Recharge amount is N 100")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						});
						alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();

					}

					else
					{

						// show alert box.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								ConfirmMobileRechargeActivity.this);
						// set dialog message
						alertDialogBuilder
						.setMessage("Confirm Recharge for " + mobile + "\nProvider - " +operator+"\nAmount " +amount)
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
							// The recharge is sent only from this OK button; Cancel just closes
							// the dialog, and the dialog is not cancelable by touch or back.
							public void onClick(DialogInterface dialog,
									int id) {

								RechargeMobile(mobile, amount, mid);
								dialog.dismiss();
							}
						})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});

						alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();

					}

				}

			}
		});

	}
	/**
	 * The third parameter receives the operator id (mid) and hides the operator name field inside
	 * this method; it is sent as OperatorId.
	 */
	private void RechargeMobile(final String mobile, String amount, String operator) 
	{
		// With no network the method returns without sending anything or showing progress.
		if (AsyncHttp.IsNetworkAvailable(ConfirmMobileRechargeActivity.this, true))
		{
			AsyncHttpClient client = AsyncHttp.getInstance();
			JSONObject json = new JSONObject();
			try {
				json.put("Task", "rechargemobile");
				// The user id comes from the stored profile and the account type is fixed at 2 for
				// this request.
				json.put("UserId", MyProfile.uid);
				json.put("Amount", amount);
				json.put("MobileNumber", mobile);
				json.put("OperatorId", operator);
				json.put("ApiKey", Globals.ApiKey);
				json.put("AccountType", 2);
				json.put("PublisherKey", Globals.PublisherKey);


			} catch (JSONException e) {
				e.printStackTrace();
			}

			StringEntity entity = null;
			try {
				// The JSON text becomes the request body, marked as application/json.
				entity = new StringEntity(json.toString());
				entity.setContentType(new BasicHeader("Content-Type", "application/json"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}


			// Progress is shown immediately; the handler's onStart shows it again with a new
			// message and makes it non-cancelable.
			progressDlg.setMessage("Mobile Recharge InProgress ...");
			progressDlg.show();
			client.post(getApplicationContext(), Globals.ApiEndpoint, entity,
					"application/json", new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					Toast.makeText(ConfirmMobileRechargeActivity.this, "Mobile Recharge Failed.", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
					// Non-cancelable so the back key cannot hide the progress while the request is
					// pending.
					progressDlg.setCancelable(false);
					progressDlg.setMessage("Requesting Mobile Recharge.");
					progressDlg.show();

				}

				@Override
				public void onFinish() {
					progressDlg.dismiss();
				}

				@Override
				public void onSuccess(final String res) {

					// Any parse or other exception in here is reported as a failure.
					try {
						JSONObject response = new JSONObject(res);
						// A response without a "Task" key produces no dialog and leaves the
						// activity open.
						if (response.has("Task")) {
							// Status is compared ignoring case; a missing Status makes getString
							// throw, which the catch below turns into the failure toast.
							if (response.getString("Status").compareToIgnoreCase("success") == 0) {
								// optDouble yields NaN when Balance is absent; the value is cast
								// to float, stored globally and saved.
								HmLibGlobals.points = (float) response.optDouble("Balance");
								HmLibGlobals.SaveGlobals(getApplicationContext());
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ConfirmMobileRechargeActivity.this);
								// set dialog message
								alertDialogBuilder
								.setMessage(response.optString("Message"))
								.setCancelable(false)
								.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.dismiss();
										// After the result is acknowledged the activity closes, in
										// both the success and the error branch.
										finish();

									}
								 });
								alertDialog = alertDialogBuilder.create();
								alertDialog.show();

							}
							else
							{
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ConfirmMobileRechargeActivity.this);
								// set dialog message
								alertDialogBuilder
								.setMessage("Error\nReason : " + response.optString("Message", "Server Down"))
								.setCancelable(false)
								.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.dismiss();
										finish();
									}
								});
								alertDialog = alertDialogBuilder.create();
								alertDialog.show();
							}
						}

					} 
					catch (Exception e) {
						// Parse or dialog errors are reported through the same toast as a network
						// failure, with no content string.
						onFailure(e, null);
					} 

				}
			});

		}
	}

}
