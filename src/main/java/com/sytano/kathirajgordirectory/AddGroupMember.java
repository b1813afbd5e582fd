package com.sytano.kathirajgordirectory;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Adds a member to a team ("group_id" extra) or, with "action" "edit", edits the one in "data".
 */
public class AddGroupMember extends AppCompatActivity {
    String groupId, action, data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_member);
        groupId = getIntent().getStringExtra("group_id");
        action = getIntent().getStringExtra("action");
        data = getIntent().getStringExtra("data");
    }
}
