/* Stand-in for the Google Apps Script web app that DataSet.call posts to: a small local HTTP server.
   POST /macros/s/{key}/exec with form field data={sheet} answers {"{sheet}": rows}, taken from a sheets
   file that holds {key: {sheet: rows}} (sheets.json beside this file); an unknown key or sheet gets 404. */
package script;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ScriptServer {
    /** Serves the sheets file on 127.0.0.1 at the port given (0: any free one); returns the base address. */
    public static String start(int port, File sheets) throws IOException {
        final JsonObject keys;
        try (Reader reader = new FileReader(sheets)) {
            keys = new JsonParser().parse(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/macros/s/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String sheet = null;
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("data=")) {
                    sheet = URLDecoder.decode(field.substring(5), "UTF-8");
                }
            }
            JsonObject rows = path.length == 5 && path[4].equals("exec") && keys.has(path[3]) ? keys.getAsJsonObject(path[3]) : null;
            byte[] body;
            if (rows != null && sheet != null && rows.has(sheet)) {
                JsonObject answer = new JsonObject();
                answer.add(sheet, rows.get(sheet));
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
            } else {
                body = "unknown key or sheet".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
            }
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
