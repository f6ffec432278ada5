/*
 * Names of two remote Firebase functions, kept as shared string constants.
 */
package app.solribex.qp.upload.firebase.dto;

/**
 * Firebase Remote Function constants
 */
public final class FirebaseConstantsKt {
    public static final String FB_FUNCTION_GET_PUBLIC_KEY = "getPublicKey";
    public static final String FB_FUNCTION_SEND_URL = "sendUrl";
}
