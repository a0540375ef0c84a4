// Stand-in for the Google Analytics v4 client's hit uploader (play-services-analytics, not served):
// it is paused until a service connection resumes it.
package measurement;

public final class Uploader {
    public int resumed;

    public void resume() {
        resumed++;
    }
}
