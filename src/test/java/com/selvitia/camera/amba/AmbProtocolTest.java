/*
 * Checks AmbProtocol and SocketHelper against a camera the test plays itself, except in the first
 * test, which feeds text straight into onReadData. The other tests bind the Amba control port
 * through AmbaCameraRun.cameraPort(), accept the app's connection and read its JSON with Gson.
 * Each parseReader call consumes exactly one message, so the order of the app's messages can be
 * checked one by one. Between them the tests cover splitting and joining replies across reads,
 * reopening the socket, matching several replies to one msg_id, and the session handshake with
 * msg_id 257 and its token. They also cover the 15-second reply timeout and holding commands until
 * a session exists.
 */
package com.selvitia.camera.amba;

import static com.selvitia.camera.amba.AmbaCameraRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.selvitia.camera.core.SJCamResponse;
import com.selvitia.camera.core.SJCamera;
import com.selvitia.camera.core.SocketHelper;
import com.selvitia.camera.core.callback.SJCamResponseListener;
import com.selvitia.camera.standin.AmbaCameraStandIn;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Amba control socket's framing and session, against a camera played by the test. */
@RunWith(RobolectricTestRunner.class)
public class AmbProtocolTest {

    /**
     * Answer records either the reply or the error, so a test can check which one arrived.
     */
    private static class Answer implements SJCamResponseListener<SJCamResponse> {
        SJCamResponse reply;
        boolean error;

        @Override
        public void onResponseSuccess(SJCamResponse response) {
            reply = response;
        }

        @Override
        public void onResponseError() {
            error = true;
        }
    }

    @Test
    public void repliesAreTakenApartAndPutTogetherAcrossReads() {
        AmbProtocol protocol = new AmbProtocol();
        List<SJCamResponse> replies = new ArrayList<>();
        // Every complete reply is added to the list in the order it was taken apart.
        protocol.setResponseCallback(replies::add);
        // Two messages in one read.
        protocol.onReadData("{\"rval\":0,\"msg_id\":13,\"type\":\"battery\",\"param\":\"50\"}{\"msg_id\":7,\"type\":\"no_card\"}");
        // One reply in three reads.
        protocol.onReadData("{\"rval\":0,\"msg_id\":3,\"param\":[{\"Aud");
        protocol.onReadData("io\":\"On\"},{\"Volume\":\"Lo");
        protocol.onReadData("w\"}]}");
        // Reads that end or start at a nested object's brace.
        protocol.onReadData("{\"rval\":0,\"msg_id\":3,\"param\":[{\"Audio\":\"Off\"}");
        protocol.onReadData(",{\"Volume\":\"High\"}");
        protocol.onReadData("]}{\"rval\":0,\"msg_id\":3,\"param\":[");
        protocol.onReadData("{\"Audio\":\"On\"},{\"Volume\":\"Off\"}");
        protocol.onReadData("]}");
        // Replies reach the callback through the main looper, so nothing is counted before idling.
        ShadowLooper.idleMainLooper();
        // Five replies in all: two from the first chunk, one from the three-part reply and two
        // from the five brace-split reads.
        assertEquals(5, replies.size());
        // Replies 3 and 4 are the two rebuilt from the reads that cut at a nested object's brace.
        // Each keeps its own Volume.
        assertEquals("High", protocol.parseParamsValue(replies.get(3).getSource()).get("Volume"));
        assertEquals("Off", protocol.parseParamsValue(replies.get(4).getSource()).get("Volume"));
        assertEquals("50", replies.get(0).getParam());
        // A notice without rval gives its type as the value and msg_id 7 as the command.
        assertEquals("no_card", replies.get(1).getValue());
        assertEquals(7, replies.get(1).getCmd());
        assertEquals(3, replies.get(2).getCmd());
        assertEquals("Low", protocol.parseParamsValue(replies.get(2).getSource()).get("Volume"));
        protocol.release();
    }

    /**
     * readFully blocks until exactly length bytes have come. If they do not arrive within the 5 s
     * timeout it throws, so length must match the text sent.
     */
    private static String read(Socket app, int length) throws IOException {
        app.setSoTimeout(5000);
        byte[] text = new byte[length];
        new DataInputStream(app.getInputStream()).readFully(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    @Test
    public void theSocketSendsOnceOpenAndOpensAgainAfterTheCameraClosesIt() throws Exception {
        try (ServerSocket camera = AmbaCameraRun.cameraPort()) {
            SocketHelper socket = new SocketHelper(SJCamera.AMBAHOST, AmbaCameraStandIn.CONTROL_PORT, 5000);
            // This is an array so the anonymous listener can set the flag.
            boolean[] closed = {false};
            socket.addSocketListener(new SocketHelper.SocketListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onConnectFail() {
                }

                @Override
                public void onReadData(String data) {
                }

                @Override
                public void onDisconnect() {
                    closed[0] = true;
                }
            });
            // Opened before anything is sent.
            socket.startSocket();
            try (Socket app = camera.accept()) {
                // The pause lets the helper finish opening its side before the first send.
                Thread.sleep(300);
                socket.sendData("first");
                assertEquals("first", read(app, 5));
            }
            waitFor(() -> closed[0]);
            // This send comes after the disconnect, so the helper opens a new connection. The
            // second accept takes that connection, and the text arrives on it.
            socket.sendData("second");
            try (Socket app = camera.accept()) {
                assertEquals("second", read(app, 6));
            }
            socket.close();
        }
    }

    @Test
    public void twoSendsOfOneCommandAreEachAnswered() throws Exception {
        try (ServerSocket camera = AmbaCameraRun.cameraPort()) {
            AmbProtocol protocol = new AmbProtocol();
            // The first command, with no listener, starts the session. The first parseReader reads
            // the session request, and the reply gives the token 9.
            protocol.sendCommand(13, null);
            try (Socket app = camera.accept()) {
                app.setSoTimeout(5000);
                JsonReader in = new JsonReader(new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = app.getOutputStream();
                JsonParser.parseReader(in);
                out.write("{\"rval\":0,\"msg_id\":257,\"param\":9}".getBytes(StandardCharsets.UTF_8));
                JsonParser.parseReader(in);
                Answer first = new Answer();
                Answer second = new Answer();
                // Two sends of msg_id 515 are made before either is answered. One write then
                // carries both replies, and each listener must receive one of them.
                protocol.sendCommand(515, first);
                protocol.sendCommand(515, second);
                JsonParser.parseReader(in);
                JsonParser.parseReader(in);
                out.write("{\"rval\":0,\"msg_id\":515,\"param\":3}{\"rval\":0,\"msg_id\":515,\"param\":4}".getBytes(StandardCharsets.UTF_8));
                waitFor(() -> first.reply != null && second.reply != null);
            }
            protocol.release();
        }
    }

    @Test
    public void commandsWaitForTheSessionTokenAndTimeOutUnanswered() throws Exception {
        try (ServerSocket camera = AmbaCameraRun.cameraPort()) {
            AmbProtocol protocol = new AmbProtocol();
            Answer battery = new Answer();
            protocol.sendCommand(13, battery);
            try (Socket app = camera.accept()) {
                app.setSoTimeout(5000);
                JsonReader in = new JsonReader(new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8));
                OutputStream out = app.getOutputStream();
                // The first command asks for a session and is held until the camera gives one.
                JsonObject session = JsonParser.parseReader(in).getAsJsonObject();
                assertEquals(257, session.get("msg_id").getAsInt());
                assertEquals(0, session.get("token").getAsInt());
                // The param of the session reply, 9, becomes the token for all later commands.
                out.write("{\"rval\":0,\"msg_id\":257,\"param\":9}".getBytes(StandardCharsets.UTF_8));
                // Only now does the held command 13 go out, carrying token 9.
                JsonObject held = JsonParser.parseReader(in).getAsJsonObject();
                assertEquals(13, held.get("msg_id").getAsInt());
                assertEquals(9, held.get("token").getAsInt());
                out.write("{\"rval\":0,\"msg_id\":13,\"type\":\"battery\",\"param\":\"80\"}".getBytes(StandardCharsets.UTF_8));
                waitFor(() -> battery.reply != null);
                assertEquals("80", battery.reply.getParam());

                // Later commands go at once with the token; one left unanswered fails after 15 s.
                Answer recordTime = new Answer();
                // With a session in place, the command is sent at once and carries the token.
                protocol.sendCommand(515, recordTime);
                JsonObject next = JsonParser.parseReader(in).getAsJsonObject();
                assertEquals(515, next.get("msg_id").getAsInt());
                assertEquals(9, next.get("token").getAsInt());
                // At 14 s of looper time no error yet, and one more second reaches the 15 s limit.
                ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
                assertFalse(recordTime.error);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                assertTrue(recordTime.error);
                // A reply that arrives after the timeout is not delivered. The sleep gives the
                // socket reader time to take in the bytes before idling, and reply stays null.
                out.write("{\"rval\":0,\"msg_id\":515,\"param\":3}".getBytes(StandardCharsets.UTF_8));
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
                assertNull(recordTime.reply);
            }
            protocol.release();
        }
    }

    @Test
    public void heldCommandsGoOutOnceWhateverTheSessionReplies() throws Exception {
        try (ServerSocket camera = AmbaCameraRun.cameraPort()) {
            AmbProtocol protocol = new AmbProtocol();
            // Two commands before a session: each asks for one, and both are answered.
            protocol.sendCommand(13, new Answer());
            protocol.sendCommand(515, new Answer());
            try (Socket app = camera.accept()) {
                app.setSoTimeout(5000);
                JsonReader in = new JsonReader(new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8));
                assertEquals(257, JsonParser.parseReader(in).getAsJsonObject().get("msg_id").getAsInt());
                assertEquals(257, JsonParser.parseReader(in).getAsJsonObject().get("msg_id").getAsInt());
                // The camera answers both session requests, yet each held command is sent only
                // once.
                app.getOutputStream().write("{\"rval\":0,\"msg_id\":257,\"param\":9}{\"rval\":0,\"msg_id\":257,\"param\":9}"
                        .getBytes(StandardCharsets.UTF_8));
                assertEquals(13, JsonParser.parseReader(in).getAsJsonObject().get("msg_id").getAsInt());
                assertEquals(515, JsonParser.parseReader(in).getAsJsonObject().get("msg_id").getAsInt());
                // The pause gives any repeated held command time to arrive. Command 1 must then be
                // the next message read.
                Thread.sleep(200);
                // The next message is the next command, not a held one again.
                protocol.sendCommand(1, new Answer());
                assertEquals(1, JsonParser.parseReader(in).getAsJsonObject().get("msg_id").getAsInt());
            }
            protocol.release();
        }
    }
}
