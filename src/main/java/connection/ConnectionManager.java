/*
 * Builds and caches a Thrift service client for a target service, which may live on the local
 * device or on a remote device reached through one of several registered transport channels. A
 * call to getClient runs connect, then connectWithRetry, then connectOnce. connectOnce gets a
 * transport from createTransport, opens it and wraps it in a protocol for the client factory.
 * Failures pass through handleConnectionError and handleFailedResponse, which turn them into
 * ConnectionException codes or a RetryableException, and connectWithRetry then retries, or
 * excludes the failed channel and starts over. The client, transport, channel and protocol fields
 * carry state between these steps, and close clears them after every failure so that the next call
 * reconnects.
 */
package connection;

import util.EnumFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import registry.TransportRegistry;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import app.transport.error.RetryableException;
import app.transport.error.ConnectionException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;
import app.transport2.BridgeTransport;
import app.transport2.CacheTransport;
import app.transport2.ForwardingTransport;
import app.transport2.HttpTransport;
import app.transport2.TransportChannel;
import app.transport2.TransportConfig;
import app.transport2.TransportManager;
import util.ValueUtils;

import connection.Log2.Metric.MetricType;

import device.AccessLevel;
import device.ChannelFeatures;
import device.Connection;
import device.DeviceManagerClient;
import device.DeviceStore;
import device.DiscoveryClient;
import device.Device;
import device.Route;
import device.Service;
import device.ServiceFlags;
import device.Target;

/**
 * N is the type handed back to callers and T the Thrift client type the factory makes; the
 * factory's client is cast to N without a check.
 */
public final class ConnectionManager<N, T extends TServiceClient> {
    // Error names looked for in the messages of raw exceptions
    public static final String[] NETWORK_ERRORS = new String[] {
        "ETIMEDOUT",
        "EHOSTUNREACH",
        "ECONNREFUSED"
    };
    
    /**
     * Callback pair: one method receives the connected client, the other receives an integer error
     * code.
     */
    public interface ConnectionCallback<N> {
        void onConnected(N client) throws TException;
        
        void onFailed(int errCode);
    }
    
    /**
     * Cached client. While it is non-null, connectWithRetry returns it without touching the
     * network; close resets it to null.
     */
    public N client;
    public Target description;
    public TServiceClientFactory<T> clientFactory;
    /**
     * Transport of the latest attempt, set by connectOnce from createTransport and closed and
     * cleared by close.
     */
    public TTransport transport;
    /**
     * Name of the channel picked by the last createTransport, possibly null. It ends most metric
     * names and is the value added to the excluded set on failover.
     */
    public String channel;
    /**
     * Protocol name passed into each connectOnce. connectWithRetry resets it to null, and a 501
     * status in handleFailedResponse may replace it before the next attempt.
     */
    public String protocol;
    /**
     * Remote device, or null when the device given was null or local; every later check treats
     * null as local.
     */
    public Device device;
    /**
     * Middle part of every metric name: the registry's default channel name, or else the target's
     * sid.
     */
    public String serviceName;
    /**
     * Gates every Log2.metric call. Only the constructors set it, and the Connection-based
     * constructor leaves it at its default of false.
     */
    public boolean logMetrics;

    /**
     * Delegates to the four-argument constructor with no channel set, so its null checks on device
     * and target apply here too.
     */
    public ConnectionManager(Device device, Target target, TServiceClientFactory<T> clientFactory) {
        this(device, target, clientFactory, null);
        logMetrics = true;
    }
    
    /**
     * Rejects a null device or target before init, so this path cannot reach the null-device case
     * that the discovery constructor allows.
     */
    public ConnectionManager(Device device, Target target, TServiceClientFactory clientFactory, ArrayList channelSet) {
        if (device == null) {
            throw new IllegalArgumentException("Input Device is null");
        }     
        if(target == null) {
            throw new IllegalArgumentException("Input Description is null");
        }    
        init(device, target, clientFactory, channelSet);
        logMetrics = true;
    }
    
    /**
     * Passes no device, so init treats the target as a local service.
     */
    public ConnectionManager(Target target, DiscoveryClient.Factory clientFactory) {
        init(null, target, clientFactory, null);
        logMetrics = true;
    }   
    
    /**
     * Runs the same checks as the four-argument constructor, which turns metrics on; this
     * constructor then turns them off again.
     */
    public ConnectionManager(Device device, Target target, DeviceManagerClient.Factory optionsBuilder) {
        this(device, target, optionsBuilder, null);
        logMetrics = false;
    }
    
    /**
     * Takes both device and target from the connection. A null device is accepted and treated as
     * local, and logMetrics is never set, so it stays false.
     */
    public ConnectionManager(Connection connection, TServiceClientFactory<T> clientFactory) {
        Target target = connection.service;
        if (target == null) {
            throw new IllegalArgumentException("Input DeviceCallback has null description");
        }
        if (clientFactory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        init(connection.device, target, clientFactory, null);
    }
    
    /**
     * Clears client and transport and stores the factory and target; the remaining steps decide
     * the device and service name used by later calls.
     */
    public final void init(Device device, Target target, TServiceClientFactory clientFactory, ArrayList channelSet) {
        client = null;
        transport = null;
        this.clientFactory = clientFactory;
        // Collapsing a local device to null lets createTransport, handleConnectionError and
        // handleFailedResponse test only for null.
        if (device == null || ConnectionUtil.isLocal(device)) {
            this.device = null;
        } else {
            this.device = device;
        }
        this.description = target;
        
        TransportRegistry registry;
        if (channelSet != null && !channelSet.isEmpty()) {
            new ArrayList<>(channelSet);
        }
        
        // The service name is the registry's default channel name when the target uses the default
        // channel, otherwise the target's sid.
        if (ConnectionUtil.usesDefaultChannel(target)) {
            registry = TransportRegistry.getInstance();
            this.serviceName = registry.getDefaultChannelName();
        } else {
            this.serviceName = target.sid; 
        }
        
        Log2.refresh();
    }
    
    /**
     * Returns the cached client if there is one; otherwise connects with no channel named, which
     * allows failover, and a timeout of 0.
     */
    public final synchronized N getClient() throws TException {
        return (N) connect(null, 0);
    }
    
    /**
     * The timeout reaches createTransport, where a negative value becomes 0.
     */
    public final synchronized N getClientWithTimeout(int timeout) throws TException {
        return (N) connect(null, timeout);
    }
    
    /**
     * Adds counters around connectWithRetry. The excluded set is created here and filled by
     * connectWithRetry, so after a failure each channel failed over from and the final channel get
     * one failure counter each. Example: channel c1 fails over and then c2 fails, giving failure
     * counters for c1 and c2.
     */
    public final synchronized Object connect(String channelName, int timeout) throws TException {
        HashSet excluded = new HashSet();
        try {
            if (logMetrics) {
                Log2.metric("CONNECTION_ATTEMPTS_" + serviceName, MetricType.COUNTER, 1.0d);
            }
            Object connectWithRetry = connectWithRetry(channelName, timeout, excluded);
            if (logMetrics) {
                // The success counter uses the channel field, which createTransport set during the
                // attempt that succeeded.
                Log2.metric(String.format("%s%s_%s", "CONNECTION_SUCCESS_", serviceName, channel), MetricType.COUNTER, 1.0d);
            }
            return connectWithRetry;
        } catch (TException e) {
            if (logMetrics) {
                if (!excluded.isEmpty()) {
                    Iterator it = excluded.iterator();
                    while (it.hasNext()) {
                        Log2.metric(String.format("%s%s_%s", new Object[]{"CONNECTION_FAILURE_", serviceName, (String) it.next()}), MetricType.COUNTER, 1.0d);
                    }
                }
                Log2.metric(String.format("%s%s_%s", new Object[]{"CONNECTION_FAILURE_", serviceName, channel}), MetricType.COUNTER, 1.0d);
            }
            throw e;
        }
    }

    /**
     * Returns the cached client if present; otherwise it calls connectOnce until it gets a client,
     * gives up after two retryable failures on one channel, or moves to another channel when no
     * channel was named.
     */
    public final synchronized Object connectWithRetry(String channelName, int timeout, HashSet excluded) throws TException {
        if (client != null) {
            return client;
        }
        protocol = null;
        // The outer loop is only re-entered after a failover, and it resets the attempt count, so
        // each channel gets its own two attempts.
        while (true) {
            int i = 0;
            while (true) {
                Log2.debug("Connection", "Connection Attempt #:" + i + ": Excluded transports :" + excluded, null);
                boolean failOver = false;
                try {
                    try {
                        // Storing the result in client makes later getClient calls return it
                        // directly.
                        return client = (N) connectOnce(channelName, protocol, timeout, excluded);
                    } catch (RetryableException e) {
                        Exception e2 = e.cause;
                        if ((e2 instanceof ConnectionException) && logMetrics) {
                            // Only retryable failures whose cause is a ConnectionException are
                            // counted by code.
                            Log2.metric(String.format("%s%d_%s_%s", "CLIENT_WPTE_ERROR_CODE_", ((ConnectionException) e2).getType(), serviceName, channel), MetricType.COUNTER, 1.0d);
                        }
                        // Example: the first retryable failure gives i = 1 and the loop retries;
                        // the second gives i = 2, so throwIfRetriesExhausted throws
                        // ConnectionException(-1). Thrown from this catch block, it skips the
                        // sibling catch and reaches the Throwable handler, which closes.
                        i++;
                        throwIfRetriesExhausted(i, e);
                    } catch (ConnectionException e3) {
                        if (logMetrics) {
                            String message = e3.getMessage();
                            // A connection error whose message names SocketTimeoutException is
                            // counted under code 1007 instead of its own type.
                            if (ValueUtils.isEmpty(message) || !message.contains("SocketTimeoutException")) {
                                Log2.metric(String.format("%s%d_%s_%s", new Object[]{"CLIENT_WPTE_ERROR_CODE_", e3.getType(), serviceName, channel}), MetricType.COUNTER, 1.0d);
                            } else {
                                Log2.metric(String.format("%s%d_%s_%s", new Object[]{"CLIENT_WPTE_ERROR_CODE_", 1007, serviceName, channel}), MetricType.COUNTER, 1.0d);
                            }
                        }
                        Log2.warn("Connection", "Exception in connection. Exception code :" + e3.getType() + "LogMetric :" + logMetrics, null);
                        // Fail over to another transport only when no channel was requested
                        if (ValueUtils.isEmpty(channelName)) {
                            int code = e3.getType();
                            // Example: with no channel named, channel c1 fails with code 2; c1
                            // goes into excluded and the next createTransport skips it. When no
                            // channel is left, createTransport yields no transport, connectOnce
                            // fails with code 1, and that error is thrown.
                            if ((code == 2 || code == 1012) && channel != null) {
                                Log2.info("Connection", "Excluded transport :" + channel, null);
                                if (logMetrics) {
                                    Log2.metric(String.format("%s%s_%s", "CONNECTION_FAIL_OVER_", serviceName, channel), MetricType.COUNTER, 1.0d);
                                }
                                excluded.add(channel);
                                failOver = true;
                            }
                        }
                        if (!failOver) {
                            throw e3;
                        }
                    }
                } catch (Throwable t) {
                    // Any failure that leaves this attempt closes the transport before rethrowing.
                    close();
                    throw t;
                }
                // Reached after a retryable failure or a failover; closing clears transport and
                // client before the next connectOnce.
                close();
                if (failOver) {
                    // start counting attempts again with the failed transport excluded
                    break;
                }
            }
        }
    }

    /**
     * Counts attempts on one channel. At two or more it throws ConnectionException(-1) carrying
     * the original cause, which ends connectWithRetry.
     */
    public final void throwIfRetriesExhausted(int i, RetryableException e) throws ConnectionException {
        boolean z = true;
        Log2.debug("Connection", "Attempts per channel :" + i + ": channel :" + channel + ": should Retry :" + z, null);
        if (i >= 2 && z) {
            throw new ConnectionException(-1, e.cause);
        }
    }

    /**
     * Returns the channel name, not the protocol field; the 505 case in handleFailedResponse hands
     * it to symmetric discovery.
     */
    public final synchronized String getProtocol() {
        return channel;
    }
    
    /**
     * Gets a transport, reuses a cached client or opens the transport and builds a client, and
     * hands every failure to the two error handlers. It either returns a non-null client or
     * throws.
     */
    public final synchronized Object connectOnce(String channelName, String protocol, int timeout, HashSet excluded) throws TException {
        String message = "doConnectOnce, device=" + ConnectionUtil.deviceToString(device) + ", service=" + description + ", protocol=" + protocol + ", channel=" + channelName + "; excluded=" + excluded;
        TProtocol serverProtocol = null;
        Log2.debug("Connection", message, null);
        try {
            // createTransport also sets this.channel. A null transport means no channel could be
            // used, and the code-1 exception thrown here is caught below and rethrown by
            // handleConnectionError as code 1.
            if ((this.transport = createTransport(buildParams(channelName), protocol, timeout, excluded)) == null) {
                throw new ConnectionException(1);
            }
            // A CacheTransport supplies a stored client, so the transport is never opened and no
            // setup timer runs.
            if ((this.client = this.getCachedClient()) == null) {
                if (this.logMetrics) {
                    // The timer starts before open and stops once the client exists; on failure it
                    // is removed instead, so no partial duration is recorded.
                    Log2.metric(String.format("%s%s_%s", new Object[] {"CONNECTION_SETUP_TIME_", this.serviceName, this.channel}), MetricType.START_TIMER, 0.0d);
                }
                this.transport.open();
                final TTransport transport = this.transport;
                // Transports other than HttpTransport always get a TBinaryProtocol, whatever the
                // protocol name.
                if (!(transport instanceof HttpTransport)) {
                    final TServiceClientFactory<T> clientFactory = this.getClientFactory();
                    final TTransport transport2 = this.transport;
                    this.client = (N) clientFactory.getClient(new TBinaryProtocol(transport2));
                }
                else {
                    final HttpTransport httpTransport = (HttpTransport) transport;
                    final TServiceClientFactory<T> clientFactory2 = this.getClientFactory();
                    // The client protocol is built once per HttpTransport and then reused. A
                    // missing protocol name or "bp" uses a plain TBinaryProtocol, and any other
                    // name goes through ConnectionUtil.createProtocol.
                    if (httpTransport.clientProtocol == null) {
                        final String protocolName = httpTransport.protocolName;
                        httpTransport.clientProtocol = protocolName != null && !"bp".equals(protocolName) ? ConnectionUtil.createProtocol(httpTransport.protocolName, httpTransport) : new TBinaryProtocol(httpTransport);
                    }
                    this.client = (N) clientFactory2.getClient(httpTransport.clientProtocol);
                    // When the HTTP transport also carries a server-side transport, a second
                    // client is built over it using the same protocol choice.
                    final TTransport serverTransport = httpTransport.serverTransport;
                    if (serverTransport != null) {
                        final String protocolName = httpTransport.protocolName;
                        serverProtocol = protocolName != null && !"bp".equals(protocolName) ? ConnectionUtil.createProtocol(httpTransport.protocolName, serverTransport) : new TBinaryProtocol(serverTransport);
                    }
                    if (serverProtocol != null) {
                        this.getClientFactory().getClient(serverProtocol);
                    }
                }
                if (this.logMetrics) {
                    Log2.metric(String.format("%s%s_%s", new Object[] { "CONNECTION_SETUP_TIME_", this.serviceName, this.channel }), MetricType.STOP_TIMER, 0.0d);
                }
            }
        }
        catch (Exception ex) {
            // handleConnectionError runs first and throws for the failures it recognises.
            // handleFailedResponse then throws for any HttpTransport, so the generic -1 below is
            // reached only for another transport with an unrecognised error.
            Log2.debug("Connection", "Exception in connection:" + ex.getMessage(), ex);
            if (this.logMetrics) {
                Log2.metric(String.format("%s%s_%s", new Object[] { "CONNECTION_SETUP_TIME_", this.serviceName, this.channel }), MetricType.REMOVE_TIMER, 0.0d);
            }
            this.handleConnectionError(ex);
            this.handleFailedResponse(this.transport, protocol, ex);
            throw new ConnectionException(-1, "Unknown error: " + ex.getClass().toString() + ":" + ex.getMessage());
        }
        // A cache miss in getCachedClient leaves client null and ends here with code -1, outside
        // the error handlers.
        final N n = this.client;
        if (n == null) {
            throw new ConnectionException(-1, "Connection client is null");
        }
        return n;
    }
    
    /**
     * Maps a connection failure to a ConnectionException code, and the order of the checks matters.
     * Code 1 is passed through first. Next, a known network error name sends the device to the
     * registrar and throws 2. A local TTransportException throws 1006 when the default channel
     * refused the connection, and 1011 otherwise. A remote TTransportException with code 1 or
     * 3 throws 1012. In every other case the method returns, so that handleFailedResponse can
     * inspect the response.
     */
    public final void handleConnectionError(Exception e) throws TException {
        ConnectionManager<DeviceStore, DiscoveryClient> registrar = null;
        boolean z = true;
        boolean z2 = false;
        boolean z3 = false;
        // z stays true only for a ConnectionException of code 1, which connectOnce throws when
        // createTransport found no transport.
        if (!(e instanceof ConnectionException) || ((ConnectionException) e).getType() != 1) {
            z = false;
        }
        if (z) {
            Log2.warn("Connection", "No route to service :" + description + ": on device :" + ConnectionUtil.deviceName(device), null);
            throw new ConnectionException(1, e);
        }
        String message = e.getMessage();
        if (message != null) {
            String[] strArr = NETWORK_ERRORS;
            // The bound 3 is the length of NETWORK_ERRORS, and the first name found in the message
            // wins. Example: a message containing EHOSTUNREACH gives one metric with that name, a
            // report to the registrar and then code 2.
            for (int i = 0; i < 3; i++) {
                String str = strArr[i];
                if (message.contains(str)) {
                    Log2.warn("Connection", "Could not reach service." + description + "On device :" + ConnectionUtil.deviceName(device) + ". Error code :" + str, null);
                    Log2.debug("Connection", "Message :".concat(message), null);
                    if (logMetrics) {
                        Log2.metric(String.format("%s%s_%s_%s", new Object[]{"CLIENT_WPTE_ERROR_CODE_", str, serviceName, channel}), MetricType.COUNTER, 1.0d);
                    }
                    z2 = true;
                    break;
                }
            }
        }
        if (!z2) {
            // For a null or local device, every TTransportException ends here. ConnectionException
            // is assigned to TTransportException later in this class, so a local
            // ConnectionException with a code other than 1 also becomes 1011.
            if ((device == null || ConnectionUtil.isLocal(device)) && e instanceof TTransportException) {
                String message1 = e.getMessage();
                if (ConnectionUtil.usesDefaultChannel(description)
                        && (device == null || ConnectionUtil.isLocal(device))
                        && message1 != null && message1.contains("Connection refused")) {
                    z3 = true;
                }
                if (z3) {
                    throw new ConnectionException(1006, e);
                }
                throw new ConnectionException(1011, e);
            }
            // Only a remote device with a TTransportException of type 1 or 3 gives 1012, which
            // connectWithRetry may turn into a failover.
            if (device != null && !ConnectionUtil.isLocal(device) && e instanceof TTransportException) {
                int code = ((TTransportException) e).getType();
                z3 = code == 1 || code == 3;
            }
            if (z3) {
                throw new ConnectionException(1012, e);
            }
            // Non-transport exceptions and remote transport errors of other types fall through to
            // handleFailedResponse.
            return;
        }
        // Report the unreachable device to the registrar
        List list = Arrays.asList(new Device[]{device});
        // A failed report is only logged, the registrar is closed in every case, and code 2 is
        // thrown whether or not the report went through.
        try {
            registrar = ConnectionUtil.getRegistrar();
            registrar.getClient().verifyConnectivity(list);
        } catch (TException e2) {
            Log2.error("WhisperLinkUtil", "Could not connect to Registrar", e2);
        } finally {
            if (registrar != null) {
                registrar.close();
            }
        }
        Log2.debug("Connection", "Return ERROR_DEVICE_UNREACHABLE", null);
        throw new ConnectionException(2, e);
    }

    public final synchronized TServiceClientFactory<T> getClientFactory() {
        return this.clientFactory;
    }

    /**
     * Bundles the device (null when local), the target and the requested channel for
     * createTransport.
     */
    public final synchronized ConnectionParams buildParams(String channelName) {
        if (!ConnectionUtil.usesDefaultChannel(this.description)) {
            return new ConnectionParams(this.device, this.description, channelName);
        }
        return new ConnectionParams(this.device, this.description, channelName);
    }

    /**
     * Settles on a destination device, picks a transport for it and wraps that transport. The
     * chosen channel name is stored in this.channel even when the returned transport is null.
     */
    public final TTransport createTransport(ConnectionParams params, String protocol, int timeout, HashSet excluded) throws TTransportException {
        Device remoteDevice = params.device;
        String channelName = params.channel;
        boolean secure = false;
        TransportManager.TransportResult connectTransport;

        Service service;

        // For a remote device, the registrar's DeviceStore client is asked for connection info by
        // uuid. On a TException, a Service is built from the local source and the device passed
        // in.
        if (remoteDevice != null && !ConnectionUtil.isLocal(remoteDevice)) {
            ConnectionManager registrar = null;
            try {
                registrar = ConnectionUtil.getRegistrar();
                Object store;
                synchronized (registrar) {
                    store = registrar.client;
                }
                service = ((DeviceStore) store).getConnectionInfo(remoteDevice.uuid);
            } catch (TException e) {
                Log2.error("TTransportManager", "Exception when trying to get ConnectionInfo from Registrar. Using the default device passed in. Exception :" + e.getMessage(), null);
                service = new Service();
                service.source = ConnectionUtil.getLocalSource();
                service.destination = remoteDevice;
            } finally {
                if (registrar != null) {
                    registrar.close();
                }
            }
            Device registered = service.destination;
            // The registered device replaces the given one only if it has routes and covers the
            // requested channel. Example: a request for c2 with registered routes {c1} keeps the
            // passed device as destination.
            if (registered != null && registered.routeCount() != 0 && (ValueUtils.isEmpty(channelName) || registered.routes.containsKey(channelName))) {
                remoteDevice = registered;
            } else {
                service.destination = remoteDevice;
            }
        } else {
            // A local target uses the local source as both source and destination.
            service = new Service();
            service.destination = service.source = ConnectionUtil.getLocalSource();
        }
        Target target = params.description;
        // The bridge path needs both the flag bit and BRIDGE access. TransportManager picks the
        // channel because no name is passed, and a null result leaves both transport and name
        // null.
        boolean hasFlag = EnumFlags.isSet(target.flags, ServiceFlags.BIT_2);
        if (hasFlag && EnumFlags.isSet(target.accessLevel, AccessLevel.BRIDGE)) {
            Log2.debug("TTransportManager", String.format("Get transport for bridge service %s", new Object[]{target.sid}), null);
            TransportManager.TransportResult bridged = TransportManager.connectTransport(target, null, timeout, excluded);
            if (bridged != null) {
                connectTransport = new TransportManager.TransportResult(new BridgeTransport(bridged.transport, remoteDevice, false), bridged.name, null);
            } else {
                connectTransport = new TransportManager.TransportResult(null, null, null);
            }
        } else {
            Device destination = service.destination;
            TransportManager.TransportResult result;
            // A null destination counts as local.
            boolean isLocal = destination == null || ConnectionUtil.isLocal(destination);
            if (isLocal) {
                Log2.debug("TTransportManager", String.format("Get transport for local device %s", new Object[]{target.sid}), null);
                result = TransportManager.connectTransport(target, channelName, timeout, excluded);
            } else {
                Log2.debug("TTransportManager", String.format("Get transport for remote device %s", new Object[]{target.sid + "; channel:" + channelName}), null);
                // The CONNECT security feature decides whether the channel's connect or
                // createTransport is used, and how the result is wrapped later.
                secure = EnumFlags.isSet(target.security, ChannelFeatures.CONNECT);
                if (destination == null || destination.routeCount() == 0) {
                    Log2.error("TTransportManager", new StringBuilder("Unable to get external transport, device or routes is null, channel=").append(channelName).toString(), null);
                    result = null;
                } else {
                    TransportChannel transportChannel;
                    if (ValueUtils.isEmpty(channelName)) {
                        // Pick the first connected, not excluded channel that has a route to the device
                        TreeSet<TransportChannel> treeSet = new TreeSet<>();
                        if (destination.routeCount() != 0) {
                            for (String routeName : destination.routes.keySet()) {
                                TransportChannel candidate = TransportRegistry.getInstance().getChannel(routeName);
                                Log2.debug("TTransportManager", "Getting external transport for channel:" + routeName + ": Channel connected? :" + (candidate == null ? false : candidate.isConnected()) + ": ext channel :" + candidate, null);
                                if (candidate != null && candidate.isConnected() && !excluded.contains(candidate.getName()) && destination.routes.get(candidate.getName()) != null) {
                                    treeSet.add(candidate);
                                }
                            }
                        }
                        Iterator<TransportChannel> it = treeSet.iterator();
                        if (it.hasNext()) {
                            transportChannel = it.next();
                        } else {
                            transportChannel = null;
                        }
                    } else if (ValueUtils.isEmpty(channelName) || (!(destination.routeCount() != 0 && destination.routes.containsKey(channelName)))) {
                        transportChannel = null;
                    } else {
                        Log2.debug("TTransportManager", "Getting external transport for channel:" + channelName, null);
                        transportChannel = TransportRegistry.getInstance().getChannel(channelName);
                    }
                    if (transportChannel == null) {
                        Log2.error("TTransportManager", new StringBuilder("Unable to get external transport, channel factory is null, channel=").append(channelName).toString(), null);
                        result = null;
                    } else {
                        Route route = destination.routes.get(transportChannel.getName());
                        // Both branches put the route and the timeout into the config, with a
                        // negative timeout clamped to 0; a secure target uses connect, the others
                        // createTransport.
                        if (route != null) {
                            TTransport created;
                            TransportConfig.Builder builder = new TransportConfig.Builder();
                            if (!secure) {
                                builder.endpoint = route;
                                builder.timeout = timeout < 0 ? 0 : timeout;
                                builder.timeout = timeout < 0 ? 0 : timeout;
                                created = transportChannel.createTransport(new TransportConfig(builder));
                            } else {
                                builder.endpoint = route;
                                builder.timeout = timeout < 0 ? 0 : timeout;
                                builder.timeout = timeout < 0 ? 0 : timeout;
                                created = transportChannel.connect(new TransportConfig(builder));
                            }
                            result = new TransportManager.TransportResult(created, transportChannel.getName(), null);
                        } else {
                            Log2.error("TTransportManager", new StringBuilder("Unable to get external transport, route info null, channel=").append(channelName).toString(), null);
                            result = null;
                        }
                    }
                }
            }
            // With no result the transport is null and the channel name is the one requested,
            // possibly null.
            if (result == null) {
                connectTransport = new TransportManager.TransportResult(null, channelName, null);
            } else {
                String name = result.name;
                TransportChannel resultChannel = TransportRegistry.getInstance().getChannel(name);
                Device source = service.source;
                // A token is made only when the registry knows the channel and the source has a
                // route on it; it is formatted from that source route.
                String token = resultChannel != null && source != null && source.routeCount() > 0 && source.routes.containsKey(name) ? resultChannel.formatToken(source.routes.get(name)) : null;
                TTransport transport = result.transport;
                // Forwarding and cache transports are returned unwrapped. Others go through the
                // registered Connection feature when the target is secure, and otherwise into an
                // HttpTransport that carries target, source, destination, channel name, protocol,
                // token and the connection-info hash and version.
                if (!((transport instanceof ForwardingTransport) || (transport instanceof CacheTransport))) {
                    if (TransportRegistry.getInstance().hasFeature(app.transport2.Connection.class) && secure) {
                        app.transport2.Connection secureConnection = TransportRegistry.getInstance().getFeature(app.transport2.Connection.class);
                        String authData = null;
                        transport = secureConnection.getTransport(transport, authData, ConnectionUtil.buildRouteFlags(source));
                    } else {
                        transport = new HttpTransport(transport, target, source, destination, true, result.name, protocol, false, service.sourceServicesHash, service.connectionInfoVersion, token, null, ConnectionUtil.buildRouteFlags(source));
                    }
                }
                connectTransport = new TransportManager.TransportResult(transport, name, null);
            }
        }
        this.channel = connectTransport.name;
        return connectTransport.transport;
    }

    /**
     * Only a CacheTransport changes anything here. Any other transport returns the current client,
     * which is null whenever connectOnce is reached through connectWithRetry.
     */
    public final N getCachedClient() {
        if (this.transport instanceof CacheTransport) {
            Log2.debug("Connection", "Returning a cache transport for " + this.description.sid, null);
            String key = ((CacheTransport) this.transport).key;
            // The stored client is looked up in the shared CacheTransport.store by the transport's
            // key; a miss leaves client null.
            if ((this.client = (N) CacheTransport.store.get(key)) == null) {
                Log2.warn("Connection", "Unable to get client for TWpObjectCacheTransport: " + ((CacheTransport) this.transport).key, null);
                if (this.logMetrics) {
                    Log2.metric(String.format("%s%s_%s", new Object[] { "CLIENT_TWPOCTRANSPORT_ERROR_", this.serviceName, this.channel }), MetricType.COUNTER, 1.0);
                }
            }
        }
        return this.client;
    }

    /**
     * Acts only on an HttpTransport, and returns silently for any other transport. It reads the
     * HTTP status and turns it into a ConnectionException. The statuses 501, 401 and 505 can
     * instead yield a RetryableException, which counts toward the two-attempt limit.
     */
    public final void handleFailedResponse(TTransport transport, final String s, final Exception ex) throws TException {
        boolean performRetry;
        if (transport instanceof HttpTransport) {
            final HttpTransport httpTransport = (HttpTransport) transport;
            int responseCode = -1;
            try {
                // If reading the response fails, the error is only logged and responseCode stays
                // -1.
                httpTransport.readResponse();
                responseCode = httpTransport.responseCode;
                Log2.debug("Connection", "Error code obtained from response :" + responseCode, (Throwable) null);
            }
            catch (TTransportException ex2) {
                Log2.warn("Connection", "ErrorType: " + ex2.getType() + " " + ex2, (Throwable) null);
            }
            if (responseCode == -1) {
                Log2.error("Connection", "Could not get response code for connection failure to :" + this.description + ": on device :" + ConnectionUtil.deviceName(this.device), null);
            }
            // With no status available, a ConnectionException with a nonzero code is rethrown as
            // is. Code 0 or any other exception becomes -1.
            if (responseCode == -1) {
                if (ex instanceof ConnectionException) {
                    final TTransportException transportError = (ConnectionException) ex;
                    if (transportError.getType() != 0) {
                        throw transportError;
                    }
                }
                throw new ConnectionException(-1, ex);
            }
            // The exception is built from the status before the switch. On a retry it becomes the
            // cause of the RetryableException; otherwise it is thrown itself.
            final ConnectionException transportException = HttpTransport.toException(responseCode);
            // Runs under the manager's lock because the 501 case writes the protocol field.
            synchronized (this) {
                performRetry = false;
                switch (responseCode) {
                    default: {
                        Log2.debug("Connection", "Error code is not recognized, code=" + responseCode, null);
                        break;
                    }
                    case 501: {
                        final HashMap p = httpTransport.responseHeaders;
                        String s2;
                        if (p == null) {
                            s2 = null;
                        }
                        else {
                            s2 = (String) p.get("x-amzn-avail-prots");
                        }
                        Log2.info("Connection", "supported headers :" + s2, null);
                        String s3 = null;
                        if (!ValueUtils.isEmpty(s2)) {
                            final String[] split = s2.split(",");
                            // Example: header value "p1, p2" with current protocol p1 skips p1 as
                            // equal and picks the trimmed "p2" if ConnectionUtil supports it. When
                            // no candidate is found there is no retry, and the status exception is
                            // thrown.
                            for (int length = split.length, i = 0; i < length; ++i) {
                                final String candidate = split[i].trim();
                                if (ConnectionUtil.isSupportedProtocol(candidate) && !candidate.equals(this.protocol)) {
                                    s3 = candidate;
                                    break;
                                }
                            }
                        }
                        if (!ValueUtils.isEmpty(s3)) {
                            Log2.info("Connection", "Specified protocol " + s + " is not supported, attempting connection again with new protocol: " + s3, null);
                            // connectWithRetry passes this field into its next connectOnce, so the
                            // retry uses the new protocol.
                            this.protocol = s3;
                            performRetry = true;
                        }
                        break;
                    }
                    case 401: {
                        Log2.info("Connection", "Unable to authenticate with other device, clearing tokens and retrying (once).", null);
                        // A 401 is retried only for a remote device, after resetting the
                        // registered Connection feature if there is one; the two-attempt limit in
                        // throwIfRetriesExhausted bounds the retries.
                        if (this.device != null) {
                            if (TransportRegistry.getInstance().hasFeature(app.transport2.Connection.class)) {
                                TransportRegistry.getInstance().getFeature(app.transport2.Connection.class).reset();
                            }
                            performRetry = true;
                        }
                        break;
                    }
                    case 505: {
                        // A 505 is retried only when registering the local device with the remote
                        // device over the current channel succeeds.
                        if (this.device != null) {
                            Log2.info("Connection", "Service requires symmetric discovery but the local device is unknown on destination device", null);
                            if (SymmetricDiscovery.registerLocalDevice(this.device, this.getProtocol())) {
                                performRetry = true;
                            }
                        }
                        Log2.debug("Connection", "Error code is not recognized, code=" + responseCode, null);
                        break;
                    }
                }
            }
            Log2.debug("Connection", "Error code obtained from response=" + responseCode + ", performRetry=" + performRetry, (Throwable) null);
            // For an HttpTransport every path ends in a throw, so connectOnce never reaches its
            // generic error.
            if (performRetry) {
                throw new RetryableException(transportException);
            }
            throw transportException;
        }
    }
    
    /**
     * Closes and drops the transport, and clears client so that the next getClient connects again.
     */
    public final synchronized void close() {
        Log2.debug("Connection", "calling Connection.close for device() " + ConnectionUtil.deviceToString(device), null);
        if (transport != null) {
            transport.close();
            transport = null;
        }
        client = null;
    }

    /**
     * Immutable bundle of the device, target and requested channel for one connection attempt.
     */
    public static final class ConnectionParams {
        public final String channel;
        public final Target description;
        public final Device device;

        public ConnectionParams(Device device, Target target, String str) {
            this.device = device;
            this.description = target;
            this.channel = str;
        }
    }
}
