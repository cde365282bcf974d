/*
 * Shows a mobile number field prefilled from MyProfile.PhoneNumber. On Verify it stores the
 * trimmed number in the saved profile and starts MobileVerification for it.
 */
package com.hm.register;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cognalys.MobileVerification;
import com.hm.myads4mtn.R;
import com.hm.preferences.MyProfile;

/**
 * Registration step 1: the user's mobile number, sent for verification. The verification result
 * reaches CognalysVerification, which opens step 2 or comes back here.
 */
public class RegisterStep1 extends Activity {

    EditText TXT_MobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step1);
        TXT_MobileNumber = (EditText) findViewById(R.id.TXT_MobileNumber);
        // Prefilled so that a user sent back to this step sees the number entered before.
        if (MyProfile.PhoneNumber != null)
            TXT_MobileNumber.setText(MyProfile.PhoneNumber);

        Button BTN_Verify = (Button) findViewById(R.id.BTN_Verify);
        BTN_Verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = TXT_MobileNumber.getText().toString().trim();
                // An empty or all-space entry stops here with a toast, and nothing is saved or
                // sent.
                if (mobile.compareTo("") == 0) {
                    Toast.makeText(RegisterStep1.this, "Please enter your mobile number.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saved before verification starts, so RegisterStep2 can send
                // MyProfile.PhoneNumber as MobileNumber afterwards.
                MyProfile.PhoneNumber = mobile;
                MyProfile.SaveProfile(getApplicationContext());
                MobileVerification.verify(getApplicationContext(), mobile);
            }
        });
    }
}
