// Stands in for Play Age Signals' response, as the fake manager fragment names it.
package app.builder;

public class ValvoLixResponse {
}
