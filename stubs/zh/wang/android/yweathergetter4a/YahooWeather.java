// Stand-in for the weather library's client, which no registry here serves; written from the
// app's calls. It asks the weather service at the system property "weather.url" (the stand-in
// weather.service.WeatherServer) over HTTP, off the main thread, and answers on the main thread.
package zh.wang.android.yweathergetter4a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YahooWeather {

    public static final String DEFAULT_URL = "http://localhost:8765";

    public enum ErrorType {
        /** The service has no such place. */
        NoResult,
        /** The service could not be reached or answered something unreadable. */
        ConnectionFailed,
        /** A GPS query found no last known location on the device. */
        NoLocation
    }

    public enum SEARCH_MODE {
        GPS, PLACE_NAME
    }

    /** The service answers in Celsius, the one unit the app asks for. */
    public enum UNIT {
        CELSIUS
    }

    private static YahooWeather instance;

    private int timeout;
    private boolean debug;
    private boolean needDownloadIcons;
    private SEARCH_MODE searchMode = SEARCH_MODE.PLACE_NAME;

    /** One client is shared, so its mode and unit stay between calls; timeout is in milliseconds. */
    public static synchronized YahooWeather getInstance(int timeout, boolean debug) {
        if (instance == null) {
            instance = new YahooWeather();
        }
        instance.timeout = timeout;
        instance.debug = debug;
        return instance;
    }

    public void setNeedDownloadIcons(boolean needDownloadIcons) {
        this.needDownloadIcons = needDownloadIcons;
    }

    public void setUnit(UNIT unit) {
        // Celsius is the only unit, and the service's.
    }

    public SEARCH_MODE getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(SEARCH_MODE searchMode) {
        this.searchMode = searchMode;
    }

    public void queryYahooWeatherByPlaceName(Context context, String placeName, YahooWeatherInfoListener listener) {
        query("place=" + Uri.encode(placeName), listener);
    }

    /** Sends the device's last known position; the service answers for the nearest city. */
    public void queryYahooWeatherByGPS(Context context, YahooWeatherInfoListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Without the location permission there is no position to send.
        }
        if (location == null) {
            deliver(listener, null, ErrorType.NoLocation);
        } else {
            query("lat=" + location.getLatitude() + "&lon=" + location.getLongitude(), listener);
        }
    }

    /** "City, Region, Country", leaving out the parts the address lacks. */
    public static String addressToPlaceName(Address address) {
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{address.getLocality(), address.getAdminArea(), address.getCountryName()}) {
            if (!TextUtils.isEmpty(part)) {
                parts.add(part);
            }
        }
        return TextUtils.join(", ", parts);
    }

    private void query(final String parameters, final YahooWeatherInfoListener listener) {
        final String base = System.getProperty("weather.url", DEFAULT_URL);
        final boolean icons = needDownloadIcons;
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeatherInfo info = null;
                ErrorType error = null;
                try {
                    byte[] answer = fetch(base + "/weather?" + parameters);
                    if (answer == null) {
                        error = ErrorType.NoResult;
                    } else {
                        info = parse(new JSONObject(new String(answer, "UTF-8")), base, icons);
                    }
                } catch (IOException | JSONException e) {
                    error = ErrorType.ConnectionFailed;
                }
                deliver(listener, info, error);
            }
        }).start();
    }

    private WeatherInfo parse(JSONObject json, String base, boolean icons) throws JSONException, IOException {
        WeatherInfo info = new WeatherInfo(json);
        Address address = new Address(Locale.getDefault());
        address.setLocality(json.getString("city"));
        address.setAdminArea(json.getString("region"));
        address.setCountryName(json.getString("country"));
        address.setLatitude(json.getDouble("lat"));
        address.setLongitude(json.getDouble("lon"));
        info.address = address;
        if (icons) {
            info.currentConditionIcon = icon(base + json.getString("icon"));
            for (WeatherInfo.ForecastInfo forecast : info.getForecastInfoList()) {
                forecast.forecastConditionIcon = icon(base + forecast.json.getString("icon"));
            }
        }
        return info;
    }

    private Bitmap icon(String url) throws IOException {
        byte[] icon = fetch(url);
        return icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
    }

    /** The body of a 200 answer, or null for any other status. */
    private byte[] fetch(String url) throws IOException {
        if (debug) {
            Log.d("YahooWeather", url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return connection.getInputStream().readAllBytes();
        } finally {
            connection.disconnect();
        }
    }

    private static void deliver(final YahooWeatherInfoListener listener, final WeatherInfo info, final ErrorType error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.gotWeatherInfo(info, error);
            }
        });
    }
}
