package registrar;

import org.apache.thrift.transport.TServerTransport;
import util.EnumFlags;
import app.transport.error.ConnectionException;
import app.transport2.AuthTokenGenerator;
import app.transport2.AuthenticationTransport;
import app.transport2.HttpTransport;
import app.transport2.WhisperLinkServerTransport;
import connection.ConnectionUtil;
import connection.Log2;
import connection.TaskExecutor;
import connection.ThreadUtils;
import device.AccessLevel;
import device.ChannelFeatures;
import device.Query;
import device.Device;
import device.ServiceFlags;
import device.Target;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import registry.TransportRegistry;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import util.ValueUtils;

/**
 * This class is responsible for routing connections to either a
 * running service or service that needs to be started. <br/>
 *
 * The TThreadPoolServiceRouter builds upon the thrift server thread pool in having a pool of threads
 * waiting listening for incoming connections. When a connection is received, it will submit for execution
 * a connectionHandler task that will take over and:
 * - handle authorization
 * - look up associated service
 * - launch service if needed
 * - proxy the connection to the service
 */
public final class ServiceRouter {

    /**
     * 30 seconds, or 30000 ms: the longest startServiceAndGet waits for a launched service to
     * appear in runningServices.
     */
    public static final long LAUNCH_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30);

    public String logTag = "TThreadPoolServiceRouter";

    public final RegistrarService registry;
    public final TaskExecutor executor;
    public final boolean secure;
    public final AtomicBoolean stopped = new AtomicBoolean();
    public TServerTransport serverTransport;
    public final String channel;

    public ServiceRouter(WhisperLinkServerTransport serverTransport, RegistrarService registry, boolean secure, TaskExecutor executor,
                  String channel) {
        // Example: channel "inet" gives "TThreadPoolServiceRouter: INET: ". A null channel is
        // written as "null".
        logTag = String.format("%s: %s: ", logTag, channel == null?"null":channel.toUpperCase());

        this.secure = secure;
        this.executor = executor;
        this.registry = registry;
        this.serverTransport = serverTransport;
        this.channel = channel;
    }

    public final void setServerTransport(final WhisperLinkServerTransport serverTransport) {
        // Replacing the transport is allowed only when none is set or the router has been stopped.
        if(this.serverTransport != null && !this.stopped.get()) {
            throw new IllegalStateException("Cannot reset an active server transport for channel :" + this.channel + ". is secure? :" + this.secure);
        }
        this.serverTransport = serverTransport;
    }

    public final void run()
            throws TTransportException {
        // The transport is closed before the exception, even when the router is merely stopped.
        if (this.stopped.get() || this.serverTransport == null) {
            this.closeTransport();
            throw new IllegalStateException("Fail to serve the thread pool"
                    + ", stopped=" + this.stopped.get()
                    + ", serverTransport=" + this.serverTransport);
        }

        // Start listening for incoming connections
        try {
            Log2.debug(logTag, "Starting to listen on :"+this.channel+": isSecure :" + this.secure, null);

            this.serverTransport.listen();
        } catch (TTransportException ttx) {
            this.closeTransport();
            throw new TTransportException("Error occurred during listening", ttx);
        }

        Log2.flush();
        try {
            while (!this.stopped.get()) {
                TTransport client;

                try {
                    // Receive the next connection
                    client = this.serverTransport.accept();
                    Log2.debug(logTag, "Accepted connection on :"+this.channel+": isSecure :" + this.secure + ": client :" + client, null);
                } catch (ConnectionException e) {
                    int errorCode = e.getType();
                    Log2.metric(String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_", errorCode, this.channel), Log2.Metric.MetricType.COUNTER, 1);
                    Log2.debug(logTag, "Incoming connection exception. Code: " + errorCode + " in " + this.channel+": is secure? "+this.secure, null);
                    // Don't propagate current exception if it is caused by premature client disconnect
                    if (errorCode == 699)
                    {
                        Log2.info(logTag, "Remote side closed prematurely. Ignoring exception.", null);
                        continue;
                    }
                    // Log other exceptions that are caught when trying to connect
                    Log2.warn(logTag, "Incoming connection failed: ", e);
                    continue;
                } catch (TTransportException ttx) {
                    int errorCode = ttx.getType();
                    Log2.metric(String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", errorCode, this.channel), Log2.Metric.MetricType.COUNTER, 1);
                    Log2.debug(logTag, "Incoming connection failed during accept :" + errorCode, ttx);
                    //This code path is executed when the thrift server socket is closed and thus we want to exit out
                    //of the accept loop.
                    if (errorCode == 6) {
                        Log2.debug(logTag, "Server Socket exception. Exiting accept()", null);
                        throw ttx;
                    }
                    continue;
                }

                // If this task is launched after the server has stopped serving, close the connection
                // to make sure that the client side won't be blocked.
                if (this.stopped.get()) {
                    if (client.isOpen()) {
                        client.close();
                    }
                    break;
                }

                String timeToEstablishConnectionTimerName = null;
                try {
                    timeToEstablishConnectionTimerName = formatPrefix("SERVER_CONNECTION_SETUP_TIME_",client);
                    Log2.metric(timeToEstablishConnectionTimerName, Log2.Metric.MetricType.START_TIMER,0);
                    Log2.metric(formatPrefix("ROUTER_ACCEPT_", client), Log2.Metric.MetricType.COUNTER, 1.0);

                    // Create the handler and submit for processing
                    ConnectionHandler handler = new ConnectionHandler(client);
                    ThreadUtils.execute(handler, logTag + connectionIdSuffix(client));
                } catch (RejectedExecutionException ex) {
                    Log2.metric(timeToEstablishConnectionTimerName, Log2.Metric.MetricType.REMOVE_TIMER,0);
                    Log2.error(logTag, "Execution Rejected, this should not be possible if shutdowns are called correctly", ex);
                    if(client instanceof HttpTransport) {
                        ((HttpTransport)client).statusCode = 504;
                    }
                    if (client.isOpen()) {
                        client.close();
                    }
                }
            }
        } catch (Exception e) {
            Log2.warn(logTag, "Exception while Serving...", e);
            // This compiles as a TTransportException rethrow because the try block only throws
            // TTransportException and unchecked exceptions.
            throw e;
        }
    }

    public final void stop()
    {
        // compareAndSet lets only the first of several concurrent callers close the transport;
        // later calls just log.
        final boolean set = this.stopped.compareAndSet(false, true);
        if (set)
        {
            Log2.info(logTag, "stop(), secure=" + this.secure, null);
            this.closeTransport();
        }
        else
            Log2.info(logTag, "stop(), server socket already closed, secure=" + this.secure, null);
    }

    public final void closeTransport() {
        if(this.serverTransport != null) {
            Log2.info(logTag, "Server socket stopping :" + this.channel +
                    ": is secure? :" + this.secure, null);
            this.serverTransport.interrupt();
        } else {
            Log2.info(logTag, "Server socket null when stopping :" + this.channel +
                    ": is secure? :" + this.secure, null);
        }
    }

    /**
     * Connection handler is tasked on taking over the Connection TTransport and routing the connection to the
     * proper service. It takes care of launching the service and doing the proper handshake to bind it
     * with the source transport
     */
    public final class ConnectionHandler
            implements Runnable {

        public final TTransport transport;

        public ConnectionHandler(TTransport client)
        {
            this.transport = client;
        }

        @Override
        public final void run() {
            TTransport outgoing = null;
            TTransport in = this.transport;
            final String timerName = formatPrefix("SERVER_CONNECTION_SETUP_TIME_",in);

            try {
                HttpTransport client;
                if(in instanceof HttpTransport) {
                     client = (HttpTransport) in;
                }else {
                    throw new TTransportException("Wrong TTransport returned from server.  Does not implement TWhisperLinkTransport.");
                }

                final RegistrarService registrar = ServiceRouter.this.registry;
                Device source = client.remoteDevice;
                String channel = client.channelMode;
                String channelPrefix = ServiceRouter.this.channel;

                // The session and channel are attached before the target is resolved, so they are
                // recorded even when resolution rejects the connection.
                registrar.processFoundDevice(source, channel);
                final String sid = client.targetService.sid;

                Log2.debug(logTag, String.format("Forwarding connection to Service: %s from Device: %s Connection Id: %s Channel: %s",sid, client.remoteDevice.uuid, client.connectionId, client.channel), null);
                int maxRerun = 2;
                boolean connected = false;
                // A callback target is tried only once
                boolean callbackTried = false;
                TTransport associated = null;
                // The authorization framework will allow one to look up the target
                // using the sid.
                final Target target = resolveServiceDescription(sid, client);
                // A non-callback target gets at most two attempts. A callback target gets exactly
                // one, because callbackTried ends the loop. The same Target resolved above is
                // reused on the retry.
                while (maxRerun > 0 && !callbackTried) {
                    --maxRerun;

                    final int flags = target.flags;
                    // We are trying to either connect to a running service or start a new one and connect
                    if (ConnectionUtil.isCallbackTarget(target)) {
                        outgoing = lookupServiceTransport(client, sid, flags);
                        callbackTried = true;
                    } else {
                        outgoing = startServiceAndGet(client, sid, flags);
                        // Only non-callback targets get an associated service transport. For
                        // callbacks it stays null and no third bridge is started.
                        if (client.associated != null) {
                            associated = registrar.createServiceTransport(sid);
                        }
                    }

                    try {
                        bridgeConnection(client, outgoing, associated);
                        client.complete();
                        connected = true;
                        // The setup timer is stopped only on success. Every failure path removes
                        // it instead.
                        Log2.metric(timerName,Log2.Metric.MetricType.STOP_TIMER,0.0);
                        break;
                    } catch (ConnectionException twtx) {
                        final int errorCode = twtx.getType();
                        Log2.metric(String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_", errorCode, channelPrefix), Log2.Metric.MetricType.COUNTER,1);
                        Log2.metric(timerName,Log2.Metric.MetricType.REMOVE_TIMER,0.0);

                        // Error code 1002 is reported to the client as 503, and any other code as
                        // 500. The rejected-bridge code 1001 from bridgeConnection therefore
                        // becomes 500.
                        if(errorCode == 1002) {
                            client.statusCode = 503;
                        } else {
                            client.statusCode = 500;
                        }
                        throw twtx;
                    } catch (TTransportException ttx) {
                        Log2.metric(timerName,Log2.Metric.MetricType.REMOVE_TIMER,0.0);
                        final int errorCode = ttx.getType();
                        // Only error code 1 leads to deregistering the target and another pass of
                        // the loop. Every other code sets 500 and aborts the connection.
                        if (errorCode != 1) {
                            Log2.metric(String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", errorCode, channelPrefix), Log2.Metric.MetricType.COUNTER,1);
                            client.statusCode = 500;
                            throw ttx;
                        }
                        Log2.debug(logTag, "Unable to connect to service, deregistering: " + target, null);
                        if (ConnectionUtil.isCallbackTarget(target)) {
                            Log2.metric(String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", "CALLBACK_NOT_PRESENT", channelPrefix), Log2.Metric.MetricType.COUNTER,1);
                            registrar.removeCallbackById(target.sid);
                        } else {
                            Log2.metric(String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", "SERVICE_NOT_PRESENT", channelPrefix), Log2.Metric.MetricType.COUNTER,1);
                            registrar.deregisterService(target);
                        }
                    }
                }
                // The loop only ends without connecting once attempts are used up or the callback
                // was tried, so this throws whenever no bridge was set up.
                if (!connected && (maxRerun == 0 || callbackTried)) {
                    client.statusCode = 500;
                    throw new TTransportException("Can't connect to the service after retry, sid=" + sid);
                }
            } catch (final Exception e) {
                Log2.debug(logTag, "Connection received but execution failed", e);
                // Both sides are closed on any failure. The incoming transport is never null here,
                // because it comes from the constructor.
                if (outgoing != null) {
                    outgoing.close();
                }
                if (in != null) {
                    in.close();
                }
            }
        }

        public final Target resolveServiceDescription(String svcId, HttpTransport t) throws TTransportException {
            final RegistrarService registrar = ServiceRouter.this.registry;
            final String localUuid = ConnectionUtil.getLocalUuid();
            Target targetService;
            final DeviceRegistry deviceStore = registrar.deviceStore;
            // The local record is read under the deviceStore lock, so the lookup does not overlap
            // other code that locks the store.
            synchronized (deviceStore)
            {
                final DeviceServicesRecord record = deviceStore.getRecord(localUuid);
                if (record != null && record.hasEnabledService()) {
                    targetService = record.getService(svcId);
                } else {
                    targetService = null;
                }
            }
            // An unregistered sid, or a local record with no enabled service, becomes a
            // placeholder target named SERVICE_UNKNOWN with default flags. The checks below then
            // run against that placeholder.
            if(targetService == null) {
                // Service was not found, set sid to SERVICE_UNKNOWN
                targetService = new Target();
                targetService.sid = "SERVICE_UNKNOWN";
            }

            // Reject the connection when the remote side device is not discovered but the target service has allow device
            // request as bit set.
            final String remoteUuid = t.remoteDevice.uuid;
            final boolean requireReverseLookUp = EnumFlags.isSet(targetService.flags, ServiceFlags.BIT_8);
            Log2.info(logTag, "Service: " + targetService.sid + " requires symmetric discovery=" + requireReverseLookUp, null);
            // Fail if the service requires symmetric discovery and there's no corresponding remote device ID in
            // the device store
            if (requireReverseLookUp && ConnectionUtil.getDevice(remoteUuid) == null) {
                t.statusCode = 505;
                throw new TTransportException("Incoming connection is from unknown device=" + remoteUuid);
            }

            if (EnumFlags.isSet(targetService.accessLevel, AccessLevel.LOCAL)) {
                // If remote party requests a local service reject the attempt
                t.statusCode = 404;
                throw new TTransportException("Local service " + svcId + " can't be executed from remote device!");
            }
            // Verify security of remote incoming connection vs local incoming connection.
            // This is to prevent remote devices from using local listener and bypassing security.
            if (EnumFlags.isSet(targetService.security, ChannelFeatures.SECURE) != secure) {
                t.statusCode = 404;
                throw new TTransportException("This service requires a secure connection.");
            }

            // Direct application connections are refused with 506 unless the service flags permit
            // them. Unknown devices get 505 when the service requires symmetric discovery.
            if(t.directConnection) {
                if(!EnumFlags.isSet(targetService.flags,ServiceFlags.BIT_16)) {
                    t.statusCode = 506;
                    throw new TTransportException("Service does not allow direct application connection");
                }
            }

            return targetService;
        }

        /**
         * Connect to a registered callback endpoint.
         *
         * @param t TWhisperLinkTransport
         * @param sid String service to connect to
         *
         * @return TTransport
         * @throws TTransportException when no callback is running for the sid
         */
        public final TTransport lookupServiceTransport(HttpTransport t, String sid, int flags) throws TTransportException {
            final RegistrarService registrar = ServiceRouter.this.registry;
            // Instantiate an http request transport to communicate with the callback endpoint service
            TTransport transport = registrar.createServiceTransport(sid);
            // A callback with no transport is removed from the registry before the 404 is thrown,
            // so later lookups do not find it again.
            if (transport == null) {
                registrar.removeCallbackById(sid);
                t.statusCode = 404;
                throw new TTransportException("No running callback found for connection, sid=" + sid);
            }
            return transport;
        }

        /**
         * Starts a service and return a TTransport used for
         * high level apis.
         *
         * @param tTransport TTransport - the incoming connection
         * @param sid String - the service to start
         * @param flags the service flags
         *
         * @return TTransport - a thrift transport for the given service
         * @throws TTransportException on transport error
         * @throws InterruptedException
         */
        public final TTransport startServiceAndGet(HttpTransport tTransport, String sid, int flags)
                throws TTransportException, InterruptedException {
            RegistrarService registry = ServiceRouter.this.registry;
            long timeout = LAUNCH_TIMEOUT_MS;
            ServiceDescriptor launcher = registry.xmlServices.get(sid);
            boolean isCallback = registry.callbackConnections.callbacks.containsKey(sid);
            if (launcher == null) {
                // With no launcher, only a sid that is neither a callback nor dynamic is logged as
                // an error. The code then still tries to open a transport below.
                if (!isCallback && !ConnectionUtil.isDynamicSid(sid)) {
                    Log2.error("RegistrarService", "Expected startAndWait to launch a service, service not found for: " + sid, null);
                }
            } else if (!isCallback && !ConnectionUtil.isDynamicSid(sid)) {
                boolean alreadyRunning;
                synchronized (launcher) {
                    alreadyRunning = registry.serviceRecords.containsKey(sid);
                    if (alreadyRunning) {
                        Log2.info("RegistrarService", sid + " is already running. Not starting it again.", null);
                    } else {
                        synchronized (registry.activeServiceIds) {
                            // add returns false when another connection is already starting this
                            // sid, so only one thread calls launch() and the rest just wait. The
                            // lock order is always launcher first, then startingServices.
                            if (registry.activeServiceIds.add(sid)) {
                                launcher.launch();
                            } else {
                                Log2.info("RegistrarService", sid + " is already being started. Waiting for it to start.", null);
                            }
                        }
                        Log2.flush();
                        try {
                            long startTime = System.currentTimeMillis();
                            Log2.metric("SERVICE_LAUNCH_TIME_" + sid, Log2.Metric.MetricType.START_TIMER, 0.0);
                            long remaining = timeout;
                            // Wait until the service registers itself or the timeout runs out
                            while (remaining > 0L && remaining <= timeout && !registry.serviceRecords.containsKey(sid)) {
                                Log2.info("RegistrarService", "Waiting on service " + sid + " to launch", null);
                                // Only legal because this thread holds the launcher monitor from
                                // the enclosing synchronized block; wait releases it while
                                // blocked, so other connections for the same sid can reach this
                                // loop too.
                                launcher.wait(remaining);
                                long now = System.currentTimeMillis();
                                long elapsed = now - startTime;
                                remaining -= elapsed;
                                Log2.info("RegistrarService", "diff=" + elapsed + ", remaining timeout=" + remaining, null);
                                startTime = now;
                            }
                            if (!registry.serviceRecords.containsKey(sid)) {
                                Log2.metric("SERVICE_LAUNCH_TIME_" + sid, Log2.Metric.MetricType.REMOVE_TIMER, 0.0);
                                Log2.metric("SERVICE_LAUNCH_TIMED_OUT_" + sid, Log2.Metric.MetricType.COUNTER, 1.0);
                                Log2.error("RegistrarService", sid + " timed out trying to launch.", null);
                                throw new TTransportException(sid + " timed out trying to launch.");
                            }
                            Log2.metric("SERVICE_LAUNCH_TIME_" + sid, Log2.Metric.MetricType.STOP_TIMER, 0.0);
                            Log2.info("RegistrarService", sid + " successfully launched, continuing", null);
                        } finally {
                            // Runs on success, timeout or interruption, so a failed launch does
                            // not leave the sid marked as starting and a later connection can try
                            // to launch it again.
                            synchronized (registry.activeServiceIds) {
                                registry.activeServiceIds.remove(sid);
                            }
                        }
                    }
                }
                if (!alreadyRunning) {
                    Log2.info("RegistrarService", "Service " + sid + " has launched, continuing to process connection", null);
                }
            } else {
                Log2.error("RegistrarService", "Bad SID found attempting to start system service: " + sid, null);
            }
            TTransport transport;
            // Instantiate an http request transport to communicate with the system service
            transport = registry.createServiceTransport(sid);
            // A missing transport is reported as 404. It also covers the case where no launcher
            // existed.
            if (transport == null) {
                Log2.warn(logTag, "Service is null: " + sid, null);
                tTransport.statusCode = 404;
                throw new TTransportException("No running service found for connection, sid=" + sid);
            }
            return transport;
        }

        /**
         * Forward a connection by wrapping two transports around two threads. Each
         * transport is used to read one side of the connection and write to the
         * other.
         *
         * @param tTransport TTransport to submit to executor
         * @param outTransport TTransport to submit to executor
         * @param associatedTransport TTransport to submit to executor
         * @throws IOException      on stream read failure
         * @throws TTransportException on stream open failure
         */
        public final void bridgeConnection(HttpTransport tTransport, TTransport outTransport, TTransport associatedTransport)
                throws IOException, TTransportException {
            // At this point, we know that we have a connection to a service.
            final boolean outIsHttp = outTransport instanceof HttpTransport;

            // Carry the header values of the incoming connection over to the outgoing one
            if (outIsHttp) {
                HttpTransport outTransport1 = (HttpTransport) outTransport;

                // Header values are copied only onto a client-side outgoing transport.
                // pendingResponse is cleared so nothing from the incoming side is carried over as
                // a response.
                if (outTransport1.isClient) {
                    Target target = outTransport1.targetService;
                    target.sid = tTransport.targetService.sid;
                    Device source = tTransport.remoteDevice;
                    Device destination = outTransport1.remoteDevice;
                    destination.uuid = source.uuid;
                    destination.friendlyName = source.friendlyName;
                    destination.routes = source.routes;
                    destination.exInfo = source.exInfo;
                    outTransport1.version = tTransport.version;
                    outTransport1.channel = tTransport.channel;
                    outTransport1.sourceServiceId = tTransport.sourceServiceId;
                    outTransport1.encoding = tTransport.encoding;
                    outTransport1.pendingResponse = null;
                    outTransport1.connectionId = tTransport.connectionId;
                    outTransport1.flags = tTransport.flags;
                    outTransport1.readTimeout = tTransport.readTimeout;
                    outTransport1.channelMode = tTransport.channelMode;
                    outTransport1.connectTimeout = tTransport.connectTimeout;
                    outTransport1.dataFormat = tTransport.dataFormat;
                    outTransport1.sourceAppId = tTransport.sourceAppId;
                    outTransport1.metadata = tTransport.metadata;
                    outTransport1.authToken = tTransport.authToken;
                    outTransport1.appConnInfo = tTransport.appConnInfo;
                    outTransport1.directConnection = tTransport.directConnection;

                    TTransport inner = outTransport1.delegate;
                    Log2.info("TWhisperLinkTransport", "isAuthenticationFeatureTransport - transport:" + inner, null);
                    // A token is generated only when the inner transport authenticates and no
                    // token was forwarded from the incoming side. If the description lookup fails
                    // or no generator is registered, the connection goes on without a token.
                    if (inner instanceof AuthenticationTransport && ((AuthenticationTransport) inner).isAuthenticationEnabled()
                            && outTransport1.authToken == null) {
                        try {
                            Target description;
                            try {
                                Device localDevice = ConnectionUtil.getLocalDevice();
                                description = ConnectionUtil.findService(new Query(localDevice, target.sid));
                            } catch (Exception e) {
                                Log2.warn("TWhisperLinkTransport", "quickDescriptionLookup failed.", e);
                                description = null;
                            }
                            if (description == null) {
                                Log2.error("TWhisperLinkTransport",
                                        "Skipping authToken. Failed to create Description during writeConnectionHeaders for service "
                                        + target.sid, null);
                            } else {
                                if (TransportRegistry.getInstance().hasFeature(AuthTokenGenerator.class)) {
                                    outTransport1.authToken = TransportRegistry.getInstance().getFeature(AuthTokenGenerator.class).generateToken();
                                }
                                Log2.info("TWhisperLinkTransport", "Set up internal route auth token", null);
                            }
                        } catch (TTransportException e) {
                            Log2.warn("TWhisperLinkTransport", "cannot generate auth token for internal route", e);
                        }
                    }
                } else {
                    Log2.error("TWhisperLinkTransport", "Attempting to change header values incorrectly.", null);
                }
            }

            // Called only after the headers above are copied, so the service connection is opened
            // with them in place.
            outTransport.open();//Will now connect to Service... was deferred from opening connection
            // For application connection swap app connection info to enable
            // application connection authentication
            if (outIsHttp) {

                HttpTransport outTransport2 = (HttpTransport)outTransport;

                if (tTransport.directConnection) {
                    // Read after prepare(), so it holds whatever prepare() left in appConnInfo. It
                    // is then placed on the incoming request headers.
                    String appConnectionInfo = outTransport2.appConnInfo;
                    if (tTransport.requestHeaders == null) {
                        tTransport.requestHeaders = new HashMap<>(1);
                    }
                    tTransport.requestHeaders.put("x-amzn-app-conn-info", appConnectionInfo);
                }
            }

            // If we can't schedule connection, we are going to close the connection
            // so the client can try again or receive a graceful failure

            try {
                final TaskExecutor executor = ServiceRouter.this.executor;
                final String outgoingToServiceName = "External->Service Connection Id: " + tTransport.connectionId;
                final String serviceToOutgoing = "Service->External Connection Id: " + tTransport.connectionId;

                // The first bridge is routing messages between the tTransport and
                // the outTransport, in the incoming to service direction
                executor.execute(new TransportBridge(tTransport, outTransport, outgoingToServiceName),
                        "Ext-Svc:" + tTransport.connectionId);

                // This thread is processing messages from the outTransport and
                // routing it to the incoming one.
                executor.execute(new TransportBridge(outTransport, tTransport, serviceToOutgoing),
                        "Svc-Ext:" + tTransport.connectionId);

                // If there is an associated transport, kick off another
                // thread to read from it.
                if (associatedTransport != null && tTransport.associated != null) {
                    associatedTransport.open();
                    executor.execute(new TransportBridge(tTransport.associated, associatedTransport, "External(Associated)->Service"),
                            "Assoc-Svc:" + tTransport.connectionId);
                }
            } catch (RejectedExecutionException ex) {
                Log2.error(logTag, "TTransport bridge thread pool full. Connection Id: " +
                        tTransport.connectionId + " Cannot execute connection :" +
                        ex.getMessage(),null);
                throw new ConnectionException(1001);
            }
        }
    }

    /**
     * Reads from the given input transport and redirects all messages
     * to the given output transport.
     */
    public static final class TransportBridge
            implements Runnable {

        private static final int BUFFER_LEN = 4096;

        public final TTransport inTransport;
        public final TTransport outTransport;
        public final String name;
        public final String timerName;

        public TransportBridge(TTransport inTransport, TTransport outTransport, String name) {
            this.inTransport = inTransport;
            this.outTransport = outTransport;
            this.name = name;
            this.timerName = formatPrefix("SERVER_METHOD_CALL_PROCESSING_TIME_", inTransport);
            Log2.flush();
        }


        @Override
        public final void run() {
            final String logTag = "TThreadPoolServiceRouter.TransportBridge";
            final String transportName = this.name;

            Log2.info(logTag, "Starting bridge " + transportName
                    + ", in=" + this.inTransport
                    + ", out_=" + this.outTransport, null);

            // Logged before this check, so a bridge built with a null side still leaves a trace.
            if (this.inTransport == null || this.outTransport == null) {
                return;
            }

            try {
                final byte[] buf = new byte[BUFFER_LEN];
                for (int reading;;)
                {
                    // If socket is closed regardless of Exception type, we should break from
                    // infinite loop and close transport inside finally block.
                    reading = inTransport.read(buf, 0, BUFFER_LEN);
                    // A read of zero or fewer bytes ends the bridge the same way as an exception.
                    // Both lead to the finally block.
                    if (reading <= 0)
                        break;

                    Log2.metric(timerName,Log2.Metric.MetricType.START_TIMER,0.0);
                    // Each chunk is flushed at once, so the other side gets it without waiting for
                    // more data to fill a buffer.
                    this.outTransport.write(buf, 0, reading);
                    this.outTransport.flush();
                    Log2.metric(timerName,Log2.Metric.MetricType.STOP_TIMER,0.0);
                }

            }catch (final TTransportException ttx) {
                Log2.metric(timerName,Log2.Metric.MetricType.REMOVE_TIMER,0.0);
                // Error codes 4 and 1 are logged only as info about a closed peer. Any other code
                // is logged as an error.
                if (ttx.getType() == 4)
                    Log2.info(logTag, transportName + " closed connection. EOF Reached. Message : " + ttx.getMessage(), null);
                else if (ttx.getType() == 1)
                    Log2.info(logTag, transportName + " closed connection. Socket Not Open. Message : " + ttx.getMessage(), null);
                else
                    Log2.error(logTag, "TTransport error on " + transportName , ttx);
            }catch (final Exception ex) {
                Log2.metric(timerName, Log2.Metric.MetricType.REMOVE_TIMER, 0.0);
                Log2.error(logTag, "Error occurred during processing of message in " + transportName + " message:" + ex.getMessage(), ex);
            } finally {
                // Close the out transport first and let the socket close be done on the
                // in transport.
                this.outTransport.close();
                this.inTransport.close();
            }
        }
    }

    public static String formatPrefix(String prefix, final TTransport transport) {
        if (transport == null) {
            return null;
        } else if (transport instanceof HttpTransport) {
            String channel = ((HttpTransport)transport).channel;
            String sid = ((HttpTransport)transport).targetService.sid;
            // Dynamic sids are reduced to their last "_"-separated part; example: prefix
            // "ROUTER_ACCEPT_", sid "abc_def", channel "inet" gives "ROUTER_ACCEPT_def_inet". A
            // sid starting with "cb_", or with no "_" after position 0, becomes null and prints as
            // "null".
            if(ConnectionUtil.isDynamicSid(sid)) {
                if(!ValueUtils.isEmpty(sid) && sid.startsWith("cb_"))  {
                    sid = null;
                } else {
                    int pos = sid.lastIndexOf("_");
                    if(pos > 0) {
                        sid = sid.substring(pos+1);
                    } else {
                        sid = null;
                    }
                }
            }
            return String.format("%s%s_%s",prefix,sid,channel);
        }
        else {
            // Non-HTTP transports yield just the class name without the prefix, and a null
            // transport yields null, so the metric names built from this can be null.
            return transport.getClass().getSimpleName();
        }
    }

    public static String connectionIdSuffix(final TTransport transport) {
        if(transport instanceof HttpTransport) {
            HttpTransport t = (HttpTransport)transport;
            // Example: connectionId "42" gives "_ConnId=42". Other transport types give
            // "_ConnId=?".
            return "_ConnId="+t.connectionId;
        } else {
            return "_ConnId=?";
        }
    }
}
