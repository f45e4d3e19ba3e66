// Stands in for Play services' ApiKey (which client a connection belongs to), under its shrunk name.
package api.signin;

final class Weapon {
}
