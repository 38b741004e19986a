// Stand-in for the weather library's callback, which no registry here serves; written from the
// app's calls.
package zh.wang.android.yweathergetter4a;

public interface YahooWeatherInfoListener {

    /**
     * Called on the main thread; weatherInfo is null, and errorType says why, when nothing came.
     */
    void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType);
}
