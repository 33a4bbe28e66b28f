/*
 * Shows forecast maps parsed from the server's JSON, one item_weather row each: an icon that Glide
 * loads from the pic1 value, and texts from wt, t1, t2 and wind.
 */
package com.dravevel.android.emergentpro.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherAdapter extends ArrayAdapter<HashMap<String, Object>> {

    public WeatherAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
        super(context, R.layout.item_weather, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows scrolled out of view come back as convertView and are reused; only rows without one
        // are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_weather, parent, false);
        }
        HashMap<String, Object> item = getItem(position);
        // After the icon, values are turned into text by concatenation: a missing key shows as
        // null, and t1 8 with t2 -1 gives 8℃~-1℃.
        Glide.with(getContext()).load(item.get("pic1")).into((ImageView) convertView.findViewById(R.id.item_weather_icon));
        ((TextView) convertView.findViewById(R.id.item_weather_wt)).setText("" + item.get("wt"));
        ((TextView) convertView.findViewById(R.id.item_weather_temperature)).setText(item.get("t1") + "℃~" + item.get("t2") + "℃");
        ((TextView) convertView.findViewById(R.id.item_weather_wind)).setText("" + item.get("wind"));
        return convertView;
    }
}
