/*
 * Lets the user look up the weather for a typed place name or for the current GPS position, show
 * it on one screen, and save the found city to the local database. A search sets up the shared
 * YahooWeather object, shows a spinner dialog and starts an asynchronous query. The result comes
 * back through gotWeatherInfo, which hides the dialog, fills every view and stores the parsed city
 * name in city_name. The save button reads city_name, so saving only has a city to store after a
 * successful result. The back button and the back key both open the cities list, finish this
 * screen and show the interstitial ad.
 */
package com.garlatro.inc.weather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

/**
 * Main class using in getting various data of given city
 */
public class Search_Page extends Activity implements YahooWeatherInfoListener {

    /**
     * The search methods set the search mode on this object, and gotWeatherInfo reads it back to
     * tell a GPS result from a place-name result.
     */
    private YahooWeather mYahooWeather = YahooWeather.getInstance(4000, true);
    private EditText mEtAreaOfCity;
    private ImageButton mBtSearch;
    private ImageButton mBtGPS;
    private ImageButton back;
    private ProgressDialog mProgressDialog;
    /**
     * All views are bound in onCreate. The numbered day, min_max and icon views are forecast slots
     * 1 to 5, filled from forecast entries 0 to 4.
     */
    private TextView mTvWeather0,
            min_max1,
            min_max2,
            min_max3,
            min_max4,
            min_max5,
            city,
            country,
            date,
            main_temp,
            temp_type,
            max_min,
            sun_rize_set,
            wind_speed,
            wind_direction,
            wind_visibility,
            day1,
            day2,
            day3,
            day4,
            day5,
            wind_humidity,
            wind_pressure,
            wind_chill;

    /**
     * icon holds the current-condition image. icon1 to icon5 hold the images of the five forecast
     * days.
     */
    private ImageView icon, icon1, icon2, icon3, icon4, icon5;

    /**
     * Stays null until gotWeatherInfo parses a title. After that it keeps the last city found,
     * with whatever leading space the title split leaves. The save handler checks it for null
     * before using it.
     */
    private String city_name;
    LinearLayout backgroundLayout;
    private Button save_btn;
    private DBHandler dbHandler;

    /**
     * Initializing google Adds and Interstatial to show Ads
     */
    private AdView mAdView;
    /**
     * Loaded once in onCreate and shown only on the two exits to the cities list.
     */
    private InterstitialAd mInterstitialAd;
    private LinearLayout next;
    private LinearLayout detail;

    @Override
    public void onBackPressed() {
        // The cities list is started explicitly after the default back handling, so leaving this
        // screen always lands on that list.
        super.onBackPressed();
        Intent in = new Intent(getApplicationContext(), Cities_List_Activity.class);
        startActivity(in);
        finish();

        mInterstitialAd.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.main_activity_layout);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(Search_Page.this);
        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstatial));
        // Request for Ads
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest1);

        dbHandler = new DBHandler(this);
        // Created here so the dialog field is non-null from the start. showProgressDialog replaces
        // it with a fresh dialog on each search.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        backgroundLayout = (LinearLayout) findViewById(R.id.background);
        min_max1 = (TextView) findViewById(R.id.min_max1);
        min_max2 = (TextView) findViewById(R.id.min_max2);
        min_max3 = (TextView) findViewById(R.id.min_max3);
        min_max4 = (TextView) findViewById(R.id.min_max4);
        min_max5 = (TextView) findViewById(R.id.min_max5);

        city = (TextView) findViewById(R.id.city);
        country = (TextView) findViewById(R.id.country);
        date = (TextView) findViewById(R.id.date);
        main_temp = (TextView) findViewById(R.id.main_temp);
        temp_type = (TextView) findViewById(R.id.temp_type);
        max_min = (TextView) findViewById(R.id.max_min);
        sun_rize_set = (TextView) findViewById(R.id.sun_rize_set);

        wind_chill = (TextView) findViewById(R.id.wind_chill);
        wind_direction = (TextView) findViewById(R.id.wind_direction);
        wind_speed = (TextView) findViewById(R.id.wind_speed);
        wind_humidity = (TextView) findViewById(R.id.wind_humidity);
        wind_pressure = (TextView) findViewById(R.id.wind_pressure);
        wind_visibility = (TextView) findViewById(R.id.wind_visibility);

        day1 = (TextView) findViewById(R.id.day1);
        day2 = (TextView) findViewById(R.id.day2);
        day3 = (TextView) findViewById(R.id.day3);
        day4 = (TextView) findViewById(R.id.day4);
        day5 = (TextView) findViewById(R.id.day5);

        icon = (ImageView) findViewById(R.id.icon);
        icon1 = (ImageView) findViewById(R.id.icon1);
        icon2 = (ImageView) findViewById(R.id.icon2);
        icon3 = (ImageView) findViewById(R.id.icon3);
        icon4 = (ImageView) findViewById(R.id.icon4);
        icon5 = (ImageView) findViewById(R.id.icon5);

        save_btn = (Button) findViewById(R.id.save_btn);

        // set listener for soft input button
        mEtAreaOfCity = (EditText) findViewById(R.id.edittext_area);
        // The keyboard's Done, Go and Search actions run the same search as the search button.
        mEtAreaOfCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_GO)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)) {

                    // retrieve the location string from EditText
                    String _location = mEtAreaOfCity.getText().toString();

                    // make sure not null or empty string
                    if (!TextUtils.isEmpty(_location)) {
                        // hide the soft input keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the request so the result views are not
                        // covered.
                        imm.hideSoftInputFromWindow(mEtAreaOfCity.getWindowToken(), 0);

                        // query the weather by place name
                        searchByPlaceName(_location);
                        // show progress
                        showProgressDialog();
                        // The save button appears as soon as a request starts, before any result
                        // arrives. A tap at that moment sees a null or previous city_name.
                        save_btn.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(getApplicationContext(), "location is not inputted",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the three handled actions even when the field is
                    // empty, so only the toast appears.
                    return true;
                }
                // Other actions return false and get the default editor handling.
                return false;
            }
        });

        // setting onclick listener to search button
        mBtSearch = (ImageButton) findViewById(R.id.search_button);
        // Same steps as the editor action: an empty field gives a toast, otherwise the keyboard
        // hides, the query starts and the dialog shows. This path does no network check before
        // querying.
        mBtSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // retrieve the location string from EditText
                String _location = mEtAreaOfCity.getText().toString();

                // make sure not null or empty string
                if (!TextUtils.isEmpty(_location)) {
                    // hide the soft input keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtAreaOfCity.getWindowToken(), 0);

                    // query weather by place name
                    searchByPlaceName(_location);
                    // show progress
                    showProgressDialog();
                    save_btn.setVisibility(View.VISIBLE);

                } else {
                    Toast.makeText(getApplicationContext(), "location is not inputted",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        back = (ImageButton) findViewById(R.id.back);
        // Same exit as onBackPressed, without the default back handling first.
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent in = new Intent(getApplicationContext(),
                        Cities_List_Activity.class);
                startActivity(in);
                finish();

                mInterstitialAd.show();

            }
        });

        // setting onclick listener to GPS button
        mBtGPS = (ImageButton) findViewById(R.id.gps_button);
        mBtGPS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the GPS path checks for a network; without one it shows a toast and starts
                // nothing.
                if (isNetworkAvailable()) {
                    final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // If the GPS provider is off, the location settings screen opens and no search
                    // runs. The user has to tap the button again after turning GPS on.
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        Toast.makeText(getApplicationContext(), "Turn on your system location (GPS)", Toast.LENGTH_SHORT).show();
                    } else {
                        // hide keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEtAreaOfCity.getWindowToken(), 0);
                        save_btn.setVisibility(View.VISIBLE);
                        // Here the dialog is shown before the query starts, the reverse of the
                        // place-name paths.
                        showProgressDialog();
                        // query weather by GPS
                        searchByGPS();

                    }
                } else {
                    Toast.makeText(Search_Page.this, "No Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /**
         * Storing the information of city in database
         */
        save_btn.setOnClickListener(new OnClickListener() {
            // Kept on the listener object and reset to false on each click, so a success from an
            // earlier click is never reused.
            boolean res;

            @Override
            public void onClick(View view) {
                res = false;

                // The null check comes first and short-circuits, so search is never called with
                // null. Any existing row with this name counts as a duplicate and nothing is
                // written.
                if (city_name != null && dbHandler.search(city_name).getCount() > 0) {
                    Toast.makeText(Search_Page.this, "City already added", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (city_name != null) {
                        // The result is true only when the database helper reports the insert as
                        // done. That result alone decides whether the screen moves on.
                        res = dbHandler.addCitiesDetials(city_name, "");
                    } else {
                        Toast.makeText(Search_Page.this, "No city name provided", Toast.LENGTH_SHORT).show();
                    }
                    // On a failed insert or a null name the screen stays where it is.
                    if (res) {
                        Toast.makeText(getApplicationContext(),
                                "city added in list", Toast.LENGTH_SHORT).show();
                        Intent in = new Intent(getApplicationContext(),
                                Cities_List_Activity.class);
                        startActivity(in);
                        finish();

                    }
                }
            }
        });
    }


    /**
     * The dialog is dismissed before the activity goes away, then dropped. A later
     * hideProgressDialog call sees null and does nothing.
     */
    @Override
    protected void onDestroy() {
        hideProgressDialog();
        mProgressDialog = null;
        super.onDestroy();
    }

    /**
     * Library callback for both search modes. A null weatherInfo means failure, and errorType is
     * then used for the error path.
     */
    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {
        hideProgressDialog();

        if (weatherInfo != null) {

            setNormalLayout();

            // For a GPS result, the address is turned into a place name and written into the
            // search field, so the user can see the resolved location.
            if (mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS
                    && weatherInfo.getAddress() != null) {

                mEtAreaOfCity.setText(YahooWeather.addressToPlaceName(weatherInfo.getAddress()));

            }

            String title_text = weatherInfo.getTitle();

            // The title is split on commas. For a title such as "Prefix - Town, Region, XX" this
            // gives ["Prefix - Town", " Region", " XX"].
            String[] separat_city = title_text.split(",");

            // Counts the commas in the whole title. For the example above that is 2, matching
            // three comma-separated parts.
            int count = 0;

            for (int i = 0; i < title_text.length(); i++) {
                if (title_text.charAt(i) == ',') count++;
            }

            // The first part must contain a '-', because index 1 of this split is taken as the
            // city. For the example it gives " Town", leading space included.
            String[] separat_city_only = separat_city[0].split("-");

            city_name = separat_city_only[1];

            city.setText("" + separat_city_only[1]);
            // Only a title with exactly two commas sets the country, as " Region XX" in the
            // example. Any other count leaves the previous country text showing.
            if (count == 2) {
                country.setText(separat_city[1] + separat_city[2]);
            }
            String date_text = weatherInfo.getCurrentConditionDate();

            String[] separat_date = date_text.split(" ");

            // Only the first three space-separated tokens of the condition date are shown. For "A
            // B C D E", the result is "A B C". The date must have at least three tokens.
            date.setText(separat_date[0] + " " + separat_date[1] + " " + separat_date[2]);

            // The value is in Celsius because both search methods set that unit before querying.
            main_temp.setText(weatherInfo.getCurrentTemp() + getResources().getString(R.string.degree_sign));
            temp_type.setText("" + weatherInfo.getCurrentText());
            // max_min shows the sunset time and sun_rize_set shows the sunrise time, each with a
            // fixed label.
            max_min.setText("Sun Set: " + weatherInfo.getAstronomySunset());
            sun_rize_set.setText("Sun Rise: " + weatherInfo.getAstronomySunrise());

            wind_chill.setText(weatherInfo.getWindChill() + " Ta");

            wind_direction.setText(weatherInfo.getWindDirection() + " °");
            wind_speed.setText(weatherInfo.getWindSpeed() + " km/h");
            wind_humidity.setText(weatherInfo.getAtmosphereHumidity() + " %");
            wind_pressure.setText(weatherInfo.getAtmospherePressure() + " mb");
            wind_visibility.setText(weatherInfo.getAtmosphereVisibility() + " km");

            /**
             * Adjusting background image depending on the condition of
             * weather
             */
            if (temp_type.getText().toString().equals("Clear")) {
                // The background follows the condition text set at 348, using exact,
                // case-sensitive string matches. A condition that matches no branch keeps the
                // current background, which may be left over from an earlier search.
                backgroundLayout.setBackgroundResource(R.drawable.clear);
            } else if (temp_type.getText().toString().equals("Mostly Clear")) {
                backgroundLayout.setBackgroundResource(R.drawable.mostly_clear);
            } else if (temp_type.getText().toString().equals("Sunny")) {
                backgroundLayout.setBackgroundResource(R.drawable.sunny);
            } else if (temp_type.getText().toString().equals("Mostly Sunny")) {
                backgroundLayout.setBackgroundResource(R.drawable.most_sunny);
            } else if (temp_type.getText().toString().equals("Mostly Cloudy")) {
                backgroundLayout.setBackgroundResource(R.drawable.most_cloudy);
            } else if (temp_type.getText().toString().equals("Cloudy")) {
                backgroundLayout.setBackgroundResource(R.drawable.cloudy);
            } else if (temp_type.getText().toString().equals("Thunderstorms")) {
                backgroundLayout.setBackgroundResource(R.drawable.thunder);
            } else if (temp_type.getText().toString().equals("Partly Cloudy")) {
                // Partly Cloudy reuses the Cloudy background.
                backgroundLayout.setBackgroundResource(R.drawable.cloudy);
            } else if (temp_type.getText().toString().equals("Breezy")) {
                backgroundLayout.setBackgroundResource(R.drawable.breezy);
            } else if (temp_type.getText().toString().equals("Rainy")
                    || temp_type.getText().toString().equals("Heavy Rainy") || temp_type.getText().toString().equals("Showers")) {
                // Three condition texts share the rainy background.
                backgroundLayout.setBackgroundResource(R.drawable.rainy);
            }
            // Icons exist only because both searches ask the library to download them. A missing
            // icon leaves the previous image in place.
            if (weatherInfo.getCurrentConditionIcon() != null) {

                icon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
            }


            // Exactly five forecast entries are read by index, so the list must hold at least five
            // items.
            for (int i = 0; i < 5; i++) {
                LinearLayout forecastInfoLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.forecastinfo,
                        null);
                TextView tvForecast = (TextView) forecastInfoLayout
                        .findViewById(R.id.textview_forecast_info);

                WeatherInfo.ForecastInfo forecastInfo = weatherInfo.getForecastInfoList().get(i);

                String date_text1 = forecastInfo.getForecastDate();

                // The index picks the slot: 0 fills day1, min_max1 and icon1, up to 4 for day5,
                // min_max5 and icon5. Each day label keeps the first two space-separated tokens of
                // the forecast date.
                if (i == 0) {
                    String[] separat_date1 = date_text1.split(" ");
                    day1.setText(separat_date1[0] + " " + separat_date1[1]);
                    // Shown as low then high, each followed by the degree-sign resource. A low of
                    // 3 and a high of 9 appear as 3, sign, " / ", 9, sign.
                    min_max1.setText(forecastInfo.getForecastTempLow() + getResources().getString(R.string.degree_sign)
                            + " / " + forecastInfo.getForecastTempHigh() + getResources().getString(R.string.degree_sign));
                } else if (i == 1) {
                    String[] separat_date1 = date_text1.split(" ");
                    day2.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max2.setText(forecastInfo.getForecastTempLow() + getResources().getString(R.string.degree_sign)
                            + " / " + forecastInfo.getForecastTempHigh() + getResources().getString(R.string.degree_sign));
                } else if (i == 2) {
                    String[] separat_date1 = date_text1.split(" ");
                    day3.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max3.setText(forecastInfo.getForecastTempLow() + getResources().getString(R.string.degree_sign)
                            + " / " + forecastInfo.getForecastTempHigh() + getResources().getString(R.string.degree_sign));
                } else if (i == 3) {
                    String[] separat_date1 = date_text1.split(" ");
                    day4.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max4.setText(forecastInfo.getForecastTempLow() + getResources().getString(R.string.degree_sign)
                            + " / " + forecastInfo.getForecastTempHigh() + getResources().getString(R.string.degree_sign));
                } else if (i == 4) {
                    String[] separat_date1 = date_text1.split(" ");
                    day5.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max5.setText(forecastInfo.getForecastTempLow() + getResources().getString(R.string.degree_sign)
                            + " / " + forecastInfo.getForecastTempHigh() + getResources().getString(R.string.degree_sign));
                }

                ImageView ivForecast = (ImageView) forecastInfoLayout
                        .findViewById(R.id.imageview_forecast_info);
                // A null forecast icon skips that slot's image, so it keeps whatever it showed
                // before.
                if (forecastInfo.getForecastConditionIcon() != null) {
                    ivForecast
                            .setImageBitmap(forecastInfo.getForecastConditionIcon());

                    if (i == 0) {
                        icon1.setImageBitmap(forecastInfo
                                .getForecastConditionIcon());
                    } else if (i == 1) {
                        icon2.setImageBitmap(forecastInfo
                                .getForecastConditionIcon());
                    } else if (i == 2) {
                        icon3.setImageBitmap(forecastInfo
                                .getForecastConditionIcon());
                    } else if (i == 3) {
                        icon4.setImageBitmap(forecastInfo
                                .getForecastConditionIcon());
                    } else if (i == 4) {
                        icon5.setImageBitmap(forecastInfo
                                .getForecastConditionIcon());
                    }
                }

            }

        } else {
            // On failure the error type's enum name is passed on and the dialog is hidden. None of
            // the fields filled by an earlier result are cleared.
            setNoResultLayout(errorType.name());
        }
    }

    private void setNormalLayout() {
    }

    private void setNoResultLayout(String errorMsg) {
        hideProgressDialog();
    }

    /**
     * search weather by GPS
     */
    private void searchByGPS() {
        // Each call sets icons, unit and mode again, because the same object serves both kinds of
        // search. The mode stays as set here until gotWeatherInfo reads it.
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
        mYahooWeather.queryYahooWeatherByGPS(getApplicationContext(), this);
    }

    /**
     * search weather by place name
     *
     * @param location
     */
    private void searchByPlaceName(String location) {
        // Same setup as searchByGPS but in place-name mode, so gotWeatherInfo does not overwrite
        // the typed text.
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByPlaceName(getApplicationContext(), location, this);
    }

    /**
     * showing progress dialog
     */
    private void showProgressDialog() {
        // Any dialog still showing is cancelled, and a new one is built each time, so repeated
        // searches never stack dialogs.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.cancel();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.show();
        // Set after show, so a touch outside the dialog does not dismiss it while the query runs.
        mProgressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * hiding showed progress dialog
     */
    private void hideProgressDialog() {
        // The null check covers calls after onDestroy has cleared the field, for example from a
        // late callback.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.cancel();
    }


    /**
     * Checks whether a network connection is available
     * @return true if connected
     */
    private boolean isNetworkAvailable() {
        // Returns false both when there is no active network and when the active one is not
        // connected yet.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
