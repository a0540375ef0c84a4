package app.transport2;

import app.transport.error.ConnectionException;
import device.Device;
import device.Route;
import device.Target;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The header transport of the layer's connections: before the Thrift bytes, a client sends an
 * HTTP-like request naming the target service ("POST /sid HTTP/1.1") with headers for its device
 * (uuid, name, its route on the channel), app and connection details; the server answers with a
 * status line and headers, then both sides pass bytes through. The server reads the request when
 * the connection is accepted (openServer) and sends its answer before its first byte or when the
 * connection is set up (flushHeaders, complete); a client sends its request and reads the answer
 * when it opens, and a status other than 200 fails the open.
 */
public class HttpTransport extends ForwardingTransport {
    public static final String DEVICE_HEADER = "x-link-dev-uuid";
    public static final String APP_HEADER = "x-link-app-id";
    public static final String CONNECTION_HEADER = "x-link-conn-id";
    public static final String PROTOCOL_HEADER = "x-link-protocol";
    public static final String NAME_HEADER = "x-link-dev-name";
    public static final String CHANNEL_HEADER = "x-link-channel";
    public static final String ROUTE_HEADER = "x-link-route";
    public static final String HASH_HEADER = "x-link-svc-hash";
    public static final String VERSION_HEADER = "x-link-conn-version";
    public static final String SOURCE_SID_HEADER = "x-link-src-sid";
    public static final String ENCODING_HEADER = "x-link-encoding";
    public static final String FLAGS_HEADER = "x-link-route-flags";
    public static final String READ_TIMEOUT_HEADER = "x-link-read-timeout";
    public static final String CONNECT_TIMEOUT_HEADER = "x-link-connect-timeout";
    public static final String FORMAT_HEADER = "x-link-data-format";
    public static final String TOKEN_HEADER = "x-link-auth-token";
    public static final String APP_CONN_HEADER = "x-amzn-app-conn-info";
    public static final String DIRECT_HEADER = "x-link-direct-conn";

    public final boolean isClient;
    public final String appId;
    public Target targetService;
    /** The device the request names: on a server the caller, on a client the device it sends. */
    public Device remoteDevice;
    public String channel;
    /** The channel the client names in its request. */
    public String channelMode;
    public String protocolName;
    public String connectionId;
    public boolean directConnection;
    /**
     * The server answers 200 unless openServer sets an error status before the answer is sent.
     */
    public int statusCode = 200;
    /**
     * -1 means the client has not read an answer yet; readResponse reads only while it is -1.
     */
    public int responseCode = -1;
    public HashMap requestHeaders;
    public HashMap responseHeaders;
    public TProtocol protocol;
    public TProtocol clientProtocol;
    public TTransport serverTransport;
    /** A second connection that goes with this one (none on the channels here). */
    public TTransport associated;
    /** The caller's route on this channel, as the channel formats it. */
    public String routeToken;
    /** The hash of the caller's services. */
    public String metadata;
    public int version;
    public String sourceServiceId;
    public String encoding;
    /** The channels on which the caller has routes, comma-separated. */
    public String flags;
    public int readTimeout;
    public int connectTimeout;
    public String dataFormat;
    public String sourceAppId;
    public String authToken;
    public String appConnInfo;
    /** The status line a client read. */
    public String pendingResponse;
    /**
     * Client: the request was sent. Server: the answer was sent. It is set before sending, so a
     * failed send is not retried.
     */
    private boolean headersSent;

    /**
     * source is the device a client's request names (a server learns it from the request);
     * destination, the other end, is where inner goes. servicesHash, version, token (source's
     * route on channel), authData and routeFlags are the optional details of a remote connection.
     */
    public HttpTransport(TTransport inner, Target target, Device source, Device destination, boolean isClient,
                         String channel, String protocolName, boolean secure, String servicesHash, int version,
                         String token, String authData, String routeFlags) {
        super(inner);
        // A null target becomes an empty Target, so targetService.sid can be read without a check.
        this.targetService = target == null ? new Target() : target;
        // A client's request must name a device, so null becomes an empty Device. A server keeps
        // what it was given until openServer replaces it.
        this.remoteDevice = isClient && source == null ? new Device() : source;
        this.isClient = isClient;
        this.channel = channel;
        // Starts as this transport's channel; a server overwrites it with the channel the client
        // names.
        this.channelMode = channel;
        this.protocolName = protocolName;
        this.metadata = servicesHash;
        this.version = version;
        this.routeToken = token;
        this.flags = routeFlags;
        // Only a client takes the app id from the registry; on a server, appId() gives the
        // sourceAppId from the request.
        this.appId = isClient ? registry.TransportRegistry.getInstance().getAppId() : null;
        if (isClient) {
            this.sourceAppId = appId;
            this.connectionId = UUID.randomUUID().toString();
            this.requestHeaders = new HashMap();
        }
    }

    public static ConnectionException toException(int code) {
        return new ConnectionException(code, "Connection refused with status " + code);
    }

    public String appId() {
        return isClient ? appId : sourceAppId;
    }

    /**
     * A client sends its request and reads the answer; a status other than 200 fails the open
     * with that status as the code.
     */
    @Override
    public void open() throws TTransportException {
        if (delegate == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "No transport to " + (targetService == null ? null : targetService.sid));
        }
        if (!delegate.isOpen()) {
            delegate.open();
        }
        // Only a client sends a request, and only once, even if open is called again.
        if (isClient && !headersSent) {
            headersSent = true;
            requestHeaders.put(DEVICE_HEADER, remoteDevice.uuid);
            requestHeaders.put(NAME_HEADER, remoteDevice.friendlyName);
            requestHeaders.put(APP_HEADER, sourceAppId);
            requestHeaders.put(CONNECTION_HEADER, connectionId);
            requestHeaders.put(PROTOCOL_HEADER, protocolName);
            requestHeaders.put(CHANNEL_HEADER, channelMode);
            requestHeaders.put(ROUTE_HEADER, routeToken);
            requestHeaders.put(HASH_HEADER, metadata);
            // send drops null values. So a 0 here, like 0 timeouts or a false direct flag, leaves
            // the header out; readTimeout 5000 sends "x-link-read-timeout: 5000".
            requestHeaders.put(VERSION_HEADER, version == 0 ? null : String.valueOf(version));
            requestHeaders.put(SOURCE_SID_HEADER, sourceServiceId);
            requestHeaders.put(ENCODING_HEADER, encoding);
            requestHeaders.put(FLAGS_HEADER, flags);
            requestHeaders.put(READ_TIMEOUT_HEADER, readTimeout == 0 ? null : String.valueOf(readTimeout));
            requestHeaders.put(CONNECT_TIMEOUT_HEADER, connectTimeout == 0 ? null : String.valueOf(connectTimeout));
            requestHeaders.put(FORMAT_HEADER, dataFormat);
            requestHeaders.put(TOKEN_HEADER, authToken);
            requestHeaders.put(APP_CONN_HEADER, appConnInfo);
            requestHeaders.put(DIRECT_HEADER, directConnection ? "true" : null);
            // The sid becomes the path: sid "abc" gives "POST /abc HTTP/1.1". Headers follow in
            // HashMap order, which is not fixed.
            send("POST /" + targetService.sid + " HTTP/1.1", requestHeaders);
            readResponse();
            // Any status but 200, say 404, fails the open with a ConnectionException carrying that
            // code.
            if (responseCode != 200) {
                throw toException(responseCode);
            }
        }
    }

    /**
     * Reads the client's request: the target sid, the caller's device (with its route on this
     * channel when it sent one), app and connection details. A bad request sets the status the
     * server answers with (400, or 414 for a too long URI); a caller that closes before its
     * request ends gives code 699.
     */
    public void openServer() throws TTransportException {
        try {
            // An empty read leaves one empty line, which the request-line check rejects.
            String[] lines = new RequestHeaderProtocol(delegate).readString().split("\r\n");
            String[] start = lines[0].split(" ");
            // The method is not checked: "GET /abc HTTP/1.1" passes with sid "abc". "POST /
            // HTTP/1.1" fails, as at least one character must follow the slash.
            if (start.length < 3 || !start[1].startsWith("/") || start[1].length() < 2) {
                throw new TTransportException("Bad request line: " + lines[0]);
            }
            // Header names are lowercased, which is why every header constant is lowercase.
            requestHeaders = parseHeaders(lines);
            targetService = new Target();
            targetService.sid = start[1].substring(1);
            remoteDevice = new Device();
            remoteDevice.uuid = (String) requestHeaders.get(DEVICE_HEADER);
            remoteDevice.friendlyName = (String) requestHeaders.get(NAME_HEADER);
            connectionId = (String) requestHeaders.get(CONNECTION_HEADER);
            protocolName = (String) requestHeaders.get(PROTOCOL_HEADER);
            channelMode = (String) requestHeaders.get(CHANNEL_HEADER);
            routeToken = (String) requestHeaders.get(ROUTE_HEADER);
            TransportChannel transportChannel = channel == null ? null : registry.TransportRegistry.getInstance().getChannel(channel);
            // A route is made only when the caller sent one and this transport's channel is
            // registered; otherwise remoteDevice has no routes.
            Route route = routeToken == null || transportChannel == null ? null : transportChannel.createToken(routeToken, this);
            if (route != null) {
                remoteDevice.routes = new HashMap<String, Route>();
                remoteDevice.routes.put(channel, route);
            }
            metadata = (String) requestHeaders.get(HASH_HEADER);
            // An absent number header gives 0. A non-number throws NumberFormatException, which is
            // answered with 400.
            version = intHeader(VERSION_HEADER);
            sourceServiceId = (String) requestHeaders.get(SOURCE_SID_HEADER);
            encoding = (String) requestHeaders.get(ENCODING_HEADER);
            flags = (String) requestHeaders.get(FLAGS_HEADER);
            readTimeout = intHeader(READ_TIMEOUT_HEADER);
            connectTimeout = intHeader(CONNECT_TIMEOUT_HEADER);
            dataFormat = (String) requestHeaders.get(FORMAT_HEADER);
            sourceAppId = (String) requestHeaders.get(APP_HEADER);
            authToken = (String) requestHeaders.get(TOKEN_HEADER);
            appConnInfo = (String) requestHeaders.get(APP_CONN_HEADER);
            // Only the exact text "true" turns the direct connection on.
            directConnection = "true".equals(requestHeaders.get(DIRECT_HEADER));
        } catch (NumberFormatException e) {
            statusCode = 400;
            throw new TTransportException("Bad number in request headers: " + e.getMessage());
        } catch (ConnectionException e) {
            // The exception's own code becomes the status the server answers with.
            statusCode = e.getType();
            throw e;
        } catch (TTransportException e) {
            // a caller that goes away before its request is complete is code 699
            if (e.getType() == TTransportException.END_OF_FILE) {
                // Thrown without setting statusCode, unlike the other failures.
                throw new ConnectionException(699, e);
            }
            // Any other transport failure, such as a bad request line, is answered with 400.
            statusCode = 400;
            throw e;
        } catch (TException e) {
            statusCode = 400;
            throw new TTransportException(e);
        }
    }

    /** The server's answer: status statusCode with responseHeaders; sent once. */
    public synchronized void flushHeaders() throws TTransportException {
        // A client never answers, and a server answers only once. Synchronized, so write, flush
        // and close on different threads cannot both send.
        if (isClient || headersSent) {
            return;
        }
        headersSent = true;
        // Status 400 gives "HTTP/1.1 400 Error". With null responseHeaders, only the status line
        // goes out.
        send("HTTP/1.1 " + statusCode + (statusCode == 200 ? " OK" : " Error"), responseHeaders);
    }

    /** The connection to the service is set up: the caller gets the answer now. */
    public void complete() throws TTransportException {
        flushHeaders();
    }

    /** Reads the server's answer once; responseCode and responseHeaders hold it. */
    public void readResponse() throws TTransportException {
        if (!isClient || responseCode != -1) {
            return;
        }
        try {
            String[] lines = new ResponseHeaderProtocol(delegate).readString().split("\r\n");
            pendingResponse = lines[0];
            String[] start = lines[0].split(" ");
            // "HTTP/1.1 200 OK" gives 200. A line without a space or a number throws, wrapped as a
            // TTransportException, and responseCode stays -1, so a later call reads again.
            responseCode = Integer.parseInt(start[1]);
            responseHeaders = parseHeaders(lines);
        } catch (TTransportException e) {
            throw e;
        } catch (Exception e) {
            throw new TTransportException(e);
        }
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        // A client checks the status before every read, so each read on a refused connection
        // throws the same code.
        if (isClient) {
            readResponse();
            if (responseCode != 200) {
                throw toException(responseCode);
            }
        }
        return super.read(buf, off, len);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        // A server's answer must come before its first data byte; this does nothing on a client.
        flushHeaders();
        super.write(buf, off, len);
    }

    @Override
    public void flush() throws TTransportException {
        flushHeaders();
        super.flush();
    }

    /** A server that never answered answers now, with its status, before the connection closes. */
    @Override
    public void close() {
        try {
            // The answer needs an open delegate. A failure is dropped so that super.close still
            // runs.
            if (delegate != null && delegate.isOpen()) {
                flushHeaders();
            }
        } catch (TTransportException e) {
            // the connection is going away anyway
        }
        super.close();
    }

    private void send(String startLine, Map headers) throws TTransportException {
        StringBuilder text = new StringBuilder(startLine).append("\r\n");
        if (headers != null) {
            for (Object entry : headers.entrySet()) {
                Map.Entry header = (Map.Entry) entry;
                if (header.getValue() != null) {
                    text.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
                }
            }
        }
        // The blank line ends the header block. The bytes are UTF-8 and flushed at once, ahead of
        // any data.
        byte[] bytes = text.append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
        delegate.write(bytes, 0, bytes.length);
        delegate.flush();
    }

    private int intHeader(String name) {
        String value = (String) requestHeaders.get(name);
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static HashMap parseHeaders(String[] lines) {
        HashMap headers = new HashMap();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            // Lines without a colon, or starting with one, are skipped. The split is at the first
            // colon, so "Foo: a:b" maps "foo" to "a:b"; a repeated name keeps its last value.
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
            }
        }
        return headers;
    }
}
