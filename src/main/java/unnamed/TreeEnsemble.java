/*
 * Loads a tree-ensemble model from a ModelReader and then walks it to produce a value. readFrom
 * must run before evaluate. It reads a header, then nodeCount Branch records, checks that every
 * non-leaf child index is inside the node array, and then reads Leaf records. The evaluate method
 * starts at a given node and follows nextChild until it reaches a leaf.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeEnsemble implements InterceptorResult {
    public Header header;
    public Branch[] nodes;
    public Leaf[] leaves;

    public static class Header implements Serializable {
        public final int formatVersion;

        /** The number of nodes and of leaf entries that follow the header. */
        public final int nodeCount;

        public final int leafCount;

        public final int featureCount;

        public final int minValue;

        public final int maxValue;

        public final int[] labels;

        /**
         * The fields are read in a fixed order that matches the stream layout, so reordering these
         * statements misreads every later value.
         */
        public Header(ModelReader chain) throws IOException {
            formatVersion = chain.readInt();
            nodeCount = chain.readInt();
            leafCount = chain.readInt();
            featureCount = chain.readInt();
            minValue = chain.readInt();
            maxValue = chain.readInt();
            labels = chain.readIntArray(31);
        }


    }

    public static class Branch extends ModelNode implements Serializable {
        public final int id;

        /** Left child node index, or -1 for a leaf. */
        public final int leftChild;

        /** Right child node index. */
        public final int rightChild;

        /** Node flags: the top bit selects the default child, the rest is the feature index. */
        public final int flags;

        /** The leaf value or NaN for a branch node. */
        public final float leafValue;

        /** The split threshold, or NaN for a leaf node. */
        public final float threshold;

        /** The child taken when the feature is missing. */
        public final int missingChild;

        /** The feature index for this branch. */
        public final int featureId;

        /**
         * This value is cached from isLeaf so that readFrom and evaluate can test it directly.
         */
        public final boolean leaf;

        /**
         * leftChild must be read before isLeaf is called, and flags before getDefaultChild and
         * getChildIndex, because those methods read these fields.
         */
        public Branch(ModelReader chain) throws IOException {
            id = chain.readInt();
            leftChild = chain.readInt();
            rightChild = chain.readInt();
            flags = chain.readInt();
            boolean leafNode = isLeaf();
            // A single float follows the flags and is stored as the leaf value or as the
            // threshold. The field that is not used is set to NaN.
            float value = chain.readFloat();
            if (leafNode) {
                leafValue = value;
                threshold = Float.NaN;
            } else {
                threshold = value;
                leafValue = Float.NaN;
            }
            missingChild = getDefaultChild();
            featureId = getChildIndex();
            leaf = isLeaf();

        }

        public boolean isDefaultLeft() {
            // The unsigned shift moves the top bit down to bit 0, so a flags value of 0x80000005
            // selects the left child as the default.
            return (flags >>> 0x1F) != 0;
        }

        public boolean isLeaf() {
            return leftChild == -1;
        }

        public int nextChild(FeatureVector featureVector) {
            float value = featureVector.fvalue(featureId);
            // NaN marks a missing feature
            if (value != value) {
                return missingChild;
            }

            // A value equal to the threshold goes right. For example, with a threshold of 2.5 a
            // value of 2.5 returns rightChild.
            return (value < threshold) ? leftChild : rightChild;
        }

        public int getChildIndex() {
            // Masking with the long constant clears the top bit. For example, 0x80000005 gives
            // feature index 5.
            return (int) (flags & 0x7fffffffL);
        }


        public int getDefaultChild() {
            return isDefaultLeft() ? leftChild : rightChild;
        }
    }

    public static class Leaf implements Serializable {
        public final float mean;

        public final float variance;

        public final float weight;

        public final int count;

        public Leaf(ModelReader chain) throws IOException {
            mean = chain.readFloat();
            variance = chain.readFloat();
            weight = chain.readFloat();
            count = chain.readInt();
        }
    }

    public void readFrom(ModelReader chain) throws IOException {
        header = new Header(chain);
        // A negative count is rejected here instead of silently skipping both read loops.
        if (header.nodeCount < 0) {
            throw new IOException("Invalid node count: " + header.nodeCount);
        }

        List<Branch> branchList = new ArrayList<>();
        for (int i = 0; i < header.nodeCount; i++) {
            branchList.add(new Branch(chain));
        }
        nodes = branchList.toArray(new Branch[0]);

        // Validation runs only after all nodes are read, because isValidIndex checks against
        // nodes.length. Leaves are skipped because their leftChild is -1.
        for (Branch branch : nodes) {
            if (!branch.leaf && (!isValidIndex(branch.leftChild) || !isValidIndex(branch.rightChild))) {
                throw new IOException("Invalid child index in node " + branch.id);
            }
        }

        List<Leaf> leafList = new ArrayList<>();
        for (int i = 0; i < header.nodeCount; i++) {
            leafList.add(new Leaf(chain));
        }
        leaves = leafList.toArray(new Leaf[0]);
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < nodes.length;
    }

    @Override
    public float evaluate(FeatureVector featureVector, int treeIndex) {
        // treeIndex names the starting node, and it is reused below as the current node index.
        Branch node = nodes[treeIndex];

        int steps = 0;
        while (!node.leaf) {
            // Any path longer than the node count must revisit a node. This bound ends a cyclic
            // child chain instead of looping forever.
            if (++steps > nodes.length) {
                throw new IllegalStateException("Tree nodes form a cycle");
            }
            treeIndex = node.nextChild(featureVector);
            node = nodes[treeIndex];
        }

        // The result comes from the Branch that is a leaf, not from the leaves array.
        return node.leafValue;
    }
}
