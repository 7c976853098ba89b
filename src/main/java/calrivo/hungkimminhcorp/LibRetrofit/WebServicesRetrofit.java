/*
 * Declares the DataService and CustomerService calls for Retrofit and parses the nested result
 * strings they return. initializeRes builds a client on Config.DATA_SERVICE_URL as it stands at
 * that moment. The caller runs a call, takes the matching "...Result" string from ReturnResult,
 * and passes it to parse with the class or type it expects in Data.
 */
package calrivo.hungkimminhcorp.LibRetrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.Config.Config;
import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The app's DataService over Retrofit, and the parsing of its WCF-style "...Result" strings.
 */
public class WebServicesRetrofit {
    private final Context context;

    public WebServicesRetrofit(Context context) {
        this.context = context;
    }

    public interface DataService {
        /**
         * Each call sends its arguments as query parameters on a GET to the annotated method name;
         * for example, getBookInfo(7) requests GetBookInfo?BookId=7 under the base URL.
         */
        @GET("GetAppInfo")
        Call<ReturnResult> getAppInfo(@Query("AppCode") String appCode, @Query("DeviceId") String deviceId);

        @GET("GetAppFeatureList")
        Call<ReturnResult> getAppFeatureList(@Query("PageSize") int pageSize, @Query("PageIndex") int pageIndex);

        @GET("GetBookByBookSet")
        Call<ReturnResult> getBookByBookSet(@Query("BookSetId") long bookSetId, @Query("Count") int count,
                                            @Query("LastIndex") String lastIndex);

        @GET("GetBookInfo")
        Call<ReturnResult> getBookInfo(@Query("BookId") int bookId);

        @GET("GetBookPage")
        Call<ReturnResult> getBookPage(@Query("BookId") int bookId);

        @GET("IncreaseBookViewCount")
        Call<ReturnResult> increaseBookViewCount(@Query("BookId") int bookId);
    }

    public interface CustomerService {
        /** The body is the result's JSON text, so the caller parses its toString(). */
        @GET("GetCustomerInfo")
        Call<Object> getCustomerInfo(@Query("CustomerId") String customerId);
    }

    /**
     * Builds a new Retrofit instance on every call, with Gson turning bodies into the declared
     * return types. The base URL must end with '/' so relative paths are appended to it.
     */
    private static Retrofit retrofit(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public DataService initializeRes() {
        return retrofit(Config.DATA_SERVICE_URL).create(DataService.class);
    }

    public CustomerService initializeResPos(String customerId) {
        return retrofit(Config.CUSTOMER_SERVICE_URL).create(CustomerService.class);
    }

    /** Parses a result whose Data is one cls, or a list of cls when Data is a JSON array. */
    public ReturnResult parse(String result, Class<?> cls) {
        // Builds the type ArrayList of cls for Gson, which is used only when Data turns out to be
        // a JSON array.
        return parse(result, cls, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    /** Parses a result whose Data has the given type. */
    public ReturnResult parse(String result, Type type) {
        // The same type serves whether Data is an object or an array.
        return parse(result, type, type);
    }

    private ReturnResult parse(String result, Type objectType, Type arrayType) {
        ReturnResult data = new ReturnResult();
        // Gson throws when the text is not valid JSON, and getAsJsonObject throws when it is not a
        // JSON object.
        JsonObject object = JsonParser.parseString(result).getAsJsonObject();
        JsonElement errorCode = object.get("ErrorCode");
        // Absent or null fields keep their defaults: error code 0 and a null message.
        if (errorCode != null && !errorCode.isJsonNull()) {
            data.setErrorCode(errorCode.getAsInt());
        }
        JsonElement errorMessage = object.get("ErrorMessage");
        if (errorMessage != null && !errorMessage.isJsonNull()) {
            data.setErrorMessage(errorMessage.getAsString());
        }
        JsonElement json = object.get("Data");
        if (json != null && !json.isJsonNull()) {
            // For example, {"ErrorCode":0,"Data":[{..},{..}]} parsed with SectionModel gives an
            // ArrayList of two SectionModel objects, while "Data":{..} gives a single
            // SectionModel.
            data.setData(new Gson().fromJson(json, json.isJsonArray() ? arrayType : objectType));
        }
        return data;
    }
}
