// Stand-in for a unit of work handed to the Firebase measurement upload core (measurement
// internals, not reachable through the served library's public API).
package core;

public final class Packet {
    public final String name;

    public Packet(String name) {
        this.name = name;
    }
}
