/*
 * Signs a member in with a mobile number and password. The login button checks that both fields
 * are filled and a network is up. It then posts them through RequestMaker to the login URL, with
 * the device token and unique id from preferences, and respLogin receives the reply. A reply
 * without "success" shows its "error" text and keeps the user here. Otherwise the profile is
 * saved, login flags are set for a status other than 0, and MainActivity starts on a cleared
 * stack. The register link swaps this screen for RegisterActivity.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.UserProfile;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.Response_string;
import common.SharedPreferencesClass;

import java.util.ArrayList;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members sign in with their mobile number and password. The signed-in profile is stored and the
 * start screen takes over: it opens the member home, or signs a pending account out again.
 */
public class PassengerLoginActivity extends AppCompatActivity {
    Context context;
    EditText txtMobile, txtPassword;
    SharedPreferencesClass sharedPreferencesClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_login);
        context = PassengerLoginActivity.this;
        sharedPreferencesClass = new SharedPreferencesClass(context);
        txtMobile = (EditText) findViewById(R.id.txtMobile);
        txtPassword = (EditText) findViewById(R.id.txtPassword);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the mobile number is trimmed; the password is sent exactly as typed, spaces
                // included.
                String mobile = txtMobile.getText().toString().trim();
                String password = txtPassword.getText().toString();
                if (mobile.length() == 0 || password.length() == 0) {
                    Toast.makeText(context, "Please enter mobile number and password", Toast.LENGTH_SHORT).show();
                } else if (new ConnectionDetector(context).isConnectingToInternet()) {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
                    nameValuePairs.add(new BasicNameValuePair("password", password));
                    // dev_type is sent as the fixed value "0" for every login from this screen.
                    nameValuePairs.add(new BasicNameValuePair("dev_type", "0"));
                    nameValuePairs.add(new BasicNameValuePair("dev_token", sharedPreferencesClass.getDevice_Token()));
                    nameValuePairs.add(new BasicNameValuePair("hash", sharedPreferencesClass.getUnique_Id()));
                    // The reply arrives later, asynchronously, in respLogin below.
                    new RequestMaker(respLogin, nameValuePairs, context).execute(Common.URL_LOGIN);
                } else {
                    new AlertMessage(context).showCustomDialogAlert(getResources().getString(R.string.app_name),
                            getResources().getString(R.string.errorNetwork));
                }
            }
        });
        findViewById(R.id.txtRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RegisterActivity.class));
                // finish() removes the login screen, so Back from registration does not return
                // here.
                finish();
            }
        });
    }

    Response_string<String> respLogin = new Response_string<String>() {
        @Override
        public void OnRead_response(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing or JSON-null "success" key counts as failure, and the reply must then
                // carry an "error" string. If it doesn't, getString throws into the catch below
                // and no message is shown.
                if (jsonObject.isNull(Common.SUCCESS)) {
                    Toast.makeText(context, jsonObject.getString(Common.ERROR), Toast.LENGTH_LONG).show();
                    return;
                }
                // The profile is saved whatever its status, before the status check.
                UserProfile user = new UserProfile(jsonObject.getJSONObject(Common.SUCCESS));
                PrefUtils.setUserDetails(context, user);
                // a pending account is stored only for the start screen to sign it out again
                if (user.getAccountStatus() != 0) {
                    PrefUtils.markLoggedIn(context, true);
                    sharedPreferencesClass.setIsLogin("true");
                }
                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP closes any screens above an existing MainActivity in the task;
                // finish() below removes this one in any case.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
