/*
 * Plays audio and video on its own thread, either one media item set through play() or batches of
 * locally stored sound chunks queued by id. The run loop polls the static locator and state:
 * without URL streaming, a pending item is first requested through the owner, and handleResponse2
 * later supplies the stream and switches state to streaming. playCurrent blocks on this object's
 * monitor until playerUpdate notifies it or a timeout passes. loadMedia downloads sound files into
 * storage; handleResponse2, handleBytes and handleNotFound store them and end the load when the
 * last listed path arrives.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Play the audio "stream" (store decoding and resource handling details in one
 * place).
 */
public final class MediaPlayer extends Thread implements PlayerListener {
    /**
     * Used whenever the media type is reset by getInstance or fireEvent.
     */
    private static final String defaultMimeType = DeviceVersion.getAudioMimeType();

    private static MediaPlayer instance;
    private static String mediaLocator;
    private static String mediaType;
    /**
     * Shared by callers and the player thread; holds stateIdle, statePending or stateStream.
     */
    private static byte state;
    private static byte stateIdle = 0;
    private static byte statePending = 1;
    private static byte stateStream = 2;

    private static byte mediaKind;

    private MapController owner;

    private boolean stopped;

    /**
     * Wait in milliseconds used when the player cannot report a duration.
     */
    private long timeout = (10*1000);
    /**
     * "-1" means no download is running; otherwise it holds the full path of the last listed file,
     * whose arrival ends the load.
     */
    private String pendingPath="-1";
    public int volume;
    private VolumeControl volumeControl;
    private boolean muted;
    /**
     * Set by loadMedia to the number of listed files only when none of them is a tar archive, else
     * 0.
     */
    public int trackCount;
    /**
     * Counts entries saved during a load; finishLoad switches the encoding only when it exceeds 1.
     */
    public int storedCount;

    private Vector queue;
    private Player player;
    private InputStream[] streams;
    private InputStream currentStream;

    private MediaPlayer( MapController owner ) {
        queue= new Vector();
        this.owner = owner;
        stopped = false;
        if (owner != null && owner.settings != null) {
            volume = owner.settings.getVolume();
        }
        muted = false;
    }

    public static MediaPlayer getInstance() {
        // A new instance is also made when the old one has no owner, so an instance created while
        // no app was available is replaced on the next call; statics are reset and the new thread
        // starts at maximum priority.
        if( instance == null || instance.owner == null ) {
            MainScreenManager screenManager = MainScreenManager.getInstance();
            instance = new MediaPlayer( screenManager != null ? screenManager.app : null );

            // Reset settings
            mediaLocator = AppConfig.emptyString;
            mediaType = defaultMimeType;
            state = stateIdle;

            instance.setPriority( Thread.MAX_PRIORITY );
            instance.start();
        }

        return instance;
    }

    /**
     * Sets the parameters and returns the player.
     */
    public static MediaPlayer play( String loc, String type, byte kind) {
        instance = getInstance();

        mediaLocator = loc;
        mediaType = type;
        state = statePending;
        mediaKind = kind;

        return instance;
    }

    /**
     * Stores the resources in the queue.
     */
    public synchronized void enqueueIds( int[] ids ) {
        // Each id becomes a name padded on the left with '0' to three characters plus the device
        // audio extension, e.g. 7 gives 007 and 123 stays 123; the whole array is queued as one
        // batch played in order.
        String[] wavs= new String[ids.length];
        for( int i= 0; i<wavs.length; i++) {
            wavs[i]= ids[i]+"";
            int l= wavs[i].length();
            if( l<3) wavs[i]= TextUtils.getInstance().padLeft(  wavs[i], 3-l, '0' );
            wavs[i]= wavs[i]+DeviceVersion.getAudioExtension();
        }
        enqueue( wavs );
    }

    public synchronized void enqueueId(int chunki) {
        enqueueIds( new int[]{ chunki} );
    }

    public final void run() {
        while( ! stopped ) {
            // Load cyclic file
            if( mediaLocator != null ) {
                try {
                    if( ! DeviceVersion.isUrlStreamingSupported() ) {
                        if( state == stateStream ) {
                            playCurrent();
                            fireEvent( 22 );
                        } else {
                            if( state == statePending ) {
                                // State drops back to idle before the request, so later loop
                                // passes do not request the same file again while the response is
                                // outstanding.
                                state = stateIdle;
                                playFile();
                            }
                            // Wait briefly, before playing possibly updated media.
                            try { Thread.sleep( 500); } catch( Exception e) {}
                        }
                    }
                    else {
                        // With URL streaming the player is created from the locator directly; its
                        // STARTED event fires event 22, which clears the locator and ends this
                        // branch.
                        playCurrent();
                    }
                }
                catch( Exception e) {
                    Log.logError( this, "file can not be played: "+mediaLocator );
                    e.printStackTrace();
                    // Event 23 also clears the locator, so a failed item is not retried.
                    fireEvent( 23 );
                }
            }

            // ..or load chunky stream
            else {
                String[] sts;
                if( (sts= dequeue()) == null) {
                    try { Thread.sleep( 500); } catch( Exception e) {}
                } else {
                    streams= new InputStream[sts.length];
                    // All streams of a batch are opened before playback; names not found in
                    // storage give null and are skipped.
                    for( int i=0; i<streams.length; i++) streams[i]= openStream( sts[i]);
                    for( int i=0; i<sts.length; i++) {
                        try {
                            currentStream= streams[i];
                            if( currentStream != null) { // Sanity test: If open failed for some reason (e g resource did not exist), streams[i] is null.
                                playCurrent();
                            }
                        }
                        catch( Exception e) {
                            Log.logError( this, "1file can not be played" + sts[i]);
                            e.printStackTrace();
                        }
                    }
                    streams= null;
                    try { Thread.sleep( 1000); } catch( Exception e) {}
                }
            }
        }
    }

    /**
     * Plays the current media and waits until it is done.
     */
    private void playCurrent() throws Exception {
        // Audio off
        if( MainScreenManager.getInstance().app.isIdle() && volume == 0) { return; }
        // The locator is used only when URL streaming is supported; otherwise the stream from
        // handleResponse2 or the queue is played with mediaType.
        if (DeviceVersion.isUrlStreamingSupported() && mediaLocator != null) {
            player = Manager.createPlayer(mediaLocator);
        }
        // Create player directly from stream
        else {
            player = Manager.createPlayer(currentStream, mediaType);
        }
        player.addPlayerListener( this );
        player.realize();
        player.prefetch();

        // Set volume and mute
        volumeControl = (VolumeControl) ((Controllable)player).getControl( "VolumeControl" );
        volumeControl.setLevel( volume);
        volumeControl.setMute( muted);

        // Start playing
        player.start();

        // Media kind 4 shows a VideoPlayerCanvas; the wait below has no timeout for it and ends
        // only when CLOSED notifies.
        if (mediaKind == 4) {
            final VideoControl videocontrol = (VideoControl) ((Controllable) player).getControl("VideoControl");

            ScreenManager.show(new VideoPlayerCanvas(videocontrol, player));
        }
        // Wait for player to signal completion
        synchronized(this) {

            if (mediaKind == 4) {
                this.wait();
            } else {
                // If the duration is unknown, wait for the default timeout.
                long duration = -1;
                try {
                    duration = player.getDuration();
                } catch (Exception e) {
                }

                // For a 3,000,000 microsecond clip this waits 3000 + 1000 = 4000 ms; a notify from
                // playerUpdate ends the wait sooner.
                if (duration >= 0) {
                    this.wait(duration / 1000 + 1000);      // duration in microseconds, and add 1 second
                } else {
                    this.wait(timeout);
                }
            }
        }
    }

    /**
     * Completion reaches the waiting thread through notify: END_OF_MEDIA closes the player, whose
     * CLOSED event then notifies, while ERROR closes and notifies directly. Exceptions here are
     * ignored.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        try {
            if (event.equals(PlayerListener.STARTED)) {            // Sent when process of starting a media (playing or recording) is completed.
                // STARTED clears the locator and state through fireEvent, so run moves on once
                // this item finishes.
                fireEvent( 22 );
            }
            else if (event.equals(PlayerListener.END_OF_MEDIA)) {  // Sent when the end of media has been reached.
                closePlayer(player);
            } else if (event.equals(PlayerListener.CLOSED)) {          // Sent when this player is being closed. No more events will be delivered to any listener.
                if( mediaKind == 4) {
                    // After video the previous screen is shown again and the kind is reset, so
                    // later audio waits with a timeout.
                    ScreenManager.show( ScreenManager.getPreviousScreen());
                    mediaKind= -1;
                }
                synchronized(this) {
                    this.notify();
                }
            } else if (event.equals(PlayerListener.ERROR)) {             // Sent when some error has occured.
                closePlayer(player);
                synchronized(this) {
                    this.notify();
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Static reset shared by the success and failure paths: null locator, default type, idle
     * state, then the screen manager receives an ItemGroup of the given type.
     */
    private static void fireEvent( int typ ) {
        // Clear settings
        mediaLocator = null;
        mediaType = defaultMimeType;
        state = stateIdle;

        MainScreenManager.getInstance().handleEvent( new ItemGroup( typ, null, null ));
    }

    private synchronized void enqueue( String[] sts ) {
        queue.addElement( sts);
    }

    public final synchronized void clearQueue() {
        queue.removeAllElements();
    }

    /**
     * First in, first out: batches play in the order enqueued; returns null when the queue is
     * empty.
     */
    private synchronized String[] dequeue() {
        if( queue.size()>0) {
            String[] result= (String[]) queue.elementAt( 0);
            queue.removeElementAt( 0);
            return result;
        } else return null;
    }

    /**
     * Returns null when storage has no entry under that name.
     */
    private InputStream openStream( String soundResource) {
        Object obj = null;
        InputStream is;
        obj= findStream( soundResource);

        if( (is= (InputStream) obj) != null) return is;
        else return null;
    }

    // Open sound file from local storage.
    private static InputStream findStream( String file ) {
        return StorageManager.getInstance().loadSound( file );
    }

    /**
     * Requests the media file.
     */
    private void playFile() {
        // Requests the locator through the owner; the reply arrives through handleResponse2 with
        // the stream to play.
        owner.sendPacket( mediaLocator, mediaKind);
    }

    /**
     * Loads the voice files from the configured base URL.
     */
    public final void loadMedia( boolean forceLoad) {
        final MapController app= MainScreenManager.getInstance().app;
        // Returns at once while an earlier download is still pending.
        if( ! pendingPath.equals( "-1")) return;

        app.setUse3d( true);

        String soundFile;
        // The voice set name comes from lastMessage, falling back to the configured encoding name.
        if( (soundFile= app.lastMessage) == null )   soundFile= app.settings.encodingName;

        // Stream(s) already loaded
        if( ! forceLoad &&
                findStream( "001"+DeviceVersion.getAudioExtension()) != null) {
            app.setUse3d( false);
            return;
        }

        String basePath;
        if( (basePath= app.settings.sourceHost) != null) {
            // The path is sourceHost + getDeviceR() + "/" + set name + "/", and each listed file
            // name is appended to it; a null host leaves basePath null so nothing is requested.
            basePath= basePath+DeviceVersion.getDeviceR()+"/"+soundFile+"/";
        }

        // Sanity test (just in case)
        if( basePath != null && ! basePath.equals( "")) {

            final String[] list= app.settings.extraStrings;
            boolean onlyFiles= true;

            // The last listed file marks the end of loading
            pendingPath= basePath+list[ list.length-1];

            for( int i=0; i<list.length; i++) {
                // Names ending in tar are requested with kind 2, all others with kind 5.
                if( list[i].endsWith("tar")) {
                    onlyFiles = false;
                    app.sendPacket(basePath + list[i], (byte) 2);
                } else {
                    app.sendPacket(basePath + list[i], (byte) 5);
                }
            }

            if( onlyFiles ) trackCount = list.length;
            else trackCount = 0;

        }

        // No downloadable sound files.
        else app.setUse3d( false);


    }

    public final void handleResponse2( String path, InputStream is, byte resourceKind ) {
        // Kinds 3 and 4 are media to play: the stream is kept and state switched so run plays it.
        // Any other kind is read as an archive whose entries are saved one by one until readAll
        // returns null.
        if( resourceKind == 3 ||
                resourceKind == 4 ) {
            currentStream= is;
            // Indicate stream is ready to play
            state = stateStream;
        } else {
            StreamReader reader = new StreamReader( is);
            StorageManager sm;
            Payload payload;

            // Split resources into cached entries
            try{
                sm= StorageManager.getInstance();
                while( (payload= reader.readAll()) != null) {
                    sm.saveDictEntry(payload.name, new ByteHolder(payload.data));
                    storedCount++;
                }
            }
            catch( Exception e) { Log.logException( this, "In handleResponse(): cant extract content from tarArchive to Vector of tarFiles", e); }

            //if is the last file
            if (path.equals(pendingPath)) {
                finishLoad();
            }
        }
    }

    private void finishLoad() {
        // The new voice set is adopted only when more than one entry was stored; the loading state
        // is cleared either way so loadMedia can run again.
        if( owner.lastMessage != null && storedCount > 1) {
            owner.settings.encodingName= owner.lastMessage;
        }
        owner.setUse3d( false);
        pendingPath= "-1";
    }

    public final void handleBytes( String path, byte[] ba) {
        if( path == null) return;
        // Entries are saved under the name after the last '/', e.g. "a/b/002" is saved as "002".
        String bn= baseName(path);
        try {
            if( ba != null ) {
                StorageManager sm;
                (sm= StorageManager.getInstance()).saveDictEntry(bn, new ByteHolder( ba ));

                // Increment counter if this isn't the manifest (manifest file is stored too).
                if( ! path.equals( pendingPath )) storedCount++;
            }
        }
        catch( Exception e) {
        }

        // Storage errors are ignored, but the last listed path still ends the load.
        if( path.equals(pendingPath)) {
            finishLoad();
        }
    }

    // Called when a media file was not found.
    public final void handleNotFound( String path ) {
        if( path == null) return;
        // A missing last file still ends the load, so pendingPath does not stay set.
        if (path.equals(pendingPath)) {
            finishLoad();
        }
    }

    private static String baseName( String s) {
        int j;
        if( (j= s.lastIndexOf( '/')) >-1) {
            StringBuffer b= new StringBuffer( s);
            b.delete( 0, j+1);
            return b.toString();
        }
        else return s;
    }

    /**
     * Closing the player delivers its CLOSED event, which wakes the waiting run thread; emptying
     * the queue keeps further batches from following.
     */
    public final void stopPlayback() {
        if( player != null && player.getState() != Player.CLOSED ) closePlayer(player);
        if( queue != null ) clearQueue();
    }

    private void closePlayer(Player player) {
        // The current stream is closed before the player, and an IOException there does not keep
        // the player from being closed.
        try { if (currentStream != null) { currentStream.close(); }
        } catch (IOException e) {}
        player.close();
    }
}
