// Stand-in for the maker's promotion server (AppPromotion's PromoServlet and ClickServlet), not rebuilt:
// a plain HTTP server on loopback that answers the list in data/apps.json ("{server}" becomes its own
// address), serves the images in data/ under /img/ and counts the clicks reported to it.
package promo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class PromoServer
{
	public static final File DATA = new File("stubs/promo/server/data");

	public final AtomicInteger clicks = new AtomicInteger();
	private HttpServer server;

	public void start() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/AppPromotion/PromoServlet", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				String list = new String(Files.readAllBytes(new File(DATA, "apps.json").toPath()), "UTF-8");
				send(exchange, 200, list.replace("{server}", getAddress()).getBytes("UTF-8"));
			}
		});
		server.createContext("/AppPromotion/ClickServlet", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				clicks.incrementAndGet();
				send(exchange, 200, "OK".getBytes("UTF-8"));
			}
		});
		server.createContext("/img/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				File file = new File(DATA, new File(exchange.getRequestURI().getPath()).getName());
				if (file.isFile())
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				else
					send(exchange, 404, new byte[0]);
			}
		});
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public String getAddress()
	{
		return "http://127.0.0.1:" + getPort();
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException
	{
		exchange.getRequestBody().close();
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
