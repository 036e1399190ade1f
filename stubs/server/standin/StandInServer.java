/*
 * Stand-in for the app's remote server and its radio stream, on this machine only.
 *   GET /appsradio  the app list, read from a JSON data file at every request
 *   GET /radio.wav  the station: a 440 Hz tone as 16-bit PCM WAV, made here as it is sent
 * Start: java stubs/server/standin/StandInServer.java [port] [data file]
 * (defaults 8089 and stubs/server/appsradio.json, as R.raw.config and the data file expect).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public class StandInServer {

    static final int MUESTRAS_SEG = 22050;
    static final int SEGUNDOS = 600;

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path datos = Paths.get(args.length > 1 ? args[1] : "stubs/server/appsradio.json");
        start(puerto, datos);
        System.out.println("Servidor de prueba en http://127.0.0.1:" + puerto + " con " + datos);
    }

    public static HttpServer start(int puerto, Path datos) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        server.createContext("/appsradio", exchange -> {
            byte[] lista = Files.readAllBytes(datos);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, lista.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(lista);
            }
        });
        server.createContext("/radio.wav", StandInServer::emitir);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** Sends the WAV header, then the tone's samples as the client reads them. */
    static void emitir(HttpExchange exchange) throws IOException {
        int datos = MUESTRAS_SEG * 2 * SEGUNDOS;
        ByteBuffer cabecera = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        cabecera.put("RIFF".getBytes()).putInt(36 + datos).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(MUESTRAS_SEG)
                .putInt(MUESTRAS_SEG * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(datos);
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, 44 + datos);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(cabecera.array());
            ByteBuffer bloque = ByteBuffer.allocate(MUESTRAS_SEG / 10 * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int n = 0; n < MUESTRAS_SEG * SEGUNDOS; ) {
                bloque.clear();
                while (bloque.hasRemaining()) {
                    bloque.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * n++ / MUESTRAS_SEG)));
                }
                out.write(bloque.array());
            }
        } catch (IOException desconectado) {
            // The player closed the connection: nothing more to send.
        }
    }
}
