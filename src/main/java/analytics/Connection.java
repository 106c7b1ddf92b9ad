/*
 * Serves one client: starts the program at path with port as argument, sends that port back,
 * closes the socket.
 */
package analytics;

import java.net.Socket;

public class Connection implements Runnable {

	Socket sock;
	String port;
	String path;

	public Connection(Socket sock, String port, String path) {
		this.sock = sock;
		this.port = port;
		this.path = path;
	}

	public void run() {
		try {
			// A failed start skips the write.
			new ProcessBuilder(path, port).inheritIO().start();
			sock.getOutputStream().write((port + "\n").getBytes());
		} catch (Exception E) {
			E.printStackTrace();
		}
		try {
			sock.close();
		} catch (Exception E) {
			E.printStackTrace();
		}
	}
}
