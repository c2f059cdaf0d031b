package app.net;

import android.content.Context;

import c2.l_2;
import c2.m_2;

import cb.f_2;
import cb.g_2;

import com.fasterxml.jackson.databind.ObjectMapper;

import db.k_2;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.web.RegisterCard3dsInfo;
import lime.taxi.key.lib.web.RegisterCardSBRFResp;

import app.log.Logger;

import wa.i_2;

/**
 * Posts card details to the gateway's processform.do form and, if the reply asks for 3-D Secure,
 * attaches the redirect data the caller needs.
 */
public class CardRegistrar {

    private Logger logger = Logger.getInstance();
    /**
     * One client per instance; the 10000 timeout goes to both transport settings.
     */
    private k_2 client = buildClient(10000);

    private k_2 buildClient(int timeout) {
        i_2 transport = new i_2(q9.k_2.new_().for_());
        transport.catch_(timeout);
        transport.goto_(timeout);
        k_2 restClient = new k_2();
        restClient.try_(transport);
        return restClient;
    }

    /**
     * Each failure is only printed, so callers continue even when setup fails.
     */
    public static void initSecurity(Context context) {
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            c3.a_2.for_(context.getApplicationContext());
        } catch (l_2 e) {
            e.printStackTrace();
        } catch (m_2 e) {
            e.printStackTrace();
        }
    }

    public RegisterCardSBRFResp registerCard(String gatewayUrl, String mdorder, String pan, String month, String year, String cvc) throws Exception {

        // Security setup runs again on every registration, using the application context.
        initSecurity(ClientApplication.getInstance());

        String url = gatewayUrl + "/processform.do";
        logger.log(true, "REST SBRF POST invoke beg url=" + url);

        try {

            // формируем заголовки
            va.c_2 headers = new va.c_2();
            headers.static_(va.k_2.const_);

            // формируем параметры
            g_2 form = new f_2();
            form.for_("MDORDER", mdorder);
            form.for_("$PAN", pan);
            form.for_("$CVC", cvc);
            form.for_("YYYY", year);
            form.for_("MM", month);
            form.for_("TEXT", "Card Holder");
            form.for_("language", "ru");

            va.b_2 r = new va.b_2(form, headers);
            va.b_2 resultBODY = client.final_(url, r, String.class);
            logger.log(true, "REST SBRF POST invoke s" + resultBODY);

            ObjectMapper objectMapper = new ObjectMapper();
            String response = (String) resultBODY.for_();
            RegisterCardSBRFResp result = objectMapper.readValue(response, RegisterCardSBRFResp.class);

            // A null or empty acsUrl means no 3-D Secure step, and regCardInfo stays unset.
            if (result.acsUrl != null && !"".equals(result.acsUrl)) { // необходима аутентификация 3ДС

                RegisterCard3dsInfo regCardInfo = new RegisterCard3dsInfo(); // MD=PaReq=TermUrl=

                regCardInfo.url = result.acsUrl;

                // MD is the order id passed in, not a field from the response.
                regCardInfo.params.put("MD", mdorder);
                regCardInfo.params.put("PaReq", result.paReq);
                regCardInfo.params.put("TermUrl", result.termUrl);

                result.regCardInfo = regCardInfo;
            }
            return result;
        } catch (db.g_2 e) {
            throw e;
        } catch (Exception e) {
            logger.log(true, "exception=" + e);
            throw e;
        }
    }


}
