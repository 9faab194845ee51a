package unnamed;

import java.util.Vector;

/**
 *
 * Route guidance / planner module
 *
 * It reacts on the position updates, snaps the position to the route,
 * follows the route segments, plays the announcements, notifies
 * off route and arriving at destination.
 *
 */
public final class RouteGuide
    implements Runnable
{
	/**
	 * First announcement distance, used when the current segment is longer than it
	 */
	public static int firstAnnounceDistance;
	/**
	 * First announcement distance, used on shorter segments
	 */
	public static int firstAnnounceDistanceShort;
	/**
	 * Announcement distance
	 */
	public static int farAnnounceDistance;
	/**
	 * Announcement distance
	 */
	public static int nearAnnounceDistance;
	/**
	 * Last announcement distance
	 */
   public static int lastAnnounceDistance;


   // Selected according to the profile setting
   public static int keyCodeUp;
   public static int keyCodeDown;
   public static int keyCodeSelect;
   public static int keyCodeBack;

    private int lastX;       // easting
    private int lastY;       // northing
    private long lastFixTime; // moment of the last planner update
    private boolean onRoute;  // still on or off route
    private long lastUpdateTime; // Milliseconds of the route reset.
    private boolean firstUpdate; // First off route check is skipped
    private int currentSegmentIndex; // Segment we are currently on
    private int distanceToSegment;   // Distance to the end of the next segment
    private int distanceToRoute;        // Distance of the selected best point
    private int headingDifference;        // Azimuth difference of the selected best point
    private int nextSegmentLength;   // Next segment length used to determine up next.
    private boolean atLastSegment;   // We entered in the last segment?
    /**
     * Announcement distances, indexed by announcement level
     */
    private static final int[] announceDistances = new int[4];
    private final boolean[] announceDone = new boolean[]{ false, false, false, false};
    /**
     * True, when nothing to do...
     */
    public boolean paused;

    private RouteCandidates planner;
    public int segmentIndex;         // Index of the route point the selected candidate starts at
    public UtmPosition routePosition; // Closest point on the route
    /**
     * Segment we are currently on
     */
    private Choice currentSegment;

    // Upcoming segments
    private Choice nextSegment;
    private Choice secondSegment;
    private Choice thirdSegment;

    private Choice upcomingSegment;
    private Vector listeners;

    private int progressDistance; // Distance to the next announced segment
    private int totalDistance;    // Total distance to arrive location
    private int progressTime;     // Estimated time to the next announced segment
    private int totalTime;        // Total time to the arrive location

    /**
     * Length of the skipped short segments
     */
    private int pendingOffset;

    private int pendingX = 0;
    private int pendingY = 0;
    /**
     * Last position shifted by the pending offsets
     */
    public UtmPosition lastPosition;
    /**
     * Configuration data
     */
    private final MapController data;
    private volatile Thread thread;
    /** True, clean run and exit */
    private boolean running = false;

    /**
     * Create the route planning instance
     */
    public RouteGuide( MapController data, ScreenCallback listener )
    {
        super();

        this.data      = data;
        this.listeners = new Vector();
    	this.listeners.removeAllElements();
        this.listeners.addElement( listener );
        this.lastPosition = null;
        this.planner    = new RouteCandidates();
    }

    /**
     *  Reset when we start up ...
     */
    private void resetState()
    {
        // Select the key codes
    	setKeyCodes( this.data.settings.unitSystem );
		setAnnounceDistances( this.data.settings.unitSystem);
        // Follow position
    	this.lastX          = -1;
    	this.lastY          = -1;
    	this.lastFixTime    = -1;
    	this.onRoute        = false;
    	this.lastUpdateTime = -1;
    	this.firstUpdate    = true;
    	this.segmentIndex   = -1;
    	this.currentSegmentIndex = 0;
    	this.distanceToRoute = -1;
    	this.headingDifference = -1;
    	this.totalDistance = -1;
    	this.totalTime = -1;
    	this.routePosition = new UtmPosition();
    	// Distance, sections ...
    	this.distanceToSegment = -1;
    	this.progressDistance  = -1;
    	this.progressTime         = -1;
    	this.loadSegment( 0 );
    }

    /**
     * Clear out the route parameters, position ...
     */
    public synchronized final void clearRoute()
    {
        this.lastUpdateTime = System.currentTimeMillis();
        this.firstUpdate    = true;
        this.segmentIndex   = -1;
        this.currentSegmentIndex = 0;
        this.distanceToRoute = -1;
        this.headingDifference     = -1;
        this.totalDistance    = -1;
        this.totalTime     = -1;
        this.routePosition    = new UtmPosition();

        this.upcomingSegment    = null;
        this.nextSegment        = null;
        this.secondSegment      = null;
        this.thirdSegment       = null;

        this.resetSegments();
    }

    /**
     * Clear out segment pointers
     */
    private final void resetSegments()
    {
        this.distanceToSegment = -1;
        this.progressDistance  = -1;
        this.progressTime         = -1;

        this.announceDone[0] = false;
        this.announceDone[1] = false;
        this.announceDone[2] = false;
        this.announceDone[3] = false;

        this.announceDistances[3] = 0;

        this.atLastSegment       = true;
        this.nextSegmentLength   = 185;
        this.pendingOffset       = 0;
    }

    /**
     * Set the announcement distances for the profile
     */
    public static void setAnnounceDistances( int profile )
    {
    	firstAnnounceDistance = (profile == 0) ? 3200 : 3400;
    	firstAnnounceDistanceShort = (profile == 0) ? 2200 : 1800;

    	farAnnounceDistance = (profile == 0) ? 570 : 470;
    	nearAnnounceDistance = (profile == 0) ? 250 : 200;
    	lastAnnounceDistance = 50;

		 RouteGuide.announceDistances[ 3 ] = 0;
		 RouteGuide.announceDistances[ 2 ] = RouteGuide.lastAnnounceDistance;
		 RouteGuide.announceDistances[ 1 ] = RouteGuide.nearAnnounceDistance;
		 RouteGuide.announceDistances[ 0 ] = RouteGuide.farAnnounceDistance;
    }

    /**
     * Follow the position on the route, play announcements and notify listeners
     * @param course GPS course (degrees), passed to the planner
     * @param speed Current speed (km/h)
     *
     */
    private final void updatePosition( UtmPosition position, double course, int speed )
    {
        if ( this.data.lastResult == null )
        {
            return;
        }

        // Position has not changed ...
        if ((Math.abs(position.northing - this.lastY) <= 5) && (Math.abs(position.easting - this.lastX) <= 5) )
        {
            return;
        }

        this.lastX = position.easting;
        this.lastY = position.northing;

        // Best closest point and segment
        boolean updated;
        updated = this.advancePlanner( position, (int)course);

        if ( !updated )
        {
            return;
        }
        this.lastFixTime = System.currentTimeMillis();
        if ((this.distanceToRoute <= 75) && (this.headingDifference <= 120))
        {
            this.onRoute = true;
        }
        else
        {
            if ( this.onRoute || this.distanceToRoute > 300 )
            {
                if ( System.currentTimeMillis() - this.lastUpdateTime < 30000.0 )
                {
                	return;
                }
                if ( this.firstUpdate )
                {
                    this.firstUpdate = false;
                    return;
                }
                // We are off-route
                this.notifyOffRoute();
                return;
        	} else
        	{
    			Choice[] tmpsegments = this.data.lastResult.streets;
                int debug_ix = 0;
                if ( tmpsegments != null )
                {
        			this.progressDistance = tmpsegments[ debug_ix ].length;
        			this.sumSegmentTotals( tmpsegments, debug_ix );
                }
                this.notifyProgress();
                return;
        	}
        }

        int approachSegment = this.findSegmentIndex( this.segmentIndex );

        if ( approachSegment != this.currentSegmentIndex )
        {
            this.currentSegmentIndex = approachSegment;

            boolean res;
            res = this.loadSegment( approachSegment );
            if ( !res )
            {
                return;
            }
        }

        // distance to segment
        int remainDistance;
        remainDistance = this.computeDistance();

        this.distanceToSegment = remainDistance;
        this.progressDistance  = remainDistance + this.pendingOffset;

        Choice[] tmpsegments = this.data.lastResult.streets;
        // Estimated time to the next announced segment
        if (( approachSegment < 0 ) || (approachSegment > tmpsegments.length - 1))
        {
        	this.progressTime = 0;
        }
        else
        {
		    Choice seg = tmpsegments[ approachSegment ];
        	double time = ((double)this.progressDistance / (double)seg.length) * (double)seg.time;
            this.progressTime = (int)(time + 0.5);
        }

		approachSegment ++; // Totals from the next segment on
		this.sumSegmentTotals( tmpsegments, approachSegment );

		this.totalDistance += this.progressDistance;
		this.totalTime  += this.progressTime;

        this.notifyProgress();

        // Announcement at the reached distance level
		int gainReduceThreshold = this.pickAnnounceDistance( remainDistance, speed);

		int[] speedIds = null;
        if ( gainReduceThreshold != -1 )
        {
            speedIds = this.fetchSoundFor( gainReduceThreshold );
        }
        if ( speedIds != null &&  speedIds.length > 0 )
        {
            MediaPlayer.getInstance().enqueueIds( speedIds );
        }

        // Arrived at the destination
        if ( this.atLastSegment && (remainDistance <= 15) )
        {
        	Choice seg2 = new Choice();
        	seg2.setType( 100 );
        	int[] ids2 = seg2.getSoundIds( RouteGuide.lastAnnounceDistance, false );
        	if ( ids2 != null && ids2.length > 0 )
            {
                MediaPlayer.getInstance().enqueueIds( ids2 );
            }
        	// Notify to the UI
            this.notifyArrived();
            this.distanceToSegment = -1;
            this.progressDistance  = -1;
            this.totalDistance     = -1;
            this.progressTime         = -1;
            this.totalTime      = -1;
        }
    }

    /**
     *
     */
    public final synchronized void addListener( ScreenCallback listener )
    {
        this.listeners.addElement( listener );
    }

    /**
     *
     */
    public final synchronized void removeListener( ScreenCallback listener )
    {
        this.listeners.removeElement( listener );
    }

    /**
     * Callback all registered listeners
     */
    private final synchronized void notifyProgress()
    {
        int size = this.listeners.size();
        for ( int i = 0; i < size; i++ )
        {
            ScreenCallback listener = (ScreenCallback) this.listeners.elementAt( i );
            if ( listener != null )
            {
                listener.onAction( this.progressDistance, this.totalTime, this.totalDistance );
            }
        }
    }

    /**
     * Callback all registered listeners
     * @param currentSegment New segment selected
     * @param upcomingSegment Next announced segment
     */
    private synchronized void notifySegmentChange( Choice currentSegment, Choice upcomingSegment )
    {
        int size = this.listeners.size();
        for ( int i = 0; i < size; i++ )
        {
            ScreenCallback listener = (ScreenCallback) this.listeners.elementAt( i );
            if ( listener != null )
            {
                listener.onSelect( currentSegment, upcomingSegment );
            }
        }
    }

    /**
     * Callback all registered listeners off route occured
     */
    private final synchronized void notifyOffRoute()
    {

        int size = this.listeners.size();
        MediaPlayer.getInstance().clearQueue();
        MediaPlayer.getInstance().enqueueId( 49 );

        for ( int i = 0; i < size; i++ )
        {
            ScreenCallback listener = (ScreenCallback) this.listeners.elementAt( i );
            if ( listener != null )
            {
                listener.onShow();
            }
        }
    }

    /**
     *  Callback all registered listeners arrival occured
     */
    private final synchronized void notifyArrived()
    {
        int size = this.listeners.size();
        for ( int i = 0; i < size; i++ )
        {
            ScreenCallback listener = (ScreenCallback)this.listeners.elementAt( i );
            if ( listener != null )
            {
                listener.onHide();
            }
        }
    }

    /**
     * Load and init or change current segment currently selected
     *
     * @param index
     * @return true if segment loaded
     */
    private boolean loadSegment( int index )
    {
        this.resetSegments();

        if ( index == -1 )
        {
            return false;
        }

        Choice[] tmpsegments = this.data.lastResult.streets;
		this.currentSegment = tmpsegments[ index ];
		// nextSegment, secondSegment
		if ( index < tmpsegments.length - 1 )
		{
			this.atLastSegment = false;
			index ++;
	        this.nextSegment = tmpsegments[ index ];
	        if ( index < tmpsegments.length - 1 )
	        {
	        	index ++;
	            this.secondSegment = tmpsegments[ index ];
	            this.nextSegmentLength = this.nextSegment.length;

	            if ( index < tmpsegments.length - 1 )
	            {
		            this.thirdSegment = tmpsegments[ index + 1 ];
	            }
	        }
		}
		else
		{
			this.atLastSegment = true;
		}
		if ( this.currentSegment.length > RouteGuide.firstAnnounceDistance )
		{
			this.announceDistances[ 3 ] = RouteGuide.firstAnnounceDistance;
		}
		else
		{
			this.announceDistances[ 3 ] = RouteGuide.firstAnnounceDistanceShort;
		}
		this.chooseNextSegment();
		this.notifySegmentChange( this.currentSegment, this.upcomingSegment );

        return true;
    }

    /**
     * Choose the next announced maneuver
     */
    private final void chooseNextSegment()
    {
    	if ( this.atLastSegment )
    	{
    		this.upcomingSegment = new Choice();
    		this.upcomingSegment.setType( 100 );
    	}
    	else
    	{
            try
            {
                this.upcomingSegment = this.nextSegment;
                if ( this.upcomingSegment.length <= 175 )
                {
                    // Short skippable segments are joined to the following one
                    if ( this.upcomingSegment.isSkippable() )
                    {
                        this.pendingOffset  = this.upcomingSegment.length;
                        this.upcomingSegment = this.secondSegment;
                    }
                    if ( this.upcomingSegment.length <= 175 )
                    {
                        if ( this.upcomingSegment.isSkippable() )
                        {
                            this.pendingOffset += this.upcomingSegment.length;
                            this.upcomingSegment = this.thirdSegment;
                        }
                    }
                }
            }
            catch ( NullPointerException e )
            {
                // Not enough segments left
                return;
            }
    	}
    }

    /**
     *
     * @return Distance from the route position to the end of the next segment, -1 when unknown
     */
	private int computeDistance()
	{
		int endIndex;
        UtmPosition segstart = new UtmPosition();

		// Point index at the end of the next segment
        endIndex = this.findDistanceToSegment( this.segmentIndex );
        if ( endIndex == -1 )
        {
            return -1;
        }

        int irem2;
        irem2 = this.sumDistance( this.segmentIndex + 1, endIndex );
        if ( irem2 == -1 )
        {
            return -1;
        }
        try
        {
            segstart = this.data.lastResult.sections[ this.segmentIndex  + 1 ];
        }
        catch ( Exception e )
        {
            // End of the route reached
            return -1;
        }
        int irem1;
        irem1 = RouteGuide.distanceBetween( this.routePosition, segstart );
        return irem1 + irem2;
	}

	/**
     * Find the closest point on the route
     * @param position Current position
     * @param course GPS course (degrees), passed to the planner
	 * @return always true
	 */
    private boolean advancePlanner( UtmPosition position, int course )
    {
        int dist;
        dist = 0; // the accumulated distance to the next points along the course
    	UtmPosition[] points = this.data.lastResult.sections;
        UtmPosition refpoint2 = new UtmPosition();
        UtmPosition refpoint = new UtmPosition();
        // 0 based index on route points
        int startingPointIx;
        startingPointIx = this.segmentIndex - 1;
        if ( startingPointIx < 0 )
        {
            startingPointIx = 0;
        }
        int limit;
        limit = points.length - 1;

        this.planner.reset( course, position );
        // Look ahead 40 per second since the last update
        double deadLim;
        if ( this.lastFixTime != -1 )
        {
            double etat = (double)(System.currentTimeMillis() - this.lastFixTime) / 1000.0;
            deadLim = (etat * 40.0) + 0.5;
        }
        else
        {
            deadLim = 1200;
        }
        int latestLim = (int)deadLim;
        int sindex;
        sindex = startingPointIx;

        refpoint2.assign( points[ sindex ] );  // Previous iteration point...
        sindex++;
        while ( sindex <= limit )
        {
			refpoint.assign( points[ sindex ] );
            this.planner.addCandidate( refpoint2, refpoint, sindex - 1 );
            if ( sindex >= this.segmentIndex + 1 )
            {
                if ( sindex == this.segmentIndex + 1 )
                {
                    dist = RouteGuide.distanceBetween( this.routePosition, refpoint );
                }
                else if ( sindex > 1 )
                {
					dist += (int)(this.planner.getLengthFor( sindex - 1 ) + 0.5);
                }
            }

            if ( dist > latestLim )
            {
                break;
            }
            refpoint2.assign( refpoint );
            sindex++;
        }
        RouteLeg selectedCandidate;
        selectedCandidate = this.planner.getBest();
        this.segmentIndex = selectedCandidate.index;
        this.distanceToRoute  = (int)(selectedCandidate.distanceToDriver + 0.5);
        this.headingDifference     = (int)(selectedCandidate.azimuthDiff + 0.5);
        this.routePosition.assign( selectedCandidate.closestPoint );
        return true;
    }

    /**
     * Pick the announcement level for the remaining distance
     * @param remainDistance
     * @param speed
     * @return Announcement distance, or none -1
     */
    private int pickAnnounceDistance( int remainDistance, int speed )
    {
    	int gainReduceIndex = -1;
    	int diffRemain;
    	int delta;
    	diffRemain = Math.abs( remainDistance - RouteGuide.announceDistances[ 3 ] );
    	delta      = Math.abs( remainDistance - RouteGuide.farAnnounceDistance );
    	if ( diffRemain < delta )
    	{
    		gainReduceIndex = 3;
    		 if ( this.announceDone[ gainReduceIndex ])
             {
                return -1;
             }
    	 }
    	else
    	{
    		diffRemain = Math.abs( remainDistance - RouteGuide.nearAnnounceDistance );
    		if ( delta < diffRemain )
                {
    			gainReduceIndex = 0;
    			if ( this.announceDone[ gainReduceIndex ])
                {
                   return -1;
                }
                }
    		else
    		{
    			delta = Math.abs( remainDistance - RouteGuide.lastAnnounceDistance );
        		if ( delta < diffRemain )
                    {
        			gainReduceIndex = 2;
        			if ( this.announceDone[ gainReduceIndex ])
                	   {
                       return -1;
                	   }
                    }
        		else
        		{
        			gainReduceIndex = 1;
        			if ( this.announceDone[ gainReduceIndex ])
	                 {
	                      return -1;
	                 }
        		}
                }
    	}

    	int gainThreshold = RouteGuide.announceDistances[ gainReduceIndex ];
		int diffVio = remainDistance - gainThreshold;
        if ( diffVio <= 0 ) // Already passed the announcement distance
        {
        	if ( -diffVio > 200 ) // Passed too far, skip it
            {
				this.announceDone[ gainReduceIndex ] = true;
				return -1;
            }
			this.announceDone[ gainReduceIndex ] = true;
			return gainThreshold;
        }
        else // Distance driven in the next second decides
	    {
    		double suggestedSpeed = speed * 1000 / 3600.0;
   			int diffAhead = (remainDistance - (int)(suggestedSpeed * 1.0 + 0.5)) - gainThreshold;
        	if ( diffAhead > 0 )
	        {
       		return -1;
        }
        if ( diffVio > Math.abs( diffAhead ) ) // Closer after the next second
        {
            return -1;
        	}
		this.announceDone[ gainReduceIndex ] = true;
        return gainThreshold;
	    }
	}

    /**
     * Sound ids to announce the upcoming segments
     */
    private int[] fetchSoundFor( int gainReduceThreshold)
    {
		boolean nextIsDischarge    = false;
		boolean midIsDischarge    = false;

		if ( !this.atLastSegment )
		{
			if ( this.nextSegment != null )
			{
				nextIsDischarge = this.nextSegment.isSkippable();
			}
			if ( this.secondSegment != null )
			{
				midIsDischarge = this.secondSegment.isSkippable();
			}

			if ( gainReduceThreshold != RouteGuide.lastAnnounceDistance )
			{
			    if ( (this.nextSegmentLength <= 175) &&
			    		( this.secondSegment.type != 37 ) &&
			    		( this.secondSegment.type != 38 ) )
			    {
			        if ( nextIsDischarge && !midIsDischarge )
			        {
			            return this.secondSegment.getSoundIds( gainReduceThreshold, false );
			        }
			        if ( nextIsDischarge )
			        {
			            return null;
			        }
			        return this.nextSegment.getSoundIds( gainReduceThreshold, false );
			    }
			    if ( nextIsDischarge )
			    {
			        return null;
			    }
			    return this.nextSegment.getSoundIds( gainReduceThreshold, false );
			}
			// Last announcement
		    if ( (this.nextSegmentLength <= 175) &&
		    		( this.secondSegment.type != 37 ) &&
		    		( this.secondSegment.type != 38 ) )
		    {
		        if ( nextIsDischarge )
		        {
		        	if ( midIsDischarge )
		        	{
		        		return null;
		        	}
		        	return this.secondSegment.getJoinedSoundIds( null );
		        }
		        if ( midIsDischarge )
		        {
		        	return this.nextSegment.getSoundIds( RouteGuide.lastAnnounceDistance, false );
		        }
		        return this.secondSegment.getJoinedSoundIds( this.nextSegment );
		    }
		    return this.nextSegment.getSoundIds( RouteGuide.lastAnnounceDistance, false );
		}
		if ( gainReduceThreshold != RouteGuide.lastAnnounceDistance )
		{
			Choice seg2 = new Choice();
			seg2.setType( 100 );
			return seg2.getSoundIds( gainReduceThreshold, false );
		}
		return null;
	}

    /**
     * End point of the next segment
     *
     * @param index
     * @return Point index of the next segment end point, or -1
     */
    private int findDistanceToSegment( int index )
    {
        int segmentEndIndex = -1;
        ListItem coming = null;
        segmentEndIndex = this.findNextSegmentIndex( index );
        if ( segmentEndIndex == -1 )
        {
            // No segment found
            return -1;
        }
        if ( segmentEndIndex == 0 )
        {
            // Last point of the route
            return this.data.lastResult.sections.length - 1;
        }
		synchronized( this )
		{
			coming =  this.data.lastResult.streets[ segmentEndIndex ];
		}
        return coming.position;
    }

    /**
     * Accumulate the total distance and time of the segments
     * @param segments Route segments
     * @param reindex First segment to count
     */
    private void sumSegmentTotals( Choice[] segments, int reindex )
    {
        this.totalDistance = 0;
        this.totalTime = 0;
        if ( segments != null )
    	{
    		for ( int i = reindex; i < segments.length; i++ )
        	{
                this.totalDistance += (segments[ i ] ).length;
                this.totalTime += (segments[ i ] ).time;
        	}
    	}
    }

    /**
     * Sum up the distances:
     * return (-1) if the route is broken!
     * @param sindex Point index, where to start
     * @param stopIndex Point index, where to stop
     */
    private int sumDistance( int sindex, int stopIndex )
    {
        int sum = 0;
        UtmPosition A = new UtmPosition();
        UtmPosition B = new UtmPosition();
        for( int i = sindex; i < stopIndex; i++ )
        {
        	try
            {
        		A = this.data.lastResult.sections[ i ];
            }
            catch ( Exception e )
            {
                return -1;
            }
            try
            {
            	B = this.data.lastResult.sections[ i + 1 ];
            }
            catch ( Exception e )
            {
                return -1;
            }
            sum += RouteGuide.distanceBetween( A, B );
        }
        return sum;
    }

    /**
     * @return Distance between the two positions
     */
    private static int distanceBetween( UtmPosition A, UtmPosition B )
    {
        int dif = (int)(A.distanceTo( B ));
        return dif;
    }

    /**
     * Segment containing the given route point
     *
     * @param index
     * @return Segment index from the route object, -1 when out of the route
     */
    private int findSegmentIndex( int index )
    {
    	Choice[] segments = null;
        if (index >= this.data.lastResult.sections.length)
    	{
    		return -1;
    	}
    	else
    	{
    		segments = this.data.lastResult.streets;
   	}
   	    for ( int i = 0; i < segments.length; i++ )
    	{
    		Choice seg = segments[ i ];
    		if ( seg.position > index )
    		{
    			return i - 1;
    		}
    	}
    	return segments.length - 1;
    }

    /**
     * Find next segment index for the given point
     *
     * @param index
     * @return -1 if no segment found, 0 at the last segment, else the next segment index
     */
    private int findNextSegmentIndex( int index )
    {
        int segmentIndex = -1;
        segmentIndex = this.findSegmentIndex( index );
        if ( segmentIndex == -1 )
        {
            // No segment found
            return -1;
        }
        if ( segmentIndex == this.data.lastResult.streets.length - 1)
        {
            return 0;
        }
        else
        {
            return segmentIndex + 1;
        }
    }

    /**
     *
     */
    public final  void run()
    {
        // Loop to fetch position from provider
        // Base on the interval provided by configuration
        while ( this.running && this.thread == Thread.currentThread() )
        {
            try
            {
                Thread.sleep( MainScreenManager.getInstance().app.mapModel.getUpdateInterval() );
                if ( this.data.isMidletPaused() || this.paused )
                {
                    continue;
                }
                UtmPosition uniPlace;
                uniPlace = this.data.getGpsPosition();
                if ( this.pendingX == 0 && this.pendingY == 0 )
                {
                	this.lastPosition = null;
                }
       			else
       			{ // New copy instance
       				uniPlace = new UtmPosition(uniPlace);
       				uniPlace.shiftNorthing( this.pendingY );
       				uniPlace.shiftEasting( this.pendingX );
        			// Reset pending, after an adjustment is made
           		this.pendingX = 0;
           		this.pendingY = 0;
           		this.lastPosition = new UtmPosition( uniPlace );
       			}
                this.updatePosition( uniPlace, this.data.getCourse(), (int) (this.data.getSpeed() * 3.6) );
            }
            catch ( Exception e )
            {
            }
        }
    }

    /**
     * Select the key codes
     * @param profile
     */
    public static void setKeyCodes( int profile )
    {
    	RouteGuide.keyCodeUp = (profile == 0) ? 80 : 88;
        RouteGuide.keyCodeDown = (profile == 0) ? 79 : 87;
        RouteGuide.keyCodeSelect = (profile == 0) ? 77 : 85;
        RouteGuide.keyCodeBack = (profile == 0) ? 74 : 83;
    }

    /**
     * Start feeding GPS and route info
     * @param start True for a full restart
     */
    public final void start( boolean start )
    {
        if ( this.thread == null )
        {
            this.running = true;
            this.paused = false;
            this.thread = new Thread( this );
            this.thread.setPriority( Thread.MIN_PRIORITY );
            this.thread.start();
        }
        if ( start )
        {
            MediaPlayer.getInstance().enqueueId( 1 );
            this.resetState();
        }
        else
        {
        	this.loadSegment( 0 );
        }
    }

    /**
     *
     */
    public final void stop()
    {
        this.paused = true;
        this.running = false;
        this.thread = null;
    }

    /**
     *
     */
    public final void resume()
    {
    	this.paused = false;
    }

    /**
     *
     */
    public final void pause()
    {
    	this.paused = true;
    }

    /**
     * Set position offsets applied on the next update
     * @param X easting offset
     * @param Y northing offset
     */
    public final void setPendingOffset( int X, int Y)
    {
    	this.pendingX = X;
    	this.pendingY = Y;
   	}

    /**
     *
     */
    public final void clearRouteCursor()
    {
       	this.lastPosition = null;
    }
}
