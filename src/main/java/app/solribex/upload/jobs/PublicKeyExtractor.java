/*
 * Pulls the key string out of the API response; a null key throws NullPointerException inside map,
 * which turns into an error of the Single instead of an emitted value.
 */
package app.solribex.upload.jobs;

import app.solribex.qp.upload.api.dto.PublicKeyResponse;

import io.reactivex.rxjava3.functions.Function;

import java.util.Objects;

public final class PublicKeyExtractor<T, R> implements Function
{
	public static final PublicKeyExtractor INSTANCE = new PublicKeyExtractor<>();

	@Override
	public Object apply(Object resp)
	{
		String publicKey = ((PublicKeyResponse) resp).getPublicKey();
		Objects.requireNonNull(publicKey);
		return publicKey;
	}
}
