/*
 * Exercises TCPServer's command dispatch, listener events, connection limit and thread factory,
 * each against a server built fresh in @Before and stopped in @After. Command handlers are added
 * to the server's own handler collection before activation, and clients then send lines and check
 * the replies. Listener callbacks and thread events run on server threads, so their results go
 * into synchronized lists. The test thread polls those lists with Loopback.await before asserting,
 * which keeps the checks from racing the server.
 */
package org.zenriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zenriza.io.PeerDisconnectedException;
import org.zenriza.util.IndyUtilities;
import org.zenriza.util.StringList;

public class TCPServerJobsTest {
    private TCPServer server;
    /**
     * Filled by Recorder and read by the assertions; each entry is an event name, a command line
     * prefixed with "before" or "none", or an exception message.
     */
    private final List events = Collections.synchronizedList(new ArrayList());

    /** Records the listener calls that name what happened. */
    private class Recorder implements TCPServerListener {
        public void onConnect(PeerThread peerThread) { events.add("connect"); }
        public void onDisconnect(PeerThread peerThread) { events.add("disconnect"); }
        public void onExecute(PeerThread peerThread) { }
        public void onException(PeerThread peerThread, IndyException e) { events.add(e.getMessage()); }
        public void onListenException(ListenerThread listenerThread, IndyException e) { }
        public void onBeforeCommandHandler(TCPServer s, PeerThread p, String line) { events.add("before " + line); }
        public void onAfterCommandHandler(TCPServer s, PeerThread p) { events.add("after"); }
        public void onNoCommandHandler(TCPServer s, PeerThread p, String line) { events.add("none " + line); }
    }

    @Before
    public void createServer() throws Exception {
        server = Loopback.server();
    }

    @After
    public void stopServer() throws Exception {
        server.setActive(false);
    }

    /**
     * Builds an enabled handler tied to the server's handler collection and registers it there,
     * with a normal reply of the given code and text; callers then adjust it further.
     */
    private CommandHandler handler(String command, int code, String text) {
        CommandHandler handler = new CommandHandler(server.getCommandHandlers());
        handler.setCommand(command);
        handler.setEnabled(true);
        handler.getReplyNormal().setReply(code, text);
        server.getCommandHandlers().add(handler);
        return handler;
    }

    @Test
    public void commandHandlersReplyRespondAndDisconnect() throws Exception {
        final List seen = Collections.synchronizedList(new ArrayList());
        CommandHandler cmd = handler("CMD", 200, "Hello");
        cmd.setCmdDelimiter(' ');
        StringList response = new StringList();
        response.setText("one\ntwo");
        cmd.setResponse(response);
        // Without parameter parsing, the whole text after the command delimiter becomes one
        // parameter, so both parts record "hello world".
        cmd.addCommandListener(e -> seen.add(e.getUnparsedParams() + "|" + e.getParams().get(0)));
        CommandHandler parse = handler("PARSE", 201, "Parsed");
        parse.setCmdDelimiter(' ');
        // With parsing on, "x y" splits on the space into two parameters, which is recorded as
        // "2:y".
        parse.setParseParams(true);
        parse.setParamDelimiter(' ');
        parse.addCommandListener(e -> seen.add(e.getParams().size() + ":" + e.getParams().get(1)));
        // A null reply text makes the server use the text registered for code 250 in its reply
        // texts, giving "250 From texts".
        handler("CODE", 250, null);
        server.getReplyTexts().add(250, "From texts");
        CommandHandler fail = handler("FAIL", 200, "never");
        fail.setReplyExceptionCode(500);
        // The thrown exception turns the reply into the exception code 500 followed by the
        // exception message, as "500 boom".
        fail.addCommandListener(e -> { throw new IndyException("boom"); });
        handler("BYE", 221, "Bye").setDisconnect(true);
        server.setActive(true);

        TCPClient client = Loopback.client(server);
        client.writeLine("CMD hello world");
        // The reply line comes first, then each response line, then a lone dot that ends the
        // response.
        assertEquals(Arrays.asList("200 Hello", "one", "two", "."), Arrays.asList(
            client.readLine(), client.readLine(), client.readLine(), client.readLine()));
        client.writeLine("PARSE x y");
        assertEquals("201 Parsed", client.readLine());
        // This check runs only after the PARSE reply has arrived, which is why both listener
        // entries are expected already in place without waiting.
        assertEquals(Arrays.asList("hello world|hello world", "2:y"), seen);
        client.writeLine("CODE");
        assertEquals("250 From texts", client.readLine());
        client.writeLine("FAIL");
        assertEquals("500 boom", client.readLine());
        // BYE is flagged to disconnect, so the server sends "221 Bye" and then closes, and the
        // next read meets the end of stream.
        client.writeLine("BYE");
        assertEquals("221 Bye", client.readLine());
        try {
            client.readLine();
            throw new AssertionError("still connected");
        } catch (PeerDisconnectedException expected) {
        }
    }

    @Test
    public void listenersHearConnectCommandsAndDisconnect() throws Exception {
        handler("KNOWN", 200, "OK");
        handler("THROW", 200, "never").addCommandListener(e -> { throw new IndyException("boom"); });
        server.addTCPServerListener(new Recorder());
        TCPServerListener removed = new Recorder();
        server.addTCPServerListener(removed);
        // The removed recorder must get no calls, so each event below is expected exactly once.
        server.removeTCPServerListener(removed);
        server.setActive(true);

        TCPClient client = Loopback.client(server);
        client.writeLine("NOPE");
        client.writeLine("THROW");
        // Waiting for "boom" before disconnecting keeps the command's exception ahead of the close
        // in the event list.
        Loopback.await(() -> events.contains("boom"));
        client.disconnect();
        Loopback.await(() -> events.contains("disconnect"));
        // NOPE has no handler, so "none" falls between its before and after events. For THROW, the
        // after event comes before the exception message. The client's close is then reported as
        // an exception carrying the graceful close resource text, before the disconnect event.
        assertEquals(Arrays.asList("connect", "before NOPE", "none NOPE", "after", "before THROW", "after",
            "boom", IndyUtilities.getResourceString("RSConnectionClosedGracefully"), "disconnect"), events);
    }

    @Test
    public void maxConnectionsRejectsOnceTheLimitIsReached() throws Exception {
        // With only one connection allowed, the second client gets the max connection reply and is
        // then closed.
        server.setMaxConnections(1);
        server.getMaxConnectionReply().setReply(421, "Too many");
        server.addServerExecuteListener(Loopback.echo());
        server.setActive(true);

        TCPClient first = Loopback.client(server);
        first.writeLine("a");
        assertEquals("a", first.readLine());
        TCPClient second = Loopback.client(server);
        assertEquals("421 Too many", second.readLine());
        try {
            second.readLine();
            throw new AssertionError("rejected client still connected");
        } catch (PeerDisconnectedException expected) {
        }
        first.disconnect();
        // Waiting for the thread list to empty frees the single slot, so the third client is
        // served instead of rejected.
        Loopback.await(() -> server.getThreadList().isEmpty());
        TCPClient third = Loopback.client(server);
        third.writeLine("c");
        assertEquals("c", third.readLine());
        third.disconnect();
    }

    @Test
    public void threadFactoryMakesPeerThreadsThatReportStopping() throws Exception {
        final List made = Collections.synchronizedList(new ArrayList());
        final List stopped = Collections.synchronizedList(new ArrayList());
        // Each connection takes a thread from this factory; made records each creation, and
        // stopped records the source of each stop event, or "exception" when one is reported.
        server.getThreadManager().setThreadFactory(() -> {
            PeerThread thread = new PeerThread();
            thread.addIndyThreadListener(new IndyThreadListener() {
                public void onStopped(IndyThreadEvent e) { stopped.add(e.getSource()); }
                public void onException(IndyThreadEvent e) { stopped.add("exception"); }
            });
            made.add(thread);
            return thread;
        });
        server.addServerExecuteListener((source, connection) -> {
            String line = connection.readLine();
            if (line.equals("fail"))
                throw new IllegalStateException(line);
            connection.writeLine(line);
        });
        server.setActive(true);

        TCPClient client = Loopback.client(server);
        client.writeLine("x");
        assertEquals("x", client.readLine());
        assertEquals(1, made.size());
        assertTrue(stopped.isEmpty());
        client.disconnect();
        Loopback.await(() -> !stopped.isEmpty());
        // The stop event's source must be the thread the factory made for the first connection.
        assertSame(made.get(0), stopped.get(0));

        client = Loopback.client(server);
        client.writeLine("fail");
        // An exception from the execute listener yields an "exception" entry and then a stop for
        // the second thread, making three entries in all.
        Loopback.await(() -> stopped.size() == 3);
        assertEquals(Arrays.asList("exception", made.get(1)), stopped.subList(1, 3));
    }
}
