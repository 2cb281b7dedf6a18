package com.bradatra.ImageNetworking;

import com.bradatra.socket.helper.ServerClient;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app server's picture uploads through Retrofit, at the server's address (ServerClient.BASE_URL,
 * which follows the server setting). The callers build the whole multipart body; the answer comes
 * back as a JSON object.
 */
public class WebServiceFactory {

    public interface WebService {

        /** Delivery papers and signatures of a load (Loading_Time, Unloading_Time). */
        @POST("upload_images.php")
        Call<JSONObject> uploadLoadingImage(@Body RequestBody body);

        /** Delivery papers of an hourly task (HourlyTasksActivity). */
        @POST("upload_hourly_images.php")
        Call<JSONObject> uploadLoadingImageHourly(@Body RequestBody body);
    }

    private static WebService instance;

    public static synchronized WebService getInstance() {
        if (instance == null) {
            instance = new Retrofit.Builder()
                    .baseUrl(ServerClient.BASE_URL)
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                                Retrofit retrofit) {
                            if (type != JSONObject.class) {
                                return null;
                            }
                            return new Converter<ResponseBody, JSONObject>() {
                                @Override
                                public JSONObject convert(ResponseBody body) throws IOException {
                                    try {
                                        return new JSONObject(body.string());
                                    } catch (JSONException e) {
                                        throw new IOException(e);
                                    }
                                }
                            };
                        }
                    })
                    .build()
                    .create(WebService.class);
        }
        return instance;
    }
}
