package com.ws1.hubservices;

import app.hubclient.HttpMessageBuilder;
import app.hubclient.HubServiceClient;
import app.hubclient.Message2;
import app.hubclient.info.ClientInfo;
import app.hubclient.info.Environment2;
import com.ws1.hubservices.model.DeviceType;
import com.ws1.hubservices.model.HttpStatusCode;
import com.ws1.hubservices.model.HubServiceToken;
import com.ws1.wha.HubServicesTokenProviderHelper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

/**
 * Test side of the hub: the HTTP send itself (BaseMessage) runs through a hidden key here, so this
 * builder takes each prepared message, records what the client put in it and answers with the
 * queued status and body, which the request's own processResponse turns into its result.
 */
public final class LocalHub implements HttpMessageBuilder {

    /** What one request carried when it was sent. */
    public static final class Sent {
        public final String method;
        public final String path;
        public final String body;
        public final Set<Pair<String, String>> headers;

        Sent(String method, String path, String body, Set<Pair<String, String>> headers) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.headers = headers;
        }
    }

    private static final class Answer {
        final int code;
        final String body;
        final Set<Pair<String, Set<String>>> headers;

        Answer(int code, String body, Set<Pair<String, Set<String>>> headers) {
            this.code = code;
            this.body = body;
            this.headers = headers;
        }
    }

    /** A token store kept in memory. */
    public static final class MemoryTokens implements TokenStore {
        public HubServiceToken token;
        @Override public HubServiceToken getToken() { return token; }
        @Override public void clearToken() { token = null; }
        @Override public void persistToken(HubServiceToken t) { token = t; }
    }

    /** Connects the client to the console's hub as HubServicesAdmin does. */
    public static void connect(HubServiceClient client) {
        client.connect(new Environment2("https://localhost/"),
                new ClientInfo("udid-1", DeviceType.ANDROID, "com.lanrilor.browser"),
                HubServicesTokenProviderHelper.INSTANCE);
    }

    private final Deque<Answer> answers = new ArrayDeque<>();
    public final List<Sent> sent = new ArrayList<>();

    public LocalHub answer(int code, String body) {
        answers.add(new Answer(code, body, Collections.emptySet()));
        return this;
    }

    public LocalHub answer(int code, String body, String header, String value) {
        answers.add(new Answer(code, body, Collections.singleton(new Pair<>(header, Collections.singleton(value)))));
        return this;
    }

    @Override
    public <O> Message2<O> prepareMessage(Environment2 environmentInfo, HubServicesRequest hubRequest) {
        Set<Pair<String, String>> headers = new LinkedHashSet<>();
        Message2.Request request = new Message2.Request() {
            @Override public Set<Pair<String, String>> getHeaders() { return headers; }
            @Override public void setHeaders(Set<Pair<String, String>> value) { }
        };
        return new Message2<O>() {
            private Message2.MessageResponse response;

            @Override public Message2.Request getRequest() { return request; }
            @Override public Message2.MessageResponse getResponse() { return response; }
            @Override public void setResponse(Message2.MessageResponse value) { response = value; }

            @Override
            public void send() {
                ByteArrayInputStream in = hubRequest.body();
                String body = null;
                if (in != null) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                sent.add(new Sent(hubRequest.method().name(), hubRequest.path(), body, new LinkedHashSet<>(headers)));
                Answer answer = answers.remove();
                Object data = hubRequest.processResponse(answer.body == null ? null : answer.body.getBytes(StandardCharsets.UTF_8));
                response = new Message2.MessageResponse() {
                    @Override public Object data() { return data; }
                    @Override public Throwable error() { return null; }
                    @Override public Set<Pair<String, Set<String>>> getHeaders() { return answer.headers; }
                    @Override public HttpStatusCode statusCode() { return HttpStatusCode.fromCode(answer.code); }
                };
            }
        };
    }
}
