/*
 * Lazily builds one shared Retrofit instance and one ApiInterface from it, using double-checked
 * locking on volatile fields so that concurrent first calls build each object only once. Only the
 * first getClient call decides the setup: if it passes a user id, every request from then on
 * carries a Basic Authorization header, and any credentials passed later are ignored.
 * getApiInterface goes through getClient() with no credentials, so if it runs first, the header is
 * never added. Responses are parsed as JSON with Jackson.
 */
package me.velterio.xxx.api.rest;

import android.util.Base64;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiManager {
    /**
     * volatile makes a fully built instance visible to threads that read it outside the lock.
     */
    private static volatile Retrofit retrofit = null;

    public static Retrofit getClient() {
        // Passing nulls only matters if no client exists yet; otherwise the existing client is
        // returned as it is.
        return getClient(null, null);
    }

    public static Retrofit getClient(final String user_id, final String password) {
        if (retrofit == null) {
            synchronized (ApiManager.class) {
                // Checked again inside the lock because another thread may have built the client
                // while this one was waiting.
                if (retrofit == null) {
                    // -Dapi.base points the app at another server, e.g. the stand-in in stubs/server.
                    String baseUrl = System.getProperty("api.base", "https://api.example/app/android/155/");
                    // Uses default ObjectMapper settings, under which an unknown JSON property
                    // fails parsing unless the model class says otherwise.
                    JacksonConverterFactory factory = JacksonConverterFactory.create(new ObjectMapper());
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Only user_id decides whether the header is added; a null password is joined
                    // as the text "null".
                    if (user_id != null) {
                        final String basic =
                                "Basic " + Base64.encodeToString((user_id + ":" + password).getBytes(), Base64.NO_WRAP);
                        OkHttpClient httpClient = builder.addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request original = chain.request();

                                // header() replaces any header of the same name, while the method
                                // and body are copied unchanged.
                                Request request = original.newBuilder()
                                        .header("Authorization", basic)
                                        .header("Accept", "application/json")
                                        .method(original.method(), original.body())
                                        .build();

                                return chain.proceed(request);
                            }
                        }).build();
                        retrofit = new Retrofit.Builder()
                                .baseUrl(baseUrl)
                                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                .addConverterFactory(factory)
                                .client(httpClient)
                                .build();
                    } else {
                        // This branch is the same as the one above except that the client has no
                        // interceptor.
                        retrofit = new Retrofit.Builder()
                                .baseUrl(baseUrl)
                                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                .addConverterFactory(factory)
                                .client(builder.build())
                                .build();
                    }
                }
            }
        }
        return retrofit;
    }

    private static volatile ApiInterface apiInterface;

    public static void initApiInterface() {
        if (apiInterface == null) {
            synchronized (ApiManager.class) {
                if (apiInterface == null) {
                    // Calls getClient() without credentials, so the shared client gets no
                    // Authorization header unless an earlier call already built it with
                    // credentials.
                    apiInterface = getClient().create(ApiInterface.class);
                }
            }
        }
    }

    public static ApiInterface getApiInterface() {
        initApiInterface();
        // Always returns the same instance after the first call.
        return apiInterface;
    }

}
