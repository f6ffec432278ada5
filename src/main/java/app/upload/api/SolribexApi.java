package app.upload.api;

import app.solribex.qp.upload.api.dto.PostFilesData;
import app.solribex.qp.upload.api.dto.PostUrlData;
import app.solribex.qp.upload.api.dto.PublicKeyResponse;
import app.solribex.qp.upload.api.dto.Response;

import io.reactivex.rxjava3.core.Single;

import p.m0.f_2;
import p.m0.o_2;
import p.m0.t;

public interface SolribexApi
{
	/**
	 * getPublicKey sends the job hash; PublicKeyExtractor then turns the response into a non-null
	 * key string.
	 */
	@f_2("publicKey")
	Single<PublicKeyResponse> getPublicKey(@t("hash") String hash);

	@o_2("postFileKeys")
	Single<Response> postFileKeys(@p.m0.a PostFilesData data);

	@o_2("postUrl")
	Single<Response> postUrl(@p.m0.a PostUrlData data);
}
