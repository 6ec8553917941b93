/*
 * Shared networking base for the remote API classes. A static OkHttp client is built once when the
 * class loads. Each subclass constructor then rebuilds the static Retrofit instance for its own
 * base URL, using RxJava 2 call adapters and the app's Gson for JSON. Subclasses must create their
 * service interface from retrofit immediately after super(), because the next construction
 * replaces it. parseResponse turns an encrypted body into a typed object.
 */
package com.yr.cdread.engine.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qy.encrypt.CryptoUtils;
import com.yr.cdread.AppContext;
import com.yr.cdread.Constants;
import com.yr.cdread.utils.PackageUtils;
import com.yr.cdread.utils.SignUtils;
import com.yr.cdread.utils.DensityUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public abstract class BaseApi {
    protected static okhttp3.OkHttpClient httpClient;
    protected static Retrofit retrofit;

    static {
        initClient();
    }

    private static void initClient() {
        try {
            File cacheFile = new File(Constants.cacheDir);
            // Disk cache of 400 * 1024 * 1024 = 419,430,400 bytes in Constants.cacheDir.
            okhttp3.Cache cache = new okhttp3.Cache(cacheFile, 400 * 1024 * 1024);

            httpClient = new okhttp3.OkHttpClient.Builder()
                    .cache(cache)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        String versionName = PackageUtils.getVersionName(AppContext.getInstance());
                        String deviceId = DensityUtils.getDeviceId(AppContext.getInstance());
                        String channel = SignUtils.encodeChannel(PackageUtils.getChannel(AppContext.getInstance()));
                        String versionCode = String.valueOf(PackageUtils.getVersionCode(AppContext.getInstance()));
                        String packageName = PackageUtils.getPackageName(AppContext.getInstance());
                        String sysVersion = DensityUtils.getOsVersion();

                        // Each value is sent under two header names, for example the device id as
                        // both deviceId and device.
                        return chain.proceed(chain.request()
                                .newBuilder()
                                .addHeader("os", "Android")
                                .addHeader("osVersion", sysVersion)
                                .addHeader("deviceId", deviceId).addHeader("device", deviceId)
                                .addHeader("appChannel", channel).addHeader("channel", channel)
                                .addHeader("appVersionCode", versionCode).addHeader("version-code", versionCode)
                                .addHeader("appVersion", versionName).addHeader("version", versionName)
                                .addHeader("appPackage", packageName).addHeader("package", packageName)
                                .build());
                    })
                    .build();
        } catch (Exception e) {
            // If building fails, httpClient stays null and the error is only printed.
            e.printStackTrace();
        }
    }

    BaseApi(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(AppContext.getInstance().getGson()))
                .client(httpClient)
                .build();
    }

    // 解密响应体后解析为指定类型
    protected static <T> T parseResponse(ResponseBody response, Class<T> clazz) {
        // Returns null for a null response, an empty body, or any exception while reading,
        // decrypting or parsing, so callers must expect null.
        if (response == null) {
            return null;
        }

        try {
            // string() reads the whole body, and an OkHttp body can be consumed only once.
            String body = response.string();
            String data = CryptoUtils.decrypt(body);
            if (TextUtils.isEmpty(body)) {
                return null;
            } else {
                // Uses a fresh Gson for each call, not the app's shared instance that Retrofit was
                // given.
                return new Gson().fromJson(data, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
