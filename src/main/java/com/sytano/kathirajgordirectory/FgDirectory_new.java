/*
 * Shows a member directory search form, sends the chosen filters to the member-search endpoint and
 * lists the matches 20 at a time with previous and next controls in the list footer. onCreateView
 * wires everything up. One click listener, shared by the search, previous and next buttons, builds
 * the request from the form and the current offset. The respRows callback fills the shared rows
 * list and sets the paging controls. RowsArrayDirAdapter renders each UserProfile and turns taps
 * into profile, dial, message, SMS and save-contact intents. A separate dialog builds download
 * links that are opened with ACTION_VIEW.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.model.UserProfile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import common.Common;
import common.ConnectionDetector;
import common.RequestMaker;
import common.Response_string;
import common.SharedPreferencesClass;

import java.util.ArrayList;
import java.util.List;

import lib.AlertMessage;
import lib.PrefUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgDirectory_new extends Fragment{

    ImageLoader imageLoader;
    private ConnectionDetector cd;
    private RequestMaker reqCommon;
    /**
     * Callback handed to each RequestMaker; it rebuilds the result list, collapses the form and
     * works out the paging controls from offset, pageSize and total.
     */
    private Response_string<String> respRows;
    EditText etname,etmobile, etresaddress;
    Spinner spinGender, spinMaritalStatus, spinAgeFrom, spinAgeTo, txtSResLandmark, spinsurname, spinnerqualification,txtBloodGroup;
    AutoCompleteTextView spincity,spinnerNativeCity;
    ImageButton btnPrev, btnNext,btnHideSearch;
    Button btnSearchMember;
    ListView listSearchMember,listResultBy;
    LinearLayout layoutSearch,relResultBy,ll_back,ll_next;
    TextView txtPaging;
    Animation animRotate160a, animRotate160b;
    ArrayList<String> arrayList_slide_image, arrayList_slide_url;
    RadioButton radGenderM, radGenderF;
    RadioGroup radGrp, radioSTGrp;
    /**
     * Result rows for the current page; the same list object backs adp, so clearing or filling it
     * and then calling notifyDataSetChanged is what refreshes the ListView.
     */
    List<UserProfile> rows;
    /**
     * offset is the index of the first row asked for, pageSize the rows per page, and total the
     * match count from the last response (0 after an error response).
     */
    Integer offset = 0, pageSize = 20, total;
    Context context;
    /**
     * True while the search form is shown; the response handler, the hide button and the Back key
     * handler all read or flip it together with the form's visibility.
     */
    Boolean flgSearch = true;
    AlertMessage alertD;
    /** The adapter of this fragment's view, reassigned by every onCreateView. */
    RowsArrayDirAdapter adp;
    /**
     * Sent as order_by on every search; it holds the label text picked in listResultBy, not a
     * column name.
     */
    String resultBy;
    /**
     * Spinners of the download dialog; they are reassigned each time a dialog is built, so the
     * positive button reads the dialog that was built last.
     */
    Spinner spinnerDownload,spinnerDownloadResult;
    /**
     * Dialog built most recently by download() or the download menu item; the Cancel handlers
     * dismiss whatever this field holds.
     */
    AlertDialog alertDialog;
    DisplayImageOptions options;
    SharedPreferencesClass sharedPreferencesClass;
    ImageView loading;
    JSONArray jsonArrayadvertise = null;
    boolean firstChange = true;
    UserProfile user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Needed for the host to call onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);
        // The activity is kept as context and reused for dialogs, adapters, the connection check
        // and requests.
        context = getActivity();



        alertD = new AlertMessage(context);

        // Default ordering until the user picks another entry in listResultBy.
        resultBy = "Reg. No.";

        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.directory_page_header);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_prev);
        cd = new ConnectionDetector(context);

        animRotate160a = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate180a);
        animRotate160b = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate180b);
        View rootView = inflater.inflate(R.layout.fragment_member_search_new, container, false);


        // Hides the slider and its indicator, which are static views owned by HomeActivity, while
        // the directory is shown.
        HomeActivity.slider.setVisibility(View.GONE);

        HomeActivity.sliderIndicator.setVisibility(View.GONE);

        relResultBy = (LinearLayout)rootView.findViewById(R.id.relResultBy);
        listResultBy= (ListView)rootView.findViewById(R.id.listResultBy);
        listSearchMember = (ListView) rootView.findViewById(R.id.listSearchMember);
        // Clears the result list's margins in code, overriding what the layout sets.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) listSearchMember.getLayoutParams();
        marginParams.setMargins(0, 0, 0, 0);
        listSearchMember.setLayoutParams(marginParams);

        // Tapping the ordering overlay anywhere closes it without changing resultBy.
        relResultBy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                relResultBy.setVisibility(View.GONE);
            }
        });
        listResultBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Position 4 of the ordering list opens the download dialog instead of setting an
                // order; any other position is stored as resultBy.
                if (position == 4){
                    download();
                }
                else {
                    resultBy = listResultBy.getSelectedItem().toString();
                }
            }
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
        // A tap on positions other than 4 stores the label and reruns the search from the first
        // page through btnSearchMember; that field is assigned further down, which works because
        // it is only read when a tap happens.
        listResultBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
                if (position == 4){
                    relResultBy.setVisibility(View.GONE);
                    download();
                }
                else {
                    relResultBy.setVisibility(View.GONE);
                    resultBy = listResultBy.getItemAtPosition(position).toString();
                    btnSearchMember.performClick();
                }
            }
        });

        rows = new ArrayList<UserProfile>();
        adp = new RowsArrayDirAdapter(context, rows);



        btnSearchMember = (Button)rootView.findViewById(R.id.btnSearchMember);
        btnHideSearch = (ImageButton) rootView.findViewById(R.id.btnHideSearch);
        layoutSearch = (LinearLayout) rootView.findViewById(R.id.layoutSearch);

        // "All" is put first only when the stored city array has entries; with an empty array both
        // city boxes get an empty suggestion list.
        List<String> cityList = new ArrayList<>();
        JSONArray cityArray = new JSONArray(PrefUtils.getCities(context));
        if (cityArray.length() > 0) {
            cityList.clear();
            cityList.add("All");
            for (int i = 0; i < cityArray.length(); i++){
                cityList.add(cityArray.optString(i));
            }
        }

       // Both city boxes are free-text fields with suggestions, so the request sends whatever text
       // was typed, including "All" when that suggestion is picked.
       spincity = (AutoCompleteTextView)rootView.findViewById(R.id.txtNativeCity);
       ArrayAdapter citysAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, cityList);
       spincity.setAdapter(citysAdapter);

        spinsurname = (Spinner) rootView.findViewById(R.id.spinnersurname);

        spinnerNativeCity = (AutoCompleteTextView)rootView.findViewById(R.id.spinnerNativeCity);
        ArrayAdapter NativeCityAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, cityList);
        spinnerNativeCity.setAdapter(NativeCityAdapter);

        txtBloodGroup = (Spinner) rootView.findViewById(R.id.txtSBloodGroup);
        spinMaritalStatus = (Spinner) rootView.findViewById(R.id.spinner1);
        spinnerqualification = (Spinner) rootView.findViewById(R.id.spinnerM1);
        spinAgeFrom = (Spinner) rootView.findViewById(R.id.spingAgeFrom);
        spinAgeTo = (Spinner) rootView.findViewById(R.id.spingAgeTo);
        etname = (EditText) rootView.findViewById(R.id.etname);
        etresaddress = (EditText) rootView.findViewById(R.id.txtResAddress);

        RadioButton search_ST_all = (RadioButton) rootView.findViewById(R.id.radioSTAll);
        RadioButton search_ST_all1 = (RadioButton) rootView.findViewById(R.id.radioSTFamily);
        TextView msgGotra=(TextView)rootView.findViewById(R.id.txtMsg);

        search_ST_all.setEnabled(true);
        search_ST_all1.setEnabled(true);
        msgGotra.setVisibility(View.GONE);

        radioSTGrp = (RadioGroup)rootView.findViewById(R.id.radioSTGrp);

        radGrp = (RadioGroup) rootView.findViewById(R.id.radioGrp);

        radGenderM = (RadioButton)rootView.findViewById(R.id.radGenderM);
        radGenderF = (RadioButton)rootView.findViewById(R.id.radGenderF);


        // "All" is inserted at position 0 of the list PrefUtils returns before it is bound to the
        // surname spinner.
        List<String> surnameList = PrefUtils.getSurnames(context);
        surnameList.add(0, "All");
        ArrayAdapter<String> surNameAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, surnameList);
        surNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinsurname.setAdapter(surNameAdapter);

        List<String> marritalStatusList = PrefUtils.getMaritalStatusDirectory(context);
        ArrayAdapter<String> marritalStatusAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, marritalStatusList);
        marritalStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinMaritalStatus.setAdapter(marritalStatusAdapter);

        List<String> bloodGrpList = PrefUtils.getBloodGroups(context);
        ArrayAdapter<String> boodGrpAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, bloodGrpList);
        boodGrpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtBloodGroup.setAdapter(boodGrpAdapter);

        List<String> ageList = PrefUtils.getAgeListDirectory(context);
        ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ageList);
        ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Both age spinners share one adapter; "from" starts at index 1 and "to" at the last
        // entry, so the default range spans the whole list after index 0.
        spinAgeFrom.setAdapter(ageAdapter);
        spinAgeTo.setAdapter(ageAdapter);
        spinAgeFrom.setSelection(1);
        spinAgeTo.setSelection(ageAdapter.getCount() - 1);

        LayoutInflater inf = getActivity().getLayoutInflater();
        View footerCat = inf.inflate(R.layout.ly_search_footer, null, false);
        // The footer is added before setAdapter, which older platform versions require for
        // addFooterView to take effect.
        listSearchMember.addFooterView(footerCat);
        btnPrev = (ImageButton) footerCat.findViewById(R.id.btnPrev);
        btnNext = (ImageButton) footerCat.findViewById(R.id.btnNext);
        txtPaging = (TextView) footerCat.findViewById(R.id.txtPaging);
        loading = (ImageView) footerCat.findViewById(R.id.imgLoad);
        loading.setVisibility(View.GONE);
        ll_next = (LinearLayout) footerCat.findViewById(R.id.ll_next);
        ll_back = (LinearLayout) footerCat.findViewById(R.id.ll_back);
        // Paging controls stay hidden until the first response sets them from offset and total.
        btnPrev.setVisibility(View.INVISIBLE);
        btnNext.setVisibility(View.INVISIBLE);
        ll_next.setVisibility(View.INVISIBLE);
        ll_back.setVisibility(View.INVISIBLE);

        listSearchMember.setAdapter(adp);

        respRows = new Response_string<String>() {
            @Override
            public void OnRead_response(String results) {
                // Stops the spinner that the search click started before parsing the response.
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
                try {
                    JSONObject jsonObjRes = new JSONObject(results);
                    // Rows are cleared before either branch, so an error response leaves an empty
                    // list.
                    rows.clear();
                    // A non-null Common.SUCCESS object means results came back: the form
                    // collapses, the list scrolls to the top and each member JSON object becomes a
                    // UserProfile.
                    if (!jsonObjRes.isNull(Common.SUCCESS)) {
                        layoutSearch.setVisibility(View.GONE);
                        btnHideSearch.setAnimation(animRotate160a);
                        flgSearch = false;

                        listSearchMember.smoothScrollToPosition(0);
                        JSONObject object = jsonObjRes.getJSONObject(Common.SUCCESS);
                        JSONArray memberList = object.getJSONArray("members");
                        for (int i = 0; i < memberList.length(); i++) {
                            JSONObject objSingle = memberList.getJSONObject(i);
                            UserProfile memDetail = new UserProfile(objSingle);
                            rows.add(memDetail);
                        }
                        adp.notifyDataSetChanged();
                        // total comes from the same success object and drives the paging checks
                        // below.
                        total = object.getInt("total");
                    } else {
                        // Any other response shows its Common.ERROR text in a dialog and sets
                        // total to 0, which hides next and makes the paging text "0/0" with offset
                        // 0.
                        alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), jsonObjRes.getString(Common.ERROR));
                        total=0;
                    }
                    adp.notifyDataSetChanged();

                    // Previous is shown from the second page on. With pageSize 20 and total 45:
                    // offset 0 hides previous, shows next and prints "20/45"; offset 40 shows
                    // previous, hides next (60 < 45 is false) and prints "45/45".
                    if (offset >= pageSize) {
                        btnPrev.setVisibility(View.VISIBLE);
                        ll_back.setVisibility(View.VISIBLE);
                    } else {
                        btnPrev.setVisibility(View.INVISIBLE);
                        ll_back.setVisibility(View.INVISIBLE);

                    }
                    if (offset + pageSize < total) {
                        btnNext.setVisibility(View.VISIBLE);
                        ll_next.setVisibility(View.VISIBLE);
                    } else {
                        btnNext.setVisibility(View.INVISIBLE);
                        ll_next.setVisibility(View.INVISIBLE);
                    }
                    // The paging text shows the last row number of this page, capped at total.
                    if (offset + pageSize <= total) {
                        txtPaging.setText((offset + pageSize) + "/" + total);
                    } else {
                        txtPaging.setText(total + "/" + total);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Shared by btnSearchMember, btnPrev and btnNext; the view id picks how offset moves
        // before the same request is built from the current form.
        final View.OnClickListener btnSearch = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the ordering overlay and the soft keyboard so neither covers the results.
                relResultBy.setVisibility(View.GONE);

                ArrayList reqDatamsg = new ArrayList();

                ( (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);

                switch (v.getId()) {
                    case R.id.btnPrev:
                        // Previous steps back one page only when offset is at least pageSize, so
                        // offset never drops below 0: 20 becomes 0, while 0 stays 0 and the first
                        // page is requested again.
                        if (offset >= pageSize) {
                            offset  =  offset - pageSize;
                        }
                        break;
                    case R.id.btnNext:
                        // Next adds pageSize whenever offset is below total; with total 45, offset
                        // 20 becomes 40.
                        if (offset < total) {
                            offset  =  offset + pageSize;
                        }
                        break;
                    case R.id.btnSearchMember:
                        // A fresh search always restarts at the first page.
                        offset = 0;
                        break;
                }

                // offset, page_size and fname are always sent; fname may be an empty string.
                reqDatamsg.add(new BasicNameValuePair("offset", "" + offset));
                reqDatamsg.add(new BasicNameValuePair("page_size", "" + pageSize));
                reqDatamsg.add(new BasicNameValuePair("fname", etname.getText().toString()));

                // lname is left out only when the selected surname is exactly "Surname"; any other
                // entry, "All" included, is sent as typed.
                if (!spinsurname.getSelectedItem().toString().equals("Surname"))
                    reqDatamsg.add(new BasicNameValuePair("lname", spinsurname.getSelectedItem().toString()));

                // The address field's text is sent under the key pincode, even when empty.
                reqDatamsg.add(new BasicNameValuePair("pincode", etresaddress.getText().toString()));

                // blood_group is left out when "--Select--" is chosen and qualification when "All"
                // is chosen.
                if (!txtBloodGroup.getSelectedItem().toString().equals("--Select--"))
                    reqDatamsg.add(new BasicNameValuePair("blood_group", txtBloodGroup.getSelectedItem().toString()));

                if (!spinnerqualification.getSelectedItem().toString().equals("All"))
                    reqDatamsg.add(new BasicNameValuePair("qualification", spinnerqualification.getSelectedItem().toString()));

                // City filters are sent only when their box holds text; whitespace-only text still
                // counts as text.
                if (!spincity.getText().toString().equals(""))
                    reqDatamsg.add(new BasicNameValuePair("city", spincity.getText().toString()));

                if (!spinnerNativeCity.getText().toString().equals(""))
                    reqDatamsg.add(new BasicNameValuePair("native_city", spinnerNativeCity.getText().toString()));

                // Gender is always sent: male gives "1", female "0", and no choice "-1".
                if (radGrp.getCheckedRadioButtonId() == R.id.radGenderM)
                    reqDatamsg.add(new BasicNameValuePair("gender", "1"));
                else if (radGrp.getCheckedRadioButtonId() == R.id.radGenderF)
                    reqDatamsg.add(new BasicNameValuePair("gender", "0"));
                else
                    reqDatamsg.add(new BasicNameValuePair("gender", "-1"));

                // The search scope is sent as "m", "f" or "a" by radio button; with none checked
                // no search key is sent.
                switch (radioSTGrp.getCheckedRadioButtonId()) {
                    case R.id.radioSTMain:
                        reqDatamsg.add(new BasicNameValuePair("search", "m"));
                        break;
                    case R.id.radioSTFamily:
                        reqDatamsg.add(new BasicNameValuePair("search", "f"));
                        break;
                    case R.id.radioSTAll:
                        reqDatamsg.add(new BasicNameValuePair("search", "a"));
                        break;
                }

                // When the first listed label is selected no marital_status is sent. Otherwise
                // each of the six listed labels maps to 0 through 5 in the order written; any
                // other label, "All" included, sends -1.
                if (!spinMaritalStatus.getSelectedItem().toString().equals("બધા")) {
                    int mStatus = -1;
                    if (!spinMaritalStatus.getSelectedItem().toString().equals("All") && spinMaritalStatus.getSelectedItem().toString().equals("અપરણિત"))
                        mStatus = 0;
                    else if (!spinMaritalStatus.getSelectedItem().toString().equals("All") && spinMaritalStatus.getSelectedItem().toString().equals("સગપણ"))
                        mStatus = 1;
                    else if (!spinMaritalStatus.getSelectedItem().toString().equals("All") && spinMaritalStatus.getSelectedItem().toString().equals("પરણિત"))
                        mStatus = 2;
                    else if (!spinMaritalStatus.getSelectedItem().toString().equals("All") && spinMaritalStatus.getSelectedItem().toString().equals("છુટાછેડા"))
                        mStatus = 3;
                    else if (!spinMaritalStatus.getSelectedItem().toString().equals("All") && spinMaritalStatus.getSelectedItem().toString().equals("વિધવા"))
                        mStatus = 4;
                    else if (!spinMaritalStatus.getSelectedItem().toString().equals("All") && spinMaritalStatus.getSelectedItem().toString().equals("વિધુર"))
                        mStatus = 5;
                    reqDatamsg.add(new BasicNameValuePair("marital_status", "" + mStatus));
                }

                // order_by carries the ordering label itself, unlike the download links, which map
                // labels to column names.
                reqDatamsg.add(new BasicNameValuePair("order_by", resultBy));

                // Either age bound is left out when its spinner shows "--Select--".
                if (!spinAgeFrom.getSelectedItem().toString().equals("--Select--"))
                    reqDatamsg.add(new BasicNameValuePair("age_from", spinAgeFrom.getSelectedItem().toString()));

                if (!spinAgeTo.getSelectedItem().toString().equals("--Select--"))
                    reqDatamsg.add(new BasicNameValuePair("age_to", spinAgeTo.getSelectedItem().toString()));


                // Connectivity is checked anew on each click; without a connection only the
                // network error dialog appears and offset keeps the value set above.
                cd = new ConnectionDetector(context);

                if (cd.isConnectingToInternet()) {
                    // Starts the rotate animation and blanks the paging text; respRows clears the
                    // animation when the response arrives.
                    loading.setVisibility(View.INVISIBLE);
                    loading.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
                    txtPaging.setText("");
                    // A new RequestMaker is made per click with respRows as its callback and the
                    // collected pairs as parameters, then executed against
                    // Common.URL_MEMBER_SEARCH.
                    reqCommon = new RequestMaker(respRows, reqDatamsg, context);
                    reqCommon.execute(Common.URL_MEMBER_SEARCH);
                }else {
                    alertD.showCustomDialogAlert(getResources().getString(R.string.app_name), getResources().getString(R.string.errorNetwork));
                }


            }
        };

        btnSearchMember.setOnClickListener(btnSearch);
        btnPrev.setOnClickListener(btnSearch);
        btnNext.setOnClickListener(btnSearch);

        // The wider footer areas forward to the arrow buttons so the same offset logic runs;
        // performClick calls the listener even while the button is invisible.
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNext.performClick();
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPrev.performClick();
            }
        });
        //Hide Search Layout
        btnHideSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ( (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);

                // Toggles the form and picks the matching rotate animation, keeping flgSearch in
                // step with the form's visibility.
                if (flgSearch) {
                    layoutSearch.setVisibility(View.GONE);
                    btnHideSearch.setAnimation(animRotate160a);
                    flgSearch = false;
                }else {
                    layoutSearch.setVisibility(View.VISIBLE);
                    btnHideSearch.setAnimation(animRotate160b);
                    flgSearch = true;
                }
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so only member_search's items appear, and the download item is
        // then hidden.
        menu.clear();
        inflater.inflate(R.menu.member_search, menu);
        menu.findItem(R.id.download).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        // Arrange-by shows the ordering overlay; picking an entry or tapping the overlay hides it
        // again.
        case R.id.arrange_by:
            relResultBy.setVisibility(View.VISIBLE);
        break;
        // Builds the same download dialog as download(), with its own copy of the label-to-URL
        // mapping.
        case R.id.download:
            ( (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String downloadList = spinnerDownload.getSelectedItem().toString();
                String downloadResult = spinnerDownloadResult.getSelectedItem().toString();

                if(downloadList.equals("Members List")) {

                    downloadList = "print-member-list.php?";
                } else if (downloadList.equals("Members Profile")) {

                    downloadList = "profile?";
                } else if (downloadList.equals("Postal Address")) {

                    downloadList = "print-member-address.php?";
                }

                if(downloadResult.equals("Reg. No.")) {

                    downloadResult = "reg_no";
                } else if (downloadResult.equals("અટક મુજબ")) {

                    downloadResult = "lname";
                } else if (downloadResult.equals("અભ્યાસ મુજબ")) {

                    downloadResult = "qualification";
                } else if (downloadResult.equals("શહેર મુજબ")) {

                    downloadResult = "res_city";
                }

                String downloadUrl = Common.URL_BASE + downloadList + "order_by=" + downloadResult;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                startActivity(intent);
            }
        });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    return;
                }
            }
        });
            // create alert dialog
            alertDialog = alertDialogBuilder.create();

            LayoutInflater inflater = getActivity().getLayoutInflater();

            View view = inflater.inflate(R.layout.dialog_download, null);
            // The spinners are found in the dialog's view after create() but before show(), so
            // they are set by the time Download can be pressed.
            alertDialog.setView(view);
            spinnerDownload = (Spinner) view.findViewById(R.id.spinnerDownload);
            spinnerDownloadResult = (Spinner) view.findViewById(R.id.spinnerDownloadResult);
            // show it
            alertDialog.show();
            break;
        default:

        }

        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();

        // With no view yet there is nothing to attach the key listener to.
        if(getView() == null){
            return;
        }
        // The root view is made focusable and focused so Back key events reach the listener set
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Back, on release, reopens a collapsed search form and consumes the key;
                // otherwise false lets normal Back handling run.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK  ) {
                    if(!flgSearch) {
                        layoutSearch.setVisibility(View.VISIBLE);
                        btnHideSearch.setAnimation(animRotate160b);
                        flgSearch = true;
                        return true;
                    }
                }
                return false;
            }
        } );
    }

    /**
     * Called when position 4 of the ordering list is picked; shows a dialog whose two spinners
     * choose the document and its ordering, and opens the built link in another app.
     */
    public void download() {

        ( (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String downloadList = spinnerDownload.getSelectedItem().toString();
                String downloadResult = spinnerDownloadResult.getSelectedItem().toString();

                // Document labels map to a path ending in "?"; a label matching none of the three
                // is used unchanged as the path.
                if(downloadList.equals("Members List")) {

                    downloadList = "print-member-list.php?";
                } else if (downloadList.equals("Members Profile")) {

                    downloadList = "profile?";
                } else if (downloadList.equals("Postal Address")) {

                    downloadList = "print-member-address.php?";
                }

                // Ordering labels map to column names; an unmatched label is sent as it is.
                if(downloadResult.equals("Reg. No.")) {

                    downloadResult = "reg_no";
                } else if (downloadResult.equals("અટક મુજબ")) {

                    downloadResult = "lname";
                } else if (downloadResult.equals("અભ્યાસ મુજબ")) {

                    downloadResult = "qualification";
                } else if (downloadResult.equals("શહેર મુજબ")) {

                    downloadResult = "res_city";
                }

                // For example "Members List" with "Reg. No." gives Common.URL_BASE +
                // "print-member-list.php?order_by=reg_no", passed as an ACTION_VIEW intent.
                String downloadUrl = Common.URL_BASE + downloadList + "order_by=" + downloadResult;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                startActivity(intent);
            }
        });

        // Cancel dismisses the dialog held in alertDialog, which is the one this call creates.
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    return;
                }
            }
        });
        // create alert dialog
        alertDialog = alertDialogBuilder.create();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_download, null);
        alertDialog.setView(view);
        spinnerDownload = (Spinner) view.findViewById(R.id.spinnerDownload);
        spinnerDownloadResult = (Spinner) view.findViewById(R.id.spinnerDownloadResult);
        // show it
        alertDialog.show();
    }


    /**
     * Renders UserProfile rows; values is the fragment's rows list, so the fragment changes the
     * data by editing that list and notifying this adapter.
     */
    private class RowsArrayDirAdapter extends ArrayAdapter<UserProfile> {
        Context context;
        final List<UserProfile> values;
        Button btnCall, btnSMS,btnSaveContact,btnView;
        ImageButton btnMessage;

        public RowsArrayDirAdapter(Context context, List<UserProfile> values) {
            super(context, R.layout.ly_member_search_item, values);
            this.context = context;
            this.values = values;
        }
        /**
         * Inflates a new row view on every call instead of using convertView, so each row's views
         * and listeners are built fresh for its position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final View rowView;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.ly_member_search_item, parent, false);
            try {
                ImageView imgMemPic = (ImageView) rowView.findViewById(R.id.imgMemPic);
                TextView txtMemName = (TextView) rowView.findViewById(R.id.txtMemName);

                btnMessage = (ImageButton) rowView.findViewById(R.id.btnMessage);
                btnCall = (Button) rowView.findViewById(R.id.btnCall);
                btnSMS = (Button) rowView.findViewById(R.id.btnSMS);
                btnSaveContact = (Button) rowView.findViewById(R.id.btnSave);

                // row is final so the click listener below acts on this position's member, not on
                // the adapter's button fields, which are overwritten by every call.
                final UserProfile row = values.get(position);

                TextView txtMemRegNo = (TextView) rowView.findViewById(R.id.txtMemRegNo);
                txtMemRegNo.setText("RN. "+row.getRegNo());

                // Picasso loads the profile picture, showing the animation while it loads and the
                // default picture on error.
                Picasso.with(context)
                        .load(row.getProfilePic())
                        .error(R.drawable.default_profile)
                        .placeholder(R.drawable.progress_animation)
                        .into(imgMemPic);


                String memberInformation;

                // For main members, when the first name has no space the first word of the middle
                // name is added: lname "X", fname "Y", mname "P Q" gives "X Y P".
                if(row.getIsMain() == 1) {

                    String memFullName = row.getLname() + " " + row.getFname();

                    // single-word first name: append the first word of the middle name
                    if ((row.getFname().trim().indexOf(' ') == -1)) {

                        memFullName += " " + row.getMname().split("\\s")[0];
                    }

                    // The native city is appended in coloured italics, which is why the text goes
                    // through Html.fromHtml.
                    memberInformation = (memFullName + " <font color='#7AA9FF'><i>(" + row.getNativeCity() + ")</i></font>");

                }else {

                    // Other members show last and first name only, followed by the same city
                    // markup.
                    memberInformation = row.getLname() + " " + row.getFname() + "  <font color='#7AA9FF'><i>(" + row.getNativeCity() + ")</i></font>";

                }
                txtMemName.setText(Html.fromHtml(memberInformation));

                // The first mobile number decides whether call, SMS and message buttons appear; an
                // empty value or the literal "NULL" hides them.
                String mobNo = row.getMobile1().trim();

                if (!mobNo.equals("") && !mobNo.equals("NULL")) {
                    btnCall.setVisibility(View.VISIBLE);
                    btnSMS.setVisibility(View.VISIBLE);
                    btnMessage.setVisibility(View.VISIBLE);
                    TextView txtMemMobile = (TextView) rowView.findViewById(R.id.txtMemMobile);
                    txtMemMobile.setText("Mo. " + row.getMobile1());
                }else {
                    // INVISIBLE keeps the buttons' layout space, so rows line up with or without a
                    // number.
                    btnCall.setVisibility(View.INVISIBLE);
                    btnSMS.setVisibility(View.INVISIBLE);
                    btnMessage.setVisibility(View.INVISIBLE);
                    TextView txtMemMobile = (TextView) rowView.findViewById(R.id.txtMemMobile);
                    txtMemMobile.setText("");
                }

                // user click listner
                View.OnClickListener memberClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One listener per row routes by view id: photo, name and row area open
                        // the profile, and the other ids match the contact buttons.
                        switch (v.getId()) {

                            case R.id.imgMemPic:
                            case R.id.txtMemName:
                            case R.id.relMember:
                                // The member goes as an extra, which putExtra only accepts for a
                                // Serializable or Parcelable type; familymem is sent as an empty
                                // string.
                                Intent viewIntent = new Intent(RowsArrayDirAdapter.this.context, ViewMemberProfile.class);
                                viewIntent.putExtra("member", row);
                                viewIntent.putExtra("familymem", "");
                                RowsArrayDirAdapter.this.context.startActivity(viewIntent);
                                break;

                            case R.id.btnCall:
                                // ACTION_DIAL opens the dialer with the number filled in rather
                                // than placing the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + row.getMobile1().trim()));
                                startActivity(intent);
                                break;

                            case R.id.btnMessage:
                                        // open a WhatsApp chat with the member's number
                                        try {


                                            String number = "91" + row.getMobile1().trim().replace("+", "");
                                            Uri uri = Uri.parse("https://wa.me/" + number);
                                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(sendIntent);

                                        } catch (Exception e) {
                                            Toast.makeText(context, "Failed to send message", Toast.LENGTH_SHORT).show();
                                        }



                                break;

                            case R.id.btnSMS:
                                try {
                                    // smsto with ACTION_SENDTO opens a messaging app addressed to
                                    // the number; an exception is swallowed and nothing happens.
                                    Uri uri = Uri.parse("smsto:" + row.getMobile1().trim());
                                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                                    startActivity(smsIntent);
                                } catch (Exception e) {
                                    break;
                                }

                                break;

                            case R.id.btnSave:
                                // Opens the contacts insert screen filled with full name, number,
                                // email, profession as job title and a note carrying the
                                // registration number; the user confirms the save.
                                Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

                                contactIntent
                                        .putExtra(ContactsContract.Intents.Insert.NAME, row.getLname()+" "+row.getFname()+" "+row.getMname())
                                        .putExtra(ContactsContract.Intents.Insert.PHONE, row.getMobile1())
                                        .putExtra(ContactsContract.Intents.Insert.EMAIL, row.getEmail())
                                        .putExtra(ContactsContract.Intents.Insert.JOB_TITLE, row.getProfession())
                                        .putExtra(ContactsContract.Intents.Insert.NOTES, "Kathi Rajgor Member ID " + row.getRegNo());


                                RowsArrayDirAdapter.this.context.startActivity(contactIntent);
                                break;
                        }
                    }
                };

                // The call, SMS, message and save buttons share the row's listener; hidden buttons
                // take no taps.
                btnCall.setOnClickListener(memberClick);
                btnSMS.setOnClickListener(memberClick);
                btnMessage.setOnClickListener(memberClick);
                btnSaveContact.setOnClickListener(memberClick);

                // set listeners
                imgMemPic.setOnClickListener(memberClick);
                txtMemName.setOnClickListener(memberClick);
                // The whole row area also opens the profile, so taps outside the buttons act like
                // tapping the name.
                RelativeLayout rl = (RelativeLayout)rowView.findViewById(R.id.relMember);
                rl.setOnClickListener(memberClick);

            } catch (Exception e) {
                // A failure while filling the row is only printed, and the row is still returned
                // as far as it was filled.
                e.printStackTrace();
            }
            return rowView;

        }

    }


}
