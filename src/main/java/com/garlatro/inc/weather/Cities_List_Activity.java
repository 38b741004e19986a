/*
 * Shows the cities stored through DBHandler and turns taps into navigation. showCities reads
 * db.all() and appends each row's city_name to the adapter and its id to ids in one loop, so list
 * row i and ids.get(i) name the same city. The long-press handler relies on that pairing. The tap
 * and search handlers start the next screen and then finish this one.
 */
package com.garlatro.inc.weather;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The saved cities: a tap shows that city's weather, a long press deletes it, and the button opens
 * the search screen.
 */
public class Cities_List_Activity extends Activity {

    DBHandler db;
    ListView cities_list;
    // Row ids of the listed cities, in list order, for CityDelete.
    ArrayList<Integer> ids = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cities_list);
        db = new DBHandler(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        cities_list = (ListView) findViewById(R.id.cities_list);
        cities_list.setAdapter(adapter);
        showCities();

        cities_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(getApplicationContext(), First_activity.class);
                // The displayed name goes on exactly as stored, leading space included (the tests
                // store " Tokyo").
                in.putExtra("location", adapter.getItem(position));
                startActivity(in);
                finish();
            }
        });

        cities_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilding right after the delete keeps the adapter and ids aligned; without it,
                // rows after the deleted one would map to the wrong id.
                db.CityDelete(ids.get(position));
                showCities();
                // True marks the long press as handled, so no tap follows it.
                return true;
            }
        });

        Button search_city = (Button) findViewById(R.id.search_city);
        search_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Search_Page.class));
                finish();
            }
        });
    }

    private void showCities() {
        // Both are emptied first, or each refill would append duplicates.
        adapter.clear();
        ids.clear();
        Cursor cursor = db.all();
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            adapter.add(cursor.getString(cursor.getColumnIndexOrThrow("city_name")));
        }
        cursor.close();
    }
}
