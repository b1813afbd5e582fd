/*
 * Receives Firebase registration-token refreshes and stores the new token through
 * SharedPreferencesClass. When no token is available, it stores the placeholder "Pending" instead.
 * On the same pass it makes sure a per-install unique id exists, generating a random UUID only
 * when none is stored yet.
 */
package common;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.UUID;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String DeviceTokenPref="DeviceTokenKey";
    public static final String UserDetails="UserDetailsKey";
    public static final String ScoreDetailsPref="ScoreDetailsKey";
    public static final String WodDetailsPref="WodDetailsKey";
    private static final String TAG = "MyFirebaseIIDService";
    SharedPreferencesClass sharedPreferencesClass;
    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.d("MyFirebaseIIDServiceRefreshed token:====>  "+refreshedToken);

        sharedPreferencesClass=new SharedPreferencesClass(this);

        // A null or empty token stores "Pending", so the device-token preference is overwritten on
        // every refresh.
        if(refreshedToken!= null && !refreshedToken.equalsIgnoreCase("") && refreshedToken.length() != 0){
            sharedPreferencesClass.setDevice_Token(refreshedToken);
        }else{
            sharedPreferencesClass.setDevice_Token("Pending");
        }

        String uniqueID= sharedPreferencesClass.getUnique_Id();
        if(uniqueID== null || uniqueID.equalsIgnoreCase("") || uniqueID.length() == 0){
            uniqueID = UUID.randomUUID().toString();
        }

        // An existing id is written back unchanged and so survives every refresh. A null or empty
        // id is replaced by a fresh UUID such as one from randomUUID().
        sharedPreferencesClass.setUnique_Id(uniqueID);
    }

}
