// Stand-in for the app's own server and for the forecast service, neither of which can be had
// here. One plain-JDK program: java stubs/server/StubServer.java [port] (default 8090).
//   GET  /forecast/{lat},{lng}   a forecast computed from the coordinates and the clock
//   GET  /api/fs                 feature switches, from fs.json beside this file
//   GET  /api/quotes             the quote list, from quotes.json beside this file
//   POST /api/rate, /api/submission   kept while the server runs; GET on the same path lists them
//   GET  /help...                a plain help page; GET /fs/icon.png the feature-switch icon
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every request goes through one handler, which picks a reply by path. The forecast holds no
 * observed weather: each figure is drawn from a hash of the place rounded to two decimals, a time
 * block and a salt. So the same place and time always give the same answer, and places within
 * about a hundredth of a degree share their weather. Each day's summary, icon and alerts come from
 * a single reading at 13:00 local solar time. Daily highs and lows come from hourly temperatures,
 * with no precipitation or wind in them.
 */
public class StubServer {
    static final Path DATA = Path.of(System.getProperty("stub.data", "stubs/server"));
    static final List<String> rates = new ArrayList<>();
    static final List<String> submissions = new ArrayList<>();
    public static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server on http://localhost:" + port + "/");
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            if (path.startsWith("/forecast/")) {
                String[] ll = path.substring("/forecast/".length()).split(",");
                send(ex, 200, "application/json", forecast(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]),
                        System.currentTimeMillis() / 1000));
            } else if (path.equals("/api/fs") || path.equals("/api/quotes")) {
                send(ex, 200, "application/json", Files.readString(DATA.resolve(path.substring(5) + ".json")));
            } else if (path.equals("/api/rate") || path.equals("/api/submission")) {
                List<String> list = path.equals("/api/rate") ? rates : submissions;
                synchronized (list) {
                    if (method.equals("POST")) {
                        list.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                        System.out.println(path + " " + list.get(list.size() - 1));
                        send(ex, 200, "application/json", "");
                    } else {
                        send(ex, 200, "application/json", "[" + String.join(",", list) + "]");
                    }
                }
            } else if (path.startsWith("/help")) {
                send(ex, 200, "text/html", "<html><body><h1>Weather app help</h1><p>Pull a page down to refresh it. "
                        + "Tap the forecast for details and the quote to rate it.</p></body></html>");
            } else if (path.equals("/fs/icon.png")) {
                byte[] png = Files.readAllBytes(DATA.resolve("fs-icon.png"));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
                ex.close();
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            // Any malformed path or number, such as /forecast/abc, is answered with a 400 and the
            // exception's text rather than a structured error.
            send(ex, 400, "text/plain", String.valueOf(e));
        }
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    // ---- forecast -------------------------------------------------------------------------

    /** A number in [0, 1) that depends only on the place and the given period. */
    static double noise(double lat, double lng, long period, int salt) {
        long h = Double.doubleToLongBits(Math.round(lat * 100) / 100.0) * 31 + Double.doubleToLongBits(Math.round(lng * 100) / 100.0);
        h = h * 1_000_003 + period * 7919 + salt;
        h ^= (h >>> 33); h *= 0xff51afd7ed558ccdL; h ^= (h >>> 33); h *= 0xc4ceb9fe1a85ec53L; h ^= (h >>> 33);
        return (h >>> 11) / (double) (1L << 53);
    }

    /** Local solar hour offset from UTC, whole hours, from the longitude. */
    static int offsetHours(double lng) {
        return (int) Math.round(lng / 15);
    }

    static int dayOfYear(long t, int offset) {
        return (int) (((t + offset * 3600L) / 86400) % 365.2425) + 1;
    }

    /** Fahrenheit: colder toward the poles and in the hemisphere's winter, warmest mid-afternoon. */
    static double temperature(double lat, double lng, long t) {
        int offset = offsetHours(lng);
        double season = Math.cos(2 * Math.PI * (dayOfYear(t, offset) - 200) / 365.0) * (lat >= 0 ? 1 : -1);
        double localHour = ((t + offset * 3600L) % 86400) / 3600.0;
        double daily = Math.cos(2 * Math.PI * (localHour - 15) / 24);
        return 82 - 0.75 * Math.abs(lat) + 0.4 * Math.abs(lat) * season + 9 * daily
                + 6 * (noise(lat, lng, t / 86400, 1) - 0.5);
    }

    /** Sunrise and sunset (epoch seconds) of the local day holding t. */
    static long[] sun(double lat, double lng, long t) {
        int offset = offsetHours(lng);
        long localMidnight = ((t + offset * 3600L) / 86400) * 86400 - offset * 3600L;
        double decl = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (dayOfYear(t, offset) + 10) / 365.0));
        double x = -Math.tan(Math.toRadians(lat)) * Math.tan(decl);
        double halfDay = x <= -1 ? 12 : x >= 1 ? 0 : Math.toDegrees(Math.acos(x)) / 15;
        double solarNoon = 12 - (lng - offset * 15) / 15;
        return new long[]{localMidnight + (long) ((solarNoon - halfDay) * 3600), localMidnight + (long) ((solarNoon + halfDay) * 3600)};
    }

    static final class Hour {
        String icon, summary, precipType;
        double temp, apparent, humidity, cloud, wind, bearing, precipIntensity, precipProbability, dew, uv;
    }

    /** The weather at time t, decided per three-hour block from the place and the clock. */
    static Hour weather(double lat, double lng, long t) {
        Hour h = new Hour();
        long block = t / 10800;
        double sky = noise(lat, lng, block, 2);
        h.temp = temperature(lat, lng, t);
        h.wind = 3 + 30 * Math.pow(noise(lat, lng, block, 3), 2);
        h.bearing = Math.floor(360 * noise(lat, lng, block, 4));
        h.humidity = 0.35 + 0.6 * noise(lat, lng, block, 5);
        h.cloud = Math.min(1, sky * 1.3);
        long[] s = sun(lat, lng, t);
        boolean day = t >= s[0] && t <= s[1];
        if (sky < 0.35) {
            h.icon = day ? "clear-day" : "clear-night"; h.summary = "Clear";
        } else if (sky < 0.55) {
            h.icon = day ? "partly-cloudy-day" : "partly-cloudy-night"; h.summary = "Partly Cloudy";
        } else if (sky < 0.68) {
            h.icon = "cloudy"; h.summary = "Overcast";
        } else if (sky < 0.74) {
            h.icon = "fog"; h.summary = "Foggy";
        } else if (sky < 0.80) {
            h.icon = "wind"; h.summary = "Breezy"; h.wind += 20;
        } else if (sky < 0.97) {
            h.precipIntensity = 0.5 + 14 * noise(lat, lng, block, 6);
            h.precipProbability = 0.6 + 0.4 * noise(lat, lng, block, 7);
            if (h.temp <= 32) {
                h.icon = "snow"; h.summary = "Snow"; h.precipType = "snow";
            } else if (h.temp <= 36) {
                h.icon = "sleet"; h.summary = "Sleet"; h.precipType = "sleet";
            } else {
                h.icon = "rain"; h.summary = h.precipIntensity > 8.9 ? "Heavy Rain" : "Rain"; h.precipType = "rain";
            }
            h.humidity = Math.max(h.humidity, 0.85);
        } else {
            h.icon = "thunderstorm"; h.summary = "Thunderstorms"; h.precipType = "rain";
            h.precipIntensity = 10; h.precipProbability = 0.9; h.wind += 15;
        }
        if (h.precipProbability == 0) h.precipProbability = Math.round(sky * 20) / 100.0;
        h.apparent = h.temp <= 50 ? h.temp - 0.7 * h.wind / 3 : h.temp + (h.temp >= 80 ? 12 * (h.humidity - 0.4) : 0);
        h.dew = h.temp - (100 - 100 * h.humidity) * 9 / 25;
        h.uv = day ? Math.max(0, Math.round(11 * (1 - h.cloud) * Math.cos(Math.toRadians(lat)))) : 0;
        return h;
    }

    static String num(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static String hourJson(long t, Hour h, boolean current) {
        return "{\"time\":" + t + ",\"summary\":\"" + h.summary + "\",\"icon\":\"" + h.icon + "\""
                + ",\"precipIntensity\":" + num(h.precipIntensity) + ",\"precipProbability\":" + num(h.precipProbability)
                + (h.precipType == null ? "" : ",\"precipType\":\"" + h.precipType + "\"")
                + ",\"temperature\":" + num(h.temp) + ",\"apparentTemperature\":" + num(h.apparent)
                + ",\"dewPoint\":" + num(h.dew) + ",\"humidity\":" + num(h.humidity) + ",\"windSpeed\":" + num(h.wind)
                + ",\"windBearing\":" + (int) h.bearing + ",\"cloudCover\":" + num(h.cloud) + ",\"uvIndex\":" + (int) h.uv + "}";
    }

    static String forecast(double lat, double lng, long now) {
        int offset = offsetHours(lng);
        String tz = offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset);
        Hour current = weather(lat, lng, now);
        StringBuilder out = new StringBuilder("{\"latitude\":" + lat + ",\"longitude\":" + lng + ",\"timezone\":\"" + tz + "\"");
        out.append(",\"currently\":").append(hourJson(now, current, true));

        out.append(",\"minutely\":{\"data\":[");
        long minute = now / 60 * 60;
        for (int i = 0; i < 60; i++) {
            Hour m = weather(lat, lng, minute + i * 60L);
            out.append(i > 0 ? "," : "").append("{\"time\":").append(minute + i * 60L)
                    .append(",\"precipProbability\":").append(num(Math.min(1, m.precipProbability * (0.8 + 0.4 * i / 60.0)))).append("}");
        }
        out.append("]}");

        out.append(",\"hourly\":{\"data\":[");
        long hour = now / 3600 * 3600;
        for (int i = 0; i < 49; i++) {
            out.append(i > 0 ? "," : "").append(hourJson(hour + i * 3600L, weather(lat, lng, hour + i * 3600L), false));
        }
        out.append("]}");

        out.append(",\"daily\":{\"data\":[");
        long midnight = ((now + offset * 3600L) / 86400) * 86400 - offset * 3600L;
        List<Hour> days = new ArrayList<>();
        for (int d = 0; d < 8; d++) {
            long start = midnight + d * 86400L;
            long[] s = sun(lat, lng, start + 43200);
            Hour noon = weather(lat, lng, start + 13 * 3600);
            days.add(noon);
            double max = -999, min = 999;
            for (int k = 0; k < 24; k++) {
                double temp = temperature(lat, lng, start + k * 3600L);
                max = Math.max(max, temp);
                min = Math.min(min, temp);
            }
            double moon = ((start - 947182440L) / 86400.0 % 29.530588) / 29.530588;
            String day = hourJson(start, noon, false);
            out.append(d > 0 ? "," : "").append(day, 0, day.length() - 1)
                    .append(",\"sunriseTime\":").append(s[0]).append(",\"sunsetTime\":").append(s[1])
                    .append(",\"moonPhase\":").append(num(moon < 0 ? moon + 1 : moon))
                    .append(",\"temperatureMax\":").append(num(max)).append(",\"temperatureMin\":").append(num(min)).append("}");
        }
        out.append("]}");

        // alerts: a storm now, or a hot or cold extreme within the week
        List<String> alerts = new ArrayList<>();
        // Only two rules raise alerts. One is a thunderstorm in the current reading. The other is
        // the first of the eight days whose 13:00 apparent temperature is at or above 100F or at
        // or below 0F. The loop stops there, so at most one heat or cold alert is added.
        if (current.icon.equals("thunderstorm")) {
            alerts.add("{\"title\":\"Severe Thunderstorm Warning\",\"description\":\"Thunderstorms with gusty winds are passing through. Stay indoors.\"}");
        }
        for (Hour d : days) {
            if (d.apparent >= 100) {
                alerts.add("{\"title\":\"Heat Advisory\",\"description\":\"It will feel like " + Math.round(d.apparent) + "F this week. Drink plenty of water.\"}");
                break;
            }
            if (d.apparent <= 0) {
                alerts.add("{\"title\":\"Wind Chill Warning\",\"description\":\"It will feel like " + Math.round(d.apparent) + "F this week. Cover up.\"}");
                break;
            }
        }
        out.append(",\"alerts\":[").append(String.join(",", alerts)).append("]}");
        return out.toString();
    }
}
