package common;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * RequestMaker without its progress dialog, for refreshes in the background.
 */
public class RequestMakerBg extends RequestMaker {
    public RequestMakerBg(Response_string<String> response, List<? extends NameValuePair> arguments_values, Context ctxt) {
        super(response, arguments_values, ctxt, null);
    }
}
