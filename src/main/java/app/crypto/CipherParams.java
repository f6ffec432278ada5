/*
 * Holds the single OAEP spec that RSA cipher callers pass at init, so encryption stays matched
 * with the receiver's decryption. The private constructor keeps the class a constant holder only.
 */
package app.crypto;

import java.security.spec.MGF1ParameterSpec;

import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * OAEP parameters of the RSA key cipher. The receiver must decrypt with the same ones: SHA-256 as
 * the digest, MGF1 with SHA-256 as the mask function and the empty label (PSpecified.DEFAULT).
 */
public final class CipherParams {

  public static final OAEPParameterSpec oaepParams = new OAEPParameterSpec(
      "SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);

  private CipherParams() {
  }
}
