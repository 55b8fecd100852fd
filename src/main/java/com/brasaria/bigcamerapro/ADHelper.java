package com.brasaria.bigcamerapro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The ad settings that the backend sends. saveData keeps its answer as it came; getData reads it
 * back into the ad units. A unit of "NA" turns that ad off.
 */
public class ADHelper {
    public static final String PREF_UNIQUE_ID = "unique_id";
    private static final String PREF_FILE = "ad_data";
    private static final String PREF_DATA = "response";

    public static String AMInterstitial, AMInterstitial2;
    public static String FBInterstitial, FBInterstitial2;
    public static String ANInterstitial;
    public static ArrayList<String> strAMInterstitial = new ArrayList<>();
    public static ArrayList<String> strFBInterstitial = new ArrayList<>();
    /**
     * One banner unit per screen slot, 0 to 9.
     */
    public static ArrayList<String> strAMBanner = new ArrayList<>();

    public static void saveData(Context context, String response) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString(PREF_DATA, response).apply();
    }

    /**
     * The saved answer holds an "ads" object: am_interstitial and fb_interstitial (first and
     * second unit), an_interstitial, and am_banner (one unit per slot). Anything missing, or an
     * answer that does not parse, reads as "NA".
     */
    public static void getData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        JSONObject ads;
        try {
            ads = new JSONObject(prefs.getString(PREF_DATA, "{}")).optJSONObject("ads");
        } catch (JSONException e) {
            ads = null;
        }
        if (ads == null) {
            ads = new JSONObject();
        }
        strAMInterstitial = units(ads.optJSONArray("am_interstitial"), 2);
        strFBInterstitial = units(ads.optJSONArray("fb_interstitial"), 2);
        strAMBanner = units(ads.optJSONArray("am_banner"), 10);
        AMInterstitial = strAMInterstitial.get(0);
        AMInterstitial2 = strAMInterstitial.get(1);
        FBInterstitial = strFBInterstitial.get(0);
        FBInterstitial2 = strFBInterstitial.get(1);
        ANInterstitial = ads.optString("an_interstitial", "NA");
    }

    private static ArrayList<String> units(JSONArray array, int count) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(array == null ? "NA" : array.optString(i, "NA"));
        }
        return list;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showAdMobBanner(int slot, Activity activity, LinearLayout container) {
        String unit = slot < strAMBanner.size() ? strAMBanner.get(slot) : "NA";
        if (unit.equals("NA")) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId(unit);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
