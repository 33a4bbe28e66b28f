/*
 * Shows a weather summary and forecast list for either a scenic spot named by the "resourceCode"
 * extra or a city, filling the header views and a WeatherAdapter from the JSON list that
 * RequestData.getWeather hands to showWeather. In city mode the start city is the configured
 * cityName when the weatherCheck property is "1"; otherwise it is the first entry of the list
 * cached under "cities", and a connectivity receiver is registered. Location flows from
 * getMyLocationCity through searchGeoPointOfCity and the TianDiTu reverse geocoder into
 * onGeoDecodeResult, which sets currCity and stops further location handling. A picker opened with
 * request code 2 can switch to another city or spot.
 */
package com.dravevel.android.emergentpro.weather;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.bumptech.glide.Glide;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.WeatherAdapter;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.TGeoAddress;
import com.tianditu.android.maps.TGeoDecode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * Implementing OnGeoResultListener lets TGeoDecode(this) report back to onGeoDecodeResult.
 */
public class WeatherActivity extends BaseActivity implements TGeoDecode.OnGeoResultListener {
    private Handler mHandler;
    private LocationManager lm;
    /**
     * Fix used for geocoding; the 10-second check in getMyLocationCity reads it to decide whether
     * to show the failure text.
     */
    private Location mLocation;
    private String providerName;
    private MyLocationListener mLocationLisenter;
    /**
     * Registered only in city mode when weatherCheck is not "1", which is why onDestroy checks it
     * for null.
     */
    private MyReceiver mReceiver;
    private MapView mMapView = null;//中心点地图显示的mapview
    private TextView tvLocation,tvCurrentTemperature,tvWeatherDesc,tvTemperature;
    private ImageView ivWeatherIcon;
    private String regionName = "";
    private ListView mListView;
    /**
     * showWeather and parseCitysToSearch use their own local lists, so this field only receives
     * the cached city list read in onCreate.
     */
    private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    /**
     * Empty or missing selects city mode; any value selects scenic-spot mode.
     */
    private String resourceCode;//景区的id
    /**
     * City from reverse geocoding; while it is empty, location fixes, provider enables and
     * connectivity changes keep retrying, and once it is set they all stop.
     */
    private String currCity;
    private String strTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_weather);
        setBaseInfo("气象数据", true, "", null);

        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mHandler = new Handler();
        resourceCode = getIntent().getStringExtra("resourceCode");
        initView();
        mLocationLisenter = new MyLocationListener();
        if(TextUtils.isEmpty(resourceCode)){
            // "1" pins the configured city and skips both the receiver and the cached list.
            if("1".equals(SplashActivity.propertiesmap.get("weatherCheck"))){
                regionName = SplashActivity.propertiesmap.get("cityName");
            }else{
                mReceiver = new MyReceiver();
                registerReceiver(mReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                String citys = SpFile.getString("cities");
                if(!TextUtils.isEmpty(citys)){
                    // Without a cached list regionName stays "" and that empty name is still sent
                    // to getWeather.
                    items = (ArrayList<HashMap<String, Object>>)JSONUtils.getListfromJsonStr(citys);
                    // The first cached city is the default until location or the picker replaces
                    // it.
                    regionName = (String) items.get(0).get("cityname");
                }
            }
            tvLocation.setText(regionName);
            RequestData.getWeather(this,regionName, Constant.SEARCHCITYWEATHERURL, new RequestData.RequestOneInterface() {
                @Override
                public void returnData(String result) {
                    showWeather(result);
                }
            });
        }else {
            strTitle = getIntent().getStringExtra("scenryName");
            setBaseInfo(strTitle +"天气详情", true, "", null);
            // Scenic mode shows no location label because the spot is fixed by the extra.
            tvLocation.setVisibility(View.GONE);
            RequestData.getWeather(this,resourceCode,Constant.SEARCHSCENICWEATHERURL, new RequestData.RequestOneInterface() {
                @Override
                public void returnData(String result) {
                    showWeather(result);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lm != null){
            // Stops updates while paused; they are requested again only when getMyLocationCity
            // runs.
            lm.removeUpdates(mLocationLisenter);
        }
    }

    /**
     * 获取当前位置，再通过天地图逆地理编码在onGeoDecodeResult中得到所在城市
     */
    private void getMyLocationCity() {
        //判断网络连接情况，如果 无网络或者使用默认定位，请手动选择
        if(InitMainApplication.gethaveNet(WeatherActivity.this)){
            boolean isGpsEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetEnable = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off there is nothing to query, so the label falls back to a
            // manual-choice prompt.
            if(!isGpsEnable && !isNetEnable){
                ShowToast.showText("请打开GPS或者网络定位开关。");
                tvLocation.setText("选择地区");
                return;
            }
            //优先使用network定位，不可用时再使用gps定位，先取最后已知的位置
            if(isNetEnable){
                providerName = LocationManager.NETWORK_PROVIDER;
                // The network provider is preferred, and its last known fix lets geocoding start
                // without waiting for a new one.
                mLocation = lm.getLastKnownLocation(providerName);
            }else if(isGpsEnable){
                providerName = LocationManager.GPS_PROVIDER;
                mLocation = lm.getLastKnownLocation(providerName);
            }
            if(mLocation != null){
                searchGeoPointOfCity();
            }else {
                if(!TextUtils.isEmpty(providerName)){
                    //注册监听函数
                    lm.requestLocationUpdates(providerName, 1000, 1, mLocationLisenter);
                }else {
                    ShowToast.showText("没有可用的定位服务，请打开GPS或者网络定位开关。");
                    tvLocation.setText("选择地区");
                }
            }
        }else {
            ShowToast.showText("网络连接失败，请检查网络连接。");
        }
        // Posted on every call, even without network: after 10000 ms, if no fix has been stored,
        // the label switches to a location-failure prompt; pending updates are not cancelled.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mLocation == null){
                    tvLocation.setText("定位失败，选择地区");
                }
            }
        }, 10000);
    }

    public class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if(location != null){
                // Ignores fixes once a city is known, so only the first successful geocode sets
                // currCity.
                if(!HelpUtils.isnotNull(currCity)){
                    mLocation = location;
                    searchGeoPointOfCity();
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            // A provider turned on while no city is known restarts the whole lookup.
            if(!HelpUtils.isnotNull(currCity)){
                getMyLocationCity();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    private void searchGeoPointOfCity() {
        Log.i("liruijie", "成功定位");
        double lat = mLocation.getLatitude();
        double lon = mLocation.getLongitude();
        Log.i("liruijie", "经度：" + lon + "," + "纬度：" + lat);
        // GeoPoint takes microdegrees: a latitude of 30.6578 becomes 30657800, with the int cast
        // dropping any fraction.
        GeoPoint gp = new GeoPoint((int)(lat * 1e6),  (int)(lon * 1e6));
        TGeoDecode td = new TGeoDecode(this);
        // The search runs asynchronously; its result comes back through onGeoDecodeResult.
        td.search(gp);
    }

    private void initView() {
        mMapView = (MapView)findViewById(R.id.needed_mapview);
        //定位
        tvLocation = (TextView) findViewById(R.id.protecting_tv_location);
        //天气
        ivWeatherIcon = (ImageView) findViewById(R.id.protecting_iv_weather_icon);
        tvCurrentTemperature = (TextView) findViewById(R.id.protecting_tv_current_temperature);
        tvWeatherDesc = (TextView) findViewById(R.id.protecting_tv_weather);
        tvTemperature = (TextView) findViewById(R.id.protecting_tv_temperature);
        //天气列表
        mListView = (ListView) findViewById(R.id.protecting_lv);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protecting_ll_location:
                // The picker gets the located city, and request code 2 is matched in
                // onActivityResult.
                Intent intent = new Intent(this, VenueOptionsActivity.class);
                intent.putExtra("currCity",currCity);
                startActivityForResult(intent, 2);
                PhoneUtils.setTexiao(this, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker closes without setting a result, so nothing changes.
        if(requestCode == 2 && data != null){
            String cityName = data.getStringExtra("cityname"); //城市
            String resourceCode = data.getStringExtra("resourcecode"); //景区
            String sname = data.getStringExtra("sname");

            if(!TextUtils.isEmpty(cityName)){
                tvLocation.setText(cityName);
                RequestData.getWeather(this,cityName, Constant.SEARCHCITYWEATHERURL, new RequestData.RequestOneInterface() {
                    @Override
                    public void returnData(String result) {
                        showWeather(result);
                    }
                });
            }
            // If both a city and a spot come back, both requests are made and the label ends up
            // showing sname.
            if(!TextUtils.isEmpty(resourceCode)){
                tvLocation.setText(sname);
                RequestData.getWeather(this,resourceCode,Constant.SEARCHSCENICWEATHERURL, new RequestData.RequestOneInterface() {
                    @Override
                    public void returnData(String result) {
                        showWeather(result);
                    }
                });
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected void showWeather(String result) {
        ArrayList<HashMap<String,Object>> items = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(result);
        if(items != null && items.size() >= 1){
            mListView.setAdapter(new WeatherAdapter(this, items));
            // Only the two-digit hour is used: 06 through 18 inclusive show the day values
            // t1/pic1, so 18:45 still counts as day and 19:00 switches to t2/pic2.
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            String hour = sdf.format(new Date());
            // The first entry drives the header, while the whole list feeds the forecast adapter.
            HashMap<String,Object> dataMap = items.get(0);
            if(Integer.parseInt(hour) >= 6 && Integer.parseInt(hour) <= 18){
                tvCurrentTemperature.setText(dataMap.get("t1") + "℃");
                Glide.with(this).load(dataMap.get("pic1")).into(ivWeatherIcon);
            }else {
                tvCurrentTemperature.setText(dataMap.get("t2") + "℃");
                Glide.with(this).load(dataMap.get("pic2")).into(ivWeatherIcon);
            }
            tvWeatherDesc.setText("" + dataMap.get("wt"));
            tvTemperature.setText(dataMap.get("t1") + "℃~" + dataMap.get("t2") + "℃ " + dataMap.get("wind"));
        }else{
            // A null or empty parse result marks the whole query as failed.
            tvLocation.setText("查询失败");
            ShowToast.showText("查询天气失败");
        }
    }

    @Override
    public void onGeoDecodeResult(TGeoAddress address, int status) {
        // Late geocode results are ignored once currCity is set.
        if(!HelpUtils.isnotNull(currCity)){
            // Status 0 is success; any other status falls back to the manual-choice prompt.
            if (status == 0) {
                Log.i("liruijie","天地图查询成功");
                currCity = address.getCity();
                tvLocation.setText(currCity);
                getMyLocationCityWeather(currCity);
            } else {
                ShowToast.showText("查询所在城市失败。");
                Log.i("liruijie","天地图查询失败");
                tvLocation.setText("选择地区");
            }
        }
    }

    /**
     * 通过当前位置去搜索城市天气
     * @param currCity
     */
    private void getMyLocationCityWeather(final String currCity) {
        // The cached list is reused when present; a fetched list is stored under the same "cities"
        // key that onCreate reads.
        String citys = SpFile.getString("cities");
        if(!TextUtils.isEmpty(citys)){
            parseCitysToSearch(citys, currCity);
        }else{
            RequestData.getCitys(this, new RequestData.RequestOneInterface() {
                @Override
                public void returnData(String result) {
                    //存储到SharedPreference中
                    SpFile.putString("cities",result);
                    parseCitysToSearch(result,currCity);
                }
            });
        }
    }

    private void parseCitysToSearch(String citys, String currCity) {
        final ArrayList<HashMap<String,Object>> items = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(citys);
        if(items != null && items.size() > 0){
            for(HashMap<String,Object> item : items){
                // Substring match: a decoded "Chengdu City" contains an entry "Chengdu"; the first
                // match in list order wins and the return ensures only one request.
                if(currCity.contains(""+item.get("cityname"))){
                    RequestData.getWeather(this, ""+item.get("cityname"),Constant.SEARCHCITYWEATHERURL, new RequestData.RequestOneInterface() {
                        @Override
                        public void returnData(String result) {
                            showWeather(result);
                        }
                    });
                    return;
                }
            }
            // Reached only when a non-empty list has no match; a null or empty list does nothing.
            ShowToast.showText("对不起，没有当前城市的天气数据。");
            tvLocation.setText("选择地区");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
    }

    class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only while no city is known, so after a successful geocode connectivity
            // changes are ignored.
            if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && TextUtils.isEmpty(currCity)){
                //网络连接后还没有得到所在城市时，重新定位
                getMyLocationCity();
            }
        }
    }
}
