package lime.taxi.key.lib.ngui;

import lime.taxi.key.lib.web.RegisterCardSBRFResp;

/**
 * Turns the bank gateway's reply to the card form (RegisterCardTask) into what frmCardSetupAdd
 * shows. The gateway answers a refused card with an error status, which reaches here as no reply
 * at all (OrderManager.registerCardSbrf gives null), so any reply means the card was taken: done,
 * or with regCardInfo set, waiting for 3-D Secure.
 */
public class frmCardSetupAddPresenter {

    public static class ResultRegisterCard {
        public final boolean success;
        /**
         * Text to show instead of the standard "card registered"; null for the standard one.
         */
        public final String message;
        public final RegisterCardSBRFResp response;

        public ResultRegisterCard(boolean success, String message, RegisterCardSBRFResp response) {
            this.success = success;
            this.message = message;
            this.response = response;
        }
    }

    public ResultRegisterCard handleResult(RegisterCardSBRFResp response) {
        return new ResultRegisterCard(response != null, null, response);
    }
}
