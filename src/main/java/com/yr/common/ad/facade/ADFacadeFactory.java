/*
 * Keeps a two-level registry from ad type to position to Creator and builds a facade from a
 * Builder by looking up that type and position. Facade classes fill the registry from their own
 * static blocks. The static block here loads each listed class name with Class.forName, which
 * initializes the class and so runs its registration, so every class present in the build
 * registers before any create call. A name missing from the build is only logged, and a lookup
 * with no creator yields ADFacade.EMPTY.
 */
package com.yr.common.ad.facade;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ADFacadeFactory {
    private final static Map<Integer, Map<Integer, Creator>> creatorMap = new ConcurrentHashMap<>();
    private final static String[] allClassNames = {
            "com.yr.common.ad.facade.TTSplashADFacade",
            "com.yr.common.ad.facade.GDTSplashADFacade",
            "com.yr.common.ad.facade.TTReaderADFacade",
            "com.yr.common.ad.facade.TTNormalADFacade",
            "com.yr.common.ad.facade.GDTNormalADFacade",
            "com.yr.common.ad.facade.YRNormalADFacade"
    };

    static {
        // A missing class throws ClassNotFoundException, which is caught, so the remaining names
        // are still loaded.
        for(String className : allClassNames) {
            try {
                Class<?> cls = Class.forName(className);
                Log.i("COMMON_AD", "ADFacadeFactory init : "+cls.getName()+" is supported");
            } catch (Exception e) {
                Log.e("COMMON_AD", "ADFacadeFactory init : "+ className + " is not supported");
            }
        }
    }

    private ADFacadeFactory(){

    }

    /**
     * 动态注册不同类型、不同位置的广告实现原理
     */
    public static void register(int type, int position, Creator creator){
        // Registering the same type and position again replaces the earlier creator.
        Map<Integer, Creator> map = creatorMap.get(type);
        if(map != null){
            map.put(position, creator);
        }else{
            map = new ConcurrentHashMap<>();
            map.put(position, creator);
            creatorMap.put(type, map);
        }
    }

    public static ADFacade create(@NonNull ADFacade.Builder builder){
        try {
            // A missing type or position makes get return null, and the chained call throws
            // NullPointerException, which becomes EMPTY; a NullPointerException or
            // ClassCastException thrown inside a creator, such as a failed view cast, also ends as
            // EMPTY.
            return creatorMap.get(builder.type).get(builder.position).create(builder);
        }catch (NullPointerException | ClassCastException e){
            return ADFacade.EMPTY;
        }
    }

    public static Set<Integer> typeSet(){
        return creatorMap.keySet();
    }

    public interface Creator{
        ADFacade create(ADFacade.Builder builder);
    }
}
