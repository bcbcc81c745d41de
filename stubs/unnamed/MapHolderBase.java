/*
 * Stand-in for the base class of the EntryMap piece (origin unclear; a CreationExtras-like map
 * holder, not the ViewModel that the app's SelectionViewModel meant by this name). EntryMap uses
 * nothing of it, so it has no members.
 */
package unnamed;

public abstract class MapHolderBase {
}
