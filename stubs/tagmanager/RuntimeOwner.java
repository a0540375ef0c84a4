// Stand-in for the tag runtime object that UserAgentProvider is given (Tag Manager, not served);
// nothing here calls it.
package tagmanager;

public interface RuntimeOwner {
}
