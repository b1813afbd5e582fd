/*
 * Shows a list of UserProfile entries, one ly_member_item row each, with a photo loaded by
 * Picasso, the name as last name then first name, the registration number and the relationship.
 * The isMain flag given at construction decides whether the relationship line is shown. getItem
 * returns entries from the same list the adapter was built with.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.UserProfile;
import com.squareup.picasso.Picasso;

import java.util.List;

class RowsArrayAdapter extends ArrayAdapter<UserProfile> {
    Context context;
    final List<UserProfile> values;
    /**
     * A value of 1 keeps the relationship line visible; any other value hides it with INVISIBLE,
     * which still reserves its space in the row.
     */
    int isMain = 1;
    public RowsArrayAdapter(Context context, List<UserProfile> values, int isMain) {
        super(context, R.layout.ly_member_item, values);
        this.context = context;
        this.values=values;
        this.isMain=isMain;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.ly_member_item, parent, false);
        try {
            ImageView imgPic = (ImageView) rowView.findViewById(R.id.imgMemPic);
            TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);
            TextView txtRowRelation = (TextView) rowView.findViewById(R.id.txtMemRelation);

            UserProfile row = values.get(position);
            // Picasso shows the progress animation while loading and error_pic if the image cannot
            // be loaded, and it fills this row's ImageView asynchronously.
            Picasso.with(context)
                    .load(row.getProfilePic())
                    .error(R.drawable.error_pic)
                    .placeholder(R.drawable.progress_animation)
                    .into(imgPic);

            txtMemName.setText(row.getLname() + " " + row.getFname() + " ");
            txtRowRelation.setText( Html.fromHtml("<b>Relation:</b> " +(row.getRelationship())));

            TextView txtMemRegNo = (TextView) rowView.findViewById(R.id.txtMemRegNo);
            txtMemRegNo.setText(Html.fromHtml("<b>Reg. No.:</b> " + row.getRegNo()));

            if(isMain==1)
                txtRowRelation.setVisibility(View.VISIBLE);
            else
                txtRowRelation.setVisibility(View.INVISIBLE);

        } catch (Exception ex) {
        }
        // Any exception while filling the row is swallowed, so the row is returned with only the
        // fields that were set before the failure.
        return rowView;
    }

    @Override
    public UserProfile getItem(int position) {
        return values.get(position);
    }
}
