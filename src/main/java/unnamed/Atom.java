/*
 * Models a tree of boxes keyed by a packed four-character integer type. Container nodes hold two
 * ordered child lists, one of leaves and one of nested containers, and leaf nodes carry their
 * payload as a ParsableByteArray. Callers build the tree with addLeaf and addContainer, then fetch
 * children by type with findLeaf and findContainer. typeToString turns the packed type into text
 * for the toString output of both node kinds.
 */
package unnamed;

import androidx.media3.common.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Atom {
    public static final class ContainerAtom extends Atom {
        /**
         * The lists are raw and public; findContainer casts every element, so anything other than
         * a ContainerAtom added here directly makes that lookup throw ClassCastException.
         */
        public final List containers;
        public final List leaves;
        public final long size;

        public ContainerAtom(int type, long size) {
            super(type);
            this.size = size;
            this.leaves = new ArrayList();
            this.containers = new ArrayList();
        }

        public void addLeaf(LeafAtom leafAtom) {
            this.leaves.add(leafAtom);
        }

        public void addContainer(ContainerAtom containerAtom) {
            this.containers.add(containerAtom);
        }

        /**
         * Scans in insertion order and returns the first match, so among duplicate types only the
         * earliest is ever found; returns null when the list is empty or nothing matches.
         */
        public LeafAtom findLeaf(int type) {
            int size = this.leaves.size();
            for (int index = 0; index < size; index++) {
                LeafAtom leafAtom = (LeafAtom) this.leaves.get(index);
                if (leafAtom.type == type) {
                    return leafAtom;
                }
            }
            return null;
        }

        public ContainerAtom findContainer(int type) {
            int size = this.containers.size();
            for (int index = 0; index < size; index++) {
                ContainerAtom containerAtom = (ContainerAtom) this.containers.get(index);
                if (containerAtom.type == type) {
                    return containerAtom;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return Atom.typeToString(this.type) + " leaves: " + Arrays.toString(this.leaves.toArray()) + " containers: " + Arrays.toString(this.containers.toArray());
        }
    }

    public static final class LeafAtom extends Atom {
        public final ParsableByteArray data;

        public LeafAtom(int type, ParsableByteArray atomData) {
            super(type);
            this.data = atomData;
        }
    }

    public final int type;

    public Atom(int type) {
        this.type = type;
    }

    /**
     * Splits the int into four bytes from most to least significant, masks each to 0..255 and
     * casts it to a char; for example 0x41424344 yields "ABCD".
     */
    public static String typeToString(int type) {
        return "" + ((char) ((type >> 24) & 255)) + ((char) ((type >> 16) & 255)) + ((char) ((type >> 8) & 255)) + ((char) (type & 255));
    }

    @Override
    public String toString() {
        return typeToString(this.type);
    }
}
