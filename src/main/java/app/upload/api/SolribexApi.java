/*
 * Retrofit interface for the upload backend. It sends a GET for the public key of a hash passed as
 * a query parameter, and POSTs that send file keys and a URL as request bodies. Each call returns
 * a Single that performs the request when it is subscribed.
 */
package app.upload.api;

import app.solribex.qp.upload.api.dto.PostFilesData;
import app.solribex.qp.upload.api.dto.PostUrlData;
import app.solribex.qp.upload.api.dto.PublicKeyResponse;
import app.solribex.qp.upload.api.dto.Response;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SolribexApi
{
	@GET("publicKey")
	Single<PublicKeyResponse> getPublicKey(@Query("hash") String hash);

	@POST("postFileKeys")
	Single<Response> postFileKeys(@Body PostFilesData data);

	@POST("postUrl")
	Single<Response> postUrl(@Body PostUrlData data);
}
