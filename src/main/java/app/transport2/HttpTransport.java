package app.transport2;

import app.transport.error.ConnectionException;
import device.Device;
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
 * HTTP-like request naming the target service ("POST /sid HTTP/1.1") with headers for its device,
 * app and connection; the server answers with a status line and headers, then both sides pass
 * bytes through. The server reads the request when the connection is accepted (openServer) and
 * sends its answer before its first byte (flushHeaders); a client reads the answer before its
 * first read, and a status other than 200 fails that read.
 */
public class HttpTransport extends ForwardingTransport {
    public static final String DEVICE_HEADER = "x-amzn-dev-uuid";
    public static final String APP_HEADER = "x-amzn-app-id";
    public static final String CONNECTION_HEADER = "x-amzn-conn-id";
    public static final String PROTOCOL_HEADER = "x-amzn-protocol";

    public final boolean isClient;
    public final String appId;
    public Target targetService;
    public Device remoteDevice;
    public String channel;
    public String protocolName;
    public String connectionId;
    public boolean directConnection;
    public int statusCode = 200;
    public int responseCode = -1;
    public HashMap requestHeaders;
    public HashMap responseHeaders;
    public TProtocol protocol;
    public TProtocol clientProtocol;
    public TTransport serverTransport;
    private boolean headersSent;

    /**
     * source and destination are the devices of the two ends; servicesHash, version, token,
     * authData and routeFlags are the optional connection details of a remote connection.
     */
    public HttpTransport(TTransport inner, Target target, Device source, Device destination, boolean isClient,
                         String channel, String protocolName, boolean secure, String servicesHash, int version,
                         String token, String authData, String routeFlags) {
        super(inner);
        this.targetService = target;
        this.remoteDevice = isClient ? destination : source;
        this.isClient = isClient;
        this.channel = channel;
        this.protocolName = protocolName;
        this.appId = isClient ? registry.TransportRegistry.getInstance().getAppId() : null;
        if (isClient) {
            this.connectionId = UUID.randomUUID().toString();
            this.requestHeaders = new HashMap();
            if (source != null) {
                requestHeaders.put(DEVICE_HEADER, source.uuid);
            }
        }
    }

    public static ConnectionException toException(int code) {
        return new ConnectionException(code, "Connection refused with status " + code);
    }

    public String appId() {
        return isClient ? appId : requestHeaders == null ? null : (String) requestHeaders.get(APP_HEADER);
    }

    /** A client sends its request at once, so that the server's accept can read it. */
    @Override
    public void open() throws TTransportException {
        if (delegate == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "No transport to " + (targetService == null ? null : targetService.sid));
        }
        if (!delegate.isOpen()) {
            delegate.open();
        }
        if (isClient && !headersSent) {
            headersSent = true;
            requestHeaders.put(APP_HEADER, appId);
            requestHeaders.put(CONNECTION_HEADER, connectionId);
            if (protocolName != null) {
                requestHeaders.put(PROTOCOL_HEADER, protocolName);
            }
            send("POST /" + (targetService == null ? "" : targetService.sid) + " HTTP/1.1", requestHeaders);
        }
    }

    /** Reads the client's request: the target sid, the caller's device, app and connection. */
    public void openServer() throws TTransportException {
        try {
            String[] lines = new RequestHeaderProtocol(delegate).readString().split("\r\n");
            String[] start = lines[0].split(" ");
            if (start.length < 3 || !start[1].startsWith("/") || start[1].length() < 2) {
                throw new TTransportException("Bad request line: " + lines[0]);
            }
            requestHeaders = parseHeaders(lines);
            targetService = new Target();
            targetService.sid = start[1].substring(1);
            remoteDevice = new Device();
            remoteDevice.uuid = (String) requestHeaders.get(DEVICE_HEADER);
            connectionId = (String) requestHeaders.get(CONNECTION_HEADER);
            protocolName = (String) requestHeaders.get(PROTOCOL_HEADER);
        } catch (TTransportException e) {
            throw e;
        } catch (TException e) {
            throw new TTransportException(e);
        }
    }

    /** The server's answer: status statusCode with responseHeaders; sent once. */
    public void flushHeaders() throws TTransportException {
        if (isClient || headersSent) {
            return;
        }
        headersSent = true;
        send("HTTP/1.1 " + statusCode + (statusCode == 200 ? " OK" : " Error"), responseHeaders);
    }

    /** Reads the server's answer once; responseCode and responseHeaders hold it. */
    public void readResponse() throws TTransportException {
        if (!isClient || responseCode != -1) {
            return;
        }
        try {
            String[] lines = new ResponseHeaderProtocol(delegate).readString().split("\r\n");
            String[] start = lines[0].split(" ");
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
        byte[] bytes = text.append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
        delegate.write(bytes, 0, bytes.length);
        delegate.flush();
    }

    private static HashMap parseHeaders(String[] lines) {
        HashMap headers = new HashMap();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
            }
        }
        return headers;
    }
}
