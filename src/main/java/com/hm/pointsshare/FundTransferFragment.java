/*
 * Lets the signed-in user send some of their points to another user. onCreateView builds the form
 * and wires the confirm button. The button checks the inputs, then asks for confirmation in a
 * dialog, and only the dialog's OK button calls FundTransfer. FundTransfer posts a JSON request
 * with the shared async client. Its response handler shows the outcome, saves the new balance in
 * HmLibGlobals and goes back to HomeFragment. progressDlg is created in onCreateView and used by
 * the network callbacks, so onCreateView must have run before any transfer starts.
 */
package com.hm.pointsshare;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hm.app.Globals;
import com.hm.app.HmLibGlobals;
import com.hm.app.HomeFragment;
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

public class FundTransferFragment extends Fragment 
{
	/**
	 * Both text fields are read only when the confirm button is clicked, so their contents at that
	 * moment are what gets checked and sent.
	 */
	EditText TXT_Email; 
	EditText TXT_Amount; 	
	/**
	 * Holds whichever dialog was shown most recently; each new dialog replaces the reference.
	 */
	AlertDialog alertDialog = null;
	ProgressDialog progressDlg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		
		// Inflating through a light-themed wrapper makes the form use Theme_Light whatever theme
		// the activity uses.
		Context context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light);
		View rootView = inflater.cloneInContext(context).inflate(R.layout.activity_transfer_points, container, false);		
		progressDlg  = new ProgressDialog(getActivity());  
		TXT_Email = (EditText)rootView.findViewById(R.id.TXT_Email);
		TXT_Amount = (EditText)rootView.findViewById(R.id.TXT_Amount);
		Button BTN_Transfer = (Button)rootView.findViewById(R.id.BTN_Confirm);
		BTN_Transfer.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v)
			{
				
				final String email  =  TXT_Email.getText().toString();
				final String amount = TXT_Amount.getText().toString();	
				// The compareTo test needs the email to sort after "0" as a string. For example,
				// "abc" passes, while "0" and "-x" fail; failing input is ignored without any
				// message.
				if(HmLibGlobals.isNotNullNotEmptyNotWhiteSpaceOnlyByJava(email) && email.compareTo("0") > 0)
				{
					// The same string test is applied to the amount: "007" passes because it is
					// longer than "0" after a matching first character, and it then parses to 7.
					if(HmLibGlobals.isNotNullNotEmptyNotWhiteSpaceOnlyByJava(amount) && amount.compareTo("0") > 0)
					{
						int mAmount;
						try {
							// Text that passes the string test but is not an integer, such as
							// "12a", ends the click silently here.
							mAmount = Integer.parseInt(amount);
						} catch (NumberFormatException e) {
							return;
						}
						// A value of 49 shows the minimum-points alert, and 50 or more goes on to
						// the confirmation dialog.
						if(mAmount < 50)
						{			
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
							 alertDialogBuilder
									.setMessage("Minimum points to enable transfer should be more/equal to 50")
									.setPositiveButton("OK",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											dialog.dismiss();
										}
									});								
							alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						}
						else
						{
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
							 alertDialogBuilder
								.setMessage("Send your " + amount +" points to " + email)
								.setCancelable(false)
								.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										 // The original text is sent, not the parsed int, so an
										 // entry of "050" passes the check as 50 and is sent as
										 // "050".
										 FundTransfer(email, amount);
										 dialog.dismiss();
									}
								  })
								.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// if this button is clicked, just close
										// the dialog box and do nothing
										dialog.cancel();
									}
								});								
							alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						}
						
					}
				}
			}
		});		
		
		return rootView;
	}

	private void FundTransfer(String email, String amount)
	{		
		// When the network check fails, nothing is sent and this method shows nothing itself.
		if(AsyncHttp.IsNetworkAvailable(getActivity(), true))
		{
			AsyncHttpClient client =  AsyncHttp.getInstance();
			 JSONObject json = new JSONObject();
			  try 
			  {
				  json.put("Task", "fundtransfer");				
				  // MyProfile.uid comes from the last LoadProfile call, or is 0 if the profile was
				  // never loaded.
				  json.put("UserId",MyProfile.uid);				
				  json.put("Amount", amount);
				  json.put("ToUserName", email);
				  json.put("ApiKey",Globals.ApiKey);
				  json.put("PublisherKey",Globals.PublisherKey);
			  }
			  catch (JSONException e1)
			  {				
					e1.printStackTrace();
			  }
			  StringEntity entity = null;
			  try{
				   entity = new StringEntity(json.toString());
				   entity.setContentType(new BasicHeader("Content-Type","application/json"));
			  }
			  catch (UnsupportedEncodingException e) 
			  {
				       e.printStackTrace();
			  }

			  // The progress dialog is shown right away; onStart later makes it non-cancelable and
			  // changes its message.
			  progressDlg.setMessage("Poinst Share InProgress ...");
			  progressDlg.show();
			  client.post(getActivity(), Globals.ApiEndpoint, entity, "application/json", 
						 new AsyncHttpResponseHandler()
						  {
							@Override
							public void onFailure(Throwable error, String content)
							{
								// The toast uses the progress dialog's context, which comes from
								// the activity the dialog was created with.
								Toast.makeText(progressDlg.getContext(), "Points Share Failed.", Toast.LENGTH_SHORT).show();
							}							

							@Override
							public void onStart() {
								progressDlg.setCancelable(false);
								progressDlg.setMessage("Requesting Poinst Share.");
								progressDlg.show();
							}

							@Override
							public void onFinish() {
								// onFinish dismisses the progress dialog after the request
								// completes.
								progressDlg.dismiss();
							}

							@Override
							public void onSuccess(String res)
							{
								try
								{
									JSONObject response =   new JSONObject(res);								
									// A response without a "Task" key does nothing here apart from
									// the progress dialog being closed.
									if(response.has("Task"))
									{
										// getString throws when "Status" is missing; the catch
										// below sends that to onFailure, so the user sees the
										// failure toast.
										if(response.getString("Status").compareToIgnoreCase("success")== 0)													
										{
										    // optDouble gives NaN when "UserBalance" is absent,
										    // and that NaN would be stored and saved as the
										    // balance.
										    HmLibGlobals.points =(float) response.optDouble("UserBalance");
										    HmLibGlobals.SaveGlobals(getActivity());
										    
											AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
											 alertDialogBuilder
													.setMessage(response.optString("Message"))
													.setCancelable(false)
													.setPositiveButton("OK",new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int id) {
															dialog.dismiss();
															// Both the success and error dialogs go back to
															// HomeFragment in frame_container once OK is tapped.
															FragmentManager fragmentManager = getFragmentManager();
															 fragmentManager.beginTransaction().replace(R.id.frame_container, new HomeFragment()).commit();
														}
													});								
											alertDialog = alertDialogBuilder.create();
											alertDialog.show();
										}
										else
										{
											AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
											 alertDialogBuilder
													.setMessage("Error\nReason : " + response.optString("Message","Server Down"))
													.setCancelable(false)
													.setPositiveButton("OK",new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int id) {
															 dialog.dismiss();
															 FragmentManager fragmentManager = getFragmentManager();
															 fragmentManager.beginTransaction().replace(R.id.frame_container, new HomeFragment()).commit();
														}
														});								
											alertDialog = alertDialogBuilder.create();
											alertDialog.show();
										}
									}								
								}
								catch(Exception e)
								{
									// Parse errors go to the same toast as network failures, with
									// null content.
									onFailure(e, null);
								}
							}
						});						
		  }
	}
}
