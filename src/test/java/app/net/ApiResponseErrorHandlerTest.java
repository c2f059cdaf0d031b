/*
 * Sends real HTTP requests to a TaxiServer and checks how ApiResponseErrorHandler turns its
 * replies into results or exceptions. client() builds a RestTemplate whose error handler and only
 * JSON converter share the server's ObjectMapper, so both normal replies and the typed error
 * bodies are read with the same settings. One server serves all tests, started and stopped once
 * per class. The protocol-version test starts a second server with a different version and stops
 * it in finally.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;
import java.util.List;

import lime.taxi.key.lib.dao.WrappedPublicException;
import lime.taxi.key.lib.dao.WrongAPIProtocolVersionException;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamReqRequestPin;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;
import lime.taxi.taxiclient.webAPIv2.ParamRespUserPrefs;
import lime.taxi.taxiclient.webAPIv2.err.NeedReloginError;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import taxiserver.TaxiServer;

/**
 * The client's side of the taxi API's error protocol, against the server's replacement: a
 * registration round trip, HTTP 420 as the typed PublicException, HTTP 418 as the wrong
 * protocol version.
 */
public class ApiResponseErrorHandlerTest {

    private static final Path DATA = Path.of("stubs/taxiserver/data.json");
    private static TaxiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Every URL below is taken from getBaseUrl(), never built from the port passed here.
        server = TaxiServer.start(0, DATA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static RestTemplate client() {
        ObjectMapper mapper = TaxiServer.createObjectMapper();
        RestTemplate rest = new RestTemplate();
        // The error handler gets the same mapper as the converter, so the error bodies it parses
        // map onto the same classes as ordinary replies.
        rest.setErrorHandler(new ApiResponseErrorHandler(mapper));
        MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
        converter.setObjectMapper(mapper);
        // Setting the list replaces RestTemplate's default converters, so every request and
        // response body goes through this Jackson converter alone.
        rest.setMessageConverters(List.of(converter));
        return rest;
    }

    private static ParamReqAuthRec auth(String phone, String pin) {
        // Only the phone and pin vary between calls; the other fields are fixed device details.
        return new ParamReqAuthRec(phone, pin, 1, "device", "model", "15", "1.0");
    }

    @Test
    public void registrationRoundTripThenRepliesMapBack() {
        RestTemplate rest = client();
        String url = server.getBaseUrl() + "taxiclient/2/";
        String phone = "+79123456789";
        ParamRespSucces requested = rest.postForObject(url + "requestpin",
                new ParamReqRequestPin(phone, 1, "sms"), ParamRespSucces.class);
        // requestpin must succeed first, because pinFor reads the pin the server issued for this
        // phone.
        assertTrue(requested.isSuccess());

        // A wrong pin comes back as an ordinary reply with success false, not as an HTTP error, so
        // no exception is expected here.
        ParamRespSucces wrong = rest.postForObject(url + "registerpin", auth(phone, "no pin"), ParamRespSucces.class);
        assertEquals(false, wrong.isSuccess());
        ParamRespSucces registered = rest.postForObject(url + "registerpin",
                auth(phone, server.pinFor(phone)), ParamRespSucces.class);
        assertTrue(registered.isSuccess());

        // The phone and issued pin now act as the credentials for the preferences call.
        ParamRespUserPrefs prefs = rest.postForObject(url + "getuserprefences",
                auth(phone, server.pinFor(phone)), ParamRespUserPrefs.class);
        assertTrue(prefs.getUserProfile() != null);
    }

    @Test
    public void status420BecomesTheServersTypedException() {
        String url = server.getBaseUrl() + "taxiclient/2/getuserprefences";
        // The phone was never registered, so the server answers with status 420. The handler
        // throws WrappedPublicException, carrying the server's typed error as its cause.
        WrappedPublicException e = assertThrows(WrappedPublicException.class,
                () -> client().postForObject(url, auth("+79990000000", "0000"), ParamRespUserPrefs.class));
        assertTrue(e.getCause() instanceof NeedReloginError);
        // The cause must also carry the server's non-empty message, not just the right class.
        assertTrue(e.getCause().getMessage().length() > 0);
    }

    @Test
    public void status418IsTheWrongProtocolVersion() throws Exception {
        // This server reports protocol version 3 while the client still calls the version 2 path,
        // and that mismatch gives status 418.
        TaxiServer newer = TaxiServer.start(0, DATA, "3");
        try {
            assertThrows(WrongAPIProtocolVersionException.class,
                    () -> client().postForObject(newer.getBaseUrl() + "taxiclient/2/getdistricts", null, Object.class));
        } finally {
            newer.stop();
        }
    }
}
