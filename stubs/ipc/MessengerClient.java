// Stand-in for the messenger IPC client of play-services-cloud-messaging (served, but internal
// and package-private): a connection keeps its pending requests by id; a request that times out is
// failed, and the connection is released once nothing is pending.
package ipc;

import android.util.SparseArray;

public final class MessengerClient {
    private MessengerClient() {
    }

    /** One connection to the messaging service. */
    public static final class Connection {
        public final SparseArray<Request> pendingRequests = new SparseArray<>();
        public int state = 2;
        public String disconnectReason;

        public void releaseIfIdle() {
            if (pendingRequests.size() == 0) {
                disconnect(2, "Service idle");
            }
        }

        public synchronized void disconnect(int code, String reason) {
            state = 4;
            disconnectReason = code + " " + reason;
            for (int i = 0; i < pendingRequests.size(); i++) {
                pendingRequests.valueAt(i).fail(new RequestException(reason));
            }
            pendingRequests.clear();
        }
    }

    /** A request waiting for its answer. */
    public static final class Request {
        public final int id;
        public RequestException failure;

        public Request(int id) {
            this.id = id;
        }

        public void fail(RequestException e) {
            failure = e;
        }
    }

    /** The failure of a request. */
    public static final class RequestException extends Exception {
        public RequestException(String message) {
            super(message);
        }
    }
}
