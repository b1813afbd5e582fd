/*
 * Shows one directory profile as three swipeable pages: contact details, basic details and family
 * members. TabAdapter makes a DemoObjectFragment for each page index and hands it the current
 * UserProfile and that index in its arguments bundle. The fragment reads them back in onCreateView
 * and picks one of three loaders. Each loader inflates its own layout and fills it from the
 * profile. The family page either parses members already embedded in the profile or fetches them
 * from the members web service, and refills a list shared with its row adapter.
 */
package com.sytano.kathirajgordirectory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.model.UserProfile;

import common.Common;
import common.ConnectionDetector;
import common.Logger;
import common.RequestMakerBg;
import common.Response_string;
import common.SharedPreferencesClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TabAdapter extends FragmentStatePagerAdapter {
	UserProfile user;
	Context context;
	SharedPreferencesClass sharedPreferencesClass;
	public TabAdapter(FragmentManager fm,UserProfile obj,Context cont) {
		super(fm);
		user=obj;
		context=cont;
	}
	
	/**
	 * getItem reads this field each time it builds a page, so only fragments created after this
	 * call get the new profile; fragments that already exist keep the profile in their own
	 * arguments bundle.
	 */
	public void setUser(UserProfile obj)
	{
		user=obj;
	}
	
	@Override
	public Fragment getItem(int i) {
		// The profile and page index go into the arguments bundle rather than the constructor, and
		// onCreateView reads them back from there.
		Fragment fragment = new DemoObjectFragment();
		Bundle args = new Bundle();
		args.putSerializable("user", user);
		args.putInt("position", i);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		// Must agree with the three titles below and the three cases in
		// DemoObjectFragment.onCreateView; a higher count would give pages whose fragment returns
		// a null view.
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch(position)
		{
			case 0:
				return "Contact Details";
			case 1:
				return "Basic Details";
			case 2:
				return "Family Members";
			default:
				return "";
		}
	}

	// Instances of this class are fragments representing a single
	// object in our collection.
	public static class DemoObjectFragment extends Fragment {
		/**
		 * adp and family are shared between loadFamily and the web-service callback, which refills
		 * family and then tells adp to redraw.
		 */
		RowsArrayAdapter adp;
		ListView listMembers;
		UserProfile obj;
		int position;
		List<UserProfile> family;
		Context context;
		RequestMakerBg req;
		ConnectionDetector cd;
		private SharedPreferencesClass sharedPreferencesClass;
		Response_string<String> resp;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			context = getActivity();
			cd = new ConnectionDetector(getActivity());
			Bundle args = getArguments();
			// Both keys are put into the bundle by TabAdapter.getItem before the fragment is
			// shown.
			obj = (UserProfile) args.getSerializable("user");
			position = args.getInt("position");
			switch (position) {
			case 0:
				return loadContact(inflater, container);
			case 1:
				return loadBasic(inflater, container);
			case 2:
				return loadFamily(inflater, container);
			default:
				// Only reached for an index outside 0 to 2, which getCount never produces.
				return null;
			}
		}

		View loadBasic(LayoutInflater inflater, ViewGroup container) {
			View view = inflater.inflate(R.layout.fragment_tab_basic, container,
					false);

			// txt is reused, first for the date-of-birth line and then for the marital status
			// label.
			String txt = "";
			((TextView) view.findViewById(R.id.txtPEmail)).setText(obj.getEmail());
			((TextView) view.findViewById(R.id.txtPWebsite)).setText(obj.getWebsite());
			((TextView) view.findViewById(R.id.txtPSocialConnection)).setText(obj.getSocialConnection());
			// Gender 1 gets one fixed label; any other value, including 0, gets the other.
			if (obj.getGender() == 1) {
				((TextView) view.findViewById(R.id.txtPGender)).setText("પુરુષ");
			} else {
				((TextView) view.findViewById(R.id.txtPGender)).setText("સ્ત્રી");
			}

			int age = 0;
			try {
				// Expects day-month-year, e.g. "15-08-1990" splits to ["15","08","1990"] and
				// Common.getAge gets 1990, 8, 15; any parse failure is caught and leaves age at 0.
				String[] arrDate = obj.getDateOfBirth().split("-");
				age = Common.getAge(Integer.parseInt(arrDate[2]),
						Integer.parseInt(arrDate[1]), Integer.parseInt(arrDate[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			txt = obj.getDateOfBirth() + " <i>(" + age + " years)</i>";
			// Placeholder or empty dates blank the whole line, so the "(0 years)" text built above
			// is not shown for them.
			if (obj.getDateOfBirth().equals("00-00-0000") || obj.getDateOfBirth().equals("NULL") || obj.getDateOfBirth().equals("")) {
				txt = "";
			}
			((TextView) view.findViewById(R.id.txtPDOB)).setText(Html
					.fromHtml(txt));
			((TextView) view.findViewById(R.id.txtPBloodGroup)).setText(obj.getBloodGroup());
			((TextView) view.findViewById(R.id.txtPMaternalPlace)).setText(obj.getMaternalPlace());
			
			// The detail is appended after a dash only when it has non-blank text, e.g.
			// qualification plus detail gives "qualification - detail".
			if (obj.getQualificationdetail().trim().length() > 0)
			{
				((TextView) view.findViewById(R.id.txtPQualification)).setText(obj.getQualification() + " - "+obj.getQualificationdetail());
			} else {
				((TextView) view.findViewById(R.id.txtPQualification)).setText(obj.getQualification());		
			}	
			
			// Status codes 0 to 5 each map to a fixed label; any other code leaves the field
			// empty. Code 2 is also the married case tested below.
			switch (obj.getMaritalStatus()) {
			case 0:
				txt = "અપરણિત";
				break;
			case 1:
				txt = "સગપણ";
				break;
			case 2:
				txt = "પરણિત";
				break;
			case 3:
				txt = "છુટાછેડા";
				break;
			case 4:
				txt = "વિધવા";
				break;
			case 5:
				txt = "વિધુર";
				break;
			default:
				txt = "";
				break;
			}

			((TextView) view.findViewById(R.id.txtPMaritalStatus)).setText(txt);
			if (obj.getProfessiondetail().trim().length() > 0)
			{
				((TextView) view.findViewById(R.id.txtPWorkplaceType)).setText(obj.getProfession() + " - "+obj.getProfessiondetail());
			} else {
				((TextView) view.findViewById(R.id.txtPWorkplaceType)).setText(obj.getProfession());		
			}
			((TextView) view.findViewById(R.id.txtPMaternalPlace)).setText(obj.getMaternalPlace());
			
			// The four branches cover every combination of gender 0 or 1 with married (status 2)
			// or not; a gender outside 0 and 1 matches none, so the row visibilities stay as set
			// in the layout.
			if(obj.getGender()==0 && obj.getMaritalStatus()!=2){
				((TableRow)view.findViewById(R.id.rowPita)).setVisibility(View.VISIBLE);
				((TableRow)view.findViewById(R.id.rowhasband)).setVisibility(View.GONE);
				// A non-empty native address is added in brackets after the name, e.g. "Surat"
				// becomes " (Surat)"; an empty one adds nothing.
				String nativeAdd=obj.getNativeAddress();
				if(!nativeAdd.equals("")){
					nativeAdd=" ("+nativeAdd+")";
				}
				((TextView) view.findViewById(R.id.txtPita)).setText(obj.getMname()+nativeAdd);
				((TextView) view.findViewById(R.id.txtPitaLabel)).setText("પિતા નું નામ:");
				((TableRow)view.findViewById(R.id.rowPiyar)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.txtPiyar)).setText(obj.getOriginallcity());
			}else if(obj.getGender()==1 && obj.getMaritalStatus()!=2){
				((TableRow)view.findViewById(R.id.rowPita)).setVisibility(View.VISIBLE);
				((TableRow)view.findViewById(R.id.rowhasband)).setVisibility(View.GONE);
				((TableRow)view.findViewById(R.id.rowPiyar)).setVisibility(View.GONE);
				String nativeAdd=obj.getNativeAddress();
				if(!nativeAdd.equals("")){
					nativeAdd=" ("+nativeAdd+")";
				}
				((TextView) view.findViewById(R.id.txtPita)).setText(obj.getMname()+nativeAdd);
				((TextView) view.findViewById(R.id.txtPitaLabel)).setText("પિતા નું નામ:");
				((TableRow)view.findViewById(R.id.rowPiyar)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.txtPiyar)).setText(obj.getOriginallcity());
			}else if(obj.getGender()==0 && obj.getMaritalStatus()==2){
				((TableRow)view.findViewById(R.id.rowPita)).setVisibility(View.VISIBLE);
				((TableRow)view.findViewById(R.id.rowhasband)).setVisibility(View.VISIBLE);
				// Only in this branch (gender 0, married) is the father row filled from getGname;
				// getMname goes to the row labelled by R.string.hasband_label, and the rowPiyar
				// row is shown.
				String nativeAdd=obj.getNativeAddress();
				if(!nativeAdd.equals("")){
					nativeAdd=" ("+nativeAdd+")";
				}
				((TextView) view.findViewById(R.id.txtPita)).setText(obj.getGname()+nativeAdd);
				((TextView) view.findViewById(R.id.txtPitaLabel)).setText("પિતા નું નામ:");
				((TextView) view.findViewById(R.id.txthasband)).setText(obj.getMname());
				((TextView) view.findViewById(R.id.txthasbandLabel)).setText(R.string.hasband_label);
				((TableRow)view.findViewById(R.id.rowPiyar)).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.txtPiyar)).setText(obj.getOriginallcity());
			}else if(obj.getGender()==1 && obj.getMaritalStatus()==2){
				((TableRow)view.findViewById(R.id.rowPita)).setVisibility(View.VISIBLE);
				((TableRow)view.findViewById(R.id.rowhasband)).setVisibility(View.GONE);
				((TableRow)view.findViewById(R.id.rowPiyar)).setVisibility(View.GONE);
				String nativeAdd=obj.getNativeAddress();
				if(!nativeAdd.equals("")){
					nativeAdd=" ("+nativeAdd+")";
				}
				((TextView) view.findViewById(R.id.txtPita)).setText(obj.getMname()+nativeAdd);
				((TextView) view.findViewById(R.id.txtPitaLabel)).setText("પિતા નું નામ:");
				((TextView) view.findViewById(R.id.txthasband)).setText(obj.getMname());
				((TextView) view.findViewById(R.id.txthasbandLabel)).setText(R.string.hasband_label);
				((TextView) view.findViewById(R.id.txtPiyar)).setText(obj.getOriginallcity());
			}
			
			// Runs after the branches above and overrides them: for gender 1 with isMain 1, only
			// the father row stays visible and it shows getMname without the native-address
			// suffix.
			if(obj.getIsMain()==1 && obj.getGender()==1){
				((TableRow)view.findViewById(R.id.rowPita)).setVisibility(View.VISIBLE);
				((TableRow)view.findViewById(R.id.rowPiyar)).setVisibility(View.GONE);
				((TableRow)view.findViewById(R.id.rowhasband)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.txtPita)).setText(obj.getMname());
			}
			return view;
		}

		View loadContact(LayoutInflater inflater, ViewGroup container) {
			View view = inflater.inflate(R.layout.fragment_tab_contact,
					container, false);
			String address = "";
			// The office block is shown only when isMain is 1, but its text is still built below
			// either way.
			if(obj.getIsMain()==1){
				((TableRow)view.findViewById(R.id.rowOffice)).setVisibility(View.VISIBLE);
			}else{
				((TableRow)view.findViewById(R.id.rowOffice)).setVisibility(View.GONE);
			}
			// Each non-empty office field gets its own line, so name "A", city "B" and an empty
			// address, landmark and phone give "A\nB\n".
			if (!obj.getOfficeName().equals("")) {
				address += obj.getOfficeName() + "\n";
			}
			if (!obj.getOfficeAddress().equals("")) {
				address += obj.getOfficeAddress() + "\n";
			}
			if (!obj.getOfficeLandmark().equals("")) {
				address += obj.getOfficeLandmark() + "\n";
			}
			if (!obj.getOfficeCity().equals("")) {
				address += obj.getOfficeCity() + "\n";
			}
			if (!obj.getOfficePhone().equals("")) {
				address += obj.getOfficePhone() + "\n";
			}
			
			((TextView) view.findViewById(R.id.txtPOfficeContact)).setText(address);
			
			// Reset so the residence block starts empty and does not carry on from the office
			// text.
			address = "";
			if (!obj.getResidanceName().equals("")) {
				address += obj.getResidanceName() + "\n";
			}
			if (!obj.getResidanceAddress().equals("")) {
				address += obj.getResidanceAddress() + "\n";
			}
			if (!obj.getResidanceLandmark().equals("")) {
				address += obj.getResidanceLandmark() + "\n";
			}
			if (!obj.getResidanceCity().equals("")) {
				address += obj.getResidanceCity() + "\n";
			}
			if (!obj.getResidancePhone().equals("")) {
				address += obj.getResidancePhone() + "\n";
			}
			// The pincode line gets a "Pin: " prefix, unlike the other residence fields.
			if (!obj.getPincode().equals("")) {
				address += "Pin: " + obj.getPincode() + "\n";
			}
			((TextView) view.findViewById(R.id.txtPResContact)).setText(address);
			// for mobile 2
			if (!obj.getMobile2().trim().isEmpty()) {
				((TableRow)view.findViewById(R.id.rowMobile2)).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.txtMobile2))
						.setText(""+obj.getMobile2());
			} else {
				((TableRow)view.findViewById(R.id.rowMobile2)).setVisibility(View.GONE);
			}

			// code for native address
			if (!obj.getNativeName().equals("")) {
			}
			if (!obj.getNativeAddress().equals("")) {
			}
			
			// For gender 0 with status 2, the label and value are set and then both views are
			// hidden, so this page shows neither.
			if( obj.getGender()==0 && obj.getMaritalStatus()==2){
				((TextView) view.findViewById(R.id.txtMulgam)).setText("પિયર શહેર/ગામ:");
				if (!obj.getOriginallcity().equals("")) {
					((TextView) view.findViewById(R.id.txtPNativeContact)).setText(obj.getOriginallcity());
				}
				((TextView)view.findViewById( R.id.txtMulgam)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.txtPNativeContact)).setVisibility(View.GONE);
			}else{
				// In every other case the label and native city are set only when the city is
				// non-empty; otherwise both views keep their layout text.
				if (!obj.getNativeCity().equals("")) {
					((TextView) view.findViewById(R.id.txtMulgam)).setText("મૂળ ગામ:");
					((TextView) view.findViewById(R.id.txtPNativeContact)).setText(obj.getNativeCity());
				}
			}
			if (!obj.getNativePhone().equals("")) {
			}
						
			return view;
		}

		View loadFamily(LayoutInflater inflater, ViewGroup container) {
			View view = inflater.inflate(R.layout.fragment_tab_family,
					container, false);
			listMembers = (ListView) view.findViewById(R.id.listMembers);
			family = new ArrayList<UserProfile>();
			// A blank embedded members string means the list has to come from the web service;
			// anything else is parsed locally.
			if (obj.getMembersJSON().trim().equals("")) {
				// load from webservices
				resp = new Response_string<String>() {
	
					@Override
					public void OnRead_response(String result) {
						JSONObject json;
						try {
							json = new JSONObject(result);
							// Only a response whose Common.SUCCESS key holds a non-null value
							// changes the list; a missing key or unparsable JSON leaves it as it
							// was.
							if (!json.isNull(Common.SUCCESS)) {
								JSONArray arr = json.getJSONArray(Common.SUCCESS);
								// Cleared first so a repeated response replaces the rows instead
								// of adding duplicates.
								family.clear();
								UserProfile m;
								for (int i = 0; i < arr.length(); i++) {
									m = new UserProfile(arr.getJSONObject(i));
									family.add(m);
								}
								// This relies on this fragment's adp being built below over this
								// same family list; clearing and refilling family is what changes
								// the rows.
								adp.notifyDataSetChanged();
							}
						} catch (Exception e) {
						e.printStackTrace();
						}
	
					}
				};
				// The service is asked for members by the profile's uid, sent as the single "uid"
				// form field.
				List<NameValuePair> param = new ArrayList<NameValuePair>(1);
				param.add(new BasicNameValuePair("uid", ""+obj.getUid()));
	
				Logger.e("13/05 tab adpter family param" + param);
				// With no connection no request is made, and the list stays empty apart from the
				// toast.
				if (cd.isConnectingToInternet()) {
					req = new RequestMakerBg(resp, param, getActivity());
					req.execute(Common.URL_MEMBERS);
				} else {
					Toast.makeText(getActivity(),
							"Network error. Couldn't load family members.",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A parse error stops the loop, so members read before the bad entry stay in the
				// list.
				try {
					JSONArray arr = new JSONArray(obj.getMembersJSON());
					for (int i = 0; i < arr.length(); i++) {
						UserProfile m = new UserProfile(arr.getJSONObject(i));
						family.add(m);
	
					}
				}catch (Exception e) {
				e.printStackTrace();}
			}
			// The adapter is built over the same family list the callback fills, and it also gets
			// the profile's isMain flag.
			adp = new RowsArrayAdapter(getActivity(), family,obj.getIsMain());
			listMembers.setAdapter(adp);
			sharedPreferencesClass = new SharedPreferencesClass(context);
			// Rows can be opened only when the stored login flag equals "true", compared without
			// regard to case; otherwise taps do nothing.
			if(sharedPreferencesClass.getIsLogin().equalsIgnoreCase("true"))
			{
				listMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
						
						try {
							// The clicked position indexes straight into family, which is the list
							// backing the adapter's rows, so the two must stay the same list.
							UserProfile m = family.get(position);
							Intent intent = new Intent(getActivity(),
							ViewMemberProfile.class);
							// The chosen member goes to ViewMemberProfile, along with a
							// "familymem" extra whose value is the same text as its key.
							intent.putExtra("member", m);
							intent.putExtra("familymem", "familymem");
							getActivity().startActivity(intent);
						} catch (Exception e) {
						e.printStackTrace();
						}
					} // onitem click closed
				});	
			}
			return view;
		}

	}
}
