/*
 * Hosts a list of service and callback processors as a Thrift server over every enabled transport
 * channel. The constructor works out which channel names each processor supports and sizes a task
 * pool from them. start2 registers each processor with a device store, builds one listener task
 * per processor and channel, and submits those tasks to the pool. Each listener accepts
 * connections and hands each one to a worker task that runs the processor loop; with the
 * one-per-device policy, a newer connection from a remote device closes the older one. stop
 * deregisters, interrupts listeners and workers, and passes pool shutdown to a separate thread.
 * The stopped flag, the serverTransports list and the server monitor are the state these paths
 * share.
 */
package server;

import org.apache.thrift.transport.TServerTransport;
import android.util.JsonReader;

import util.EnumFlags;

import org.apache.thrift.TProcessor;
import org.apache.thrift.TException;
import app.transport2.CacheTransport;
import app.transport2.DirectConnectionProvider;
import app.transport2.HttpTransport;
import app.transport2.ManagedTransport;
import app.transport2.NonAcceptingChannel;
import app.transport2.TransportChannel;
import app.transport2.TransportFactory;
import app.transport2.TransportManager;
import app.transport2.WhisperLinkServerTransport;

import connection.ConnectionManager;
import connection.ConnectionUtil;
import connection.Log2;
import connection.TaskExecutor;
import connection.ThreadUtils;

import device.ChannelFeatures;
import device.Connection;
import device.DeviceStore;
import device.DiscoveryClient;
import device.Query;
import device.Target;

import events.ListenerRegistry;

import listeners.AccountListener;
import listeners.ConfigurationListener;
import listeners.DiscoveryListener;
import listeners.NetworkListener;
import listeners.PowerListener;
import listeners.ShutdownListener;

import platform.RestartingWpServer;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;

import registry.RemoteSettingsListener;
import registry.TransportRegistry;

import org.apache.thrift.server.TServer;

import settings.RemoteSettingsMonitor;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import util.ValueUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Besides serving, the class acts as an Executor by passing runnables to its own task pool, so
 * other code can run work on the same threads that serve connections.
 */
public class WpServer extends TServer implements Executor {
   /**
    * Processors from the builder, walked during construction, registration, start, stop and
    * lookup; the constructor and registerServices skip null entries.
    */
   public final List<ServerProcessor> services;
   public final TaskExecutor threadPool;
   /**
    * Maps each non-null processor to the list of channel names from getSupportedChannels; a
    * processor whose lookup threw gets no entry.
    */
   public final HashMap serviceChannels;
   public final int threadCount;
   /**
    * Maps service id to a map from channel name to ChannelTransports; it is filled lazily by
    * getDirectServerTransport and cleared on stop.
    */
   public final HashMap channelTransports;
   /**
    * One ConnectionInfo for each running HTTP worker, added at worker start and removed by value
    * equality in unregister; dumpConnections locks the list while iterating it, as a synchronized
    * list requires.
    */
   public final List<WpServer.ConnectionInfo> connections = Collections.synchronizedList(new ArrayList<>());
   /**
    * Listener tasks for the current run; start2 creates the list and stop sets it to null, so null
    * means not running to getDirectServerTransport and onTransportExited.
    */
   public ArrayList serverTransports;
   /**
    * Service ids whose local handlers createTransport put into CacheTransport.store; stop removes
    * them from the store again.
    */
   public ArrayList cacheTransportIds;
   /**
    * Volatile because listener and worker loops on pool threads read it without taking the server
    * lock.
    */
   public volatile boolean stopped;
   /**
    * Service ids under the one-connection-per-remote-device policy; applyOnePerDeviceSettings
    * replaces the whole set rather than changing it in place.
    */
   public HashSet onePerDeviceServices = new HashSet();
   public final WpServer.StateListener listener = new WpServer.StateListener();
   /**
    * Maps each worker thread to the connection it serves; every access synchronizes on the map
    * itself.
    */
   public static final HashMap threadConnections = new HashMap();
   /**
    * The connection served by the calling worker thread, set for the length of
    * WorkerProcess.doRun.
    */
   public static final ThreadLocal<TTransport> currentConnection = new ThreadLocal<>();

   /**
    * Collects the enabled ManagedTransport factories from the registry, computes the channel list
    * for each processor, sizes the pool from those lists, and adds this server to the shared
    * listener registry.
    */
   public WpServer(WpServer.Builder builder) {
      super(builder);
      this.services = builder.services;
      this.serviceChannels = new HashMap();
      this.threadPool = new TaskExecutor("WPServer_" + builder.name);
      int maxThreads = builder.maxThreads;
      Collection factories = TransportRegistry.getInstance().transports.values();
      ArrayList enabled = new ArrayList(factories.size());
      if (factories.size() > 0) {
         Iterator iterator = factories.iterator();

         while (iterator.hasNext()) {
            // Every value in the registry's transport map is cast to ManagedTransport; disabled
            // ones are left out of the factory array.
            ManagedTransport transport = (ManagedTransport) iterator.next();
            if (transport.isEnabled()) {
               enabled.add(transport);
            }
         }
      } else {
         // An empty registry leaves the factory array null instead of empty.
         enabled = null;
      }

      TransportFactory[] enabledFactories;
      if (enabled == null) {
         enabledFactories = null;
      } else {
         enabledFactories = new TransportFactory[enabled.size()];
         enabled.toArray(enabledFactories);
      }

      int channelCount = 0;

      for (ServerProcessor processor : this.services) {
         if (processor == null) {
            Log2.warn("WPServer", "service/callback is null", null);
         } else {
            try {
               // An exception from one processor is logged and leaves that processor without a
               // channel list; the others are still processed.
               ArrayList channels = getSupportedChannels(processor, enabledFactories);
               Log2.debug("WPServer", "Looking at processor :" + processor + ": supported channels :" + channels, null);
               channelCount += channels.size();
               this.serviceChannels.put(processor, channels);
            } catch (Exception e) {
               Log2.error("WPServer", "Failed to Register Processor", e);
            }
         }
      }

      Log2.debug("WPServer", "Total supported channels :" + channelCount, null);
      // one extra thread on top of the listeners
      channelCount = channelCount + 1;
      // The pool gets the larger of maxThreads and channel count plus one. With the default 20 and
      // 3 channels, 4 is smaller and 20 threads are used; with 25 channels the pool gets 26
      // threads.
      this.threadCount = maxThreads > channelCount ? maxThreads : channelCount;
      if (this.threadCount <= 0) {
         throw new IllegalArgumentException("Cannot initialize thread pool. Threads calculated :" + this.threadCount + ". Min threads required :" + channelCount + ". Max threads required :" + maxThreads);
      } else {
         this.channelTransports = new HashMap();
         // Only the listener interfaces this instance implements are added, so a subclass opts in
         // by implementing them; the servers list gets every instance.
         ListenerRegistry registry = TransportRegistry.getInstance().listenerRegistry;
         if (this instanceof NetworkListener) {
            registry.networkListeners.add((NetworkListener) this);
         }
         if (this instanceof PowerListener) {
            registry.powerListeners.add((PowerListener) this);
         }
         if (this instanceof DiscoveryListener) {
            registry.discoveryListeners.add((DiscoveryListener) this);
         }
         if (this instanceof AccountListener) {
            registry.accountListeners.add((AccountListener) this);
         }
         if (this instanceof ConfigurationListener) {
            registry.configurationListeners.add((ConfigurationListener) this);
         }
         registry.servers.add(this);
         if (this instanceof ShutdownListener) {
            registry.shutdownListeners.add((ShutdownListener) this);
         }
      }
   }

   /**
    * Maps each factory to a support code from the processor: 2 excludes the channel, 1 accepts it
    * outright, and any other value accepts it unless a memory transport exists. For example, code
    * 0 with a memory transport present keeps "memory" and drops "tcp". Names come back in factory
    * order.
    */
   public static ArrayList getSupportedChannels(ServerProcessor processor, TransportFactory[] factories) {
      ArrayList channels = new ArrayList();

      for (TransportFactory factory : factories) {
         int support = processor.getChannelSupport(factory);
         boolean supported;
         if (support == 2) {
            supported = false;
         } else {
            supported = true;
            if (support != 1) {
               // The network manager is refreshed each time a factory reaches this branch, before
               // the memory transport lookup.
               TransportRegistry.getInstance().networkManager.refresh();
               // when an in-memory transport exists, only that one is used
               if (TransportRegistry.getInstance().findTransport(null, "memory") != null) {
                  supported = factory.getName().equals("memory");
               }
            }
         }

         if (supported) {
            Log2.debug("WPServer", "Adding " + factory.getName() + " for " + processor.toString(), null);
            channels.add(factory.getName());
         }
      }

      return channels;
   }

   /**
    * createRegistry, unwrapRegistry and closeRegistry bracket each register and deregister pass:
    * open a connection manager, take its client as the device store, then close the manager.
    */
   public ConnectionManager<DeviceStore, DiscoveryClient> createRegistry() {
      return ConnectionUtil.createConnectionManager();
   }

   public DeviceStore unwrapRegistry(ConnectionManager<DeviceStore, DiscoveryClient> manager) {
      Object client;
      synchronized (manager) {
         // The client field is read while holding the manager's monitor, then cast to DeviceStore.
         client = manager.client;
      }
      return (DeviceStore) client;
   }

   public void closeRegistry(ConnectionManager<DeviceStore, DiscoveryClient> manager) {
      manager.close();
   }

   /**
    * shutdown and stopInternal both lead to stop under the server monitor; the monitor is
    * reentrant, so calling them from synchronized start2 is allowed.
    */
   public final synchronized void shutdown() {
      this.stopInternal();
   }

   public final synchronized void stopInternal() {
      this.stop();
   }

   /**
    * Builds a server transport for one processor and channel with the processor's transport
    * config. A NonAcceptingChannel result gets no listener: the processor's local handler is
    * stored in CacheTransport.store under the service id, which is recorded for removal on stop,
    * and null is returned. Any other result is wrapped in a listener. A TTransportException is
    * logged and also yields null.
    */
   public final ServerTransportListener createTransport(ServerProcessor processor, String channel, Target description) {
      try {
         TServerTransport serverTransport = TransportManager.createChannel(description, TransportRegistry.getInstance().findTransport(null, channel), processor.getTransportConfig());
         if (serverTransport instanceof NonAcceptingChannel) {
            Log2.debug("WPServer", "cache transport, sid=" + description.sid, null);
            String sid = description.sid;
            if (this.cacheTransportIds == null) {
               this.cacheTransportIds = new ArrayList();
            }

            this.cacheTransportIds.add(sid);
            String key = description.sid;
            Object handler = processor.getLocalHandler();
            CacheTransport.store.put(key, handler);
         } else {
            Log2.debug("WPServer", "server transport, sid=" + description.sid, null);
            return new ServerTransportListener(serverTransport, description.sid, channel);
         }
      } catch (TTransportException e) {
         // The log names the processor by its description's service id when it has a description,
         // and by toString otherwise.
         Log2.error("WPServer", "Failed to load a transport: " + channel + " for service: " + (processor.getDescription() == null ? processor.toString() : processor.getDescription().sid), null);
      }

      return null;
   }

   /**
    * Null results, from cache channels or failed channels, are skipped; serverTransports must
    * already exist, which start2 arranges before registration.
    */
   public final void createTransports(ServerProcessor processor, List<String> channels, Target description) {
      for (String channel : channels) {
         ServerTransportListener listener = this.createTransport(processor, channel, description);
         if (listener != null) {
            this.serverTransports.add(listener);
         }
      }
   }

   /**
    * Opens a device store, then creates transports for each processor in order: services directly
    * from their description, callbacks after registering with the store. On the first failure,
    * every processor registered so far is deregistered and a TException is thrown.
    */
   public final void registerServices() throws TException {
      ConnectionManager<DeviceStore, DiscoveryClient> manager = this.createRegistry();
      DeviceStore store = this.unwrapRegistry(manager);
      ArrayList<ServerProcessor> registered = new ArrayList<>();

      for (ServerProcessor processor : this.services) {
         if (processor == null) {
            Log2.warn("WPServer", "service/callback is null", null);
            continue;
         }

         try {
            // A processor with no channel entry yields null here, and the exception that follows
            // takes the rollback path below.
            List channels = (List) this.serviceChannels.get(processor);
            if (processor instanceof ServiceProcessor) {
               Log2.debug("WPServer", "Registering service=" + processor.getDescription().sid + " " + this + " " + store, null);
               this.createTransports(processor, channels, processor.getDescription());
               ((ServiceProcessor) processor).setSupportedChannels(channels);
            } else {
               // Only the first channel is used to register the callback; an empty channel list
               // throws and triggers the rollback.
               registerCallback((CallbackProcessor) processor, store, (String) channels.get(0));
               Log2.debug("WPServer", "Registered callback=" + ((CallbackProcessor) processor).getCallback().service.sid + " " + this + " " + store, null);
               this.createTransports(processor, channels, ((CallbackProcessor) processor).getCallback().service);
            }

            // A processor is added only after all its steps succeed, so the rollback skips the one
            // that failed.
            registered.add(processor);
         } catch (Exception e) {
            boolean isService = processor instanceof ServiceProcessor;
            Log2.error("WPServer", "Failed to register ".concat(isService ? "service" : "callback"), e);

            // roll back whatever was registered before the failure
            for (ServerProcessor previous : registered) {
               if (previous instanceof ServiceProcessor) {
                  this.deregisterService((ServiceProcessor) previous, store);
               } else {
                  this.deregisterCallback((CallbackProcessor) previous, store);
               }
            }

            throw new TException("Failed to register processor", e);
         }
      }

      this.closeRegistry(manager);
   }

   /**
    * prepareCallback runs before store registration, and the Connection the store returns becomes
    * the processor's callback. The name is built from the registry's app id, and the access level,
    * version and security come from the processor's description.
    */
   public static void registerCallback(CallbackProcessor processor, DeviceStore store, String channel) {
      Target description = processor.getDescription();
      processor.prepareCallback();
      processor.setCallback(store.registerCallback(TransportRegistry.getInstance().getAppId() + (ValueUtils.isEmpty(null) ? "" : "_null"), channel, description.accessLevel, description.version, description.security));
   }

   /**
    * Opens a device store, deregisters each processor by its kind, and closes the store again.
    */
   public final void deregisterServices() {
      Log2.debug("WPServer", "Deregistering " + this, null);
      ConnectionManager<DeviceStore, DiscoveryClient> manager = this.createRegistry();
      DeviceStore store = this.unwrapRegistry(manager);

      for (ServerProcessor processor : this.services) {
         if (processor instanceof ServiceProcessor) {
            this.deregisterService((ServiceProcessor) processor, store);
         } else {
            this.deregisterCallback((CallbackProcessor) processor, store);
         }
      }

      this.closeRegistry(manager);
   }

   /**
    * Acts only when a callback connection with a service exists, which registerCallback sets up.
    */
   public final void deregisterCallback(CallbackProcessor processor, DeviceStore store) {
      Connection callback = processor.getCallback();
      if (callback != null && callback.service != null) {
         Log2.debug("WPServer", "Deregistering callback=" + callback.service.sid + " " + this + " " + store, null);
         store.deregisterCallback(callback);
      }
   }

   /**
    * A processor without a description is skipped.
    */
   public final void deregisterService(ServiceProcessor processor, DeviceStore store) {
      Target description = processor.getDescription();
      if (description != null) {
         Log2.debug("WPServer", "Deregistering service=" + description.sid + " " + this + " " + store, null);
         store.deregisterService(description);
      }
   }

   /**
    * The list lock is held while the text is built, so workers that start or end block until the
    * log is written.
    */
   public final void dumpConnections(String reason) {
      synchronized (this.connections) {
         StringBuilder builder = new StringBuilder("ConnectionInfos: ".concat(reason));

         for (WpServer.ConnectionInfo info : this.connections) {
            builder.append("\n");
            builder.append(info.toString());
         }

         Log2.info("WPServer", builder.toString(), null);
      }
   }

   /**
    * Does nothing when already serving. The order is: clear stopped, mark serving, new listener
    * list, start the pool, prepare processors, register (which creates listeners), attach the
    * settings listener, apply the policy, submit listeners, and last notify processors.
    */
   public final synchronized void start2() throws TException {
      if (!isServing()) {
         int index = 0;
         this.stopped = false;
         // Serving is set before registration so that a failure below reaches stop, which returns
         // early when not serving.
         setServing(true);
         this.serverTransports = new ArrayList();
         this.threadPool.start(this.threadCount, true);
         if (this.services != null) {
            for (ServerProcessor processor : this.services) {
               processor.prepare();
            }
         }

         try {
            // On failure, shutdown deregisters and interrupts the listeners already created; the
            // exception is then rethrown to the caller.
            this.registerServices();
         } catch (RuntimeException e) {
            this.shutdown();
            throw e;
         } catch (TException e) {
            this.shutdown();
            throw e;
         }

         TransportRegistry.getInstance().platformManager.getRemoteSettingsMonitor().addListener(this.listener);
         // Applied before any listener is submitted; each listener reads the set again when it
         // starts running.
         this.applyOnePerDeviceSettings();

         try {
            // The index is declared outside the loop so the catch below can name the listener that
            // was rejected.
            for (; index < this.serverTransports.size(); ++index) {
               this.threadPool.submit((TaskExecutor.Task) this.serverTransports.get(index));
            }
         } catch (RejectedExecutionException e) {
            String serviceId = ((ServerTransportListener) this.serverTransports.get(index)).serviceId;
            // The counter metric is named by the rejected listener's service id, or by the app id
            // when that id is empty.
            Log2.metric("SERVER_START_FAILURE_" + (ConnectionUtil.isEmpty(serviceId) ? TransportRegistry.getInstance().getAppId() : serviceId), Log2.Metric.MetricType.COUNTER, 1.0D);
            Log2.error("WPServer", "Failed to execute server listener. Thread pool full. Error Message :" + e.getMessage(), null);
            this.dumpConnections("start(): RejectedExecutionException");
            // Listeners submitted before the rejection are left in place, and processors get no
            // onServerStarted call.
            throw new RuntimeException("Failed to start listener as the thread pool is full.");
         }

         // Processors are notified only after every listener has been submitted.
         for (ServerProcessor processor : this.services) {
            processor.onServerStarted();
         }
      }
   }

   /** Starts the server; a failure to start is logged. */
   @Override
   public final void serve() {
      try {
         this.start2();
      } catch (TException e) {
         Log2.error("WPServer", "Failed to start", e);
      }
   }

   /**
    * Runs only once per start: it returns when not serving or already stopped. serving stays true
    * until finishStop clears it.
    */
   public final synchronized void stop() {
      if (!isServing()) {
         return;
      }

      if (this.stopped) {
         return;
      }

      // Detaches the settings listener that start2 attached.
      TransportRegistry.getInstance().platformManager.getRemoteSettingsMonitor().removeListener(this.listener);

      try {
         // never taken; keeps the catch clause below valid
         if (false) {
            throw (TException) null;
         }
         Log2.debug("WPServer", "stopping WPServer " + this, null);
         this.deregisterServices();
      } catch (TException e) {
         Log2.warn("WPServer", "Failed to deregister services. " + this, e);
      }

      // Removes the handlers that createTransport stored for non-accepting channels, then empties
      // the id list.
      if (this.cacheTransportIds != null) {
         for (Object sid : this.cacheTransportIds) {
            CacheTransport.store.remove((String) sid);
         }

         this.cacheTransportIds.clear();
      }

      // Set before listeners are interrupted, so woken accept loops exit without counting failures
      // and onTransportExited does not restart them.
      this.stopped = true;
      if (this.serverTransports != null) {
         for (Object transport : this.serverTransports) {
            try {
               ((ServerTransportListener) transport).interrupt();
            } catch (Exception e) {
               Log2.warn("WPServer", "Problem interrupting server transport. " + this, e);
            }
         }

         // Listeners are interrupted one by one, each with a wait of up to 6666 ms, before the
         // list is dropped.
         this.serverTransports = null;
      }

      this.channelTransports.clear();
      // Pool shutdown with timeouts of 10000 ms and 20000 ms is handed to a new thread named
      // WPServer_Stop, so stop returns without waiting for it.
      ThreadUtils.startThread(new StopRunnable(this, 10000L, 20000L), "WPServer_Stop");
   }

   /**
    * Shuts down the pool with the given timeouts, then clears serving under the server monitor and
    * wakes threads waiting on it. After that, every processor gets onServerStopped; an exception
    * from one is logged and the rest are still notified.
    */
   public final void finishStop(long timeout, long forcedTimeout) {
      this.threadPool.shutdown(timeout, forcedTimeout);
      synchronized (this) {
         setServing(false);
         this.notifyAll();
      }

      Log2.debug("WPServer", "WPServer stopped, notifying listeners. " + this, null);

      for (ServerProcessor processor : this.services) {
         try {
            processor.onServerStopped();
         } catch (Exception e) {
            Log2.warn("WPServer", "Processor exception when handling server stop notification. " + this, e);
         }
      }
   }

   @Override
   public final void execute(Runnable runnable) {
      // Each runnable goes to the pool with the label "execute"; a rejection is logged and
      // rethrown to the caller.
      try {
         this.threadPool.execute(runnable, "execute");
      } catch (RejectedExecutionException e) {
         Log2.error("WPServer", "Thread pool full.", e);
         throw e;
      }
   }

   /**
    * Matches the exact runtime class, so subclasses of the type do not match; the first match in
    * list order wins.
    */
   public final ServerProcessor findServiceByClass(Class<?> type) {
      for (ServerProcessor processor : this.services) {
         if (processor.getClass() == type) {
            return processor;
         }
      }

      return null;
   }

   /**
    * Callbacks match by the service id of their registered callback and are skipped until
    * registered; services match by their description's id. The first match wins, and null is
    * returned when none matches.
    */
   public final ServerProcessor findServiceById(String sid) {
      for (ServerProcessor processor : this.services) {
         String processorSid;
         if (processor instanceof CallbackProcessor) {
            Connection callback = ((CallbackProcessor) processor).getCallback();
            if (callback == null) {
               continue;
            }

            processorSid = callback.service.sid;
         } else {
            processorSid = processor.getDescription().sid;
         }

         if (processorSid != null && processorSid.equals(sid)) {
            return processor;
         }
      }

      return null;
   }

   /**
    * Called by a listener whose loop has ended. Only a RestartingWpServer that is not stopped and
    * still has a listener list acts: it drops the old listener and, for each processor whose
    * description id equals the listener's service id, creates and submits a new listener on the
    * same channel.
    */
   public static void onTransportExited(WpServer server, ServerTransportListener listener) {
      synchronized (server) {
         Log2.debug("WPServer", "ServerTransport Exited :" + listener.serviceId + ". Server stopped? :" + server.stopped + ". Restart On Exit? :" + (server instanceof RestartingWpServer), null);
         if (server.stopped || !(server instanceof RestartingWpServer) || server.serverTransports == null) {
            return;
         }

         server.serverTransports.remove(listener);

         for (ServerProcessor processor : server.services) {
            Target description = processor.getDescription();
            if (description != null && !ValueUtils.isEmpty(description.sid) && description.sid.equals(listener.serviceId)) {
               // For example, when the listener for service "s" on channel "c" exits, a new
               // listener for "s" on "c" replaces it.
               ServerTransportListener restarted = server.createTransport(processor, listener.channel, description);
               server.serverTransports.add(restarted);
               Log2.debug("WPServer", "Attempting a restart of the service since restartOnFailure is set :" + listener.serviceId, null);
               server.threadPool.submit(restarted);
            }
         }
      }
   }

   /**
    * Applies only to HTTP connections marked for direct connection. It finds the local service
    * description, takes the direct flag from its DIRECT_CONNECTION security bit, gets or builds
    * the matching server transport, reads a token from it, and puts the token into a response
    * header. Any failure is wrapped as DirectConnectionException, which the accept loop turns into
    * status 507.
    */
   public static void setDirectConnectionInfo(WpServer server, TTransport connection, String sid) throws DirectConnectionException {
      if (connection instanceof HttpTransport) {
         HttpTransport http = (HttpTransport) connection;
         if (http.directConnection) {
            String channel = http.channel;
            Target description = ConnectionUtil.findService(new Query(ConnectionUtil.getLocalDevice(), sid));
            boolean direct = false;
            if (description != null) {
               direct = EnumFlags.isSet(description.security, ChannelFeatures.DIRECT_CONNECTION);
            }

            String connectionInfo;
            try {
               TServerTransport serverTransport = server.getDirectServerTransport(sid, channel, direct);
               // The cast assumes a WhisperLinkServerTransport, the type getDirectServerTransport
               // creates or gets from the provider.
               connectionInfo = TransportRegistry.getInstance().getChannel(channel).readToken(((WhisperLinkServerTransport) serverTransport).delegate, direct);
            } catch (Exception e) {
               throw new DirectConnectionException(e);
            }

            Log2.info("WPServer", "Direct connection info: " + connectionInfo, null);
            // A header map with capacity one is created only when absent, so headers already set
            // are kept.
            if (http.responseHeaders == null) {
               http.responseHeaders = new HashMap(1);
            }

            http.responseHeaders.put("x-amzn-app-conn-info", connectionInfo);
         }
      }
   }

   /**
    * Starts from a default set holding one service id and parses a fixed JSON value; only the key
    * "serviceIds" is accepted, holding an array of strings. A successful parse replaces the
    * default, even with an empty array. If the result differs from the current set, the field is
    * replaced and every listener refreshes its policy under the server lock.
    */
   public final void applyOnePerDeviceSettings() {
      RemoteSettingsMonitor monitor = TransportRegistry.getInstance().platformManager.getRemoteSettingsMonitor();
      HashSet newServices = new HashSet();
      newServices.add("amzn.aiv.messaging");
      HashSet parsed = new HashSet();
      String value = "{\"serviceIds\": [\"amzn.aiv.messaging\"]}";
      boolean parseFailed = false;
      if (!ValueUtils.isEmpty(value)) {
         JsonReader reader = null;

         try {
            reader = new JsonReader(new StringReader(value));
            reader.beginObject();

            while (reader.hasNext()) {
               String name = reader.nextName();
               if (!name.equals("serviceIds")) {
                  throw new IllegalArgumentException("Unknown JSON name=" + name);
               }

               reader.beginArray();

               while (reader.hasNext()) {
                  parsed.add(reader.nextString());
               }

               reader.endArray();
            }
         } catch (Exception e) {
            // on a parse error the default service set is kept
            parseFailed = true;
            Log2.error("RemoteSettingsMonitorImpl", monitor.logPrefix + "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE parse error on value=" + value, e);
         } finally {
            if (reader != null) {
               try {
                  reader.close();
               } catch (IOException e) {
               }
            }
         }
      }

      if (!parseFailed) {
         newServices = parsed;
      }

      Log2.info("WPServer", "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE curr services=" + this.onePerDeviceServices + " new services=" + newServices, null);
      // Sets compare by content, so an unchanged result leaves listeners alone; on the first call
      // the field is still the empty initial set.
      if (!newServices.equals(this.onePerDeviceServices)) {
         // Assigned before the lock is taken; listeners read the field in
         // refreshOnePerDevicePolicy.
         this.onePerDeviceServices = newServices;
         synchronized (this) {
            if (this.serverTransports != null) {
               for (Object transport : this.serverTransports) {
                  ((ServerTransportListener) transport).refreshOnePerDevicePolicy();
               }
            }
         }
      }
   }

   /**
    * Returns the cached transport for this service id, channel and mode if one exists. Otherwise
    * it builds one, caches it, wraps it in a listener, appends that listener and submits it.
    * Throws when the server is not running, the channel is unknown, the channel has no delegate,
    * or direct mode lacks a DirectConnectionProvider.
    */
   public final synchronized TServerTransport getDirectServerTransport(String sid, String channel, boolean direct) throws TTransportException {
      if (this.serverTransports == null) {
         throw new TTransportException("Server is not running");
      }

      WpServer.TransportEntry entry = null;
      Map channelMap = (Map) this.channelTransports.get(sid);
      if (channelMap != null) {
         WpServer.ChannelTransports transports = (WpServer.ChannelTransports) channelMap.get(channel);
         if (transports != null) {
            // direct picks the direct slot and otherwise the standard slot; each service id and
            // channel pair holds at most one of each.
            entry = direct ? transports.directEntry : transports.standardEntry;
         }
      }

      if (entry != null) {
         return entry.transport;
      }

      Log2.debug("WPServer", "Creating external server transport for direct application connection", null);
      TransportChannel transportChannel = TransportRegistry.getInstance().getChannel(channel);
      if (transportChannel == null) {
         throw new TTransportException("Failed to get external communication factory for channel: " + channel);
      }

      TServerTransport delegate;
      if (direct) {
         // Direct mode takes the channel's client side and standard mode its server side.
         delegate = transportChannel.getClient();
      } else {
         delegate = transportChannel.getServer();
      }

      if (delegate == null) {
         throw new TTransportException("Failed to get delegate external server transport for channel: " + channel);
      }

      WhisperLinkServerTransport serverTransport;
      if (direct) {
         if (!TransportRegistry.getInstance().hasFeature(DirectConnectionProvider.class)) {
            throw new TTransportException("Failed to get the external server transport");
         }

         // In direct mode the transport comes from the provider, and the delegate above only
         // serves the null check.
         serverTransport = TransportRegistry.getInstance().getFeature(DirectConnectionProvider.class).getServerTransport();
      } else {
         serverTransport = new WhisperLinkServerTransport(delegate, channel, false);
      }

      ServerTransportListener listener = new ServerTransportListener(serverTransport, sid, channel);
      Map transportsByChannel = (Map) this.channelTransports.get(sid);
      if (transportsByChannel == null) {
         transportsByChannel = new HashMap();
         this.channelTransports.put(sid, transportsByChannel);
      }

      WpServer.ChannelTransports transports = (WpServer.ChannelTransports) transportsByChannel.get(channel);
      if (transports == null) {
         Log2.debug("WPServer", "Map for channel :" + channel + " not already present", null);
         transports = new WpServer.ChannelTransports();
         transportsByChannel.put(channel, transports);
      }

      WpServer.TransportEntry newEntry = new WpServer.TransportEntry(serverTransport, listener);
      if (direct) {
         transports.directEntry = newEntry;
      } else {
         transports.standardEntry = newEntry;
      }

      this.serverTransports.add(listener);
      // Reads back the listener just appended, which is the same object as listener.
      TaskExecutor.Task last = (TaskExecutor.Task) this.serverTransports.get(this.serverTransports.size() - 1);
      this.threadPool.submit(last);
      return serverTransport;
   }

   /**
    * Empty settings listener that start2 attaches to the remote settings monitor and stop
    * detaches.
    */
   public static final class StateListener implements RemoteSettingsListener {
   }

   /**
    * Task that listens on one server transport for one service id and channel, accepts connections
    * until the server stops, and runs each on a WorkerProcess in the shared pool. It also tracks
    * the one-per-device policy for its service.
    */
   public final class ServerTransportListener extends TaskExecutor.Task {
      /**
       * Cleared under startLock when the accept loop ends; interrupt waits for that.
       */
      public TServerTransport transport;
      public final Object startLock;
      public final String serviceId;
      public final String channel;
      /**
       * Remote device uuid mapped to that device's current worker; it is non-null only while the
       * policy is on and is guarded by policyLock.
       */
      public HashMap activeByDevice;
      public final Object policyLock;
      /**
       * Copy-on-write so interrupt can iterate while workers remove themselves on exit.
       */
      public final CopyOnWriteArrayList activeWorkers;
      /**
       * dispatchWithRetry waits on this lock, and finished workers notify it.
       */
      public final Object notifyLock;
      /**
       * The local device uuid; connections from this uuid are exempt from the one-per-device
       * policy.
       */
      public final String instanceId;
      public boolean onePerDevicePolicy;

      public ServerTransportListener(TServerTransport transport, String serviceId, String channel) {
         // Task names look like "svr_s_c" for service "s" on channel "c".
         super(null, "svr_" + serviceId + "_" + channel);
         this.startLock = new Object();
         this.activeByDevice = null;
         this.policyLock = new Object();
         this.activeWorkers = new CopyOnWriteArrayList();
         this.notifyLock = new Object();
         this.instanceId = ConnectionUtil.getLocalUuid();
         this.onePerDevicePolicy = false;
         this.transport = transport;
         this.serviceId = serviceId;
         this.channel = channel;
      }

      @Override
      public final void doRun() {
         Log2.debug("WPServer", "Running transport listener for: " + this.serviceId, null);
         this.refreshOnePerDevicePolicy();

         try {
            // never taken; keeps the catch clause below valid
            if (false) {
               throw (TTransportException) null;
            }
            this.transport.listen();
         } catch (TTransportException e) {
            Log2.error("WPServer", "Error occurred during listening.", e);
            Log2.debug("WPServer", "Exiting transport listener: " + this.serviceId, null);
            return;
         }

         try {
            int failures = 0;

            while (!WpServer.this.stopped) {
               TTransport client = null;

               try {
                  client = this.transport.accept();
                  // The processor is looked up again by service id for every connection.
                  TProcessor processor = WpServer.this.findServiceById(this.serviceId).getProcessor();
                  // Runs before dispatch so the direct connection header is present when the
                  // worker flushes headers.
                  setDirectConnectionInfo(WpServer.this, client, this.serviceId);
                  if (processor != null) {
                     WorkerProcess worker = new WorkerProcess(this.serviceId, client, processor);
                     // When an older worker for the same device was just closed, submission is
                     // retried while its thread frees up; otherwise one submit, whose rejection is
                     // handled below.
                     if (this.interruptPreviousForDevice(worker)) {
                        this.dispatchWithRetry(worker);
                     } else {
                        WpServer.this.threadPool.submit(worker);
                     }

                     // Tracked only after dispatch succeeds; the worker removes itself in its
                     // finally block.
                     this.activeWorkers.add(worker);
                  }
                  // Skips the close at the bottom of the loop, so the worker now owns the accepted
                  // connection.
                  continue;
               } catch (RejectedExecutionException e) {
                  Log2.error("WPServer", "Failed to execute connection, too many connections active. sid=" + this.serviceId + " Error Message :" + e.getMessage(), null);
                  // An HTTP client gets status 503 before the close below.
                  if (client instanceof HttpTransport) {
                     ((HttpTransport) client).statusCode = 503;
                  }

                  WpServer.this.dumpConnections("doRun(): RejectedExecutionException");
               } catch (Exception e) {
                  // Status 507 marks a direct connection info failure; any other error gives 500.
                  if (client instanceof HttpTransport) {
                     if (e instanceof DirectConnectionException) {
                        ((HttpTransport) client).statusCode = 507;
                     } else {
                        ((HttpTransport) client).statusCode = 500;
                     }
                  }

                  // The counter is not reset by successful accepts, so it counts failures over the
                  // listener's whole life while running.
                  if (!WpServer.this.stopped) {
                     ++failures;
                     Log2.warn("WPServer", "TTransport error occurred during acceptance of message. #Failure :" + failures, e);
                  }

                  // On the eleventh failure, 11 > 10, the client is closed and the loop ends.
                  if (failures > 10) {
                     Log2.warn("WPServer", "Failure :" + failures + " exceeded max retries at :10. Stopping server.", null);
                     if (client != null) {
                        client.close();
                     }
                     break;
                  }
               }

               // Reached after a caught error, so the failed client is closed with the status code
               // already set.
               if (client != null) {
                  client.close();
               }
            }
         } finally {
            // Closes the transport, then clears the field and wakes a pending interrupt under
            // startLock.
            this.transport.close();
            synchronized (this.startLock) {
               this.transport = null;
               this.startLock.notifyAll();
            }
         }

         Log2.debug("WPServer", "Exiting transport listener: " + this.serviceId, null);
         // Reached after the loop ends normally or by break; a RestartingWpServer may replace this
         // listener.
         onTransportExited(WpServer.this, this);
      }

      @Override
      public final void interrupt() {
         synchronized (this.startLock) {
            TServerTransport current = this.transport;
            if (current != null) {
               current.interrupt();

               try {
                  this.startLock.wait(6666L);
               } catch (InterruptedException e) {
                  Log2.error("WPServer", "Exception when waiting for server transport to interrupt", e);
               }
            }

            for (Object activeWorker : this.activeWorkers) {
               WorkerProcess worker = (WorkerProcess) activeWorker;
               Log2.debug("WPServer", worker + " is interrupted", null);
               worker.interrupt();
            }
         }
      }

      /**
       * Acts only on a change: enabling creates an empty device map and disabling drops it. The
       * flag is written outside policyLock, and the map inside it.
       */
      public final void refreshOnePerDevicePolicy() {
         boolean enabled = WpServer.this.onePerDeviceServices.contains(this.serviceId);
         if (enabled != this.onePerDevicePolicy) {
            Log2.info("WPServer", "STR.setConnectionPolicyOnePerRemoteDevice() enabled=" + enabled + " service Id: " + this.serviceId, null);
            this.onePerDevicePolicy = enabled;
            synchronized (this.policyLock) {
               if (enabled) {
                  this.activeByDevice = new HashMap();
               } else {
                  this.activeByDevice = null;
               }
            }
         }
      }

      /**
       * Applies only under the policy, to HTTP connections from a uuid other than the local one.
       * It records the worker as current for that uuid and, if an older one was recorded, closes
       * that one's connection and returns true. Example: device D opens A then B; the map goes
       * D→A, then D→B, A is closed, and true is returned.
       */
      public final boolean interruptPreviousForDevice(WorkerProcess worker) {
         HttpTransport remote = null;
         if (this.onePerDevicePolicy) {
            TTransport connection = worker.connection;
            if (connection instanceof HttpTransport) {
               HttpTransport http = (HttpTransport) connection;
               if (!this.instanceId.equals(http.remoteDevice.uuid)) {
                  remote = http;
               }
            }
         }

         if (remote != null) {
            WorkerProcess previous;
            synchronized (this.policyLock) {
               // The map can be null here if the policy was turned off after the flag check above.
               if (this.activeByDevice != null) {
                  previous = (WorkerProcess) this.activeByDevice.put(remote.remoteDevice.uuid, worker);
               } else {
                  previous = null;
               }
            }

            if (previous != null) {
               HttpTransport previousConnection = (HttpTransport) previous.connection;
               Log2.metric("ONE_PER_REMOTE_DEVICE_" + this.serviceId, Log2.Metric.MetricType.COUNTER, 1.0D);
               Log2.debug("WPServer", String.format("CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE Interrupting client: UUID: %s Service Id: %s, Connection Id: %s Channel: %s ", previousConnection.remoteDevice.uuid, this.serviceId, previousConnection.connectionId, previousConnection.channel), null);
               previous.interrupt();
               return true;
            }
         }

         return false;
      }

      /**
       * Tries up to five submits and waits up to 500 ms on notifyLock after each rejection, about
       * 2500 ms in all; finishing workers cut the waits short. Interrupts during a wait are
       * ignored. After the last failure, the device entry for this worker is removed and a
       * rejection is thrown for the accept loop to answer with 503.
       */
      public final void dispatchWithRetry(WorkerProcess worker) {
         for (int attempt = 0; attempt < 5; ++attempt) {
            try {
               WpServer.this.threadPool.submit(worker);
               return;
            } catch (RejectedExecutionException e) {
               synchronized (this.notifyLock) {
                  try {
                     this.notifyLock.wait(500L);
                  } catch (InterruptedException interrupted) {
                  }
               }
            }
         }

         removeDeviceEntry(this, worker);
         throw new RejectedExecutionException("Thread pool full after retries");
      }

      /**
       * Removes the uuid mapping only if it still points at this worker, so an entry a newer
       * connection has since replaced is kept.
       */
      public static void removeDeviceEntry(ServerTransportListener listener, WorkerProcess worker) {
         HttpTransport remote = null;
         if (listener.onePerDevicePolicy) {
            TTransport connection = worker.connection;
            if (connection instanceof HttpTransport) {
               HttpTransport http = (HttpTransport) connection;
               if (!listener.instanceId.equals(http.remoteDevice.uuid)) {
                  remote = http;
               }
            }
         }

         if (remote != null) {
            synchronized (listener.policyLock) {
               if (listener.activeByDevice != null) {
                  WorkerProcess current = (WorkerProcess) listener.activeByDevice.get(remote.remoteDevice.uuid);
                  if (worker == current) {
                     listener.activeByDevice.remove(remote.remoteDevice.uuid);
                  }
               }
            }
         }
      }

      /**
       * Notifies only under the policy, because dispatchWithRetry is reached only when
       * interruptPreviousForDevice returns true, which needs the policy.
       */
      public static void notifyWorkers(ServerTransportListener listener) {
         if (listener.onePerDevicePolicy) {
            synchronized (listener.notifyLock) {
               listener.notifyLock.notifyAll();
            }
         }
      }

      /**
       * Runs the processor loop for one accepted connection and releases every record of that
       * connection when the loop ends.
       */
      public final class WorkerProcess extends TaskExecutor.Task {
         /**
          * Header flushing and interrupt's close both hold this lock, so a close cannot run in the
          * middle of a flush.
          */
         public final Object writeLock = new Object();
         public final TTransport connection;
         public final TProcessor processor;

         public WorkerProcess(String serviceId, TTransport connection, TProcessor processor) {
            // The task is named by the service id.
            super(null, serviceId);
            this.connection = connection;
            this.processor = processor;
         }

         @Override
         public final void doRun() {
            if (this.connection instanceof HttpTransport) {
               HttpTransport http = (HttpTransport) this.connection;
               WpServer.this.connections.add(new WpServer.ConnectionInfo(http.remoteDevice.uuid, http.targetService.sid, http.connectionId, http.channel));
               Log2.debug("WPServer", this.describe(true) + " count=" + WpServer.this.connections.size(), null);
            }

            // Flushes headers, including any direct connection header, only while the connection
            // is open.
            synchronized (this.writeLock) {
               if (this.connection instanceof HttpTransport) {
                  try {
                     if (this.connection.isOpen()) {
                        ((HttpTransport) this.connection).flushHeaders();
                     }
                  } catch (TTransportException e) {
                     Log2.error("WPServer", "Fail to flush the headers back", e);
                  }
               }
            }

            // Set so code running on this thread during processing can find its connection; both
            // records are cleared in finally.
            currentConnection.set(this.connection);
            synchronized (threadConnections) {
               threadConnections.put(Thread.currentThread(), this.connection);
            }
            TTransport inputTransport = null;
            TTransport outputTransport = null;

            try {
               inputTransport = this.connection;
               outputTransport = this.connection;
               // The server's input protocol factory serves non-HTTP connections, and one protocol
               // object is used for both input and output.
               TProtocol protocol = WpServer.this.inputProtocolFactory_.getProtocol(inputTransport);
               if (this.connection instanceof HttpTransport) {
                  HttpTransport http = (HttpTransport) this.connection;
                  if (http.protocol == null) {
                     String protocolName = http.protocolName;
                     // A missing protocol name or "bp" selects TBinaryProtocol. The chosen
                     // protocol is cached on the transport, so later uses share it.
                     http.protocol = protocolName != null && !"bp".equals(protocolName) ? ConnectionUtil.createProtocol(http.protocolName, http) : new TBinaryProtocol(http);
                  }

                  protocol = http.protocol;
               }

               // Processes messages until the server stops, the processor returns false, or an
               // exception ends the loop.
               while (!WpServer.this.stopped && this.processor.process(protocol, protocol)) {
               }
            } catch (TTransportException e) {
               int type = e.getType();
               // TTransport errors of type 4 or 5 end the connection without a warning.
               if (type != 5 && type != 4) {
                  Log2.warn("WPServer", "Client " + this.connection + " has died, closing silently.", e);
               }
            } catch (TException e) {
               Log2.error("WPServer", "Thrift error occurred during processing of message.", e);
            } catch (Exception e) {
               Log2.error("WPServer", "Error occurred during processing of message.", e);
            } finally {
               // Cleanup order: device entry, active list, connection record, thread records, then
               // the close.
               removeDeviceEntry(ServerTransportListener.this, this);
               ServerTransportListener.this.activeWorkers.remove(this);
               this.unregister();
               synchronized (threadConnections) {
                  threadConnections.remove(Thread.currentThread());
               }
               currentConnection.remove();
               if (inputTransport != null) {
                  inputTransport.close();
               }

               // Input and output are the same object here, so this second close is skipped.
               if (outputTransport != inputTransport && outputTransport != null) {
                  outputTransport.close();
               }
            }

            // Wakes a dispatchWithRetry waiting for a free thread.
            notifyWorkers(ServerTransportListener.this);
         }

         /**
          * HTTP connections show the phase, device uuid, service id, connection id and channel;
          * others show only the prefix.
          */
         public final String describe(boolean starting) {
            if (this.connection instanceof HttpTransport) {
               HttpTransport http = (HttpTransport) this.connection;
               return String.format("WorkerProcess: %s UUID: %s Service Id: %s, Connection Id: %s Channel: %s ", starting ? "Starting" : "Closing", http.remoteDevice.uuid, http.targetService.sid, http.connectionId, http.channel);
            } else {
               return "WorkerProcess:";
            }
         }

         /**
          * A new ConnectionInfo is built for removal, which works because equals compares the four
          * fields by value.
          */
         public final void unregister() {
            if (this.connection instanceof HttpTransport) {
               HttpTransport http = (HttpTransport) this.connection;
               WpServer.this.connections.remove(new WpServer.ConnectionInfo(http.remoteDevice.uuid, http.targetService.sid, http.connectionId, http.channel));
               Log2.debug("WPServer", this.describe(false) + " count=" + WpServer.this.connections.size(), null);
            }
         }

         @Override
         public final void interrupt() {
            synchronized (this.writeLock) {
               try {
                  this.connection.close();
               } catch (Exception e) {
                  Log2.warn("WPServer", "Failed to interrupt connection.", e);
               }
            }
         }
      }
   }

   /**
    * Value record of one HTTP connection, kept in the server's connection list and equal to
    * another record when all four fields match.
    */
   public static final class ConnectionInfo {
      public final String uuid;
      public final String serviceId;
      public final String connectionId;
      public final String channel;

      public ConnectionInfo(String uuid, String serviceId, String connectionId, String channel) {
         this.uuid = uuid;
         this.serviceId = serviceId;
         this.connectionId = connectionId;
         this.channel = channel;
      }

      /**
       * Two nulls are equal through the identity check; exactly one null is unequal.
       */
      public static boolean equalsNullSafe(String first, String second) {
         if (first == second) {
            return true;
         } else {
            return first != null && second != null ? first.equals(second) : false;
         }
      }

      @Override
      public final boolean equals(Object other) {
         if (!(other instanceof WpServer.ConnectionInfo)) {
            return false;
         } else {
            WpServer.ConnectionInfo info = (WpServer.ConnectionInfo) other;
            // Example: ("u","s","c1","ch") equals ("u","s","c1","ch") but not ("u","s","c2","ch").
            return equalsNullSafe(this.uuid, info.uuid) && equalsNullSafe(this.serviceId, info.serviceId) && equalsNullSafe(this.connectionId, info.connectionId) && equalsNullSafe(this.channel, info.channel);
         }
      }

      @Override
      public final String toString() {
         return String.format("ConnectionInfo: | UUID: %s | Service Id: %s | Connection Id: %s | Channel %s |", this.uuid, this.serviceId, this.connectionId, this.channel);
      }
   }

   /**
    * Holds a cached server transport; a null transport is rejected, and the listener argument is
    * not stored.
    */
   public static final class TransportEntry {
      public final TServerTransport transport;

      public TransportEntry(WhisperLinkServerTransport transport, WpServer.ServerTransportListener listener) {
         if (transport == null) {
            throw new IllegalArgumentException("Params cannot be null");
         } else {
            this.transport = transport;
         }
      }
   }

   /**
    * Per service id and channel, one slot for the standard transport and one for the direct
    * transport, filled by getDirectServerTransport.
    */
   public static final class ChannelTransports {
      public WpServer.TransportEntry standardEntry;
      public WpServer.TransportEntry directEntry;
   }

   /**
    * Thrown when direct connection info cannot be produced; the accept loop answers it with HTTP
    * status 507.
    */
   public static final class DirectConnectionException extends Exception {
      public DirectConnectionException(Exception cause) {
         super("Failed to get direct connection information", cause);
      }
   }

   /**
    * Server arguments with defaults: name "Unnamed", which gives a pool named "WPServer_Unnamed",
    * and maxThreads 20. The base class gets a null server transport, since listeners build their
    * own transports.
    */
   public static final class Builder extends TServer.AbstractServerArgs<WpServer.Builder> {
      public final List<ServerProcessor> services;
      public String name = "Unnamed";
      public int maxThreads = 20;

      public Builder(ArrayList services) {
         super(null);
         this.services = services;
      }
   }
}
