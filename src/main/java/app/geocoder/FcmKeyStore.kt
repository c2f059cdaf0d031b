package app.geocoder

/**
 * The registration secret key the server sends by push (payload type 4) after the app sent its
 * FCM token: kept for the app's run and sent with each PIN request (RegisterPinFlow polls it).
 */
class FcmKeyStore {

    @Volatile
    private var secretKey: String? = null

    fun saveSecretKey(key: String?) {
        secretKey = key
    }

    /**
     * Null until a key has arrived.
     */
    fun getFcmSecretKey(): String? = secretKey
}
