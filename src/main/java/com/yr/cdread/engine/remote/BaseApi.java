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

import okhttp3.ab;

import retrofit2.m;

/**
 * Holds one HTTP client and one Retrofit instance shared by every subclass, so the last
 * constructed api decides what `retrofit` points to.
 */
public abstract class BaseApi {
    protected static okhttp3.w httpClient;
    protected static m retrofit;

    static {
        // Runs once when the class loads. If building the client throws, `httpClient` stays null
        // and every later api gets built with it.
        initClient();
    }

    private static void initClient() {
        try {
            File cacheFile = new File(Constants.cacheDir);
            // Cache size is 400 * 1024 * 1024 = 419,430,400 bytes, which still fits in an int.
            okhttp3.c cache = new okhttp3.c(cacheFile, 400 * 1024 * 1024);

            httpClient = new okhttp3.w.a()
                    .a(cache)
                    .b(20, TimeUnit.SECONDS)
                    .a(20, TimeUnit.SECONDS)
                    .a(chain -> {
                        // These values are read again on every request, so a changed channel or
                        // version takes effect without rebuilding the client.
                        String versionName = PackageUtils.getVersionName(AppContext.getInstance());
                        String deviceId = DensityUtils.getDeviceId(AppContext.getInstance());
                        String channel = SignUtils.encodeChannel(PackageUtils.getChannel(AppContext.getInstance()));
                        String versionCode = String.valueOf(PackageUtils.getVersionCode(AppContext.getInstance()));
                        String packageName = PackageUtils.getPackageName(AppContext.getInstance());
                        String sysVersion = DensityUtils.getOsVersion();

                        // Each value is sent under two header names. Both spellings are kept, so
                        // removing either one changes what the server receives.
                        return chain.a(chain.a()
                                .e()
                                .b("os", "Android")
                                .b("osVersion", sysVersion)
                                .b("deviceId", deviceId).b("device", deviceId)
                                .b("appChannel", channel).b("channel", channel)
                                .b("appVersionCode", versionCode).b("version-code", versionCode)
                                .b("appVersion", versionName).b("version", versionName)
                                .b("appPackage", packageName).b("package", packageName)
                                .a());
                    })
                    .a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overwrites the shared static `retrofit`. Subclasses must create their service right
     * after calling super, before another BaseApi is constructed.
     */
    BaseApi(String baseUrl) {
        retrofit = new m.a()
                .a(baseUrl)
                .a(retrofit2.adapter.rxjava2.g.a())
                .a(retrofit2.a.a.a.a(AppContext.getInstance().getGson()))
                .a(httpClient)
                .a();
    }

    // 解密响应体后解析为指定类型
    protected static <T> T parseResponse(ab response, Class<T> clazz) {
        // Returns null for a null response, an empty body or any exception, so callers and
        // downstream operators must accept null.
        if (response == null) {
            return null;
        }

        try {
            String body = response.g();
            // The body is decrypted before the emptiness check, so an empty body still passes
            // through `decrypt`.
            String data = CryptoUtils.decrypt(body);
            if (TextUtils.isEmpty(body)) {
                return null;
            } else {
                return new Gson().fromJson(data, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
