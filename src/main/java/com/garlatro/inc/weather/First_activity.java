/*
 * Runs the main weather screen: it loads ads, asks once for fine-location permission, and then
 * decides which place to query. A "location" intent extra is used first, then the city saved in
 * the "weather" preferences, and GPS only when neither gives a place. YahooWeather reports back
 * through gotWeatherInfo, which fills the current-condition and five-day forecast views and picks
 * a background from the condition text. It also saves temperature, condition text and icon in the
 * preferences and adds the city to DBHandler when it is not stored yet. A progress dialog is shown
 * around each query and hidden when the result arrives.
 */
package com.garlatro.inc.weather;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class First_activity extends Activity implements YahooWeatherInfoListener {

    /**
     * A single shared YahooWeather instance, whose unit, icon download and search mode are set
     * again before every query in searchByGPS and searchByPlaceName.
     */
    private YahooWeather mYahooWeather = YahooWeather.getInstance(4000, true);
    private ProgressDialog mProgressDialog;
    private AdView mAdView;


    private TextView mTvWeather0,max_min,sun_rize_set,min_max1,min_max2,min_max3,min_max4,min_max5,
            city,country,main_temp,date,wind_chill,wind_direction,wind_speed,wind_humidity
            ,wind_pressure,wind_visibility,day1,day2,day3,day4,day5,temp_type;


    private ImageView icon,icon1,icon2,icon3,icon4,icon5;
    private ImageButton  refresh, add_city;
    LinearLayout  backgroundLayout;
    DBHandler db;
    private ImageButton mBtGPS;
    /**
     * Holds the first comma-separated part of the weather title split on '-', and index 1 of it is
     * used as the city name.
     */
    String[] separat_city_only;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * The place name to query, taken from the intent extra, then from saved preferences, and
     * finally replaced by the city parsed from a result.
     */
    String _location;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first, and then the interstitial loaded in
        // onCreate is shown.
        mInterstitialAd.show();
    }
    private InterstitialAd mInterstitialAd;
    /**
     * When no city is saved, add_city is made to blink. The animation fades alpha from 0 to 1 over
     * 120 ms after a 20 ms offset, reverses and repeats forever, so it pulses until the screen is
     * left. The cursor is closed in both cases because DBHandler.all leaves that to the caller.
     */
    private void setAllList() {
        Cursor cursor = db.all();
        if(cursor.getCount() == 0){

            Animation anim = new AlphaAnimation(0.0f,1.0f);
            anim.setDuration(120); //You can manage the blinking time with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            add_city.startAnimation(anim);
        }
        cursor.close();
    }

    void permission() {
        // The permission result goes into the "permission" preferences under key "p", and onCreate
        // reads that key to skip this request once it has been granted.
        editor = getSharedPreferences("permission", MODE_PRIVATE).edit();
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        editor.putBoolean("p", true);
                        editor.apply();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        editor.putBoolean("p", false);
                        editor.apply();
                        // Denying location permission closes this screen.
                        finish();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system prompt without showing any explanation
                        // of its own.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("permission", MODE_PRIVATE);
        // Defaults to false, so the first launch always goes through permission().
        boolean p = prefs.getBoolean("p", false);
        setContentView(R.layout.practice);
        // The interstitial is requested at startup so that it can be shown later in onBackPressed.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstatial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        db = new DBHandler(this);
        // showProgressDialog replaces this instance with a new ProgressDialog each time it runs.
        mProgressDialog = new ProgressDialog(this);

        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        showProgressDialog();

        refresh = (ImageButton) findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starting a new instance and finishing this one reruns onCreate, which queries
                // the weather again from the saved city or from GPS.
                startActivity(new Intent(getApplicationContext(), First_activity.class));
                finish();
            }
        });

        add_city = (ImageButton) findViewById(R.id.add_city);
        add_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(), Cities_List_Activity.class));
                finish();
            }
        });
        // This call must come after add_city is assigned, because setAllList animates that button.
        setAllList();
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

        // Must be assigned before the GPS button listener and the settings-dialog check below,
        // because both read it.
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Permission, the GPS button, restoring the place and the settings dialog only happen with
        // an active connection. Without one, only a toast is shown.
        if (isNetworkAvailable()) {
            if (!p) {
                permission();
            }

            mBtGPS = (ImageButton) findViewById(R.id.location);
            mBtGPS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the GPS provider is off, this opens the system location settings.
                    // Otherwise it shows the dialog and queries by GPS, with the result arriving
                    // in gotWeatherInfo.
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        Toast.makeText(getApplicationContext(), "Turn on your system location (GPS)", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Current City Weather", Toast.LENGTH_SHORT).show();
                        showProgressDialog();
                        searchByGPS();
                    }
                }
            });


            // A non-empty "location" extra is saved as the "weather" city, so the read just below
            // picks it up and it is also used on later launches.
            if (getIntent().hasExtra("location")) {
                _location = getIntent().getStringExtra("location");
                if (_location !=null && !_location.equals("")){
                    editor = getSharedPreferences("weather",MODE_PRIVATE).edit();
                    editor.putString("city",_location);
                    editor.apply();
                }
            }
            // _location is only overwritten when a city is saved, so the "No name defined" default
            // is never returned here, because the key was just checked to be non-null.
            prefs = getSharedPreferences("weather", MODE_PRIVATE);
            String restoredText = prefs.getString("city", null);
            if (restoredText != null) {
                _location = prefs.getString("city", "No name defined");//"No name defined" is the default value.
            }


            if (!TextUtils.isEmpty(_location)) {
                // searchByPlaceName hides the dialog before querying, which is why the dialog is
                // shown again right after the call.
                searchByPlaceName(_location);
                showProgressDialog();
            }


            // The settings dialog appears only when GPS is off and _location is still null, so a
            // saved or passed city suppresses it. Its "yes" button only dismisses it, while "no"
            // opens the location settings.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && _location == null) {

                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_settings);
                Button dialogButton = (Button) dialog.findViewById(R.id.yes);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss(); // Cancel the dialog
                    }
                });

                Button dialogBtn_no = (Button) dialog.findViewById(R.id.no);
                dialogBtn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        Toast.makeText(getApplicationContext(), "Turn on system location (GPS)", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                dialog.show();


            }

        } else {
            Toast.makeText(getApplicationContext(), "No internet Connection !!", Toast.LENGTH_SHORT).show();
            hideProgressDialog();

        }
        // Runs after both branches, so a dialog is up even when the offline branch has just hidden
        // one. gotWeatherInfo hides it once a result comes in.
        showProgressDialog();

        // Falls back to a GPS query whenever no place name is known, and this also happens when
        // the connection check failed.
        if (_location == null || _location.equals("")) {
            searchByGPS();
        }

    }

    LocationManager manager;

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity
        // window. Nulling it makes the null checks in the show and hide helpers skip it.
        hideProgressDialog();
        mProgressDialog = null;
        super.onDestroy();
    }

    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {
        // The dialog is hidden before anything else, and a null weatherInfo skips all view
        // updates.
        hideProgressDialog();

        if (weatherInfo != null) {
            setNormalLayout();
            if (mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS && weatherInfo.getAddress() != null) {
            }

            // The title is split on commas. The first part is split on '-' and its index 1 is used
            // as the city, and parts 1 and 2 are joined to form the country. For a title "A-B,C,D"
            // this gives separat_city ["A-B","C","D"], the city "B" and the country "CD".
            String[] separat_city = weatherInfo.getTitle().split(",");
            separat_city_only = separat_city[0].split("-");


            // Temperature and condition text are saved on every result, even before the city
            // check.
            editor = getSharedPreferences("weather",MODE_PRIVATE).edit();
            editor.putString("temp", String.valueOf(weatherInfo.getCurrentTemp()));
            editor.putString("type", String.valueOf(weatherInfo.getCurrentText()));
            editor.apply();
            city.setText( "" + separat_city_only[1]);
            country.setText("" + separat_city[1]+separat_city[2]);
            if (separat_city != null) {
                boolean addData = false;
                // An exact-name lookup stops the same city from being stored twice. A new city is
                // inserted with the marker "current", and only a successful insert also saves it
                // as the "weather" city along with its temperature and condition text.
                Cursor cursor = db.search(separat_city_only[1]);

                if (cursor.getCount() > 0) {
                    Toast.makeText(this,"City already added",Toast.LENGTH_SHORT).show();
                }
                else {

                    if (separat_city_only[1] != null) {

                        addData = db.addCitiesDetials(separat_city_only[1],"current");
                    } else
                    {
                        Toast.makeText(this, "No city name provided", Toast.LENGTH_SHORT).show();
                    }

                    if (addData) {

                        Toast.makeText(getApplicationContext(), "city added in list", Toast.LENGTH_SHORT).show();
                        editor = getSharedPreferences("weather",MODE_PRIVATE).edit();
                        editor.putString("city", separat_city_only[1]);
                        editor.putString("temp", String.valueOf(weatherInfo.getCurrentTemp()));
                        editor.putString("type", String.valueOf(weatherInfo.getCurrentText()));
                        editor.apply();

                    }
                }
                cursor.close();
                // The parsed city becomes the current place whether it was just inserted or was
                // already stored.
                _location = separat_city_only[1];

            }
            String[] separat_date = weatherInfo.getCurrentConditionDate().split(" ");
            // Only the first three space-separated tokens of the condition date are shown.
            date.setText(separat_date[0] + " " + separat_date[1] + " " + separat_date[2]);
            main_temp.setText(weatherInfo.getCurrentTemp() + getResources().getString(R.string.degree_sign));
            temp_type.setText("" + weatherInfo.getCurrentText());
            max_min.setText("Sun Set: " + weatherInfo.getAstronomySunset());
            sun_rize_set.setText( ", Sun Rise: " + weatherInfo.getAstronomySunrise());
            wind_chill.setText(weatherInfo.getWindChill() + " Ta");
            wind_direction.setText(weatherInfo.getWindDirection() + " \u00b0");
            wind_speed.setText(weatherInfo.getWindSpeed() + " km/h");
            wind_humidity.setText(weatherInfo.getAtmosphereHumidity() + " %");
            wind_pressure.setText(weatherInfo.getAtmospherePressure() + " mb");
            wind_visibility.setText(weatherInfo.getAtmosphereVisibility() + " km");

            // The background is chosen by exact match on the condition text. "Partly Cloudy"
            // shares the cloudy image, and "Rainy", "Heavy Rainy" and "Showers" all use the rainy
            // one. Any other text leaves the current background unchanged.
            if(temp_type.getText().toString().equals("Clear")) {
                backgroundLayout.setBackgroundResource(R.drawable.clear);
            }
            else if (temp_type.getText().toString().equals("Mostly Clear")) {
                backgroundLayout.setBackgroundResource(R.drawable.mostly_clear);
            }
            else if(temp_type.getText().toString().equals("Sunny")) {
                backgroundLayout.setBackgroundResource(R.drawable.sunny);
            }

            else if (temp_type.getText().toString().equals("Mostly Sunny")) {
                backgroundLayout.setBackgroundResource(R.drawable.most_sunny);
            }
           else if(temp_type.getText().toString().equals("Mostly Cloudy")) {
                backgroundLayout.setBackgroundResource(R.drawable.most_cloudy);
            }
            else if(temp_type.getText().toString().equals("Cloudy")) {
                backgroundLayout.setBackgroundResource(R.drawable.cloudy);
            }
            else if (temp_type.getText().toString().equals("Thunderstorms")) {
                backgroundLayout.setBackgroundResource(R.drawable.thunder);
            }
            else if(temp_type.getText().toString().equals("Partly Cloudy")) {
               backgroundLayout.setBackgroundResource(R.drawable.cloudy);
            }
            else if(temp_type.getText().toString().equals("Breezy")) {
                backgroundLayout.setBackgroundResource(R.drawable.breezy);
            }
            else if(temp_type.getText().toString().equals("Rainy")||temp_type.getText().toString().equals("Heavy Rainy")||
                    temp_type.getText().toString().equals("Showers"))
            { backgroundLayout.setBackgroundResource(R.drawable.rainy);

            }


            if (weatherInfo.getCurrentConditionIcon() != null) {
                icon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                editor = getSharedPreferences("weather",MODE_PRIVATE).edit();
                // The icon is shown, and String.valueOf of the Bitmap object is stored under
                // "icon".
                editor.putString("icon", String.valueOf(weatherInfo.getCurrentConditionIcon()));
                editor.apply();
            }
            int i = 0;
            // Walks forecast entries 0 to 4, and each index writes to its own fixed day, min_max
            // and icon views. The day label keeps the first two space-separated tokens of the
            // forecast date. The range text is the low, a degree sign, a spaced slash, then the
            // high and a degree sign.
            while (i < 5) {
                // to get all the forecast info, we need use weatherInfo.getForecastInfoList()
                // 获取预测列表信息
                LinearLayout forecastInfolayout = (LinearLayout) getLayoutInflater().inflate(R.layout.forecastinfo, null);
                // Reads indexes 0 to 4, so the forecast list needs at least five entries.
                WeatherInfo.ForecastInfo forecastInfo = weatherInfo.getForecastInfoList().get(i);
                // 获取index为i 的预测信息，i从零开始

                String date_text1 = forecastInfo.getForecastDate();
                if (i == 0) {
                    String[] separat_date1 = date_text1.split(" ");
                    day1.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max1.setText(forecastInfo.getForecastTempLow() + getResources().getString(R.string.degree_sign) + "   /   " + forecastInfo.getForecastTempHigh() + getResources().getString(R.string.degree_sign));
                } else if (i == 1) {
                    String[] separat_date1 = date_text1.split(" ");
                    day2.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max2.setText(forecastInfo.getForecastTempLow() + getResources().getString(R.string.degree_sign) + "   /   " + forecastInfo.getForecastTempHigh() + getResources().getString(R.string.degree_sign));
                } else if (i == 2) {
                    String[] separat_date1 = date_text1.split(" ");
                    day3.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max3.setText(forecastInfo.getForecastTempLow() + getResources().getString(R.string.degree_sign) + "   /   " + forecastInfo.getForecastTempHigh() + getResources().getString(R.string.degree_sign));
                } else if (i == 3) {
                    String[] separat_date1 = date_text1.split(" ");
                    day4.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max4.setText(forecastInfo.getForecastTempLow() + getResources().getString(R.string.degree_sign) + "   /   " + forecastInfo.getForecastTempHigh() + getResources().getString(R.string.degree_sign));
                } else if (i == 4) {
                    String[] separat_date1 = date_text1.split(" ");
                    day5.setText(separat_date1[0] + " " + separat_date1[1]);
                    min_max5.setText(forecastInfo.getForecastTempLow() + getResources().getString(R.string.degree_sign) + "   /   " + forecastInfo.getForecastTempHigh() + getResources().getString(R.string.degree_sign));

                }


                ImageView ivForecast = (ImageView) forecastInfolayout.findViewById(R.id.imageview_forecast_info);
                // A forecast without an icon leaves the matching iconN view showing whatever it
                // had before.
                if (forecastInfo.getForecastConditionIcon() != null) {

                    ivForecast.setImageBitmap(forecastInfo.getForecastConditionIcon());


                    if (i == 0) {
                        icon1.setImageBitmap(forecastInfo.getForecastConditionIcon());
                    } else if (i == 1) {
                        icon2.setImageBitmap(forecastInfo.getForecastConditionIcon());
                    } else if (i == 2) {
                        icon3.setImageBitmap(forecastInfo.getForecastConditionIcon());
                    } else if (i == 3) {
                        icon4.setImageBitmap(forecastInfo.getForecastConditionIcon());
                    } else if (i == 4) {
                        icon5.setImageBitmap(forecastInfo.getForecastConditionIcon());
                    }
                }
                i++;
            }
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Makes city and country visible once a result has been received.
     */
    private void setNormalLayout() {
        city.setVisibility(View.VISIBLE);
        country.setVisibility(View.VISIBLE);
    }

    private void setNoResultLayout(final String errorMsg) {

        mProgressDialog.cancel();
    }

    /**
     * Sets Celsius, icon downloading and GPS mode before querying, and passes this activity as the
     * listener so the result arrives in gotWeatherInfo. It does not touch the dialog, so callers
     * show it themselves.
     */
    private void searchByGPS() {
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
        mYahooWeather.queryYahooWeatherByGPS(getApplicationContext(), this);
    }

    private void searchByPlaceName(String location) {
        // The dialog is hidden before the query, so callers that want it visible show it after
        // this call, as onCreate does.
        hideProgressDialog();
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByPlaceName(getApplicationContext(), location, this);
    }

    private void showProgressDialog() {

        // Cancels any dialog that is showing and builds a new one, so repeated calls never stack
        // two spinners. A touch outside the new dialog does not close it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        mProgressDialog.setMessage("Loading...");

        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void hideProgressDialog() {
        // The null check covers the period after onDestroy, when mProgressDialog has been set to
        // null.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, so this is true only when an
        // active network exists and reports that it is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
