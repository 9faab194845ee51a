package unnamed;

import java.util.Vector;

/**
 * Roads neighbouring a given crossroads, graded by their fitness for routing.
 */
public final class RouteCandidates {

    /**
     * Target distance passed on to the grading; -1 until set.
     */
    private double targetDistance = -1;
    /**
     * Reference point the candidates are measured against.
     */
    private UtmPosition origin;
    /**
     * Smallest distance among the candidates added so far.
     */
    private double minCost = Double.MAX_VALUE;
    /**
     * Segments connected to the crossroads.
     */
    private Vector candidates;

    public RouteCandidates() {
        this.origin = new UtmPosition();
        this.candidates = new Vector();
    }

    /**
     * Reset for a new calculation. Reference point and target distance are set.
     */
    public final void reset(final double newDistance, final UtmPosition newOrigin) {
        this.minCost = Double.MAX_VALUE;
        this.candidates.removeAllElements();
        this.targetDistance = newDistance;
        this.origin.assign(newOrigin);
    }

    /**
     * Add a candidate to the list. The candidate is computed from the
     * connection point (junction) and the following point on the connected road.
     */
    public final void addCandidate(final UtmPosition junction, final UtmPosition nextPoint, int index) {
        final RouteLeg leg = new RouteLeg(index);
        leg.update(junction, nextPoint, this.origin);
        this.candidates.addElement(leg);
        final double distanceToDesinationAlongRoad = leg.distanceToDriver;
        if (distanceToDesinationAlongRoad <= this.minCost) {
            this.minCost = distanceToDesinationAlongRoad;
        }
    }

    /**
     * Get the length stored for the candidate with the given index.
     * @return -1 if the candidate was not found among the items added so far.
     */
    public final double getCostFor(int index) {
        final int N = this.candidates.size();
        for (int i = 0; i < N; i++) {
            final RouteLeg c = (RouteLeg) this.candidates.elementAt(i);
            if (c != null && c.index == index) {
                return c.length;
            }
        }
        return -1;
    }

    /**
     * Get the candidate with the highest grade.
     */
    public final RouteLeg getBest() {
        double maxGrade = -1;
        final int N = this.candidates.size();
        RouteLeg best = null;
        for (int i = 0; i < N; i++) {
            RouteLeg leg = (RouteLeg) this.candidates.elementAt(i);
            if (leg != null) {
                final double grade = leg.computeGrade(this.targetDistance, this.minCost);
                if (grade >= maxGrade) {
                    maxGrade = grade;
                    best = leg;
                }
            }
        }
        return best;
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        final int N = this.candidates.size();
        for (int i = 0; i < N; i++) {
            final RouteLeg c = (RouteLeg) this.candidates.elementAt(i);
            if (c != null) {
                buffer.append(c.toString()).append("\n");
            }
        }
        return buffer.toString();
    }
}
