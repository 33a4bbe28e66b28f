/*
 * Loads assets/config.properties as UTF-8 into a static map, which RequestData reads serverUrl
 * from. It then opens the weather screen and closes itself, so it has to run before any request.
 */
package com.dravevel.android.emergentpro.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dravevel.android.emergentpro.weather.WeatherActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

public class SplashActivity extends Activity {
    /**
     * Static, so it lives as long as the process; this screen only adds entries or overwrites
     * existing keys.
     */
    public static HashMap<String, String> propertiesmap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //读取assets中的配置
        Properties properties = new Properties();
        try {
            properties.load(new InputStreamReader(getAssets().open("config.properties"), "UTF-8"));
        } catch (IOException e) {
            // If reading fails, the map gets no new entries, yet the weather screen still opens.
            Log.e("SplashActivity", "读取配置失败", e);
        }
        for (String name : properties.stringPropertyNames()) {
            propertiesmap.put(name, properties.getProperty(name));
        }
        startActivity(new Intent(this, WeatherActivity.class));
        finish();
    }
}
