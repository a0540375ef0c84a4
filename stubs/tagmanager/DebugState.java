// Stand-in for the Tag Manager v5 preview/debug settings of the process (Tag Manager, not served):
// mode 2 previews one container, which then loads only from its saved copy.
package tagmanager;

public final class DebugState {
    private static final DebugState INSTANCE = new DebugState();

    public int mode;
    public String containerId = "";

    public static DebugState getInstance() {
        return INSTANCE;
    }
}
