/*
 * Starts an echo server on a loopback port, connects a client to it, sends two lines and prints
 * each reply, then stops the server; client and server share the port found by a throwaway socket.
 */
import java.net.ServerSocket;

import org.zenriza.IndyException;
import org.zenriza.TCPClient;
import org.zenriza.TCPServer;
import org.zenriza.TCPServerBinding;
import org.zenriza.TCPServerConnection;
import org.zenriza.TCPServerExecuteListener;

/**
 * A TCPServer on a free loopback port echoes each line back to a TCPClient.
 */
public class EchoExample {

    public static void main(String[] args) throws Exception {
        // Port 0 makes the system pick an unused port, and the probe is closed at once so the
        // server can bind that number.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();

        TCPServer server = new TCPServer();
        server.addBinding(new TCPServerBinding("127.0.0.1", port));
        server.addServerExecuteListener(new TCPServerExecuteListener() {
            public void onExecute(TCPServer source, TCPServerConnection connection)
                throws IndyException {
                // The reply is the line with a prefix, so the client prints "echo: hello" and then
                // "echo: world".
                connection.writeLine("echo: " + connection.readLine());
            }
        });
        server.setActive(true);

        TCPClient client = new TCPClient();
        client.setHost("127.0.0.1");
        client.setPort(port);
        client.connect();
        client.writeLine("hello");
        System.out.println(client.readLine());
        client.writeLine("world");
        System.out.println(client.readLine());
        client.disconnect();

        server.setActive(false);
        System.out.println("server stopped");
    }
}
