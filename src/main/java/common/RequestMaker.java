/*
 * Performs one form-encoded POST, off the main thread, to the URL passed to execute.
 * doInBackground opens the connection through CustomCAHttpsProvider, adds an AuthToken header from
 * Common.EncodedString, writes the name/value pairs if there are any, and reads the whole body.
 * onPostExecute then hides the progress dialog and hands only non-null bodies to the
 * Response_string callback. An exception, a null stream and an empty body all become null, which
 * is logged as the server being unavailable.
 */
package common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

import lib.ProgressHUD;

import org.apache.http.NameValuePair;

/**
 * Class to do all the connections to the server
 */
public class RequestMaker extends AsyncTask<String, String, String> {

    private List<? extends NameValuePair> arguments_values;
    private Response_string<String> response;
    private ProgressHUD progress;
    private Context ctxt;

    public RequestMaker(Response_string<String> response, List<? extends NameValuePair> arguments_values, Context ctxt) {
        // Shows a "Loading" ProgressHUD as soon as the task is constructed, so this constructor
        // runs where a dialog can be shown. The package-private constructor lets a caller pass its
        // own progress, or null for no dialog, since onPostExecute checks for null.
        this(response, arguments_values, ctxt, ProgressHUD.show(ctxt, "Loading", true, false, null));
    }

    RequestMaker(Response_string<String> response, List<? extends NameValuePair> arguments_values, Context ctxt, ProgressHUD progress) {
        this.response = response;
        this.arguments_values = arguments_values;
        this.ctxt = ctxt;
        this.progress = progress;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Only params[0] is used as the URL. Calling execute with no argument throws inside
            // the try and yields null.
            Logger.e("Calling : " + params[0]);
            if(arguments_values!=null){
                Logger.e("Params: " + arguments_values.toString());
            }
            HttpURLConnection conn = CustomCAHttpsProvider.getHttpURLConnection(params[0], ctxt);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("AuthToken", Common.EncodedString());

            if (arguments_values != null && arguments_values.size() > 0) {
                String data = "";
                for (int i = 0; i < arguments_values.size(); i++) {
                    // Each pair becomes name=encodedValue&, so the body keeps a trailing &, and
                    // only values are URL-encoded. For example, [(id,"a b"),(t,"1")] gives
                    // id=a+b&t=1&. A null value throws and ends in a null result.
                    String p = arguments_values.get(i).getName() + "=" + URLEncoder.encode(arguments_values.get(i).getValue(), "utf-8") + "&";
                    data += p;
                }

                // Send data
                conn.setDoOutput(true);
                // Opening the output stream connects implicitly, so connect() is needed only in
                // the branch without a body.
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(data);
                wr.flush();
                wr.close();
            } else {
                conn.connect();
            }

            // Get the server response
            InputStream inputStream = conn.getInputStream();

            StringBuffer buffer = new StringBuffer();
            if (inputStream == null) {
                // Nothing to do.
                return null;
            }
            // readLine strips line endings and each line is re-joined with \n. The result
            // therefore always ends in a newline, and \r\n endings become \n.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }
            reader.close();
            conn.disconnect();
            // Only a body with no lines at all counts as a failure. A single empty line still
            // gives "\n" and is passed on.
            if (buffer.length() == 0) {
                // Stream was empty. No point in parsing.
                return null;
            }

            return buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground, and dismisses the dialog whether the
        // request succeeded or not.
        if (progress != null) {
            progress.dismiss();
        }
        if (result != null) {
            if (Common.DEBUG) {
                Log.e(Common.TAG, "Service Resp: " + result);
            }
            // The callback receives only non-null bodies and is not invoked at all when the
            // request failed.
            response.OnRead_response(result);
        } else {
            Log.e(Common.TAG, "Server unavailable.");
        }
    }
}
