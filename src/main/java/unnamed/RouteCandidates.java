package unnamed;

import java.util.Vector;

/**
 * Roads neighbouring a given crossroads, graded by their fitness for routing.
 */
public final class RouteCandidates {

    /**
     * GPS course (degrees) passed on to the grading; -1 until set.
     */
    private double heading = -1;
    /**
     * Reference point the candidates are measured against.
     */
    private UtmPosition origin;
    /**
     * Smallest distance among the candidates added so far.
     */
    private double minDistance = Double.MAX_VALUE;
    /**
     * Segments connected to the crossroads.
     */
    private Vector candidates;

    public RouteCandidates() {
        this.origin = new UtmPosition();
        this.candidates = new Vector();
    }

    /**
     * Reset for a new calculation. Reference point and course are set.
     */
    public final void reset(final double newHeading, final UtmPosition newOrigin) {
        // origin is updated in place through assign rather than replaced.
        this.minDistance = Double.MAX_VALUE;
        this.candidates.removeAllElements();
        this.heading = newHeading;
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
        // minDistance is the smallest value over every candidate since reset, and getBest grades
        // against it.
        final double distanceToDriver = leg.distanceToDriver;
        if (distanceToDriver <= this.minDistance) {
            this.minDistance = distanceToDriver;
        }
    }

    /**
     * Get the length stored for the candidate with the given index.
     * @return -1 if the candidate was not found among the items added so far.
     */
    public final double getLengthFor(int index) {
        // On a duplicate index, the first candidate added wins.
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
        // Grades are compared with >=, so on ties the later candidate wins. Returns null when the
        // list is empty or every grade is below -1.
        double maxGrade = -1;
        final int N = this.candidates.size();
        RouteLeg best = null;
        for (int i = 0; i < N; i++) {
            RouteLeg leg = (RouteLeg) this.candidates.elementAt(i);
            if (leg != null) {
                final double grade = leg.computeGrade(this.heading, this.minDistance);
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
