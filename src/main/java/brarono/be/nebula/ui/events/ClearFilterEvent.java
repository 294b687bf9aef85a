/*
 * Has no fields or methods, so an instance carries meaning only through its type.
 */
package brarono.be.nebula.ui.events;

public class ClearFilterEvent {
}
