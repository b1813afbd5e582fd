// Stand-in for the Splunk MINT crash-reporting SDK: starting a session records nothing (stubs/, not the real library).
package com.splunk.mint;

import android.app.Application;

public class Mint {
    public static void initAndStartSession(Application application, String apiKey) {
    }
}
