// Stand-in for the Firebase measurement runtime's client of the measurement service as the
// dynamite entry point uses it (measurement internals, not reachable through the served library's
// public API): calls go to the service, which here answers with the app instance id it keeps.
package analytics;

public final class SpecialValue {
    public final java.util.List<ConditionalPropertyRecord> conditionalProperties = new java.util.ArrayList<>();
    public String appInstanceId;
    public String appId = "app";

    public void checkOnWorkerThread() {
    }

    public void checkInitialized() {
    }

    public SessionInfo createSession(boolean forUpload) {
        return new SessionInfo(appId);
    }

    public void runOnService(Runnable call) {
        call.run();
    }

    public void setConditionalProperty(ConditionalPropertyRecord record) {
        conditionalProperties.add(record);
    }
}
