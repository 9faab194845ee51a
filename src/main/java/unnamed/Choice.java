package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One route instruction, a step of the RSRO answer (LlpManager.parseSteps):
 * where it starts on the route polyline, the maneuver, its length and time,
 * the street it leads to and the junction drawn for it.
 *
 * Maneuver types: 0 continue, 1 turn, 2 keep (split of the road), 3 exit (ramp),
 * 4 U-turn, 5 roundabout, 37 board a ferry, 38 leave a ferry, 100 arrival.
 */
public final class Choice
extends ListItem {

    public static final int CONTINUE = 0;
    public static final int TURN = 1;
    public static final int KEEP = 2;
    public static final int EXIT = 3;
    public static final int UTURN = 4;
    public static final int ROUNDABOUT = 5;
    public static final int FERRY_BOARD = 37;
    public static final int FERRY_LEAVE = 38;
    public static final int ARRIVAL = 100;

    /**
     * Voice clips (MediaPlayer ids, file NNN.mp3): distance, maneuver, "then".
     */
    private static final int SOUND_IN_200M = 201;
    private static final int SOUND_IN_500M = 202;
    private static final int SOUND_IN_2KM = 203;
    private static final int SOUND_IN_3KM = 204;
    private static final int SOUND_CONTINUE = 210;
    private static final int SOUND_TURN_RIGHT = 211;
    private static final int SOUND_TURN_LEFT = 212;
    private static final int SOUND_SLIGHT_RIGHT = 213;
    private static final int SOUND_SLIGHT_LEFT = 214;
    private static final int SOUND_SHARP_RIGHT = 215;
    private static final int SOUND_SHARP_LEFT = 216;
    private static final int SOUND_KEEP_RIGHT = 217;
    private static final int SOUND_KEEP_LEFT = 218;
    private static final int SOUND_EXIT_RIGHT = 219;
    private static final int SOUND_EXIT_LEFT = 220;
    private static final int SOUND_UTURN = 221;
    private static final int SOUND_ROUNDABOUT = 222;
    private static final int SOUND_EXIT_NUMBER = 230;
    private static final int SOUND_FERRY_BOARD = 240;
    private static final int SOUND_FERRY_LEAVE = 241;
    private static final int SOUND_ARRIVAL = 250;
    private static final int SOUND_THEN = 260;

    /** Maneuver type. */
    public int type;
    /** Length of the step in metres. */
    public int length;
    /** Travel time of the step in seconds. */
    public int time;
    /** Street name. */
    public String name;
    /** Full instruction text. */
    public String text;
    /** Maneuver point. */
    public UtmPosition location;
    /** Turn angle in degrees, -180..180, positive to the right. */
    public int direction;
    /** Exit number in a roundabout, 0 when none. */
    public int count;
    /** Lane to take: 0 any, 1 right, 2 left. */
    public int lane;
    /** Side of the turn: 0 straight, 1 right, 2 left. */
    private int turn;
    /** Junction drawn for the step, null when the answer has none. */
    private JunctionNode junction;

    public Choice() {
        super();
        position = 0;
        type = CONTINUE;
        length = 0;
        time = 0;
        name = null;
        text = null;
        location = null;
        junction = null;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTurn(int turn) {
        this.turn = turn;
    }

    /**
     * Junction with its roads: the edges are set by setPoint.
     * @param edgeCount number of roads at the junction
     * @param exitCount number of exits
     * @param exitNumber the exit to take, counted over the exits
     * @param leftHand 1 when traffic drives on the left
     */
    public final void setGeometry(int edgeCount, int exitCount, int exitNumber, int leftHand) {
        this.setBounds(exitCount, exitNumber, leftHand);
        this.junction.setEdgeCount(edgeCount);
    }

    /**
     * One road of the junction.
     * @param index road index
     * @param angle road angle in degrees
     * @param exit 1 when the road can be taken
     */
    public final void setPoint(int index, int angle, int exit) {
        if (this.junction != null && this.junction.edges != null) {
            this.junction.setEdge2(index, angle, exit == 1);
        }
    }

    /**
     * Junction without road geometry.
     */
    public final void setBounds(int exitCount, int exitNumber, int leftHand) {
        this.junction = new JunctionNode();
        this.junction.exitCount = exitCount;
        this.junction.exitNumber = exitNumber;
        this.junction.isBritish = leftHand == 1;
    }

    /**
     * Icon of the maneuver.
     */
    public final Image createIcon(int width, int height, boolean small) {
        Image icon = null;
        if (this.type == ARRIVAL) {
            return MapIcons.getArrivalIcon(width, height, small);
        }
        if (this.type == FERRY_BOARD || this.type == FERRY_LEAVE) {
            return MapIcons.getFerryIcon(width, height, this.type == FERRY_BOARD, small);
        }
        if (this.junction != null && this.junction.edges != null) {
            // the icon code rearranges the edges: draw a copy
            if (this.type == ROUNDABOUT) {
                icon = MapIcons.getRoundaboutIcon(width, height, new JunctionNode(this.junction));
            } else {
                icon = MapIcons.getTurnIcon(width, height, new JunctionNode(this.junction));
            }
        }
        if (icon == null) {
            if (this.type == UTURN) {
                icon = MapIcons.getDefaultArrow(width, height);
            } else if (this.type == EXIT) {
                icon = MapIcons.getForkIcon(width, height, this.direction);
            } else {
                icon = MapIcons.getTriangleIcon(width, height, this.direction);
            }
        }
        return icon;
    }

    /**
     * Voice clips announcing this step at the given announcement distance.
     * @param threshold announcement distance in metres (RouteGuide speed limits)
     * @param noDistance true to leave out the distance clip
     */
    public final int[] getSoundIds(int threshold, boolean noDistance) {
        int distanceId = noDistance ? -1 : getDistanceSound(threshold);
        int[] maneuver = this.getManeuverSounds();
        if (distanceId == -1) {
            return maneuver;
        }
        int[] ids = new int[maneuver.length + 1];
        ids[0] = distanceId;
        System.arraycopy(maneuver, 0, ids, 1, maneuver.length);
        return ids;
    }

    /**
     * Voice clips of the previous short step, "then", and this step.
     * @param previous the short step before this one, null for this step alone
     */
    public final int[] getJoinedSoundIds(Choice previous) {
        int[] maneuver = this.getManeuverSounds();
        if (previous == null) {
            return maneuver;
        }
        int[] first = previous.getManeuverSounds();
        int[] ids = new int[first.length + 1 + maneuver.length];
        System.arraycopy(first, 0, ids, 0, first.length);
        ids[first.length] = SOUND_THEN;
        System.arraycopy(maneuver, 0, ids, first.length + 1, maneuver.length);
        return ids;
    }

    /**
     * A step that only continues on the road, folded into the next one when short.
     */
    public final boolean isSkippable() {
        return this.type == CONTINUE;
    }

    private static int getDistanceSound(int threshold) {
        if (threshold <= RouteGuide.lastAnnounceDistance) {
            return -1;
        } else if (threshold < 400) {
            return SOUND_IN_200M;
        } else if (threshold < 1000) {
            return SOUND_IN_500M;
        } else if (threshold < 2800) {
            return SOUND_IN_2KM;
        }
        return SOUND_IN_3KM;
    }

    private int[] getManeuverSounds() {
        boolean left = this.turn == 2;
        int angle = Math.abs(this.direction);
        switch (this.type) {
            case ARRIVAL:
                return new int[]{SOUND_ARRIVAL};
            case FERRY_BOARD:
                return new int[]{SOUND_FERRY_BOARD};
            case FERRY_LEAVE:
                return new int[]{SOUND_FERRY_LEAVE};
            case UTURN:
                return new int[]{SOUND_UTURN};
            case ROUNDABOUT:
                if (this.count > 0 && this.count < 10) {
                    return new int[]{SOUND_ROUNDABOUT, SOUND_EXIT_NUMBER + this.count};
                }
                return new int[]{SOUND_ROUNDABOUT};
            case KEEP:
                return new int[]{left ? SOUND_KEEP_LEFT : SOUND_KEEP_RIGHT};
            case EXIT:
                return new int[]{left ? SOUND_EXIT_LEFT : SOUND_EXIT_RIGHT};
            case TURN:
                if (this.turn == 0) {
                    return new int[]{SOUND_CONTINUE};
                } else if (angle < 45) {
                    return new int[]{left ? SOUND_SLIGHT_LEFT : SOUND_SLIGHT_RIGHT};
                } else if (angle > 135) {
                    return new int[]{left ? SOUND_SHARP_LEFT : SOUND_SHARP_RIGHT};
                }
                return new int[]{left ? SOUND_TURN_LEFT : SOUND_TURN_RIGHT};
            default:
                return new int[]{SOUND_CONTINUE};
        }
    }

    public final String getLabel() {
        return this.text;
    }

    /**
     * Does nothing for this item.
     */
    public final void addItem(MenuScreen screen, int index, int field, String value, String style) {
    }

    /**
     * Does nothing for this item.
     */
    public final void setBytes(byte[] data) {
    }

    /**
     * This item has no byte representation.
     */
    public final byte[] getBytes() {
        return null;
    }
}
