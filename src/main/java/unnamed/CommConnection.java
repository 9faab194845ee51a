/*
 * Runs one background worker thread that takes queued requests in order and exchanges each with a
 * server over HTTP. Callers enqueue requests; the worker dequeues index 0, encodes it and opens a
 * connection with session headers. It then either reads the whole body and passes the request to
 * the handler's dispatchMessage, or, for modes 2, 3 and 4, passes the open input stream to
 * MapController.handleStream. Each request gets up to three attempts two seconds apart, and
 * onRequestDone reports a request whose attempts run out. The connection, input and output fields
 * are shared by the worker, closeConnection and the keep-alive ping, and listeners are paused
 * while the queue has work and resumed once it drains.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class CommConnection {

    /**
     * Time of the last send or receive; pollIfIdle only pings after more than 5000 ms without
     * activity, and each ping resets it.
     */
    private long lastActivityTime;
    /**
     * Updated only by real requests, never by the ping, so pinging stops once pollTimeoutMs has
     * passed since the last request.
     */
    private long lastRequestTime;
    /**
     * Recomputed on every pollIfIdle call from settings.rowOffset in minutes, so the initial 60000
     * is replaced before any use; e.g. rowOffset 2 gives 120000 ms.
     */
    private long pollTimeoutMs = 60000;
    /**
     * Static, so shared by every instance; shown code only ever sets it to true.
     */
    private static boolean keepAlive = false;
    /**
     * Indexed by the numeric codes written to errorCode[0]: 2 read failed, 3 write failed, 5 read
     * length, 8 response code; entry 0 is empty so codes 1 to 11 index directly.
     */
    public static String[] ERROR_MESSAGES = {"",
        " COMM ERROR SEND DATA FAILED ", //1
        " COMM ERROR READ DATA FAILED ", //2
        " COMM ERROR WRITE FAILED ", //3
        " COMM ERROR WRITE DATA LENGTH ", //4
        " COMM ERROR READ DATA LENGTH ", //5
        " COMM ERROR OPEN CONNECTION FALIED ", //6
        " COMM ERROR CLOSE CONNECTION FALIED ", //7
        " COMM ERROR GET RESPONSE CODE FAILED ", //8
        " COMM ERROR RESPONSE CODE NOT OK ", //9
        " COMM ERROR READ NO MEMORY ", //10
        " COMM ERROR INVALID MAP "}; //11
    /**
     * Holds the HTTP status or internal code of the last failed exchange; the worker gives up
     * early on values above 500.
     */
    public int lastErrorCode;
    public DataInputStream input = null;
    public OutputStream output = null;
    public HttpConnection connection = null;
    private Vector requestQueue;
    private Thread workerThread;
    private Vector listeners;
    /**
     * The worker polls this flag; enqueue sets it after adding and dequeue clears it when the
     * queue becomes empty.
     */
    public boolean hasPending;
    /**
     * Guards requestQueue for enqueue, dequeue and cancelRequestsWith, which may run on different
     * threads from the worker.
     */
    public Object queueLock;
    private MapController handler;
    public int bytesSent = 0;
    public int bytesReceived = 0;
    /**
     * Name of the current phase, rewritten by the worker and the send methods as a request moves
     * through them.
     */
    public String state = "initialzing";
    /**
     * The worker's outer loop keeps running while this stays true.
     */
    public boolean running = true;
    /**
     * Set by pauseListeners and resumeListeners; the worker keeps its own local flag of the same
     * name to decide when to call them.
     */
    public boolean paused = false;

    public void closeConnection() {
        // Closes input, then output, then the connection, nulling each so a repeat call skips it;
        // an exception stops the sequence, leaving later fields open, and is only logged.
        try {
            if (input != null) {
                input.close();
                input = null;
            }

            if (output != null) {
                output.close();
                output = null;
            }

            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (Exception e) {
            Log.logAt((byte) 2, this, "closeConnection: " + e.getMessage());
        }
    }

    /**
     * open connection and set the header
     * @param url string
     * @throws java.lang.Exception
     */
    public void openConnection(String url, String contentLenght, String lnID, boolean get) throws Exception {
        try {
            // GET requests get the device suffix appended to the URL before opening.
            if (get) url += DeviceVersion.getBlankSuffix();
            connection = (HttpConnection) Connector.open(url);
            // Only POST requests set the method and content headers; GET relies on
            // HttpConnection's default method.
            if (!get) {
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "application/x-www-screen-urlencoded");
                connection.setRequestProperty("Content-Encoding", "UTF8");
            }
            // Content-Length and the session cookie are sent for both methods; the cookie value
            // comes from the lnID argument.
            connection.setRequestProperty("Content-Length", contentLenght);
            connection.setRequestProperty("Cookie", "LNSessionID=" + lnID + ";");
            connection.setRequestProperty("Msisdn", MainScreenManager.getInstance().app.settings.userAgent);
            if (DeviceVersion.getDeviceBrand().equals("blackberry")) {
                connection.setRequestProperty("Accept", "*/*");
            }
        } catch (Exception e) {
            // Rethrown so the worker's retry loop catches it and calls closeConnection, which also
            // clears a connection opened before a header call failed.
            throw e;
        }
    }

    /**
     * Connection helper the utility function to send receive data
     * @param data bytearray
     * @param errorCode errorCode[0] receives the http response code or an error code
     * @return the data as bytearray
     */
    public byte[] sendReceive(byte[] data, int[] errorCode) {
        byte[] response = null;
        // Starts as 200 and is replaced by the real status or by an internal code from
        // ERROR_MESSAGES.
        errorCode[0] = 200;
        lastErrorCode = 0;
        //Request
        try {
            //write
            output = ((OutputConnection) connection).openOutputStream();

            state = "senddata";
            // A write failure returns null with code 3 at once, without asking for a response.
            output.write(data, 0, data.length);
            bytesSent += data.length;
            lastActivityTime = lastRequestTime = System.currentTimeMillis();

            state = "recievewaitdata";
        } catch (Exception e) {
            errorCode[0] = 3;
            e.printStackTrace();
            return null;
        }

        // response
        try {
            // Getting the status sends the request; a failure here gives code 8, which as a
            // non-200 value is also kept in lastErrorCode.
            errorCode[0] = connection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode[0] = 8;
            Log.logError(this, "sendReceive.read: Failed getting response code");
        }

        if (errorCode[0] != 200) {
            lastErrorCode = errorCode[0];
        } else {
            // read 
            try {
                state = "recievedata";
                input = ((InputConnection) connection).openDataInputStream();
                // getLength returns -1 when the length is unknown, so only positive lengths are
                // added to the byte counter.
                int bytesRecieved = (int) ((ContentConnection) connection).getLength();
                if (bytesRecieved > 0) {
                    bytesReceived += bytesRecieved;
                }
            } catch (Exception e) {
                errorCode[0] = 2;
                e.printStackTrace();
                input = null;
            }
            lastActivityTime = lastRequestTime = System.currentTimeMillis();

            if (input != null) {
                int index = 0;
                int tmp = 0;
                // A negative length means read until end of stream; otherwise stop after exactly
                // length bytes.
                int length = (int) ((ContentConnection) connection).getLength();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                try {
                    while ((length < 0 || index < length) && (tmp = input.read()) != -1) {
                        buffer.write(tmp);
                        index++;
                    }

                } catch (EOFException e) {
                } catch (Exception e) {
                    errorCode[0] = 2;
                    Log.logAt((byte) 2, this, "sendReceive.read: Error reading data");
                    e.printStackTrace();
                }

                // After a read exception this still holds the partial buffer, but errorCode[0] is
                // 2, and the worker only uses a response when the code is 200.
                response = buffer.toByteArray();

                // Example: header length 100 but the stream ends after 60 bytes, so index is 60,
                // giving code 5 and a null response.
                if (length >= 0 && index < length) {
                    errorCode[0] = 5;
                    response = null;
                }
            }
        }
        return response;
    }

    public InputStream sendReceiveStream(byte[] data, int[] errorCode) {
        // Same exchange as sendReceive, but returns the open input stream unread; the caller then
        // owns that stream and the connection and must close them.
        errorCode[0] = 200;
        try {
            pauseListeners();
            state = "sendstream";
            output = ((OutputConnection) connection).openOutputStream();
            output.write(data, 0, data.length);
            bytesSent += data.length;
            lastActivityTime = lastRequestTime = System.currentTimeMillis();
            state = "waitforrecieve";
        } catch (Exception e) {
            // The write failure code 3 is kept only until the response code request below, which
            // overwrites errorCode[0].
            errorCode[0] = 3;
        }

        // response
        try {
            errorCode[0] = connection.getResponseCode();
        } catch (IOException e) {
            errorCode[0] = 8;
            Log.logAt((byte) 2, this, "sendReceive.read: Failed getting response code");
        }

        // A non-200 status returns null, leaving the connection for the caller's error path to
        // close.
        if (errorCode[0] != 200) {
            lastErrorCode = errorCode[0];
            input = null;
        } else {
            // read 
            try {
                state = "readstream";
                input = ((InputConnection) connection).openDataInputStream();
                int bytesRecieved = (int) ((ContentConnection) connection).getLength();
                if (bytesRecieved > 0) {
                    bytesReceived += bytesRecieved;
                }
                lastActivityTime = lastRequestTime = System.currentTimeMillis();
            } catch (Exception e) {
                errorCode[0] = 2;
                input = null;
            }
        }

        return input;
    }

    public String toString() {
        return "Comm";
    }

    /**
     * Enqueue the given request for sending to the server.
     * 
     * @param request request to send.
     */
    public void enqueue(EncodedName request) {
        // The flag is set after the element is added, so the worker never sees hasPending true
        // with an empty queue.
        synchronized (queueLock) {
            requestQueue.addElement(request);
        }
        hasPending = true;
    }

    /**
     * Dequeue the given request for sending to the server.
     * 
     * @param index index to take the element from.
     * @return request request to send.
     */
    public EncodedName dequeue(int index) {
        // Returns null when the queue is empty or the element is not an EncodedName; index must be
        // below the queue size, since Vector throws otherwise.
        EncodedName request = null;
        synchronized (queueLock) {
            if (!requestQueue.isEmpty()) {
                try {
                    request = (EncodedName) requestQueue.elementAt(index);
                    requestQueue.removeElementAt(index);
                } catch (ClassCastException e) {
                    Log.logAt((byte) 2, this, "Element in queue isn't a CommRequest!");
                }
            }
            // Checked after removal so taking the last element clears hasPending in the same
            // locked step.
            if (requestQueue.isEmpty()) {
                hasPending = false;
            }
        }
        return request;
    }

    public void cancelRequests(String command) {
        cancelRequestsWith(command, null);
    }

    public void cancelRequestsWith(String command, MapObject[] list) {
        // A null command cancels nothing; only queued mode-0 requests are examined.
        if (command != null) {
            byte mode;
            EncodedName request = null;
            String suffix = null, tag;

            synchronized (queueLock) {
                for (int i = 0; i < requestQueue.size(); i++) {
                    mode = ((EncodedName) requestQueue.elementAt(i)).mode;
                    if (mode == 0) {
                        request = (EncodedName) requestQueue.elementAt(i);
                        suffix = request.suffix;
                        // The tag is the four characters after the first '$', or the first four
                        // when there is none; e.g. suffix "x$RQMA1" gives "RQMA". The suffix needs
                        // at least four characters after that point.
                        int index = suffix.indexOf("$") + 1;
                        tag = suffix.substring(index, index + 4);

                        try {
                            if (tag.equals(command)) {
                                // For RQMA, each MapObject in list whose id matches one of the
                                // request's values gets kind 0 before the request is dropped.
                                if (command.equals("RQMA")) {
                                    if (list != null) {
                                        for (int j = 0; j < request.values.length; j++) {
                                            for (int k = 0; k < list.length; k++) {
                                                if (request.values[j] == list[k].id) {
                                                    list[k].kind = 0;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // dequeue takes queueLock again, which the Java lock allows; i--
                                // rechecks the element that moved into this slot.
                                dequeue(i);
                                i--;//adjust the counter
                            }
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void startWorker() {
        workerThread = new Thread(new Runnable() {

            public void run() {
                byte[] response;
                InputStream in;
                // Tracks whether this loop paused the listeners, so each busy period pauses and
                // resumes them once.
                boolean paused = false;
                EncodedName request = null;
                byte[] requestBytes = null;
                int[] errorCode = new int[1];
                int tries;
                CommConnection.setState(CommConnection.this, "wait");

                while (running) {
                    CommConnection.setState(CommConnection.this, "wait");
                    // Checks the queue every 200 ms; keep-alive pings only run when rowOffset is
                    // above zero.
                    while (hasPending == false) {
                        if (paused) {
                            paused = false;
                            resumeListeners();
                        }
                        try {
                            if (CommConnection.isKeepAlive() && MainScreenManager.getInstance().app.settings.rowOffset > 0) {
                                CommConnection.pollIdle(CommConnection.this);
                            }
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!paused) {
                        pauseListeners();
                        paused = true;
                    }

                    // Always takes index 0, so requests are sent in the order they were enqueued.
                    request = dequeue(0);

                    tries = 0;
                    if (request != null) {
                        // these modes are sent and parsed as a stream
                        boolean writeAsStream = (request.mode == 2 ||
                                request.mode == 3 ||
                                request.mode == 4);
                        // tries counts failed attempts; a successful break leaves it below 3, so
                        // onRequestDone is not called for that request.
                        while (tries < 3) {
                            try {
                                // The request is encoded again on each attempt, using the
                                // handler's string for this mode as the suffix.
                                requestBytes = request.encodeWithSuffix(CommConnection.getHandler(CommConnection.this).getLocalizedString(request.mode));

                                CommConnection.setState(CommConnection.this, "openCon");

                                // Modes 1 and 5 and the stream modes go as GET; the session id
                                // passed as lnID comes from the handler's string field for this
                                // mode.
                                CommConnection.this.openConnection(request.tag, requestBytes.length + "", CommConnection.getHandler(CommConnection.this).getStringField(request.mode), request.mode == 1 || request.mode == 5 || writeAsStream);

                                //print request
                                Log.logBytes(this, requestBytes);

                                if (writeAsStream) {

                                    CommConnection.setState(CommConnection.this, "sendStream");

                                    if ((in = CommConnection.this.sendReceiveStream(requestBytes, errorCode)) != null) {
                                        CommConnection.setState(CommConnection.this, "parseStream");

                                        MapController.handleStream(request.tag, in, request.mode);

                                        CommConnection.setState(CommConnection.this, "goesTowaitStream");
                                        // a played stream (3, 4) stays open for the player, which closes it
                                        if (request.mode == 2) {
                                            CommConnection.this.closeConnection();
                                        }
                                        // Success for a stream request leaves the retry loop; a
                                        // null stream throws and counts as a failed attempt.
                                        break;
                                    } else {
                                        throw new Exception("connection Problem response == null || errorCode[0] != COMM_OK");
                                    }

                                } else {
                                    try {
                                        CommConnection.setState(CommConnection.this, "sendData");
                                        response = CommConnection.this.sendReceive(requestBytes, errorCode);
                                    } catch (Throwable tr) {
                                        response = null;
                                        tr.printStackTrace();
                                    }
                                }

                                // Only the byte path reaches this check, because the stream path
                                // either breaks or throws; cachedLength receives the status 200
                                // and cachedBytes the body.
                                if (response != null && errorCode[0] == 200) {
                                    Log.logBytes(this, response);
                                    request.cachedLength = errorCode[0];
                                    request.cachedBytes = response;

                                    CommConnection.setState(CommConnection.this, "parsedata");
                                    CommConnection.getHandler(CommConnection.this).dispatchMessage(request);
                                    CommConnection.setState(CommConnection.this, "goesTowaitData");

                                    CommConnection.this.closeConnection();

                                    break;//leave the while and do not iterrate again...

                                } else if (CommConnection.this.lastErrorCode > 500) {
                                    if (!MainScreenManager.getInstance().app.adsShown) {
                                        tries = 3;
                                        break;
                                    } else throw new Exception("connection Problem response == null || errorCode[0] != COMM_OK");
                                } else throw new Exception("connection Problem response == null || errorCode[0] != COMM_OK");
                            } catch (Exception e) {
                                // Every failed attempt closes the connection, waits 2 s and counts
                                // one try.
                                CommConnection.this.closeConnection();
                                //sleep 2 seconde

                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException ex) {
                                }

                                ++tries;
                            }
                        }
                    }

                    // Reached after three failures or the early stop above; the success flag
                    // passed on is simply !adsShown.
                    if (tries == 3) {
                        onRequestDone(!MainScreenManager.getInstance().app.adsShown, request);
                    }
                }
            }
        });
        workerThread.start();
    }

    public CommConnection(MapController handler) {
        // The lock and queue must exist before startWorker, because the new thread uses them right
        // away.
        queueLock = new Object();
        requestQueue = new Vector();
        hasPending = false;
        this.handler = handler;
        startWorker();
    }

    /**
     * Add a network listener as received network results are passed there.
     * 
     * @param l network listener.
     */
    public void addListener(ScreenController l) {
        // The vector is created on first add, and a listener already present is not added again.
        if (listeners == null) {
            listeners = new Vector();
        }
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Remove the given network listener from receiving network results.
     * 
     * @param l network listener.
     */
    public void removeListener(ScreenController l) {
        if (listeners != null) {
            listeners.removeElement(l);
        }
    }

    /**
     * Set the paused flag and inform all network listeners.
     */
    public void pauseListeners() {
        // Sets the flag even with no listeners, then calls refreshScreen on each listener.
        paused = true;
        if (listeners == null) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((ScreenController) listeners.elementAt(i)).refreshScreen();
        }
    }

    /**
     * Clear the paused flag and inform all network listeners.
     */
    public void resumeListeners() {
        // Calls invalidate on each listener, the counterpart of refreshScreen in pauseListeners.
        paused = false;
        if (listeners == null) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((ScreenController) listeners.elementAt(i)).invalidate();
        }
    }

    /**
     * Release the given request and inform all network listeners that it is done.
     * 
     * @param success indicating if the request was successfully handled.
     * @param request the finished request.
     */
    public void onRequestDone(boolean success, EncodedName request) {
        // Releases the request's entries before the listener check, so this happens even with no
        // listeners.
        releaseRequest(request);


        if (listeners == null) {
            return;
        }
        // Modes 1 to 5 are always reported to listeners as failures, whatever success was passed
        // in.
        if (request.mode == 2 || request.mode == 3 || request.mode == 4 || request.mode == 1 || request.mode == 5) {
            success = false;
        }
        // Modes 2 and 5 also go to MapController.dispatchNotice, but only when listeners exist.
        if (request.mode == 2 || request.mode == 5) {
            MapController.dispatchNotice(request);
        }

        if (success) {
            if (MainScreenManager.getInstance().app.firstRun) {
                MainScreenManager.getInstance().app.getState();
            }
        }

        // Each listener receives the final success flag with the request's mode and index.
        for (int i = 0; i < listeners.size(); i++) {
            ((ScreenController) listeners.elementAt(i)).updateView(success, request.mode, request.index);
        }
    }

    private void releaseRequest(EncodedName request) {
        // A null request, e.g. when dequeue returned nothing, is ignored.
        if (request == null) {
            return;
        }

        // Looks up each entry id in the map view, then calls requestEntries once for the whole
        // request.
        if (request.values != null && request.values.length > 0) {
            for (int i = 0, count = request.values.length; i < count; i++) {
                handler.mapView.findEntryById(request.values[i]);
            }

            handler.mapView.requestEntries();
        }
    }

    private void pollIfIdle() {
        long now = System.currentTimeMillis();
        // Example: rowOffset 3 gives 180000 ms, so pings go out while the last request was under 3
        // minutes ago and nothing has happened for over 5 s.
        pollTimeoutMs = MainScreenManager.getInstance().app.settings.rowOffset * 60 * 1000;

        if ((now - lastRequestTime) < pollTimeoutMs
                && (now - lastActivityTime) > 5000) {

            sendIsAlive();
            lastActivityTime = now;
        }
    }

    private boolean sendIsAlive() {
        // Returns false when the GET cannot be opened or the write fails.
        boolean success = true;

        if (!openGet("http://www.alive.example/gprs/v4.html")) {
            return false;
        }

        try {
            // Writes a single space and adds its length to bytesSent; a positive reported length
            // is added to bytesReceived.
            output = ((OutputConnection) connection).openOutputStream();
            String request = " ";
            output.write(request.getBytes(), 0, request.getBytes().length);
            bytesSent += request.getBytes().length;
            int bytesRecieved = (int) ((ContentConnection) connection).getLength();
            if (bytesRecieved > 0) {
                bytesReceived += bytesRecieved;
            }
        } catch (IOException ex) {
            success = false;
        } finally {
            try {
                // The nested finally closes the connection even if closing output throws, and both
                // shared fields are nulled afterwards.
                try {
                    if (output != null) output.close();
                } finally {
                    if (connection != null) connection.close();
                }
            } catch (IOException e) {
                success = false;
            } finally {
                output = null;
                connection = null;
            }
        }

        return success;
    }

    private boolean openGet(String url) {
        // Stores the connection in the shared field, where sendIsAlive closes it; an open failure
        // is logged and returns false.
        boolean success = true;

        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.GET);
        } catch (IOException ex) {
            success = false;
            Log.logError(this, "sendIsAlive con.open ex:" + ex.getMessage());
        }

        return success;
    }

    public static void enableKeepAlive() {
        keepAlive = true;
    }

    /**
     * Stores and returns the new state; this and the other static helpers give the anonymous
     * worker access to instance members.
     */
    public static String setState(CommConnection comm, String state) {
        comm.state = state;
        return state;
    }

    public static boolean isKeepAlive() {
        return keepAlive;
    }

    public static void pollIdle(CommConnection comm) {
        comm.pollIfIdle();
    }

    public static MapController getHandler(CommConnection comm) {
        return comm.handler;
    }
}
