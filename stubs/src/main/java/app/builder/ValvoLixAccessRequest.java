// Stands in for Play Age Signals' access request, as the fake manager fragment names it.
package app.builder;

public class ValvoLixAccessRequest {
}
