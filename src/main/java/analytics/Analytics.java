/*
 * Accepts TCP connections on a host and port from the command line and hands each to a Connection
 * running on its own thread, with a port string and a path; main then pauses two seconds before
 * accepting again.
 */
package analytics;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

public class Analytics {
	
	/**
	 * Incremented before each Connection is built, so the first client gets "8001" and the second
	 * "8002".
	 */
	public static int port = 8000;
	public static String path = "";
	
	public static void main(String[] args) {
        int spawn = 1;
        int portnumber;
        String host;
        int num;
        num = args.length;
        // Arguments are read from the end, so "data 9000 localhost" gives path "data", port 9000
        // and host "localhost".
        host = args[num-1];
        portnumber = Integer.parseInt(args[num-2]);
        path = args[num-3];
        try {
            InetAddress addr = InetAddress.getByName(host);
            // spawn is still 1 here, so the backlog is one; later increments only count spawns.
            ServerSocket servsock = new ServerSocket(portnumber, spawn, addr);
            System.out.print("listening on host:");
            System.out.print(addr);
            System.out.print("\n");
            System.out.print(portnumber);
            System.out.print("\n");
            while (true) {
                Socket sock = servsock.accept();
                port += 1;
                System.out.println("Spawning " + spawn);
                Runnable r = new Connection(sock, Integer.toString(port),path);
                Thread t = new Thread(r);
                t.start();
                spawn += 1;
                try {
                    // Accepts are spaced at least two seconds apart.
                    TimeUnit.SECONDS.sleep(2);
                }
                 catch (Exception E) {
                   System.out.print(E);
                }
            }
        } catch (Exception E) {
        	// A failure while binding or accepting ends the loop and main.
        	E.printStackTrace();
        }

    }
}
