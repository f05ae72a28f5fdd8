/*
 * Marker interface with no members; HttpBase implements it.
 */
package app.network.http.marker;

public interface HttpTag {
}
