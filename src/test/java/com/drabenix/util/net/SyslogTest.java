/*
 * Tests Syslog and Syslogs by binding UDP sockets on loopback addresses and reading each datagram
 * back as ASCII. open binds a socket and publishes its port in the "syslog.port" system property,
 * so senders created afterwards reach that socket; clearPort removes the property after each test.
 * The checks cover the RFC 3164 header, splitting a 1500-character message into two datagrams
 * joined by "..." markers, a 30-character tag, and Syslogs delivering each fragment to every host
 * added.
 */
package com.drabenix.util.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.log.LogManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SyslogTest {

    /**
     * 1500 characters is more than fits in one 1024-character datagram, so a message this long
     * always arrives in two parts.
     */
    private static final String LONG = "x".repeat(1500);

    @AfterEach
    void clearPort() {
        // Cleared so the port of one test's socket does not carry over into the next test.
        System.clearProperty("syslog.port");
    }

    private static DatagramSocket open(String address, int port) throws Exception {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), port));
        // With a 5-second timeout, a missing datagram makes receive throw instead of blocking
        // forever.
        socket.setSoTimeout(5000);
        System.setProperty("syslog.port", String.valueOf(socket.getLocalPort()));
        return socket;
    }

    private static String receive(DatagramSocket socket) throws Exception {
        // 2048 bytes is more than the 1024-character fragments, so no datagram is cut short.
        DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
        socket.receive(packet);
        return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
    }

    @Test
    void sendsOneMessageAndFragmentsALongOne() throws Exception {
        try (DatagramSocket socket = open("127.0.0.1", 0)) {
            Syslog syslog = new Syslog("127.0.0.1").connect();
            syslog.send(Severity.ERROR, "app", "hello world");
            String line = receive(socket);
            // RFC 3164: the day is padded with a space, not a zero
            assertTrue(line.matches("<131>[A-Z][a-z]{2} [ 1-3]\\d \\d\\d:\\d\\d:\\d\\d \\S+ app hello world"), line);

            // With the added true argument the long message arrives as two datagrams, read below
            // as first and second.
            syslog.send(Severity.ERROR, "app", LONG, true);
            String first = receive(socket), second = receive(socket);
            // a 30-character tag is within 32 before the fragment's sequence suffix is added
            syslog.send(Severity.ERROR, "t".repeat(30), LONG, true);
            // The first fragment shows the full tag followed by "[". The second fragment ends with
            // message text.
            assertTrue(receive(socket).contains(" " + "t".repeat(30) + "[") && receive(socket).endsWith("x"));
            syslog.close();
            // The first fragment fills exactly 1024 characters, header included.
            assertEquals(1024, first.length());
            assertTrue(first.matches("<131>.* app\\[\\d+\\] x+\\.\\.\\."), first);
            assertTrue(second.matches("<131>.* app\\[\\d+\\] \\.\\.\\.x+"), second);
            // From the first fragment, the text after "] " minus its trailing "..." is taken. From
            // the second, "] " is skipped and then the leading "..." (2 + 3 = 5 characters).
            // Joined, they must equal LONG, so no character is lost or repeated.
            String body = first.substring(first.indexOf("] ") + 2, first.length() - 3)
                + second.substring(second.indexOf("] ") + 5);
            assertEquals(LONG, body);
        }
    }

    @Test
    void everyHostGetsEveryFragment() throws Exception {
        try (DatagramSocket one = open("127.0.0.1", 0);
             DatagramSocket two = open("127.0.0.2", one.getLocalPort())) {
            Syslogs syslogs = new Syslogs(LogManager.getTraceLog(""));
            syslogs.add("127.0.0.1");
            syslogs.add("127.0.0.2");
            syslogs.send(Severity.WARNING, "app", LONG);
            for (DatagramSocket socket : new DatagramSocket[] {one, two}) {
                // Each socket receives the first fragment, ending "...", and then the second
                // fragment, starting "...x".
                assertTrue(receive(socket).endsWith("..."));
                assertTrue(receive(socket).contains("] ...x"));
            }
            syslogs.stop();
            syslogs.clear();
        }
    }
}
