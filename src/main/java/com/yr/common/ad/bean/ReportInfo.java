/*
 * Holds one report request: its type, target URL and HTTP method, fixed at construction, plus
 * three insertion-ordered maps of headers, form fields and query parameters. The add methods fill
 * these maps and silently drop any pair whose key or value is null or empty. The getters hand out
 * the live maps, so a caller's changes go straight into this object and skip that check.
 */
package com.yr.common.ad.bean;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public class ReportInfo {
    /**
     * LinkedHashMap keeps the order in which pairs were first added, and a repeated key replaces
     * the value in its original slot; for example adding "a", then "b", then "a" again gives the
     * order a, b.
     */
    private LinkedHashMap<String, String> headMap = new LinkedHashMap<>();
    private LinkedHashMap<String, String> bodyFormMap = new LinkedHashMap<>();
    private LinkedHashMap<String, String> queryMap = new LinkedHashMap<>();

    public final InfoType infoType;
    public final String serverUrl;
    public final InfoMethod method;

    public ReportInfo(InfoType infoType, String serverUrl, InfoMethod method){
        this.infoType = infoType;
        this.serverUrl = serverUrl;
        this.method = method;
    }


    public void addHeader(String key, String value){
        // TextUtils.isEmpty treats null and "" alike, so addHeader("k", "") leaves the map
        // unchanged.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return;
        }
        headMap.put(key, value);
    }

    public void addForm(String key, String value){
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return;
        }
        bodyFormMap.put(key, value);
    }

    public void addQuery(String key, String value){
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return;
        }
        queryMap.put(key, value);
    }

    public LinkedHashMap<String, String> getHeadMap() {
        return headMap;
    }

    public LinkedHashMap<String, String> getBodyFormMap() {
        return bodyFormMap;
    }

    public LinkedHashMap<String, String> getQueryMap() {
        return queryMap;
    }

    public InfoType getInfoType() {
        return infoType;
    }

    public enum InfoMethod {
        GET,
        POST;
    }

    public enum InfoType{
        REAL,   //real report
        TIMING,   //timing report
        LOOP; //loop report
    }
}
