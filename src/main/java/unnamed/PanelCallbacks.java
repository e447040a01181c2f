/*
 * Marker interface with no methods; MainCallbacks implements it.
 */
package unnamed;

public interface PanelCallbacks {
}
