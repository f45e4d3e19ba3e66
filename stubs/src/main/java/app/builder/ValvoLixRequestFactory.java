// Stands in for Play Age Signals' signals request, as the fake manager fragment names it.
package app.builder;

public class ValvoLixRequestFactory {
}
