/*
 * Holds a junction's edges as SelectionState entries, each with an angle index in degrees and an
 * active flag, plus exit counters and an isBritish flag that selects the turn rule in
 * areCompatible. setEdgeCount has to run before setEdge2, balanceEdges' spreading or
 * findExitIndex, because the no-argument constructor leaves edges null. balanceEdges uses
 * areCompatible to decide which close neighbours to push apart. findExitIndex maps the 1-based
 * exitNumber onto a position among the active edges.
 */
package unnamed;

public final class JunctionNode {

    public int exitCount; // total number of exits
    public int exitNumber;
    public SelectionState[] edges;
    public boolean reversed;
    public boolean isBritish;

    /**
     * Both counters start at -1, so findExitIndex returns -1 until exitNumber is set.
     */
    public JunctionNode() {
        this.exitCount = -1;
        this.exitNumber = -1;
        this.reversed = false;
        this.isBritish = false;
    }

    /**
     * A null source leaves every field at its Java default (0, false, null), not the -1 values of
     * the other constructor. The edge array is new, filled with new SelectionState objects built
     * from the source edges.
     */
    public JunctionNode(JunctionNode data) {
        if (data == null) {
            return;
        }
        this.exitCount = data.exitCount;
        this.exitNumber = data.exitNumber;
        this.reversed = data.reversed;
        this.isBritish = data.isBritish;

        final SelectionState[] tmp = data.edges;
        this.edges = new SelectionState[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            this.edges[i] = new SelectionState(tmp[i]);
        }
    }

    /**
     * Replaces any earlier edges with fresh default entries; a negative count throws
     * NegativeArraySizeException.
     */
    public void setEdgeCount(int edgeCount) {
        this.edges = new SelectionState[edgeCount];
        for (int i = 0; i < edgeCount; i++) {
            this.edges[i] = new SelectionState();
        }
    }

    /**
     * An edge position outside the array is ignored without any error.
     */
    public void setEdge2(int edge, int index, boolean input) {
        if (edge >= 0 && edge < this.edges.length) {
            this.edges[edge].index = index;
            this.edges[edge].active = input;
        }
    }

    public boolean areCompatible(SelectionState inputData, SelectionState outputData) {
        boolean compatible;
        // Null on either side makes the pair incompatible.
        if ((inputData == null) || (outputData == null)) {
            compatible = false;
        } else {
            int inputIndex = inputData.index;
            int outputIndex = outputData.index;
            // Moves the pair to one side of the 0/360 seam: input 10 and output 350 become 10 and
            // -10, a difference of 20 instead of 340. An index of exactly 180 is never shifted.
            if (inputIndex < 180 && outputIndex > 180) {
                outputIndex -= 360;
            } else if (inputIndex > 180 && outputIndex < 180) {
                inputIndex -= 360;
            }
            // With isBritish set, an active output after an inactive input passes; without it, an
            // active input before an inactive output passes.
            boolean leftTurn = this.isBritish && outputData.active && !inputData.active;
            boolean rightTurn = !this.isBritish && inputData.active && !outputData.active;
            boolean onlyTurns = (!inputData.active && !outputData.active);
            // && binds tighter than ||, so leftTurn alone is enough at any angle, while rightTurn
            // or onlyTurns also need the indices within 30 degrees.
            compatible = leftTurn || (rightTurn || onlyTurns) && Math.abs(inputIndex - outputIndex) <= 30;
        }
        return compatible;
    }

    /**
     * Neigbouring edges must be separated by this angle in each direction
     */
    public void balanceEdges(int bridgeAngle) {
        if (edges == null) {
            return;
        }

        if (edges.length <= 1) {
            return;
        }
        // Two edges get a special case: for 170 and 10 no shift applies, the angle is 160 and 170
        // lies in (135, 180], so both drop by 45 to 125 and -35 and the pairwise pass is skipped.
        if (edges.length == 2) {
            int first = edges[0].index;
            int second = edges[1].index;
            //translate angles so that they remain in the same 180 deg segment
            if (first < 180 && second > 180) {
                second -= 360;
            } else if (first > 180 && second < 180) {
                first -= 360;
            }
            int angle = Math.abs(first - second);
            //if angle between roads is large and if one the roads itself is almost parallel to the previous segment then set both roads to be parallel to the previous segment
            if ((angle > 140) && (angle < 220) && ((first > 135 && first <= 180) || (first > 0 && first < 45))) {
                if (first > 90) {
                    edges[0].index = edges[0].index - 45;
                    edges[1].index = edges[1].index - 45;
                } else {
                    edges[0].index = edges[0].index + 45;
                    edges[1].index = edges[1].index + 45;
                }
                return;
            }
        }
        // Adjacent pairs are checked in array order, the last edge not being paired with the
        // first. A value written to edges[i + 1] is the one read as the input of the next pair.
        for (int i = 0; i < edges.length - 1; i++) {
            int inputIndex = edges[i].index;
            int outputIndex = edges[i + 1].index;

            if (inputIndex < 180 && outputIndex > 180) {
                outputIndex -= 360;
            } else if (inputIndex > 180 && outputIndex < 180) {
                inputIndex -= 360;
            }
            // Close, incompatible neighbours are pushed by half the bridge angle each, and the
            // seam-shifted values are stored: with bridgeAngle 40, indices 100 and 110 become 120
            // and 90. Integer division drops the remainder of an odd angle.
            if (Math.abs(inputIndex - outputIndex) < bridgeAngle) {
                if (!areCompatible(edges[i], edges[i + 1])) {
                    edges[i].index = inputIndex + bridgeAngle / 2;
                    edges[i + 1].index = outputIndex - bridgeAngle / 2;
                }
            }
        }
    }

    /**
     * count rises only on active edges, so with active flags false, true, true and exitNumber 2
     * the result is 2. It is -1 when fewer active edges exist or exitNumber is 0 or less.
     */
    public int findExitIndex() {
        for (int i = 0, count = 0; i < edges.length; i++) {
            if (edges[i].active) {
                count++;
                if (count == this.exitNumber) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Each edge is printed in the form setEdge(i,...); one line per edge, and the edge part is
     * left out while edges is null.
     */
    public String toString() {
        String res = "Node: exit number=" + this.exitNumber + "\n"
                + "Total exits: " + this.exitCount + "\n"
                + "Is Brittish: " + this.isBritish + "\n";
        if (this.edges != null) {
            res += "Total edges: " + edges.length + "\n";
            for (int i = 0; i < this.edges.length; i++) {
                res += "setEdge(" + i + "," + this.edges[i].toString() + ");\n";
            }
        }
        return res;
    }
}
