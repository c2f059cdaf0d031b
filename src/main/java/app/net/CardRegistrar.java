/*
 * Submits card details to a payment gateway form endpoint and turns its JSON reply into a response
 * object. registerCard first calls initSecurity, which requests a TLSv1.2 context and asks Play
 * Services to update the security provider. It then posts a URL-encoded form through a
 * RestTemplate that each instance builds once, with 10-second timeouts. When the reply carries a
 * non-empty acsUrl, it attaches the redirect URL plus the MD, PaReq and TermUrl parameters for a
 * 3-D Secure step.
 */
package app.net;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.web.client.RestTemplate;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.web.RegisterCard3dsInfo;
import lime.taxi.key.lib.web.RegisterCardSBRFResp;

import app.log.Logger;

import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

public class CardRegistrar {

    private Logger logger = Logger.getInstance();
    /**
     * Built once per instance; 10000 is in milliseconds and applies to both connect and read.
     */
    private RestTemplate client = buildClient(10000);

    /**
     * Wraps a default Apache HttpClient so one timeout bounds both opening the connection and
     * waiting for data.
     */
    private RestTemplate buildClient(int timeout) {
        HttpComponentsClientHttpRequestFactory transport = new HttpComponentsClientHttpRequestFactory(org.apache.http.impl.client.HttpClientBuilder.create().build());
        transport.setReadTimeout(timeout);
        transport.setConnectTimeout(timeout);
        RestTemplate restClient = new RestTemplate();
        restClient.setRequestFactory(transport);
        return restClient;
    }

    /**
     * Each failure only prints a stack trace, so callers carry on even when no provider update
     * happened.
     */
    public static void initSecurity(Context context) {
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(context.getApplicationContext());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
    }

    public RegisterCardSBRFResp registerCard(String gatewayUrl, String mdorder, String pan, String month, String year, String cvc) throws Exception {

        // Runs before every request, using the application context taken from the app singleton.
        initSecurity(ClientApplication.getInstance());

        // A gatewayUrl ending in a slash would give a double slash before processform.do.
        String url = gatewayUrl + "/processform.do";
        logger.log(true, "REST SBRF POST invoke beg url=" + url);

        try {

            // формируем заголовки
            org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
            headers.setContentType(org.springframework.http.MediaType.APPLICATION_FORM_URLENCODED);

            // формируем параметры
            MultiValueMap form = new LinkedMultiValueMap();
            form.add("MDORDER", mdorder);
            form.add("$PAN", pan);
            form.add("$CVC", cvc);
            form.add("YYYY", year);
            form.add("MM", month);
            form.add("TEXT", "Card Holder");
            form.add("language", "ru");

            org.springframework.http.HttpEntity r = new org.springframework.http.HttpEntity(form, headers);
            // With RestTemplate's default error handler, a 4xx or 5xx status throws and reaches
            // the generic catch below.
            org.springframework.http.HttpEntity resultBODY = client.postForEntity(url, r, String.class);
            logger.log(true, "REST SBRF POST invoke s" + resultBODY);

            ObjectMapper objectMapper = new ObjectMapper();
            String response = (String) resultBODY.getBody();
            // Jackson throws on a null or malformed body, which is logged and rethrown below.
            RegisterCardSBRFResp result = objectMapper.readValue(response, RegisterCardSBRFResp.class);

            // A null and an empty acsUrl both mean no 3-D Secure step, so regCardInfo stays as
            // parsed.
            if (result.acsUrl != null && !"".equals(result.acsUrl)) { // необходима аутентификация 3ДС

                RegisterCard3dsInfo regCardInfo = new RegisterCard3dsInfo(); // MD=PaReq=TermUrl=

                regCardInfo.url = result.acsUrl;

                // MD carries the caller's order id, not a value from the reply.
                regCardInfo.params.put("MD", mdorder);
                regCardInfo.params.put("PaReq", result.paReq);
                regCardInfo.params.put("TermUrl", result.termUrl);

                result.regCardInfo = regCardInfo;
            }
            return result;
        } catch (org.springframework.web.client.ResourceAccessException e) {
            throw e;
        } catch (Exception e) {
            logger.log(true, "exception=" + e);
            throw e;
        }
    }


}
