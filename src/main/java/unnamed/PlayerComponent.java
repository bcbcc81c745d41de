/*
 * Combines the Component and Content interfaces into one type without adding members.
 */
package unnamed;

public interface PlayerComponent extends Component, Content {
}
