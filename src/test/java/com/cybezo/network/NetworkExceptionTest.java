package com.cybezo.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/**
 * The message rule of NetworkException: an expired enterprise shows the server's own text, any
 * other type its configured text, and a text set by the app wins over both.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkExceptionTest {

    @Test
    public void theServersTextForAnExpiredEnterpriseAndASetTextOverTheConfiguredOne() {
        HashMap<String, String> texts = new HashMap<>();
        texts.put("resource_access_denied", "No access");
        // Only resource_access_denied gets a configured text; enterprise_expired has none here,
        // yet shows the server's own text.
        NetworkException.initExceptionMessage(texts);

        NetworkException expired = new NetworkException("{\"status_code\":403,\"error\":\"enterprise_expired\",\"message\":\"Expired on 1 May\"}");
        assertEquals("Expired on 1 May", expired.getMessage());

        NetworkException denied = new NetworkException("{\"status_code\":403,\"error\":\"resource_access_denied\",\"message\":\"denied\"}");
        // The configured text replaces the server's "denied".
        assertEquals("No access", denied.getMessage());
        // A text set by the app wins over the configured one.
        denied.setMessage("Upload refused");
        assertEquals("Upload refused", denied.getMessage());
    }
}
