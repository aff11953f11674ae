// Stand-in for the map server: serves each country's two map files over HTTP on this machine.
// Italy's are written at the start, by ScrittoreMappe, from a short list of real places round
// Cortina d'Ampezzo.
package zallenia.panoramondo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * On construction it writes the Italian files into a fresh temporary folder and serves any file
 * there, chosen by the last segment of the request path, on a loopback port the system picks; a
 * missing file gets 404, and ferma stops the server at once.
 */
public class ServerMappe {
	public static final List<ScrittoreMappe.Luogo> LUOGHI = Arrays.asList(
			new ScrittoreMappe.Luogo(1, "Cortina d'Ampezzo", 1224, 46.5405f, 12.1357f, 0),
			new ScrittoreMappe.Luogo(2, "San Vito di Cadore", 1010, 46.4576f, 12.2059f, 0),
			new ScrittoreMappe.Luogo(3, "Auronzo di Cadore", 864, 46.5536f, 12.4396f, 0),
			new ScrittoreMappe.Luogo(4, "Dobbiaco", 1256, 46.7347f, 12.2217f, 0),
			new ScrittoreMappe.Luogo(5, "Pieve di Cadore", 878, 46.4271f, 12.3729f, 0),
			new ScrittoreMappe.Luogo(6, "Belluno", 389, 46.1428f, 12.2167f, 0),
			new ScrittoreMappe.Luogo(7, "Tofana di Mezzo", 3244, 46.5367f, 12.0689f, 1),
			new ScrittoreMappe.Luogo(8, "Monte Cristallo", 3221, 46.5780f, 12.1930f, 1),
			new ScrittoreMappe.Luogo(9, "Sorapiss", 3205, 46.5096f, 12.2249f, 1),
			new ScrittoreMappe.Luogo(10, "Antelao", 3264, 46.4519f, 12.2617f, 1),
			new ScrittoreMappe.Luogo(11, "Tre Cime di Lavaredo", 2999, 46.6187f, 12.3023f, 1),
			new ScrittoreMappe.Luogo(12, "Marmolada", 3343, 46.4346f, 11.8511f, 1));

	final File cartella;
	final HttpServer server;

	public ServerMappe() throws IOException {
		cartella = Files.createTempDirectory("mappe").toFile();
		ScrittoreMappe.scrivi(LUOGHI, new File(cartella, "italiageoms.dat"), new File(cartella, "italiaindex.dat"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange scambio) throws IOException {
				File file = new File(cartella, new File(scambio.getRequestURI().getPath()).getName());
				if (file.isFile()) {
					scambio.sendResponseHeaders(200, file.length());
					OutputStream out = scambio.getResponseBody();
					Files.copy(file.toPath(), out);
					out.close();
				} else {
					scambio.sendResponseHeaders(404, -1);
				}
				scambio.close();
			}
		});
		server.start();
	}

	/** Base URL of the files, for the setting prefServerMappe. */
	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void ferma() {
		server.stop(0);
	}
}
