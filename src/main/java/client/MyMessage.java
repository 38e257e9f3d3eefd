/*
 * Runs one request and reply with a server on its own thread. The constructor reads the numeric
 * command from the JSON request. run() opens a socket, sends the request and reads one reply, then
 * posts the parsed reply to the activity's net_handler. Both directions use a four-byte length
 * prefix followed by that many UTF-8 bytes, and outgoing text passes through getJAM first.
 */
package client;

import android.os.Message;
import android.text.TextUtils;

import com.zenvara.touchmusic_en.CYActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessage extends Thread {
	public final static String CMD = "CMD";

	public final static String ID_USER = "Id_user";
	public final static String ID_SONG = "Id_song";
	public final static String VERSIONCODE = "VERSIONCODE";
	public final static String LANGUAGE = "Language";
	public final static String MSG = "MSG";
	public final static int CMD_START = 1;
	JSONObject jo_message;
	int command;
	CYActivity context;

	public MyMessage(CYActivity con, JSONObject jo) {
		context = con;
		jo_message = jo;
		try {
			// If CMD is missing or not an int, the error is only logged and command stays 0, so a
			// reply is later posted with what 10.
			command = jo_message.getInt(CMD);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		if (context.isNetworkAvailable()) {
			Socket mySocket = null;
			DataInputStream dis = null;
			DataOutputStream dos = null;
			try {
				// Host and port come from the notice.host and notice.port system properties. A
				// failed connect ends the thread without posting anything.
				mySocket = new Socket(System.getProperty("notice.host", "server.example"),
						Integer.getInteger("notice.port", 65535));
				dis = new DataInputStream(mySocket.getInputStream());
				dos = new DataOutputStream(mySocket.getOutputStream());

			} catch (UnknownHostException e1) {
				e1.printStackTrace();
				return;
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
			String sMessage = jo_message.toString();
			if (!TextUtils.isEmpty(sMessage)) {
				try {
					send(sMessage, dos);
				} catch (IOException e) {
					e.printStackTrace();
				}
				sMessage = getMsg(dis);

				if (dos != null) {
					try {
						dos.close();
						dos = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (sMessage != null) {
					try {
						Message msg = new Message();
						// Replies are offset by ten from the request command, so CMD_START 1 is
						// answered as what 11.
						msg.what = command + 10;
						msg.obj = new JSONObject(sMessage);
						context.net_handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		}

	}

	public synchronized void send(String message, DataOutputStream o)
			throws IOException {
		if (o != null) {
			byte[] tempByte = getJAM(message).getBytes("utf-8");
			o.writeInt(tempByte.length);
			o.write(tempByte);
			o.flush();
		}

	}

	private static final int[] key = { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static String getJAM(String sourceStr) {
		int k = 0;
		StringBuffer strbuBuffer = new StringBuffer();
		// Each character's code (the hashCode of a one-character string) is XORed with key[k], and
		// k runs 0, 1, 2, 3, then wraps to 0.
		for (int i = 0; i < sourceStr.length(); i++) {
			int keyValue = key[k];
			strbuBuffer.append((char) (keyValue ^ (sourceStr.substring(i,
					i + 1).hashCode())));
			if (k < 3) {
				k++;
			} else {
				k = 0;
			}
		}

		return strbuBuffer.toString();

	}

	public String getMsg(DataInputStream o) {
		String msg = null;
		try {
			if (o != null) {
				int n;
				int l;
				l = o.readInt();
				n = 0;
				ByteArrayOutputStream temp = new ByteArrayOutputStream();

				byte[] byte_test = new byte[1024];
				int size = 0;
				while (o != null) {

					size = o.read(byte_test);
					if (size != -1) {
						n += size;
						// The last read is cut to the declared length. With l 1500 and two reads
						// of 1024, n reaches 2048, so b is 476 and exactly 1500 bytes are kept.
						if (n >= l) {
							int b = size - (n - l);
							temp.write(byte_test, 0, b);
							break;
						} else {
							temp.write(byte_test, 0, size);
						}
					} else {
						break;
					}
				}

				byte[] result = temp.toByteArray();
				temp.close();
				o.close();
				msg = new String(result, "utf-8");

			}
		} catch (Exception e) {

			// Any read or decode failure leaves msg null, and run() then posts nothing.
			System.out.println("====================空");
		}

		return msg;

	}

}
