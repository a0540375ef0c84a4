package device;

import org.apache.thrift.TException;

/**
 * The registrar listener callback service: a listener registered with addRegistrarListener is
 * told of each service found or lost on a device, with the explorer that saw it.
 */
public final class ServiceListener {

    /**
     * Every method may throw TException, so a failed notification reaches whoever delivers it.
     */
    public interface Sink {
        void notifyAdded(Device device, Target description, String explorerId) throws TException;

        void notifyLost(Device device, Target description, String explorerId) throws TException;

        /** The explorer has searched, and reported what it found. */
        void notifySearchComplete(String explorerId) throws TException;
    }

    public static final class Key {
        /** A lock object of the registrar. */
        public static final class Lock {
        }
    }
}
