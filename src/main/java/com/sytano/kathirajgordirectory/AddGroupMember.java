/*
 * Form for one team membership: the member is chosen in SearchAddGroupMember and comes back
 * through onActivityResult, a designation is typed, and Save posts both to
 * Common.URL_TEAM_MEMBER_CMS. rowData decides the mode. It is non-null once edit data parses,
 * making the request "edit" with that row's id, and null means "add". uid is shared by showMember
 * and the save check, so either path that fills it, edit data or a pick, allows saving.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.UserProfile;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.Response_string;

import java.util.ArrayList;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a member to a team ("group_id" extra) or, with "action" "edit", edits the one in "data".
 * The member is picked from the directory with SearchAddGroupMember. On success the team's new
 * member list is left in PrefUtils.setMembersTemp for FgOurTeam to show.
 */
public class AddGroupMember extends AppCompatActivity {
    final int PICK_MEMBER = 1;
    Context context = this;
    TextView txtMember;
    EditText etdesignation;
    /**
     * uid stays "" until showMember runs, and the save handler treats "" as no member chosen.
     */
    String groupId, uid = "";
    JSONObject rowData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_member);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("સભ્ય");
        groupId = getIntent().getStringExtra("group_id");
        txtMember = (TextView) findViewById(R.id.txtMember);
        etdesignation = (EditText) findViewById(R.id.etdesignation);
        // If "data" cannot be parsed, rowData stays null and a later save goes out as a new
        // member, not an edit.
        if ("edit".equals(getIntent().getStringExtra("action"))) {
            try {
                rowData = new JSONObject(getIntent().getStringExtra("data"));
                showMember(rowData);
                etdesignation.setText(rowData.optString("designation"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        txtMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchAddGroupMember.class);
                intent.putExtra("ask_result", true);
                // The chosen member comes back to onActivityResult under PICK_MEMBER.
                startActivityForResult(intent, PICK_MEMBER);
            }
        });

        findViewById(R.id.btnsavemember).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uid.equals("")) {
                    txtMember.setError("Please select a member");
                } else if (new ConnectionDetector(context).isConnectingToInternet()) {
                    UserProfile user = PrefUtils.getUserDetails(context);
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    // member_id is sent only in edit mode, and my_uid falls back to "" when no
                    // user is stored.
                    params.add(new BasicNameValuePair("action", rowData == null ? "add" : "edit"));
                    if (rowData != null) {
                        params.add(new BasicNameValuePair("member_id", rowData.optString("id")));
                    }
                    params.add(new BasicNameValuePair("group_id", groupId));
                    params.add(new BasicNameValuePair("my_uid", user == null ? "" : user.getUid().toString()));
                    params.add(new BasicNameValuePair("uid", uid));
                    params.add(new BasicNameValuePair("designation", etdesignation.getText().toString()));
                    new RequestMaker(resp, params, context).execute(Common.URL_TEAM_MEMBER_CMS);
                } else {
                    new AlertMessage(context).showCustomDialogAlert(getResources().getString(R.string.app_name),
                            getResources().getString(R.string.errorNetwork));
                }
            }
        });
    }

    Response_string<String> resp = new Response_string<String>() {
        @Override
        public void OnRead_response(String response) {
            try {
                JSONObject jobj = new JSONObject(response);
                // On success the returned "members" array is stored for the team screen and the
                // form closes. A reply that fails to parse is only logged and leaves the form
                // open.
                if (jobj.has(Common.SUCCESS)) {
                    Toast.makeText(context, jobj.getString(Common.SUCCESS), Toast.LENGTH_SHORT).show();
                    PrefUtils.setMembersTemp(context, jobj.getJSONArray("members").toString());
                    finish();
                } else {
                    new AlertMessage(context).showCustomDialogAlert("Error", jobj.getString(Common.ERROR));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The name is shown as last, first, middle, and missing keys become "". For example,
     * {"uid":"7","lname":"B","fname":"A"} shows "B A " and sets uid to "7". Clearing the error
     * removes an earlier "Please select a member".
     */
    void showMember(JSONObject member) {
        uid = member.optString("uid");
        txtMember.setText(member.optString("lname") + " " + member.optString("fname") + " " + member.optString("mname"));
        txtMember.setError(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other result is ignored and keeps the current member; the
        // "result" extra must hold the member as JSON.
        if (requestCode == PICK_MEMBER && resultCode == RESULT_OK) {
            try {
                showMember(new JSONObject(data.getStringExtra("result")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
