package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Rules that guidance rests on: snapping a fix to the route (RouteCandidates) and the voice clips of a step (Choice). */
public class RouteRulesTest {

    private static UtmPosition at(int e, int n) {
        return new UtmPosition(e, n, (byte) 36, false);
    }

    /** The route north 1000 m, then east 1000 m; the fix is graded against each leg as RouteGuide.advancePlanner does. */
    private static RouteLeg snap(UtmPosition fix, double heading) {
        UtmPosition[] route = {at(666100, 3548000), at(666100, 3549000), at(667100, 3549000)};
        RouteCandidates planner = new RouteCandidates();
        planner.reset(heading, fix);
        for (int i = 1; i < route.length; i++) {
            planner.addCandidate(route[i - 1], route[i], i - 1);
        }
        return planner.getBest();
    }

    @Test
    public void aFixSnapsToTheNearestLegThatGoesItsWay() {
        RouteLeg leg = snap(at(666110, 3548500), 0);
        assertEquals(0, leg.index);
        assertEquals(666100, leg.closestPoint.easting);
        assertEquals(3548500, leg.closestPoint.northing);
        assertEquals(10, Math.round(leg.distanceToDriver));
        assertEquals(0, Math.round(leg.azimuthDiff));

        // 10 m from both legs at the corner: the heading decides
        assertEquals(1, snap(at(666110, 3548990), 90).index);
        assertEquals(0, snap(at(666110, 3548990), 0).index);

        // past the end of the route: the distance to the last point
        leg = snap(at(667400, 3549400), 90);
        assertEquals(1, leg.index);
        assertEquals(500, Math.round(leg.distanceToDriver));
    }

    private static Choice step(int type, int direction, int side, int exit) {
        Choice c = new Choice();
        c.setType(type);
        c.direction = direction;
        c.setTurn(side);
        c.count = exit;
        return c;
    }

    @Test
    public void aStepIsAnnouncedWithTheDistanceAndItsManeuver() {
        RouteGuide.setAnnounceDistances(0);
        assertArrayEquals(new int[] {202, 212}, step(Choice.TURN, -90, 2, 0).getSoundIds(RouteGuide.farAnnounceDistance, false));
        assertArrayEquals(new int[] {201, 213}, step(Choice.TURN, 30, 1, 0).getSoundIds(RouteGuide.nearAnnounceDistance, false));
        assertArrayEquals(new int[] {204, 216}, step(Choice.TURN, -150, 2, 0).getSoundIds(RouteGuide.firstAnnounceDistance, false));
        assertArrayEquals("the last call has no distance", new int[] {211},
                step(Choice.TURN, 90, 1, 0).getSoundIds(RouteGuide.lastAnnounceDistance, false));
        assertArrayEquals(new int[] {203, 210}, step(Choice.TURN, 5, 0, 0).getSoundIds(RouteGuide.firstAnnounceDistanceShort, false));
        assertArrayEquals(new int[] {222, 233}, step(Choice.ROUNDABOUT, 0, 1, 3).getSoundIds(RouteGuide.lastAnnounceDistance, false));
        assertArrayEquals(new int[] {250}, step(Choice.ARRIVAL, 0, 0, 0).getSoundIds(RouteGuide.lastAnnounceDistance, false));
        assertArrayEquals("a short step, then this one", new int[] {212, 260, 217},
                step(Choice.KEEP, 20, 1, 0).getJoinedSoundIds(step(Choice.TURN, -90, 2, 0)));
    }
}
