// Stand-in for the weather library's result, which no registry here serves; written from the
// app's calls. It reads the answer of the stand-in weather service (weather.service.WeatherServer).
package zh.wang.android.yweathergetter4a;

import android.graphics.Bitmap;
import android.location.Address;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WeatherInfo {

    private final JSONObject json;
    private final List<ForecastInfo> forecastInfoList = new ArrayList<>();
    Address address;
    Bitmap currentConditionIcon;

    WeatherInfo(JSONObject json) throws JSONException {
        this.json = json;
        JSONArray forecast = json.getJSONArray("forecast");
        for (int i = 0; i < forecast.length(); i++) {
            forecastInfoList.add(new ForecastInfo(forecast.getJSONObject(i)));
        }
    }

    /** "Weather - City, Region, Country". */
    public String getTitle() {
        return json.optString("title");
    }

    public String getCurrentConditionDate() {
        return json.optString("date");
    }

    public int getCurrentTemp() {
        return json.optInt("temp");
    }

    public String getCurrentText() {
        return json.optString("text");
    }

    public Bitmap getCurrentConditionIcon() {
        return currentConditionIcon;
    }

    public String getAstronomySunrise() {
        return json.optString("sunrise");
    }

    public String getAstronomySunset() {
        return json.optString("sunset");
    }

    public String getWindChill() {
        return json.optString("chill");
    }

    public String getWindDirection() {
        return json.optString("direction");
    }

    public String getWindSpeed() {
        return json.optString("speed");
    }

    public String getAtmosphereHumidity() {
        return json.optString("humidity");
    }

    public String getAtmospherePressure() {
        return json.optString("pressure");
    }

    public String getAtmosphereVisibility() {
        return json.optString("visibility");
    }

    /** The place that the service found. */
    public Address getAddress() {
        return address;
    }

    public List<ForecastInfo> getForecastInfoList() {
        return forecastInfoList;
    }

    public static class ForecastInfo {

        final JSONObject json;
        Bitmap forecastConditionIcon;

        ForecastInfo(JSONObject json) {
            this.json = json;
        }

        public String getForecastDate() {
            return json.optString("date");
        }

        public int getForecastTempLow() {
            return json.optInt("low");
        }

        public int getForecastTempHigh() {
            return json.optInt("high");
        }

        public Bitmap getForecastConditionIcon() {
            return forecastConditionIcon;
        }
    }
}
