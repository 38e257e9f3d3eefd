/*
 * Stand-in for the notice server (MyMessage's peer), listening on loopback. Each connection
 * sends one framed request (4-byte big-endian length, then UTF-8 text) and gets the framed JSON
 * reply {"Notice": notice, "Url": url}, without "Url" when url is null. It stops by itself after
 * idleMillis without a connection.
 */
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeServer extends Thread {
	private final ServerSocket socket;
	private final String notice, url;
	/** The request texts received, in order. */
	public final List<String> requests = new ArrayList<String>();

	public NoticeServer(String notice, String url, int idleMillis) throws IOException {
		this.notice = notice;
		this.url = url;
		socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		socket.setSoTimeout(idleMillis);
		setDaemon(true);
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	@Override
	public void run() {
		try {
			while (true) {
				Socket s = socket.accept();
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] text = new byte[in.readInt()];
				in.readFully(text);
				synchronized (requests) {
					requests.add(new String(text, "utf-8"));
				}
				JSONObject reply = new JSONObject();
				reply.put("Notice", notice);
				if (url != null)
					reply.put("Url", url);
				byte[] out = reply.toString().getBytes("utf-8");
				DataOutputStream dos = new DataOutputStream(s.getOutputStream());
				dos.writeInt(out.length);
				dos.write(out);
				dos.flush();
				s.close();
			}
		} catch (SocketTimeoutException e) {
			// idle: stop
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
