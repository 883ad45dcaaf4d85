/*
 * Reads the bundled "area.json" asset and parses it with Gson into a flat list of City records. It
 * then filters that list into three levels: entries with no parent id are provinces, entries with
 * a parent and no grandparent are cities, and entries matching both a grandparent and a parent id
 * are districts. Every lookup re-reads and re-parses the whole asset, and nothing is cached. The
 * three-argument loadCities picks the level from which ids are empty.
 */
package com.drasatra.v2.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drasatra.v2.data.City;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetUtils {

    public static String loadJSONFromAsset(Context context) {
        String json = null;
        try {

            InputStream is = context.getAssets().open("area.json");

            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // On a read error this returns null, and Gson's fromJson returns null for a null
            // string.
            return null;
        }
        return json;

    }

    public static List<City> loadCities(Context context){
        String cities = loadJSONFromAsset(context);
        Gson gson = new Gson();
        return gson.fromJson(cities,
                new TypeToken<List<City>>() {
                }.getType());
    }

    public static List<City> loadProvinces(Context context){
        List<City> provinces = new ArrayList<>();
        List<City> cities = loadCities(context);
        for(City city : cities){
            // A province is any entry whose parent id is null or empty.
            if(TextUtils.isEmpty(city.getParent_id())){
                provinces.add(city);
            }
        }
        return provinces;
    }

    public static List<City> loadCities(Context context, String provinceId){
        List<City> mCities = new ArrayList<>();
        List<City> cities = loadCities(context);
        for(City city : cities){
            // Districts also carry this province as parent-like ids, but they have a grandparent,
            // so the empty-grandparent check keeps them out.
            if(TextUtils.isEmpty(city.getGrandparent_id()) && TextUtils.equals(city.getParent_id(), provinceId)){
                mCities.add(city);
            }
        }
        return mCities;
    }

    public static List<City> loadDistricts(Context context, String provinceId, String cityId){
        List<City> mCities = new ArrayList<>();
        List<City> cities = loadCities(context);
        for(City city : cities){
            if(TextUtils.equals(city.getGrandparent_id(), provinceId)
                    && TextUtils.equals(city.getParent_id(), cityId)){
                mCities.add(city);
            }
        }
        return mCities;
    }

    public static List<City> loadCities(Context context, String provinceId, String cityId){
        // Example: ("", "x") gives provinces, ("p", "") gives the cities of p, and ("p", "c")
        // gives the districts of c within p.
        return TextUtils.isEmpty(provinceId) ? loadProvinces(context) :
                (TextUtils.isEmpty(cityId) ? loadCities(context, provinceId) : loadDistricts(context, provinceId, cityId));
    }

    public static City findCity(Context context, String cityId){
        List<City> cities = loadCities(context);
        for(City city : cities){
            if(TextUtils.equals(city.getId(), cityId)){
                return city;
            }
        }
        // When no entry matches, this returns a new empty City, never null.
        return new City();
    }

}
