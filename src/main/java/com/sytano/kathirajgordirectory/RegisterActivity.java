/*
 * Collects a new member's first, middle and last name, mobile number and gender, and posts them to
 * Common.URL_REGISTER when a connection is available. The register button calls isValid to copy
 * the form into the val* fields. It then builds the name-value list from those fields and the
 * device token kept in SharedPreferencesClass, and hands the list to a RequestMaker together with
 * the resp callback. The callback reads the JSON reply, shows its success or error text as a
 * toast, and closes the screen only on success. A text link returns to the passenger login screen.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.splunk.mint.Mint;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.Response_string;
import common.SharedPreferencesClass;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    Context context=this;
    EditText txtFirstName, txtLastName, txtMiddleName,txtMobile1;

    TextView txtbacktologin;
    Button btnRegister;

    private Response_string<String> resp;
    private ConnectionDetector cd;
    private RequestMaker objRequest;
    private String valFname,valMname,valLname, valGender, valMobile;
    SharedPreferencesClass sharedPreferencesClass;
    RadioGroup radGrp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays while
        // Common.DISABLE_SCREENSHOT is set.
        if (Common.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_register);

        sharedPreferencesClass = new SharedPreferencesClass(context);
        txtFirstName =(EditText)findViewById(R.id.txtFirstName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtMiddleName = (EditText) findViewById(R.id.txtMiddleName);
        txtMobile1 = (EditText) findViewById(R.id.txtMobile1);

        txtbacktologin = (TextView)findViewById(R.id.txtbacktologin);
        btnRegister = (Button)findViewById(R.id.btnRegister);
        radGrp = (RadioGroup)findViewById(R.id.radioGrp);

        cd=new ConnectionDetector(context);

        // A non-null SUCCESS entry means registration went through, so its message is shown and
        // the activity finishes; otherwise the ERROR text is shown and the form stays open for
        // another try. A reply that is not JSON, or that has neither key, raises JSONException,
        // which is only printed, so the user sees no message.
        resp = new Response_string<String>() {
            @Override
            public void OnRead_response(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (!jsonObj.isNull(Common.SUCCESS)) {
                        Toast.makeText(context,jsonObj.getString(Common.SUCCESS),Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(context,jsonObj.getString(Common.ERROR),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {

                    String devToken = MainActivity.gcm.getDevToken();
                    if (devToken.equals(""))
                        devToken = "";

                    // These are sent as form fields: gender is "1" or "0" as set by isValid,
                    // dev_type is fixed at "0", and dev_token is read from shared preferences.
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("fname", valFname));
                    nameValuePairs.add(new BasicNameValuePair("mname", valMname ));
                    nameValuePairs.add(new BasicNameValuePair("lname", valLname));
                    nameValuePairs.add(new BasicNameValuePair("mobile1", valMobile));
                    nameValuePairs.add(new BasicNameValuePair("gender", valGender));
                    nameValuePairs.add(new BasicNameValuePair("dev_type", "0"));
                    nameValuePairs.add(new BasicNameValuePair("dev_token", sharedPreferencesClass.getDevice_Token()));

                    // Without a connection nothing is sent and only a short toast appears.
                    if (cd.isConnectingToInternet()) {
                        objRequest = new RequestMaker(resp, nameValuePairs, context);
                        objRequest.execute(Common.URL_REGISTER);
                    } else {
                        Toast.makeText(context,"Network error",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtbacktologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting the login screen keeps this activity off the back
                // stack, so pressing back from login does not return here.
                Intent i = new Intent(context, PassengerLoginActivity.class);
                context.startActivity(i);
                finish();
            }
        });
    }


    /**
     * Copies the current text of the four fields into valFname, valMname, valLname and valMobile,
     * and maps the gender choice. The click handler must call it before building the request,
     * because the request reads only these fields. For example, with radGenderM checked valGender
     * becomes "1"; with the other button checked, or with none checked (id -1), it becomes "0".
     */
    Boolean isValid(){
        Boolean flgValid=true;
        valFname = txtFirstName.getText().toString();
        valMname = txtMiddleName.getText().toString();
        valLname = txtLastName.getText().toString();
        valMobile = txtMobile1.getText().toString();

        if (radGrp.getCheckedRadioButtonId() == R.id.radGenderM)
            valGender = "1";
        else
            valGender = "0";

        return flgValid;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves the same as the back key.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
