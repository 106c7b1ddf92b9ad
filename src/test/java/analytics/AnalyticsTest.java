/*
 * Runs Analytics end to end: start launches main on a daemon thread at a port found free, and ask
 * connects, retrying refusals while the server starts, and reads one line.
 */
package analytics;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import org.junit.Test;

public class AnalyticsTest {

	static int start(String path) throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		Thread t = new Thread(() -> Analytics.main(new String[] {path, "" + port, "127.0.0.1"}));
		t.setDaemon(true);
		t.start();
		return port;
	}

	static String ask(int port) throws Exception {
		for (int i = 0;; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				s.setSoTimeout(30000);
				return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
			} catch (ConnectException E) {
				// Gives up on the 102nd refusal, after about ten seconds.
				if (i > 100) throw E;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void eachClientGetsItsPortAndProgram() throws Exception {
		Path dir = Files.createTempDirectory("analytics");
		Path log = dir.resolve("log"), script = dir.resolve("run.sh");
		Files.writeString(script, "#!/bin/sh\necho $1 >> " + log + "\n");
		script.toFile().setExecutable(true);
		int port = start(script.toString());
		int first = Integer.parseInt(ask(port));
		// The next client must get the next number, e.g. 5001 after 5000.
		assertEquals("" + (first + 1), ask(port));
		// Polls up to ten seconds for both scripts to append.
		for (int i = 0; i < 100 && (!Files.exists(log) || Files.readAllLines(log).size() < 2); i++) Thread.sleep(100);
		assertEquals(java.util.List.of("" + first, "" + (first + 1)), Files.readAllLines(log));
	}

	@Test
	public void missingProgramClosesWithoutPort() throws Exception {
		// Null means the stream ended before any line.
		assertNull(ask(start("/no/such/program")));
	}
}
