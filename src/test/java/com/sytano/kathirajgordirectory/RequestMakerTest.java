/*
 * Checks two outcomes of a RequestMaker. First, a login with a wrong password must pass the
 * server's JSON error body to the callback. Second, a request to a port where nothing listens must
 * leave the callback uncalled and close the dialog.
 */
package com.sytano.kathirajgordirectory;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import common.Common;
import common.RequestMaker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RequestMakerTest {

    @Test
    public void errorReplyReachesTheCallbackAndADownServerLeavesItUncalled() throws Exception {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> replies = new ArrayList<>();
        List<NameValuePair> params = List.of(new BasicNameValuePair("mobile", "9825011111"),
                new BasicNameValuePair("password", "wrong"));

        new RequestMaker(replies::add, params, activity).execute(Common.URL_LOGIN);
        TestServer.idleUntil(() -> !replies.isEmpty());
        assertEquals("Mobile number or password is wrong.", new JSONObject(replies.get(0)).getString(Common.ERROR));

        // Port 0 binds a free port. Stopping the server at once leaves a URL where no one answers.
        StubServer down = StubServer.start(0);
        String url = down.baseUrl() + "login";
        down.stop();
        RequestMaker request = new RequestMaker(replies::add, params, activity);
        request.execute(url);
        // get waits on the background work itself, and a null result marks the failed request.
        assertNull(request.get(10, SECONDS));
        // Idling the main looper runs the post-execute step. After it the list must still hold
        // only the first reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
