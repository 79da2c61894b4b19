/*
 * Builds the app's Retrofit services. Each subclass fixes the API interface as its type argument,
 * and the first read of service creates that service over a Gson and an OkHttp client that all
 * subclasses share. Every response passes the client's interceptor, which peeks at the JSON
 * envelope and broadcasts a session expiry when the code marks an invalid token. The interceptor
 * then hands the response on untouched.
 */
package app.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.broadcast.ExpiredReceiver
import com.zs0760.ime.App
import com.zs0760.ime.api.http.IntegerDefaultAdapter
import com.zs0760.ime.api.resp.BaseResp
import com.zs0760.ime.api.resp.CommonResp
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.util.concurrent.TimeUnit

/**
 * Base of the server clients: builds a Retrofit service of type T (taken from the subclass's
 * generic superclass, e.g. ImeService extends ApiBase<ImeApi>) on [baseUrl], over one shared
 * OkHttp client and a Gson that reads empty-string ints as 0 (IntegerDefaultAdapter).
 * The base URL must end with "/".
 */
abstract class ApiBase<T>(private val baseUrl: String) {

    /**
     * Read once per instance from the direct superclass declaration, so the subclass itself must
     * extend ApiBase with a concrete interface; otherwise the casts throw while it is constructed.
     */
    @Suppress("UNCHECKED_CAST")
    private val serviceClass: Class<T> =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>

    /** The Retrofit service (getService() from Java), created on first use. */
    val service: T by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(serviceClass)
    }

    companion object {
        /** One Gson for every service; ints given as "" by the server become 0. */
        private val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Int::class.javaPrimitiveType, IntegerDefaultAdapter())
            .registerTypeAdapter(Int::class.javaObjectType, IntegerDefaultAdapter())
            .create()

        /** Shared so that every client reuses one connection pool. */
        private val httpClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                // Every answer is read here first: BaseResp.INVALID_TOKEN_CODE ends the session
                // (App's ExpiredReceiver logs out and opens the login screen).
                .addInterceptor { chain ->
                    val response = chain.proceed(chain.request())
                    // Peeks at most 1 MiB without consuming the body, so the converter can still
                    // read it afterwards; a non-JSON or unparseable body gives null and is let
                    // through.
                    val code = runCatching { gson.fromJson(response.peekBody(1L shl 20).string(), CommonResp::class.java)?.code }.getOrNull()
                    if (code == BaseResp.INVALID_TOKEN_CODE) ExpiredReceiver.Companion.sendExpired(App.getInstance())
                    response
                }
                .build()
        }
    }
}
