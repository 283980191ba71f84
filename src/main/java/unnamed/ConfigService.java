/*
 * Declares the Retrofit GET of config/{packageName}, whose JSON body Gson turns into
 * AppConfigData.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ConfigService {

    @GET("config/{packageName}")
    Call<AppConfigData> getConfig(@Path("packageName") String packageName);
}
