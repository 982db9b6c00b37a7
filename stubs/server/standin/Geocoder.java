// Stand-in for the Baidu reverse geocoder (GET /geocoder/v2/), used by runs and tests.
// Places come from stubs/server/pois.json; answers list those within 1000 m, nearest first.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.StandInServer.Req;
import standin.StandInServer.Res;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.StandInServer.obj;

final class Geocoder {
    private final JSONArray places;

    Geocoder() throws IOException {
        places = JSON.parseArray(Files.readString(Path.of("stubs/server/pois.json")));
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    Res answer(Req r) {
        if (r.str("ak").isEmpty()) return Res.json(200, obj("status", 101, "message", "AK参数不存在"));
        double lat, lng;
        try {
            String[] p = r.str("location").split(",");
            if (p.length != 2) throw new NumberFormatException();
            lat = Double.parseDouble(p[0].trim());
            lng = Double.parseDouble(p[1].trim());
        } catch (NumberFormatException e) {
            return Res.json(200, obj("status", 1, "message", "参数错误"));
        }
        List<JSONObject> near = new ArrayList<>();
        for (Object o : places) {
            JSONObject p = (JSONObject) o;
            double d = metres(lat, lng, p.getDoubleValue("lat"), p.getDoubleValue("lng"));
            // The radius and coordtype parameters are ignored: places within a fixed 1000 m count,
            // unlike the Baidu service, which takes a radius parameter.
            if (d <= 1000) near.add(obj("name", p.getString("name"), "addr", p.getString("addr"),
                    "point", obj("x", p.getDoubleValue("lng"), "y", p.getDoubleValue("lat")), "d", d));
        }
        near.sort(Comparator.comparingDouble(p -> p.getDoubleValue("d")));
        for (JSONObject p : near) p.put("distance", String.valueOf(Math.round((Double) p.remove("d"))));
        // formatted_address is the nearest place's addr or empty, where Baidu builds it from its
        // own address data.
        JSONObject result = obj("location", obj("lng", lng, "lat", lat),
                "formatted_address", near.isEmpty() ? "" : near.get(0).getString("addr"));
        if (r.str("pois").equals("1")) result.put("pois", near);
        return Res.json(200, obj("status", 0, "result", result));
    }
}
