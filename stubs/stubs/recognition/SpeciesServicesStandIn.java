/*
 * STAND-IN for the GBIF species service (https://api.gbif.org/v1/...) and the MyMemory translation service
 * (https://api.mymemory.translated.net/get), which can't be had here; the recognition results ask them for each
 * row's reference photo and Georgian name. Its handlers sit on LicenseServerStandIn's server, behind its proxy,
 * whose certificate names these hosts too: LicenseServerStandIn.start() starts both. The answers come
 * from the request's path and query and from stubs/species-services.txt: a taxon's usage key by its name, its
 * vernacular names, one media entry for its reference image (a small PNG of the taxon's colour, made here), and an
 * English-to-Georgian word list. A name it does not hold gets no usage key, a key it does not hold an empty list,
 * and text it can't translate comes back unchanged.
 */
package stubs.recognition;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubs.update.UpdateManifestServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class SpeciesServicesStandIn {
    private static final Pattern SPECIES_LIST = Pattern.compile("/v1/species/(\\d+)/(vernacularNames|media)");
    private static final Pattern IMAGE = Pattern.compile("/v1/image/(\\d+)\\.png");

    private SpeciesServicesStandIn() {
    }

    /** Adds the GBIF (/v1/) and translation (/get) handlers to the stand-in server. */
    public static void addTo(HttpServer server) {
        server.createContext("/v1/", SpeciesServicesStandIn::gbif);
        server.createContext("/get", SpeciesServicesStandIn::translate);
    }

    /** The data file's lines of one kind, split at tabs. */
    private static List<String[]> rows(String kind) throws IOException {
        return Files.readAllLines(Paths.get("stubs/species-services.txt")).stream()
                .filter(line -> line.startsWith(kind + "\t")).map(line -> line.split("\t")).toList();
    }

    private static String[] taxon(String column, int index) throws IOException {
        return rows("taxon").stream().filter(t -> t[index].equals(column)).findFirst().orElse(null);
    }

    private static void gbif(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange);
        Matcher list = SPECIES_LIST.matcher(path);
        Matcher image = IMAGE.matcher(path);
        String[] shown = image.matches() ? taxon(image.group(1), 1) : null;
        if (path.equals("/v1/species/match")) {
            // The name may carry its author ("Quercus robur L."); the first two words are the species.
            String[] words = query.getOrDefault("name", "").trim().split("\\s+");
            String[] t = words.length < 2 ? null : taxon(words[0] + " " + words[1], 2);
            reply(exchange, 200, "application/json", t == null ? "{\"matchType\":\"NONE\"}"
                    : "{\"usageKey\":" + t[1] + ",\"scientificName\":\"" + t[2] + "\",\"matchType\":\"EXACT\"}");
        } else if (list.matches() || path.equals("/v1/occurrence/search")) {
            String[] t = taxon(list.matches() ? list.group(1) : query.getOrDefault("taxonKey", ""), 1);
            StringBuilder results = new StringBuilder();
            if (t != null && list.matches() && list.group(2).equals("vernacularNames")) {
                for (String name : t[4].split(";")) {
                    String[] pair = name.split("=", 2);
                    results.append(results.length() > 0 ? "," : "").append("{\"vernacularName\":\"")
                            .append(pair[1]).append("\",\"language\":\"").append(pair[0]).append("\"}");
                }
            } else if (t != null) {
                String media = "{\"type\":\"StillImage\",\"identifier\":\"https://api.gbif.org/v1/image/" + t[1] + ".png\"}";
                results.append(list.matches() ? media : "{\"key\":1,\"media\":[" + media + "]}");
            }
            reply(exchange, 200, "application/json", "{\"endOfRecords\":true,\"results\":[" + results + "]}");
        } else if (shown != null) {
            BufferedImage picture = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Color colour = Color.decode(shown[3]);
            for (int i = 0; i < 32 * 32; i++) {
                picture.setRGB(i % 32, i / 32, colour.getRGB());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            UpdateManifestServer.send(exchange, 200, "image/png", png.toByteArray());
        } else {
            reply(exchange, 404, "application/json", "{}");
        }
    }

    private static void translate(HttpExchange exchange) throws IOException {
        String text = query(exchange).getOrDefault("q", "");
        String georgian = rows("translate").stream().filter(w -> w[1].equalsIgnoreCase(text.trim()))
                .map(w -> w[2]).findFirst().orElse(text);
        reply(exchange, 200, "application/json", "{\"responseData\":{\"translatedText\":\""
                + georgian.replace("\\", "\\\\").replace("\"", "\\\"") + "\"},\"responseStatus\":200}");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            String[] pair = part.split("=", 2);
            values.put(pair[0], URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        UpdateManifestServer.send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
