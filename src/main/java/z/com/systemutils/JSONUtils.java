/*
 * Turns a JSON array into one HashMap per object, keeping values as org.json gives them: nested
 * objects and arrays stay JSONObject or JSONArray, and JSON null stays JSONObject.NULL.
 */
package z.com.systemutils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class JSONUtils {
    /**
     * 把JSON数组转成列表，文本为空或不是对象数组时返回null
     */
    public static ArrayList<HashMap<String, Object>> getListfromJsonStr(String jsonStr) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws here, and the whole result becomes null
                // rather than a partial list.
                JSONObject object = array.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, object.get(key));
                }
                list.add(map);
            }
        } catch (Exception e) {
            return null;
        }
        return list;
    }
}
