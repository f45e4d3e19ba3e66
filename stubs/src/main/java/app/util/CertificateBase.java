// Stands in for Play services' ICertData stub base, under its shrunk name.
package app.util;

public abstract class CertificateBase implements CertificateProxy {
}
