/*
 * Lists cities and scenic spots from the cities key in SharedPreferences, downloading and caching
 * the list when the key is empty. The tapped entry's fields go back to the caller as string extras
 * with RESULT_OK. The caller's currCity extra appears on the right of the title bar, and leaving
 * by back sets no result.
 */
package com.dravevel.android.emergentpro.weather;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.common.RequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

public class VenueOptionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_venue_options);
        setBaseInfo("选择地区", true, getIntent().getStringExtra("currCity"), null);
        // SpFile gives the empty string for a missing key, which sends the first visit to the
        // server.
        String citys = SpFile.getString("cities");
        if (!TextUtils.isEmpty(citys)) {
            showPlaces(citys);
        } else {
            RequestData.getCitys(this, new RequestData.RequestOneInterface() {
                @Override
                public void returnData(String result) {
                    // A failed request stores the empty string, so the next visit tries the
                    // download again.
                    SpFile.putString("cities", result);
                    showPlaces(result);
                }
            });
        }
    }

    private void showPlaces(String citys) {
        final ArrayList<HashMap<String, Object>> items = JSONUtils.getListfromJsonStr(citys);
        // Null means the text is not an array of objects, and the list stays empty; "[]" gives a
        // list with no rows.
        if (items == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<String>();
        for (HashMap<String, Object> item : items) {
            // An entry is labelled by cityname, else by sname; with neither, the label reads null.
            names.add("" + (item.containsKey("cityname") ? item.get("cityname") : item.get("sname")));
        }
        ListView listView = (ListView) findViewById(R.id.venue_lv);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Each value becomes text: {"cityname":"成都"} gives the extra cityname=成都, and
                // nested JSON values arrive as their JSON text.
                for (Map.Entry<String, Object> entry : items.get(position).entrySet()) {
                    data.putExtra(entry.getKey(), "" + entry.getValue());
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
