/*
 * Stand-in for a GPS receiver, a device this project cannot have. It serves, on a local port,
 * one position frame (command 41) for each position it is given, half a second apart, to each
 * client in turn, in the framing that FrameDecoder reads: 0xA0 0xA2, length, payload, 15-bit
 * checksum, 0xB0 0xB3.
 * Usage: java stubs.GpsReceiver <port> <lat> <lon> [<lat> <lon> ...]
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class GpsReceiver {
	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
		for (;;) {
			Socket client = server.accept();
			OutputStream out = client.getOutputStream();
			for (int i = 1; i + 1 < args.length; i += 2) {
				out.write(frame(fix(Float.parseFloat(args[i]), Float.parseFloat(args[i + 1]))));
				out.flush();
				Thread.sleep(500);
			}
			client.close();
		}
	}

	/** The payload of a command-41 packet for a position: lat and lon at 23 and 27, times 1e7. */
	public static byte[] fix(float lat, float lon) throws IOException {
		byte[] payload = new byte[44];
		payload[0] = 41;
		put(payload, 23, Math.round(lat * 1e7));
		put(payload, 27, Math.round(lon * 1e7));
		return payload;
	}

	private static void put(byte[] data, int offset, long value) {
		for (int i = 0; i < 4; i++)
			data[offset + i] = (byte) (value >> (24 - 8 * i));
	}

	/** The payload framed, with its checksum. */
	public static byte[] frame(byte[] payload) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { (byte) 0xA0, (byte) 0xA2 });
		out.writeShort(payload.length);
		out.write(payload);
		int sum = 0;
		for (int i = 0; i < payload.length; i++)
			sum += payload[i] & 0xff;
		out.writeShort(sum & 0x7fff);
		out.write(new byte[] { (byte) 0xB0, (byte) 0xB3 });
		return bytes.toByteArray();
	}
}
