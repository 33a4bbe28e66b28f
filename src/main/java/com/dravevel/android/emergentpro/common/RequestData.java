/*
 * Builds each request URL by joining the serverUrl entry of SplashActivity.propertiesmap with a
 * relative path from Constant, so the splash screen must have loaded the settings first.
 * getWeather URL-encodes the value it appends, so a space becomes %20.
 */
package com.dravevel.android.emergentpro.common;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.net.URL;
import java.util.Scanner;

public class RequestData {

    public interface RequestOneInterface {
        void returnData(String result);
    }

    public static void getWeather(Context context, String value, String url, RequestOneInterface requestInterface) {
        get(url + Uri.encode(value), requestInterface);
    }

    public static void getCitys(Context context, RequestOneInterface requestInterface) {
        get(Constant.SEARCHCITYSURL, requestInterface);
    }

    //子线程GET，主线程回调，失败时返回""
    private static void get(final String path, final RequestOneInterface requestInterface) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // A missing serverUrl turns into the text null in front of the path; the URL is
                // then invalid and the caller gets the empty string.
                try (Scanner scanner = new Scanner(new URL(SplashActivity.propertiesmap.get("serverUrl") + path).openStream(), "UTF-8")) {
                    // The \\A delimiter matches only the start of input, so next() returns the
                    // whole body; an empty body makes next() throw, which also yields the empty
                    // string.
                    return scanner.useDelimiter("\\A").next();
                } catch (Exception e) {
                    Log.e("RequestData", "请求失败：" + path, e);
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                requestInterface.returnData(result);
            }
        }.execute();
    }
}
