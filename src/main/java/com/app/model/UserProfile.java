/*
 * Builds a flat profile record for one person (identity, contact, office, residence, native place,
 * family links) either from a JSON object or from a set of defaults. The JSON constructor reads
 * keys one at a time in a fixed order. Each absent or JSON-null key becomes a default: an empty
 * string, 0, 1 for gender, or "default.png" for the picture. Several keys land in fields with
 * different names, and one key fills two fields. After construction, plain getters and setters
 * read and replace fields without validation, and toString prints a short multi-line summary.
 */
package com.app.model;

import com.orm.dsl.Ignore;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Implements Serializable so instances can go through Java object serialization. Every field is a
 * String or Integer, both serializable, and any field added later must be serializable too or be
 * marked transient.
 */
public class UserProfile implements Serializable {

    /**
     * Numeric fields are boxed Integers, so they can hold null. Both constructors set them to a
     * number, but the setters accept null, and a failed JSON parse can leave them null.
     */
    private Integer uid;
    private Integer gender;
    private Integer maritalStatus;
    private Integer isMain;
    /**
     * devType, accountStatus, relationship, devToken, subUid and parentUid are the six fields
     * carrying the imported ORM Ignore annotation, unlike the rest. devType and accountStatus also
     * have no access modifier, so code in the same package can reach them directly without the
     * setters.
     */
    @Ignore
    Integer devType;
    @Ignore
    Integer accountStatus;
    private String dateOfBirth;
    private String password;
    private String profilePic;
    private String fname;
    private String mname;
    private String lname;
    private String fatherno;
    private String fathername;
    private String gname;
    /**
     * Filled from the JSON key "lname2", not from a key named after the field.
     */
    private String originallname;
    private String bloodGroup;
    private String maternalPlace;
    private String qualification;
    private String qualificationdetail;
    private String mobile1;
    private String mobile2;
    private String mobile3;
    private String email;
    private String website;
    private String socialConnection;
    /**
     * Filled from the JSON key "zone"; the text is stored as given after trimming, with no check
     * against a fixed set of values.
     */
    private String workplaceType;
    private String officeName;
    private String officeAddress;
    private String officePhone;
    private String officeLandmark;
    private String officeCity;
    private String residanceName;
    private String residanceAddress;
    private String residancePhone;
    /**
     * Filled from "res_pincode" and kept as a String, so leading zeros in the code survive.
     */
    private String pincode;
    private String residanceLandmark;
    private String residanceCity;
    /**
     * Shares its JSON source "res_district" with the district field below. The two start equal but
     * are separate fields, and setting one later does not change the other.
     */
    private String residanceDistrict;
    private String residanceCountry;
    private String nativeName;
    private String nativeAddress;
    private String nativePhone;
    private String nativeCity;
    @Ignore
    private String relationship;
    @Ignore
    private String devToken;
    @Ignore
    private String subUid;
    @Ignore
    private String parentUid;
    private String profession;
    private String professiondetail;
    private String regNo;
    private String representative;
    private String nanihal;
    /**
     * Holds the trimmed text of the "members" value as-is; nothing here parses it, so callers that
     * need the member list must parse this string themselves.
     */
    private String membersJSON;
    /**
     * Has no getter or setter under its own name: setOriginallcity and getOriginallcity write and
     * read it, and the JSON constructor fills it from "city2".
     */
    private String fatherCity;
    private String district;
    /**
     * Filled from the JSON key "res_taluk".
     */
    private String taluko;


    /**
     * Walks the keys one by one: isNull is true both when a key is missing and when it holds JSON
     * null, so either case takes the default branch. Present string values are trimmed before
     * storing, except password. Each field is assigned through its setter, so any logic later
     * added to a setter also runs during parsing.
     */
    public UserProfile(JSONObject jsonObject) {
        try {
            // getInt throws a JSONException when the value can't be read as an int; that exception
            // jumps to the catch at the end and skips every later key.
            if (!jsonObject.isNull("uid")) {
                setUid(jsonObject.getInt("uid"));
            } else {
                setUid(0);
            }
            if (!jsonObject.isNull("reg_no")) {
                setRegNo(jsonObject.getString("reg_no").trim());
            } else {
                setRegNo("");
            }
            if (!jsonObject.isNull("gender")) {
                setGender(jsonObject.getInt("gender"));
            } else {
                // Gender defaults to 1 rather than 0, the same default the no-arg constructor
                // uses, so both construction paths agree on a missing gender.
                setGender(1);
            }
            if (!jsonObject.isNull("marital_status")) {
                setMaritalStatus(jsonObject.getInt("marital_status"));
            } else {
                setMaritalStatus(0);
            }
            if (!jsonObject.isNull("profession")) {
                setProfession(jsonObject.getString("profession").trim());
            } else {
                setProfession("");
            }
            // The JSON key is plural, "professiondetails", while the field and setter are
            // singular.
            if (!jsonObject.isNull("professiondetails")) {
                setProfessiondetail(jsonObject.getString("professiondetails").trim());
            } else {
                setProfessiondetail("");
            }
            if (!jsonObject.isNull("dev_type")) {
                setDevType(jsonObject.getInt("dev_type"));
            } else {
                setDevType(0);
            }
            // The account status comes from the generic key "status".
            if (!jsonObject.isNull("status")) {
                setAccountStatus(jsonObject.getInt("status"));
            } else {
                setAccountStatus(0);
            }
            if (!jsonObject.isNull("password")) {
                // Unlike every other string, the password is not trimmed, so leading or trailing
                // spaces in the JSON value are kept exactly.
                setPassword(jsonObject.getString("password"));
            } else {
                setPassword("");
            }
            // Falls back to "default.png" in three cases: the key is missing or null, the trimmed
            // text is empty, or the trimmed text is exactly "NULL". For example, "  NULL " trims
            // to "NULL" and gets the default, while lowercase "null" text is kept as the picture
            // name because equals is case-sensitive.
            if (!jsonObject.isNull("profile_pic") && !jsonObject.getString("profile_pic").trim().equals("") &&
                    !jsonObject.getString("profile_pic").trim().equals("NULL")) {
                setProfilePic(jsonObject.getString("profile_pic").trim());
            } else {
                setProfilePic("default.png");
            }
            if (!jsonObject.isNull("fname")) {
                setFname(jsonObject.getString("fname").trim());
            } else {
                setFname("");
            }
            if (!jsonObject.isNull("mname")) {
                setMname(jsonObject.getString("mname").trim());
            } else {
                setMname("");
            }
            if (!jsonObject.isNull("lname")) {
                setLname(jsonObject.getString("lname").trim());
            } else {
                setLname("");
            }
            if (!jsonObject.isNull("gname")) {
                setGname(jsonObject.getString("gname").trim());
            } else {
                setGname("");
            }
            // "lname2" goes into originallname.
            if (!jsonObject.isNull("lname2")) {
                setOriginallname(jsonObject.getString("lname2").trim());
            } else {
                setOriginallname("");
            }

            // "city2" goes through setOriginallcity, which stores it in fatherCity rather than in
            // a field named for the city.
            if (!jsonObject.isNull("city2")) {
                setOriginallcity(jsonObject.getString("city2").trim());
            } else {
                setOriginallcity("");
            }

            if (!jsonObject.isNull("dob")) {
                // The date of birth is stored as the trimmed raw string; no date format is parsed
                // or checked here.
                setDateOfBirth(jsonObject.getString("dob").trim());
            } else {
                setDateOfBirth("");
            }
            if (!jsonObject.isNull("blood_group")) {
                setBloodGroup(jsonObject.getString("blood_group").trim());
            } else {
                setBloodGroup("");
            }
            if (!jsonObject.isNull("maternal_place")) {
                setMaternalPlace(jsonObject.getString("maternal_place").trim());
            } else {
                setMaternalPlace("");
            }
            if (!jsonObject.isNull("qualification")) {
                setQualification(jsonObject.getString("qualification").trim());
            } else {
                setQualification("");
            }
            if (!jsonObject.isNull("qualificationdetails")) {
                setQualificationdetail(jsonObject.getString("qualificationdetails").trim());
            } else {
                setQualificationdetail("");
            }
            if (!jsonObject.isNull("mobile1")) {
                setMobile1(jsonObject.getString("mobile1").trim());
            } else {
                setMobile1("");
            }
            if (!jsonObject.isNull("mobile2")) {
                setMobile2(jsonObject.getString("mobile2").trim());
            } else {
                setMobile2("");
            }

            if (!jsonObject.isNull("mobile3")) {
                setMobile3(jsonObject.getString("mobile3").trim());
            } else {
                setMobile3("");
            }

            if (!jsonObject.isNull("email")) {
                setEmail(jsonObject.getString("email").trim());
            } else {
                setEmail("");
            }
            if (!jsonObject.isNull("website")) {
                setWebsite(jsonObject.getString("website").trim());
            } else {
                setWebsite("");
            }
            if (!jsonObject.isNull("social_connection")) {
                setSocialConnection(jsonObject.getString("social_connection").trim());
            } else {
                setSocialConnection("");
            }
            if (!jsonObject.isNull("zone")) {
                // "zone" becomes the workplace type.
                setWorkplaceType(jsonObject.getString("zone").trim());
            } else {
                setWorkplaceType("");
            }
            if (!jsonObject.isNull("office_name")) {
                setOfficeName(jsonObject.getString("office_name").trim());
            } else {
                setOfficeName("");
            }
            if (!jsonObject.isNull("office_address")) {
                setOfficeAddress(jsonObject.getString("office_address").trim());
            } else {
                setOfficeAddress("");
            }
            if (!jsonObject.isNull("office_city")) {
                setOfficeCity(jsonObject.getString("office_city").trim());
            } else {
                setOfficeCity("");
            }
            if (!jsonObject.isNull("office_landmark")) {
                setOfficeLandmark(jsonObject.getString("office_landmark").trim());
            } else {
                setOfficeLandmark("");
            }
            if (!jsonObject.isNull("office_phone")) {
                setOfficePhone(jsonObject.getString("office_phone").trim());
            } else {
                setOfficePhone("");
            }
            if (!jsonObject.isNull("res_name")) {
                setResidanceName(jsonObject.getString("res_name").trim());
            } else {
                setResidanceName("");
            }
            if (!jsonObject.isNull("res_address")) {
                setResidanceAddress(jsonObject.getString("res_address").trim());
            } else {
                setResidanceAddress("");
            }
            if (!jsonObject.isNull("res_city")) {
                setResidanceCity(jsonObject.getString("res_city").trim());
            } else {
                setResidanceCity("");
            }
            if (!jsonObject.isNull("res_landmark")) {
                setResidanceLandmark(jsonObject.getString("res_landmark").trim());
            } else {
                setResidanceLandmark("");
            }
            if (!jsonObject.isNull("res_phone")) {
                setResidancePhone(jsonObject.getString("res_phone").trim());
            } else {
                setResidancePhone("");
            }
            if (!jsonObject.isNull("res_district")) {
                setResidanceDistrict(jsonObject.getString("res_district").trim());
            } else {
                setResidanceDistrict("");
            }
            if (!jsonObject.isNull("res_country")) {
                setResidanceCountry(jsonObject.getString("res_country").trim());
            } else {
                setResidanceCountry("");
            }
            if (!jsonObject.isNull("native_name")) {
                setNativeName(jsonObject.getString("native_name").trim());
            } else {
                setNativeName("");
            }
            if (!jsonObject.isNull("native_address")) {
                setNativeAddress(jsonObject.getString("native_address").trim());
            } else {
                setNativeAddress("");
            }
            if (!jsonObject.isNull("native_phone")) {
                setNativePhone(jsonObject.getString("native_phone").trim());
            } else {
                setNativePhone("");
            }
            if (!jsonObject.isNull("native_city")) {
                setNativeCity(jsonObject.getString("native_city").trim());
            } else {
                setNativeCity("");
            }
            // This and the next several keys fill fields marked Ignore, so they are available on
            // the parsed object even though they carry that annotation.
            if (!jsonObject.isNull("relationship")) {
                setRelationship(jsonObject.getString("relationship").trim());
            } else {
                setRelationship("");
            }
            if (!jsonObject.isNull("dev_token")) {
                setDevToken(jsonObject.getString("dev_token").trim());
            } else {
                setDevToken("");
            }
            // is_main is read as an int and defaults to 0 when absent.
            if (!jsonObject.isNull("is_main")) {
                setIsMain(jsonObject.getInt("is_main"));
            } else {
                setIsMain(0);
            }
            if (!jsonObject.isNull("sub_uid")) {
                setSubUid(jsonObject.getString("sub_uid").trim());
            } else {
                setSubUid("");
            }
            // The parent link is read from "parent_reg_no", so parentUid holds whatever that key
            // carries, not a value from a uid key.
            if (!jsonObject.isNull("parent_reg_no")) {
                setParentUid(jsonObject.getString("parent_reg_no").trim());
            } else {
                setParentUid("");
            }
            if (!jsonObject.isNull("representative")) {
                setRepresentative(jsonObject.getString("representative").trim());
            } else {
                setRepresentative("");
            }
            // The members value is read with getString and kept as text in membersJSON.
            if (!jsonObject.isNull("members")) {
                setMembersJSON(jsonObject.getString("members").trim());
            } else {
                setMembersJSON("");
            }
            if (!jsonObject.isNull("nanihal")) {
                setNanihal(jsonObject.getString("nanihal").trim());
            } else {
                setNanihal("");
            }

            if (!jsonObject.isNull("fatherno")) {
                setFatherno(jsonObject.getString("fatherno").trim());
            } else {
                setFatherno("");
            }

            if (!jsonObject.isNull("fathername")) {
                setFathername(jsonObject.getString("fathername").trim());
            } else {
                setFathername("");
            }


            // The pin code comes from "res_pincode" under the residence keys.
            if (!jsonObject.isNull("res_pincode")) {
                setPincode(jsonObject.getString("res_pincode").trim());
            } else {
                setPincode("");
            }

            // Second read of "res_district": residanceDistrict was already filled from the same
            // key above, so after this step both fields hold the same trimmed text, or both hold
            // "".
            if (!jsonObject.isNull("res_district")) {
                setDistrict(jsonObject.getString("res_district").trim());
            } else {
                setDistrict("");
            }

            // "res_taluk" fills the taluko field.
            if (!jsonObject.isNull("res_taluk")) {
                setTaluko(jsonObject.getString("res_taluk").trim());
            } else {
                setTaluko("");
            }


        } catch (Exception e) {
            // Any exception ends parsing at the key that threw; the constructor still returns
            // normally after printing the stack trace. Fields assigned before that key keep their
            // values, and every later field stays null because this constructor sets no defaults
            // up front. For example, a non-numeric "gender" leaves uid and regNo set and all other
            // fields null.
            e.printStackTrace();
        }
    }

    /**
     * Sets the same defaults the JSON constructor uses for absent keys. mobile3, residancePhone,
     * devToken, subUid, district and taluko are not assigned here, so they start as null instead
     * of "", and callers should not assume non-null strings for them.
     */
    public UserProfile() {

        uid = 0;
        gender = 1;
        maritalStatus = 0;
        isMain = 0;
        devType = 0;
        accountStatus = 0;
        dateOfBirth = "";
        password = "";
        // The default picture name matches the JSON constructor's fallback, so code that checks
        // for "default.png" works with either constructor.
        profilePic = "default.png";
        fname = "";
        mname = "";
        lname = "";
        gname = "";
        fatherno = "";
        fathername = "";
        originallname = "";
        dateOfBirth = "";
        bloodGroup = "";
        maternalPlace = "";
        qualification = "";
        qualificationdetail = "";
        mobile1 = "";
        mobile2 = "";
        email = "";
        website = "";
        socialConnection = "";
        workplaceType = "";
        officeName = "";
        officeAddress = "";
        officePhone = "";
        officeLandmark = "";
        officeCity = "";
        residanceName = "";
        residanceAddress = "";
        pincode = "";
        residanceLandmark = "";
        residanceCity = "";
        residanceDistrict = "";
        residanceCountry = "";
        nativeName = "";
        nativeAddress = "";
        nativePhone = "";
        nativeCity = "";
        relationship = "";
        parentUid = "";
        profession = "";
        professiondetail = "";
        regNo = "";
        representative = "";
        nanihal = "";
        membersJSON = "";
        // fatherCity is the field behind getOriginallcity, so a default-built profile returns ""
        // there.
        fatherCity = "";

    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getNanihal() {
        return nanihal;
    }

    public void setNanihal(String nanihal) {
        this.nanihal = nanihal;
    }

    /**
     * Returns the raw trimmed members text: an empty string when the key was absent, and null only
     * after a failed parse or a setter call with null.
     */
    public String getMembersJSON() {
        return membersJSON;
    }

    public void setMembersJSON(String membersJSON) {
        this.membersJSON = membersJSON;
    }

    public String getRepresentative() {
        return representative;
    }

    public void setRepresentative(String representative) {
        this.representative = representative;
    }

    public String getMobile3() {
        return mobile3;
    }

    public void setMobile3(String mobile3) {
        this.mobile3 = mobile3;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getOfficeCity() {
        return officeCity;
    }

    public void setOfficeCity(String officeCity) {
        this.officeCity = officeCity;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getResidanceName() {
        return residanceName;
    }

    public void setResidanceName(String residanceName) {
        this.residanceName = residanceName;
    }

    public String getResidanceAddress() {
        return residanceAddress;
    }

    public void setResidanceAddress(String residanceAddress) {
        this.residanceAddress = residanceAddress;
    }

    public String getResidancePhone() {
        return residancePhone;
    }

    public void setResidancePhone(String residancePhone) {
        this.residancePhone = residancePhone;
    }

    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }

    public String getNativeAddress() {
        return nativeAddress;
    }

    public void setNativeAddress(String nativeAddress) {
        this.nativeAddress = nativeAddress;
    }

    public String getNativePhone() {
        return nativePhone;
    }

    public void setNativePhone(String nativePhone) {
        this.nativePhone = nativePhone;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * After successful JSON parsing this is never empty: it is either the trimmed picture name or
     * "default.png".
     */
    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    /**
     * Returns the surname read from "lname2".
     */
    public String getOriginallname() {
        return originallname;
    }

    /**
     * Writes fatherCity despite the method name; this is the only setter for that field.
     */
    public void setOriginallcity(String fatherCity) {
        this.fatherCity = fatherCity;
    }

    /**
     * Reads fatherCity, the value taken from "city2".
     */
    public String getOriginallcity() {
        return fatherCity;
    }

    public void setOriginallname(String originallname) {
        this.originallname = originallname;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getMaternalPlace() {
        return maternalPlace;
    }

    public void setMaternalPlace(String maternalPlace) {
        this.maternalPlace = maternalPlace;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getMobile1() {
        return mobile1;
    }

    public void setMobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getSocialConnection() {
        return socialConnection;
    }

    public void setSocialConnection(String socialConnection) {
        this.socialConnection = socialConnection;
    }

    public String getWorkplaceType() {
        return workplaceType;
    }

    public void setWorkplaceType(String workplaceType) {
        this.workplaceType = workplaceType;
    }

    public String getOfficeLandmark() {
        return officeLandmark;
    }

    public void setOfficeLandmark(String officeLandmark) {
        this.officeLandmark = officeLandmark;
    }


    public String getResidanceLandmark() {
        return residanceLandmark;
    }

    public void setResidanceLandmark(String residanceLandmark) {
        this.residanceLandmark = residanceLandmark;
    }

    public String getResidanceCity() {
        return residanceCity;
    }

    public void setResidanceCity(String residanceCity) {
        this.residanceCity = residanceCity;
    }

    public String getResidanceDistrict() {
        return residanceDistrict;
    }

    public void setResidanceDistrict(String residanceDistrict) {
        this.residanceDistrict = residanceDistrict;
    }

    public String getResidanceCountry() {
        return residanceCountry;
    }

    public void setResidanceCountry(String residanceCountry) {
        this.residanceCountry = residanceCountry;
    }

    public String getNativeCity() {
        return nativeCity;
    }

    public void setNativeCity(String nativeCity) {
        this.nativeCity = nativeCity;
    }

    /**
     * Returns the boxed value; unboxing it into an int throws NullPointerException if parsing
     * stopped before the uid was set.
     */
    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(Integer maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    /**
     * The JSON constructor and the no-arg constructor both default this to 0.
     */
    public Integer getIsMain() {
        return isMain;
    }

    public void setIsMain(Integer isMain) {
        this.isMain = isMain;
    }

    public Integer getDevType() {
        return devType;
    }

    public void setDevType(Integer devType) {
        this.devType = devType;
    }

    /**
     * Holds the value read from the JSON key "status".
     */
    public Integer getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(Integer accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getDevToken() {
        return devToken;
    }

    public void setDevToken(String devToken) {
        this.devToken = devToken;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getSubUid() {
        return subUid;
    }

    public void setSubUid(String subUid) {
        this.subUid = subUid;
    }

    /**
     * Returns the text from "parent_reg_no", or "" when that key was absent.
     */
    public String getParentUid() {
        return parentUid;
    }

    public void setParentUid(String parentUid) {
        this.parentUid = parentUid;
    }

    public String getFatherno() {
        return fatherno;
    }

    public void setFatherno(String fatherno) {
        this.fatherno = fatherno;
    }

    public String getQualificationdetail() {
        return qualificationdetail;
    }

    public void setQualificationdetail(String qualificationdetail) {
        this.qualificationdetail = qualificationdetail;
    }

    public String getProfessiondetail() {
        return professiondetail;
    }

    public void setProfessiondetail(String professiondetail) {
        this.professiondetail = professiondetail;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    /**
     * Sets only district; residanceDistrict, which was filled from the same JSON key, keeps its
     * own value.
     */
    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict() {
        return district;
    }

    public String getTaluko() {
        return taluko;
    }

    public void setTaluko(String taluko) {
        this.taluko = taluko;
    }

    public String getFathername() {
        return fathername;
    }

    public void setFathername(String fathername) {
        this.fathername = fathername;
    }

    @Override
    public String toString() {
        // Name parts are joined with no separator, so fname "A", mname "B" and lname "C" print as
        // "ABC". Each of the five lines ends with a newline. Null fields print as the text "null"
        // through string concatenation instead of throwing.
        String toString = "UID: "+getUid()+"\n"+ "Name: "+getFname() + getMname() + getLname() +"\n"+ "RegNo: "+getRegNo() +"\n"+
                "ProfilePic: "+getProfilePic() +"\n"+ "Members: "+getMembersJSON()+"\n";
        return toString;
    }
}
