/*
 * Shows the user profile held in the static MyProfile fields, lets the user edit it, and sends the
 * changes to the server as JSON. onCreate fills the views from MyProfile and sets the
 * date-of-birth picker to the stored date. SaveProfile copies the view values back into MyProfile,
 * checks that the required fields are set, and posts a JSON update to Globals.ApiEndpoint through
 * the shared AsyncHttp client. Only a response whose Status is "success" saves the profile through
 * MyProfile.SaveProfile and closes the screen. myCalendar is shared by the picker listener, the
 * button click handler and updateLabel.
 */
package com.hm.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.hm.http.AsyncHttp;
import com.hm.http.AsyncHttpClient;
import com.hm.http.AsyncHttpResponseHandler;
import com.hm.myads4mtn.R;
import com.hm.preferences.MyProfile;
import com.makeramen.segmented.SegmentedRadioGroup;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends Activity {

	TextView TXT_UserName;
	TextView TXT_Phone;
	EditText TXT_Email;
	SegmentedRadioGroup gender;
	ToggleButton TOB_ShowAds;
	Button BTN_Dob;
	ProgressDialog progressDlg;

	Spinner CMB_Occupation;
	Spinner CMB_income;
	/**
	 * Holds the date the picker shows. onCreate seeds it from the stored date of birth, onDateSet
	 * changes it, and updateLabel reads it.
	 */
	Calendar myCalendar;
	/**
	 * Kept as a field so that each click on the date button builds a new dialog with the same
	 * listener.
	 */
	DatePickerDialog.OnDateSetListener date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userprofile);
		myCalendar = Calendar.getInstance();
		progressDlg = new ProgressDialog(UserProfileActivity.this);

		CMB_Occupation = (Spinner) findViewById(R.id.CMB_Occupation);
		CMB_income = (Spinner) findViewById(R.id.CMB_IncomeGroup);
		TXT_UserName = (TextView) findViewById(R.id.TXT_UserName);
		TXT_Phone = (TextView) findViewById(R.id.TXT_MobileNumber);
		TXT_Email = (EditText) findViewById(R.id.TXT_Email);
		TOB_ShowAds = (ToggleButton) findViewById(R.id.TOG_ShowAds);
		gender = (SegmentedRadioGroup) findViewById(R.id.segment_text);
		BTN_Dob = (Button) findViewById(R.id.TXT_DOB);

		date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month is zero-based, like Calendar.MONTH, so it is copied
				// unchanged; March arrives as 2.
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}
		};

		BTN_Dob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens on myCalendar's date, which is the stored date of birth if it parsed and
				// today otherwise.
				new DatePickerDialog(UserProfileActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		// The button shows the stored text as it is, even when it is missing or fails to parse. Then the
		// picker opens on today.
		BTN_Dob.setText(MyProfile.Dob);
		// Uses the same pattern that updateLabel writes, so a saved value such as "07/03/1990"
		// parses back to 7 March 1990.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		try {
			Date date = format.parse(MyProfile.Dob);
			myCalendar.setTime(date);
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
		}
		ArrayAdapter<CharSequence> adapter_occupation = ArrayAdapter.createFromResource(this, R.array.occupations,
				android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter_occupation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		CMB_Occupation.setAdapter(adapter_occupation);

		ArrayAdapter<CharSequence> adapter_income = ArrayAdapter.createFromResource(this, R.array.income,
				android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter_income.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		CMB_income.setAdapter(adapter_income);

		TXT_UserName.setText(MyProfile.UserName);
		TXT_Phone.setText(MyProfile.PhoneNumber);
		TXT_Email.setText(MyProfile.Email);
		// ShowAds is stored as an int, and any nonzero value turns the toggle on.
		TOB_ShowAds.setChecked(MyProfile.ShowAds != 0);
		// Both selections are positions in the array resources; SaveProfile treats position 0 as
		// nothing chosen.
		CMB_income.setSelection(MyProfile.IncomeRangeId);
		CMB_Occupation.setSelection(MyProfile.OccupationId);

		Button BTN_Save = (Button) findViewById(R.id.BTN_Save);
		BTN_Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveProfile();
			}
		});

		Button BTN_Cancel = (Button) findViewById(R.id.BTN_Cancel);
		BTN_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Any value other than "male" (case is ignored) selects the second button.
		// MyProfile.Gender must not be null here, or compareToIgnoreCase throws.
		if (MyProfile.Gender.compareToIgnoreCase("male") == 0)
			gender.check(R.id.button_one);
		else
			gender.check(R.id.button_two);
		gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Writes MyProfile.Gender as soon as the selection changes, so the in-memory value
				// changes even if the user then presses Cancel.
				if (group == gender) {
					if (checkedId == R.id.button_one) {
						MyProfile.Gender = "male";
					} else if (checkedId == R.id.button_two) {
						MyProfile.Gender = "female";
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateLabel() {

		String myFormat = "dd/MM/yyyy";
		// Locale.US keeps the digits ASCII whatever the device locale is, so the parse in onCreate
		// can read the text back.
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		BTN_Dob.setText(sdf.format(myCalendar.getTime()));
	}

	/**
	 * Collects the form, checks it, and sends it to the server; nothing is saved to storage until
	 * the server reports success.
	 */
	private void SaveProfile() {
		// The values are copied into MyProfile before the checks, so a rejected or failed save
		// still leaves them changed in memory.
		MyProfile.Email = TXT_Email.getText().toString();
		MyProfile.OccupationId = CMB_Occupation.getSelectedItemPosition();
		MyProfile.IncomeRangeId = CMB_income.getSelectedItemPosition();
		MyProfile.ShowAds = (TOB_ShowAds.isChecked() ? 1 : 0);
		MyProfile.Gender = (gender.getCheckedRadioButtonId() == R.id.button_one ? "male" : "female");
		MyProfile.Dob = BTN_Dob.getText().toString();

		// Occupation 0 and income 3, for example, show the toast and send no request, as does an
		// empty date of birth.
		if ((MyProfile.OccupationId <= 0) || (MyProfile.IncomeRangeId <= 0) || (MyProfile.Dob.compareTo("") == 0)) {
			Toast.makeText(this, "Please complete Profile Info.", Toast.LENGTH_SHORT).show();
			return;
		}

		AsyncHttpClient client = AsyncHttp.getInstance();
		// Returns without building or sending a request when the network check fails.
		if (!AsyncHttp.IsNetworkAvailable(UserProfileActivity.this, true)) {
			return;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("Task", "updateprofile");
			json.put("ApiKey", Globals.ApiKey);
			json.put("EmailAddress", MyProfile.Email);
			json.put("UserId", MyProfile.uid);
			json.put("Gender", MyProfile.Gender);
			json.put("DateOfBirth", MyProfile.Dob);
			json.put("IncomeRangeId", MyProfile.IncomeRangeId);
			json.put("OccupationId", MyProfile.OccupationId);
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

		// onStart shows a progress dialog the user cannot cancel, and onFinish dismisses it.
		client.post(getApplicationContext(), Globals.ApiEndpoint, entity, "application/json", new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(UserProfileActivity.this, "Profile Updated Failed", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
				progressDlg.setCancelable(false);
				progressDlg.setMessage("Updating ");
				progressDlg.show();
			}

			@Override
			public void onFinish() {
				progressDlg.dismiss();
			}

			@Override
			public void onSuccess(String res) {

				try {

					JSONObject responce = new JSONObject(res);
					// A missing Status counts as "error", so it fails. The match ignores case, so
					// "Success" also passes.
					if ((responce != null) && (responce.optString("Status", "error").compareToIgnoreCase("success") == 0)) {
						MyProfile.SaveProfile(getApplicationContext());
						Toast.makeText(UserProfileActivity.this, "Profile Updated..", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(UserProfileActivity.this, "Profile Updated Failed", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Bad JSON in the response falls through to the same failure toast as a
					// network error.
					onFailure(e, null);
				}
			}
		});
	}
}
