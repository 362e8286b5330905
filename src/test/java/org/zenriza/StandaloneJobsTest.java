/*
 * Unit tests that need no network: RFC 822 group parsing, URI splitting, resource-bundle lookups,
 * the order in which linked connection intercepts fire, RFC reply formatting and parsing, and how
 * IndyException reports a wrapped exception. Each test builds its objects fresh and checks them
 * through their methods.
 */
package org.zenriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.zenriza.messages.AddressParseException;
import org.zenriza.messages.RFC822MessageParser;
import org.zenriza.util.IndyUtilities;
import org.zenriza.util.StringList;

public class StandaloneJobsTest {

    @Test
    public void rfc822GroupNeedsWellFormedMailboxes() throws Exception {
        // One parser handles several headers. A group holding a quoted display name and a bare
        // address must parse, and so must a header with no group. An unterminated quote and a
        // group of empty members must each throw AddressParseException.
        RFC822MessageParser parser = new RFC822MessageParser();
        parser.parse("Team: \"Bob Smith\" <bob@example.test>, ann@example.test;");
        parser.parse("Subject: no group here");
        String[] bad = {"Team: \"Bob <bob@example.test>;", "Team: , ;"};
        for (int i = 0; i < bad.length; i++) {
            try {
                parser.parse(bad[i]);
                throw new AssertionError("accepted " + bad[i]);
            } catch (AddressParseException expected) {
            }
        }
    }

    @Test
    public void uriSplitsIntoItsParts() {
        // The expected parts show the split: protocol, host, port, path and document come back
        // without separators, and backslashes act like slashes. A relative path has an empty host
        // and a null protocol and port, and a URI with no path gives a null path and document.
        IdURI uri = IdURI.pasreURI("http://host:8080/a/b/doc.html");
        assertEquals(Arrays.asList("http", "host", "8080", "a/b", "doc.html"), Arrays.asList(
            uri.getProtocol(), uri.getHost(), uri.getPort(), uri.getPath(), uri.getDocument()));
        uri = IdURI.pasreURI("ftp://host\\dir\\file.txt");
        assertEquals(Arrays.asList("host", "dir", "file.txt"),
            Arrays.asList(uri.getHost(), uri.getPath(), uri.getDocument()));
        uri = IdURI.pasreURI("/this/big/path/doc.html");
        assertNull(uri.getProtocol());
        assertNull(uri.getPort());
        assertEquals(Arrays.asList("", "this/big/path", "doc.html"),
            Arrays.asList(uri.getHost(), uri.getPath(), uri.getDocument()));
        uri = IdURI.pasreURI("http://host:8080");
        assertEquals(Arrays.asList("host", "8080"), Arrays.asList(uri.getHost(), uri.getPort()));
        assertNull(uri.getPath());
        assertNull(uri.getDocument());
        // A name with no slash or scheme is taken as the host, and a colon after the first slash
        // stays in the document instead of becoming a port.
        assertEquals("doc.html", IdURI.pasreURI("doc.html").getHost());
        uri = IdURI.pasreURI("http://host/a/b:c");
        assertNull(uri.getPort());
        assertEquals(Arrays.asList("host", "a", "b:c"),
            Arrays.asList(uri.getHost(), uri.getPath(), uri.getDocument()));
    }

    @Test
    public void resourceKeysResolveByTheirPlainNames() {
        String[] keys = {"RSCodeNoError", "RSCodeQueryName", "RSLPDQueueStatus", "RSNETCALInvalidIPString"};
        for (int i = 0; i < keys.length; i++)
            assertTrue(IndyUtilities.getResourceString(keys[i]).length() > 0);
    }

    /** Links intercepts, as setIntercept is protected. */
    private static class LinkedIntercept extends ConnectionIntercept {
        void link(ConnectionIntercept next) throws InterceptCircularLinkException {
            setIntercept(next);
        }
    }

    /**
     * Records each event as the intercept's name plus the event in one shared list, so the order
     * across both intercepts can be checked.
     */
    private static ConnectionInterceptListener recorder(final String name, final List events) {
        return new ConnectionInterceptListener() {
            public void onConnect(ConnectionIntercept value) { events.add(name + " connect"); }
            public void onDisconnect(ConnectionIntercept value) { events.add(name + " disconnect"); }
            public void onRead(ConnectionIntercept value, byte[] buffer) { events.add(name + " read"); }
            public void onWrite(ConnectionIntercept value, byte[] buffer) { events.add(name + " write"); }
        };
    }

    @Test
    public void interceptChainOrderAndCircularLink() throws Exception {
        List events = new ArrayList();
        LinkedIntercept outer = new LinkedIntercept();
        LinkedIntercept inner = new LinkedIntercept();
        outer.addConnectionInterceptListener(recorder("outer", events));
        inner.addConnectionInterceptListener(recorder("inner", events));
        outer.link(inner);
        outer.connect(new TCPClient());
        outer.read(new byte[1]);
        outer.write(new byte[1]);
        outer.disconnect();
        // Connect runs from outer to inner, while read, write and disconnect run from inner to
        // outer.
        assertEquals(Arrays.asList("outer connect", "inner connect", "inner read", "outer read",
            "inner write", "outer write", "inner disconnect", "outer disconnect"), events);
        try {
            // Linking inner back to outer would form a loop, so it must fail with the
            // RSInterceptCircularLink text and leave inner unlinked.
            inner.link(outer);
            throw new AssertionError("loop linked");
        } catch (InterceptCircularLinkException e) {
            assertEquals(IndyUtilities.getResourceString("RSInterceptCircularLink"), e.getMessage());
        }
        assertNull(inner.getIntercept());
    }

    @Test
    public void rfcRepliesGenerateParseAndLookUp() {
        RFCReply reply = new RFCReply();
        // A reply with no text generates the empty string, and with text but no code each line
        // just gets CR LF. With code 250, every line but the last starts with "250-" and the last
        // starts with "250 ".
        assertEquals("", reply.generateReply());
        StringList text = new StringList();
        text.setText("a\nb");
        reply.setText(text);
        assertEquals("a\r\nb\r\n", reply.generateReply());
        reply.setNumericCode(250);
        assertEquals("250-a\r\n250 b\r\n", reply.generateReply());

        // The untagged "*" line and the tagged "A1" line both add text with their prefixes
        // dropped, and the tag line's OK becomes the text code; a "+" continuation line also gives
        // OK.
        text.setText("* 1 EXISTS\nA1 OK done");
        reply.parseLineResponse("A1", text);
        assertEquals("OK", reply.getTextCode());
        assertEquals("1 EXISTS\r\ndone\r\n", reply.getText().getText());
        text.setText("+ Ready for argument");
        reply.parseResponse("A1", text);
        assertEquals("OK", reply.getTextCode());
        assertEquals("Ready for argument\r\n", reply.getText().getText());

        RFCReplies replies = new RFCReplies();
        // Adding a second reply for 250 returns null. updateReply changes 250's text and adds 300,
        // and updateText copies 250's text into a reply that has only the code.
        assertEquals("OK\r\n", replies.add(250, "OK").getText().getText());
        assertNull(replies.add(250, "again"));
        replies.updateReply(250, "Changed");
        replies.updateReply(300, "New");
        assertEquals("New\r\n", replies.findByNumber(300).getText().getText());
        RFCReply empty = new RFCReply();
        empty.setNumericCode(250);
        replies.updateText(empty);
        assertEquals("Changed\r\n", empty.getText().getText());
    }

    @Test
    public void indyExceptionFallsBackToTheWrappedException() {
        // With no message of its own, the exception shows the wrapped one's message; its stack
        // trace prints the wrapped trace after the "Nested Exeception is: " label.
        IndyException wrapped = new IndyException(new IOException("inner"));
        assertEquals("inner", wrapped.getMessage());
        assertEquals("outer", new IndyException(new IOException("inner"), "outer").getMessage());
        StringWriter trace = new StringWriter();
        wrapped.printStackTrace(new PrintWriter(trace));
        assertTrue(trace.toString().contains("Nested Exeception is: "));
        assertTrue(trace.toString().contains("java.io.IOException: inner"));
    }
}
