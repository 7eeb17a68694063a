/*
 * Runs one positioning session as a loop on one thread. The loop takes messages from a shared
 * queue and sends them to handlers: server messages, chip position (AI3) responses and chip
 * notifications. It then runs the actions those handlers scheduled. Two byte fields hold that
 * schedule. nextAction picks a server-side step in dispatchCpAction: connect, start, position
 * init, assistance ack, position response or abort. pendingAction picks a chip-side step in
 * dispatchAction: reset, hardware config, session open, position request, or an approximate
 * position or time reply. Server aiding waits in fields and in a queue of ConfigBlock requests,
 * with producer and consumer counters that wrap at 15. stop hands shutdown to the loop through a
 * lock and waits until terminateSession has run.
 */
package unnamed;

import com.util.UtilTrace;

import java.util.Vector;

public final class LplController extends SessionBase
{
    // ========================================================================

    private static short sequenceCounter = 1;

    /**
     * The post-increment returns the current value and then advances it, so the first session gets
     * id 1, the next 2, and so on.
     */
    private static short nextSequenceNumber()
    {
        if (sequenceCounter > 65535) {
            sequenceCounter = 0;
        }

        return sequenceCounter++;
    }

    // ========================================================================

    private SessionConfig configuration = null;

    /**
     * Time aiding from the latest decoded server payload; null when that payload carried none.
     */
    private TimeAssistance pendingTimeAiding;

    /**
     * Approximate position from the latest decoded server payload; null when that payload carried
     * none.
     */
    private ApproxPosition pendingApproxPosition;

    /**
     * Last non-null time aiding. This object itself is sent to the chip when the chip asks for
     * time transfer and aiding is ready.
     */
    private TimeAssistance timeAidingResponse;

    /**
     * Last non-null approximate position. Action 8 sends this object itself to the chip when the
     * chip has asked for it.
     */
    private ApproxPosition approxPositionResponse;

    /**
     * Wall-clock milliseconds at which time aiding arrived; set back to 0 once the time reply has
     * been sent.
     */
    private long timeAidingStamp;

    /**
     * Length taken from the first server payload. Later payloads of a different length are
     * refused, and the value is reused in the assistance ack and the position response to the
     * server.
     */
    private byte messageType;

    /**
     * Aiding pair from the first accepted payload. Later payloads must match its time and position
     * types, and it goes into the position message sent back to the server.
     */
    private AidingPair aidingReference;

    /**
     * Monitor shared by stop and the loop thread for the close handshake.
     */
    private Object lock;

    /**
     * Session id from nextSequenceNumber, set when the start message is sent and used in every
     * later server message.
     */
    private short sessionId;

    /**
     * Server response stored on message code 2 and reused in the position init, the assistance ack
     * and the abort end.
     */
    private SessionAck suplResponse;

    /**
     * Set once a position request goes to the chip. In mode 0 it stops the standalone request from
     * being sent a second time.
     */
    private boolean positionRequestSent;

    /**
     * True when a payload in the current batch carried an approximate position; reset when
     * requestCount is still 0 as a payload arrives.
     */
    private boolean approxPosAiding;

    /**
     * When false at send time, a queued position request has its aiding sections cleared before it
     * goes to the chip.
     */
    private boolean aidingReceived;

    /**
     * Set by an MPR payload. The next chip result is then kept in pendingPosition and reported
     * back to the server.
     */
    private boolean mprAidingReceived;

    /**
     * Written by stop's thread and read by the loop thread outside the lock, so it is volatile.
     * stop sets it true, and the loop clears it after shutting the session down.
     */
    private volatile boolean closeRequested;

    /**
     * True once a position response has been handled since the last request was sent. It decides
     * whether the overall timer is cancelled and is part of the surplus-response check.
     */
    private boolean ai3Processed;

    /**
     * Chip notifications are ignored until a GPS reset has been sent.
     */
    private boolean gpsResetDone;

    /**
     * Set when the chip's hardware config request (code 16) is handled. Until then, position
     * responses and all other notifications are dropped.
     */
    private boolean hardwareConfigured;

    /**
     * Number of valid, error-free fixes this session, compared against
     * configuration.numOfPositions.
     */
    private long positionsReceived;

    /**
     * Limits the whole session. The GPS reset starts it with the configured response time. The
     * first position response, a server end in some modes, and stop cancel it.
     */
    private ResponseTimer overallTimer;

    private TimerListener overallTimeoutTask;

    /**
     * Producer counter: raised as each server payload queues a ConfigBlock. It goes from 15 back
     * to 1.
     */
    private byte requestCount;

    /**
     * Consumer counter: raised when a queued block goes to the chip, with the same 15-to-1 wrap.
     * The two counters are equal when nothing is waiting.
     */
    private byte consumedIndex;

    /**
     * FIFO of ConfigBlock position requests built from server payloads; element 0 is sent next.
     */
    private Vector pendingRequests;

    /**
     * Chip result kept for action 2 to report to the server.
     */
    private PositionResult pendingPosition;

    /**
     * Raised for each NMEA open message queued by resetSession or by the loop.
     */
    private byte nmeaRequestCount;

    // ========================================================================

    public boolean nmeaOpen;

    /**
     * Set by the chip's session-open notification. Cleared when a GPS reset or a final AI3 request
     * is sent.
     */
    public boolean ai3SessionOpen;

    /**
     * Copied in start. Mode 1 connects to the server first and mode 0 runs standalone; a failed
     * connection with autonomousDefault drops it to 0.
     */
    public byte mode;

    /**
     * Error value carried by the SUPL end that action 7 sends: 1 for a local shutdown, 3 for an
     * undecodable payload or choice 5.
     */
    public byte abortReason;

    /**
     * A new timer is made on each connect attempt, using the configured network timeout. The
     * connect step polls until networkTimedOut is set.
     */
    public ResponseTimer networkTimer;

    public TimeoutHandler networkTimeoutTask;

    // ========================================================================

    public LplController(MessageSink sink, MessageQueue queue)
    {
        super(queue);

        // The sink receives position reports, log events and network flags.
        this.messageSink = sink;

        closeRequested = false;

        lock = new Object();

        // The default duration is replaced by configuration.responseTimeMs in dispatchAction case
        // 2 before each start.
        overallTimer = new ResponseTimer("OverAllOut", 120000, this);// 2 minutes

        pendingRequests = new Vector();

        nmeaRequestCount = 0;

    }

    // ========================================================================

    private void resetSession()
    {
        // Clears every per-session field. run calls this once before its loop, so the session
        // starts with no aiding, no queued reply and no fixes counted.
        suplResponse = null;
        pendingPosition = null;
        sessionId = 0;
        timeAidingStamp = 0;
        positionRequestSent = false;
        pendingTimeAiding = null;
        pendingApproxPosition = null;
        ai3Processed = false;
        positionsReceived = 0;
        nmeaOpen = false;
        mprAidingReceived = false;
        aidingReference = null;
        gpsResetDone = false;
        hardwareConfigured = false;

        // The GPS reset is the first chip action. It also starts the overall timer and lets chip
        // notifications through.
        pendingAction = 2; // GPS reset

        // In mode 1 the first pass also connects. dispatchCpAction runs before dispatchAction on
        // each pass, so the connect attempt, which blocks until the network timer fires, comes
        // before the reset.
        if (mode == 1) {
            nextAction = 1; // connect to the server

        } else {
            nextAction = 0;
        }

        // State codes used below: the request states are 1 when the chip has asked, and the aiding
        // states are 0 for none, 2 for ready and 3 for stopped.
        timeTransferState = 0;
        timeAidingState = 0;
        approxPosRequestState = 0;
        approxPosState = 0;

        UtilTrace.trace("CP-->SLC: SSB_CLOSE ");
        // A close message goes to the chip ahead of the NMEA open requests. nmeaOpen stays false,
        // so action 3 may still open NMEA later.
        messageQueue.sendMessage(new CloseMessage((byte) 0, (byte) -18));
        nmeaOpen = false;

        // Ten identical NMEA open requests are queued back to back, and each one is counted.
        for (int cnt = 0; cnt < 10; cnt++) {
            UtilTrace.trace("CP-->SLC: NMEA_OPEN in initiated session");
            messageQueue.sendMessage(new NmeaMessage((byte) 0, (byte) -35, (byte) 0));
            nmeaRequestCount++;
        }
    }

    // ========================================================================

    public final boolean start(SessionConfig config)
    {
        // Keeps its own SessionConfig built from the argument; every later read goes through this
        // field.
        configuration = new SessionConfig(config);

        // The queue gets the configured name, value, address and port before the channel is
        // opened.
        messageQueue.configure(
            configuration.configName,
            configuration.configValue,
            configuration.configAddress,
            configuration.configPort);

        // If the channel fails to open, processing is not started and mode is left as it was.
        if (!messageQueue.openChannel()) {
            return false;
        }

        // Mode comes from the argument; it must be set before the loop, because resetSession reads
        // it.
        mode = config.mode;

        // Processing starts only after configuration and mode are both set.
        startProcessing();
        return true;
    }

    // ========================================================================

    public final void stop()
    {
        try {
            UtilTrace.trace("LPL Closed Call");
            // The overall timer is cancelled before the shutdown wait begins.
            overallTimer.cancel();

            // Handshake with run: set the flag, then wait. On its next pass the loop runs
            // terminateSession, then clears the flag and notifies under the same lock, which ends
            // this wait. stop must therefore only be called while run's loop is active.
            synchronized (lock) {
                closeRequested = true;
                while (closeRequested) {
                    lock.wait();
                }
            }

            UtilTrace.trace("Stop Call Processor");
            // Processing and channels are shut down only after terminateSession has sent its
            // closing messages.
            stopProcessing();

            UtilTrace.trace("Stop Communication Manager");
            messageQueue.closeChannels();
            UtilTrace.trace("LPL Close Over");

        } catch (Exception exception) {
            // Any failure, an interrupted wait included, is printed and swallowed, so stop always
            // returns normally.
            exception.printStackTrace();
        }
    }

    // ========================================================================

    private static boolean aidingChanged(AidingPair newAiding,
                                         AidingPair oldAiding)
    {
        // Only the types of the time part and the position part are compared; other differences
        // are ignored. Both pairs and their parts must be non-null.
        if (newAiding.timeAssistance.type !=
                oldAiding.timeAssistance.type) {
            return true;
        }

        if (newAiding.positionAssistance.type !=
                oldAiding.positionAssistance.type) {
            return true;
        }

        return false;
    }

    // ========================================================================

    public final void run()
    {
        // Marks the processor started and resets session state before the first message is read.
        started = true;
        resetSession();

        while (running) {
            try {
                // A close request is handled before any message on that pass.
                if (closeRequested) {
                    // terminateSession runs on this thread, so its sends stay in order with
                    // everything else the loop sends. The waiting stop call is released
                    // afterwards.
                    terminateSession();

                    synchronized (lock) {
                        lock.notify();
                        closeRequested = false;
                    }

                    continue;
                }

                // While the sink does not report sessionReady, each pass sends another NMEA open
                // request.
                if (!messageSink.sessionReady) {
                    UtilTrace.trace("CP-->SLC: NMEA_OPEN in run ");
                    messageQueue.sendMessage(new NmeaMessage((byte) 0, (byte) -35, (byte) 0));

                    nmeaRequestCount++;
                }

                BaseMessage message = null;

                //  Request For the Messages
                message = messageQueue.getNextMessage();

                if (null != message) {
                    // Group -81 comes from the server, and groups 1 and 2 come from the chip; any
                    // other group is dropped.
                    switch (message.group) {
                        case -81: // from the server
                            handleSuplMessage(message);

                            break;

                        case 1: // AI3 messages from the chip
                            // Position responses are dropped until the hardware config request has
                            // been handled.
                            if (true == hardwareConfigured) {
                                handleAi3Response(message);
                            }
                            break;

                        case 2: // SLC notifications from the chip
                            // Before the GPS reset, every notification is ignored. After it, only
                            // code 16, the hardware config request, gets through until that
                            // request has been handled.
                            if (gpsResetDone) {
                                if (true == hardwareConfigured) {
                                    handleSlcNotification(message);

                                } else if (message.code == 16) {
                                    handleSlcNotification(message);
                                }
                            }

                            break;

                        default:
                            break;
                    }
                }

                // The server-side action runs before the chip-side action. Either may have been
                // set by the handler above or left over from an earlier pass.
                if (nextAction != 0) {
                    dispatchCpAction(nextAction);
                }

                if (0 != pendingAction) {
                    dispatchAction(pendingAction);
                }

            } catch (Exception exception) {
                // An exception ends only the current pass; the loop carries on with the next
                // message.
                UtilTrace.trace("Error in CP Run");
                exception.printStackTrace();
            }
        }

        UtilTrace.trace("CP Finished \n");
        messageSink.logEvent(3, "LPL CP Task Closed");
    }

    // ========================================================================

    private boolean terminateSession()
    {
        // Sends the closing messages that the current state calls for, in this order: abort to the
        // server, approximate position stop, time stop, and the final AI3 request.
        UtilTrace.trace("CP: terminateSession -called");

        try {
            // Only when connected: action 7 sends an end with reason 1, marks both aiding sources
            // stopped and disconnects.
            if (messageQueue.isConnected()) {
                abortReason = 1;
                nextAction = 7;
                dispatchCpAction(nextAction);
            }

            // The chip's approximate position request is still open. State 3 makes action 8 reject
            // it with reason 4.
            if (1 == approxPosRequestState) {
                approxPosState = 3;

                pendingAction = 8;

                dispatchAction(pendingAction);
                UtilTrace.trace("CP: Approx Pos Close");
            }

            // The chip's time transfer request is still open. timeAidingState 3 makes action 11
            // reject it with reason 4.
            if (1 == timeTransferState) {
                timeAidingState = 3;

                pendingAction = 11;

                dispatchAction(pendingAction);
                UtilTrace.trace("CP: Time Close");
            }

            // Action 1 sends the final AI3 request and clears the reset and hardware flags, so run
            // drops later chip messages.
            if (ai3SessionOpen) {
                pendingAction = 1;

                dispatchAction(pendingAction);
                UtilTrace.trace("CP: AI3 Session Close");
            }

        } catch (Exception exception) {
            // A failure skips the remaining steps, but the method still returns true.
            exception.printStackTrace();
        }

        UtilTrace.trace("CP: terminateSession -over");
        return true;
    }

    // ========================================================================

    private void sendPositionMessage(
        MprPayload aiding,
        ConfigBlock request,
        boolean assistData,
        int numOfPositions,
        int positionMode)
    {
        // The server aiding is applied to the request only when the mode is not 0 and aiding is
        // given. Otherwise, or if encoding fails, an empty block is used.
        ConfigBlock message = null;

        if ((0 != mode) && (null != aiding)) {
            try {
                message = aiding.applyTo(request);

            } catch (EncodeException ex) {
                message = new ConfigBlock();
            }

        } else {
            message = new ConfigBlock();
        }

        // assistData decides whether the header block is marked present. Flags, highLimit and
        // extras are always cleared.
        message.hasHeaderBlock = assistData;
        message.headerBlock.flags = 0;
        message.highLimit = 0;
        message.hasExtras = false;
        message.headerBlock.numOfPositions = (byte) numOfPositions;
        message.headerBlock.positionMode = (byte) positionMode;
        // Timeout in whole seconds, for example 120000 ms gives 120. It must be at most 127 to fit
        // in the signed byte.
        message.headerBlock.timeoutSeconds = (byte) (configuration.responseTimeMs / 1000);
        message.setTimeInterval(configuration.timeInterval);
        message.setRetryInterval(configuration.retryInterval);
        message.lowLimit = 1;


        messageQueue.sendMessage(message);
    }

    // ========================================================================

    private boolean sendAirPosition(PositionResult data, int gpsMethod)
    {
        // Puts the chip result, method and aiding reference into a server message with the session
        // id and server id. Returns false if building or sending fails.
        try {
            AirMessage message = new AirMessage(
                data,
                gpsMethod,
                0x01,
                0,
                aidingReference);

            try {
                UtilTrace.trace(message.text);

                messageQueue.sendMessage(new SuplMessage(sessionId,
                    configuration.slpId,
                    null,
                    message.toBytes()));
            } catch (Exception e) {
                // Send failures are rethrown as AirException, so the outer catch logs them the
                // same way as build failures.
                throw new AirException(e.toString());
            }

        } catch (Exception e) {
            UtilTrace.trace("EXCEPTION: " + e.toString());
            return false;
        }

        return true;
    }

    // ========================================================================

    private void reportPosition(PositionResult position)
    {
        // Turns a chip result into a user report and delivers it. If anything throws, the failure
        // is traced and no report is delivered.
        try {
            PositionReport report = new PositionReport();

            SlotArray slots = report.slots;

            // All ten slots get empty entries before any other field is set.
            for (int cnt = 0; cnt < 10; cnt++) {
                slots.items[cnt] = new ReportSlot();
            }

            // Status 0 only for a non-null, valid result with error code 0.
            if ((null != position) && position.valid &&
                    (position.errorCode == 0)) {
                report.status = 0;
                report.fixTime = position.time;
                // resolve is called before any getter is read.
                position.resolve();
                report.latitude = position.getLatitude();
                report.longitude = position.getLongitude();
                // Accuracies are divided by 10, and altitude, speed and heading are multiplied by
                // 100. For example, a horizontal accuracy of 250 gives 25 and a speed of 3 gives
                // 300.
                report.horizontalAccuracy = position.getHorizontalAccuracy() / 10;
                report.altitude= position.getAltitude() * 100;
                report.speed = position.getSpeed() * 100;
                report.heading = position.getHeading() * 100;
                report.timeOfFix = position.getTimeOfFix();
                report.verticalAccuracy = position.getVerticalAccuracy() / 10;

                if ((position.flags & 0x10) != 0) {
                }

            } else if (null == position) {
                // A null result gives status 2 and the text Error in both coordinates.
                report.status = 2;
                report.latitude = "Error";
                report.longitude = "Error";

            } else if (position.errorCode != 0) {
                // A non-zero error code gives status 2 with the code appended; for example, code 4
                // gives "Error: 4".
                report.status = 2;
                report.latitude = "Error: " + position.errorCode;
                report.longitude = "Error: " + position.errorCode;

            } else {
                // Only an invalid result with error code 0 reaches here, and it gets status 3.
                report.status = 3;
                report.latitude = "Not Available";
                report.longitude = "Not Available";
            }

            messageSink.deliverPosition(report);

        } catch (Exception e) {
            UtilTrace.trace("Error in Reporting Position");
        }
    }

    // ========================================================================

    private boolean handleAirMessage(RrlpPayload air)
    {
        // requestCount is 0 only before the first payload since start or the last connect, so the
        // approximate position flag from earlier payloads is cleared there.
        if (requestCount == 0) {
            approxPosAiding = false;
        }

        // The block is queued before any check, so a payload refused below still leaves an entry
        // and a raised requestCount.
        ConfigBlock message = new ConfigBlock();

        requestCount++;
        pendingRequests.addElement(message);

        // The counter goes from 14 to 15 and then straight back to 1; consumedIndex wraps the same
        // way, so the two stay comparable.
        if (requestCount == 15) {
            requestCount = 1;
        }

        int choiceIndex;

        // Choice 5 aborts the session: action 7 sends an end with reason 3.
        if ((choiceIndex = air.getChoice()) == 5) {
            abortReason = 3;

            nextAction = 7;
            return false;
        }

        // The first payload sets messageType, and later payloads with another length are refused.
        if (messageType == 0) {
            messageType = (byte) air.getLength();

        } else if (messageType != air.getLength()) {
            return false;
        }

        // The first payload's aiding pair becomes the reference. Later payloads with different
        // time or position types are refused.
        if (aidingReference == null) {
            aidingReference = air.buildData();

        } else {
            AidingPair newAiding = air.buildData();

            if (aidingChanged(newAiding, aidingReference)) {
                return false;
            }
        }

        if (choiceIndex == 1) {
            message.headerBlock.flags = 0x00;
        }

        // The approximate position is read through getIonosphericModel. When present, it becomes
        // the reply held for the chip and approxPosState becomes 2.
        pendingApproxPosition = air.getIonosphericModel();

        if (null != pendingApproxPosition) {
            approxPositionResponse = pendingApproxPosition;
            UtilTrace.trace("Approx Pos Aiding from Server:\n" + "Lat " +
                pendingApproxPosition.latitude + "\nLong " +
                pendingApproxPosition.longitude);
            approxPosAiding = true;
            aidingReceived = true;
            approxPosState = 2;
        }

        // Time aiding comes from getAlmanac(2). When present, it is stamped with the current time
        // and timeAidingState becomes 2.
        pendingTimeAiding = air.getAlmanac(2);

        if (null != pendingTimeAiding) {
            timeAidingResponse = pendingTimeAiding;
            timeAidingStamp = System.currentTimeMillis();
            aidingReceived = true;
            timeAidingState = 2;

        }

        // For choice 3 the payload is cast to AgpsPayload and applied to the queued block. Success
        // schedules action 10; failure clears aidingReceived, so the block is sent stripped.
        if (choiceIndex == 3) {
            AgpsPayload payload = (AgpsPayload) air;

            try {
                payload.applyTo(message);
                aidingReceived = true;
                messageSink.logEvent(1,
                    "Aiding received from AGPS Server ADP");

                pendingAction = 10;

            } catch (EncodeException ex) {
                aidingReceived = false;

            }

        } else if (choiceIndex == 1) {
            // For choice 1 the payload is cast to MprPayload. The flag is set before applying, so
            // the next chip result goes back to the server even if encoding fails.
            MprPayload payload = (MprPayload) air;

            try {
                mprAidingReceived = true;
                payload.applyTo(message);

            } catch (EncodeException ex) {}

            messageSink.logEvent(1,
                "Aiding received from AGPS Server MPR");
        }

        // A choice 1 payload without any approximate position in this batch resets approxPosState
        // to 0, so a waiting chip request gets the not-ready reply.
        if ((choiceIndex == 1) &&
                (!approxPosAiding)) {
            approxPosState = 0;
        }

        // Choice 3 payloads are acknowledged to the server by action 3; other payloads get no
        // reply at this point.
        if (choiceIndex == 3) {
            nextAction = 3;

        } else {
            nextAction = 0;
        }

        //
        // If the chip is ready to receive approx pos,
        // then forward to chip right away.
        //

        if (((approxPosState == 2) ||
                (approxPosState == 3)) &&
                (approxPosRequestState == 1)) {
            // A waiting approximate position request is answered first: state 2 sends the aiding
            // and state 3 the stop. Otherwise a waiting time request with aiding ready is
            // answered. Otherwise the queued position request is sent by action 10.
            pendingAction = 8;

        } else {
            //
            // Do the same for time transfer ...
            //

            if ((timeAidingState == 2) &&
                (timeTransferState == 1)) {
                pendingAction = 11;
            } else {
                pendingAction = 10;
            }
        }

        return true;
    }

    // ========================================================================

    private void handleSuplMessage(BaseMessage response)
    {
        // Server messages by code: 4 carries a positioning payload, 2 the server's response and 5
        // the session end; other codes are ignored.
        switch(response.code) {
            case 4:
                UtilTrace.trace("MAS->CP: SUPL_POS");

                RrlpPayload air = null;

                try {
                    // A payload that cannot be decoded aborts the session: an end with reason 3
                    // goes to the server and the final AI3 request goes to the chip.
                    air = RrlpPayload.decode(((SuplMessage) response).getPayload());

                } catch (Exception exception) {
                    aidingReceived = false;
                    abortReason = 3;
                    nextAction = 7;
                    pendingAction = 1;
                    return;
                }

                handleAirMessage(air);
                break;

            case 2:
                UtilTrace.trace("MAS->CP: SUPL_RESPONSE");
                // Stored for later messages, and action 5 then sends the position init with it.
                suplResponse = ((SuplResponseMessage) response).getSuplResponse();
                nextAction = 5;
                break;

            case 5:
                // In mode 0, or when keepSession is set, the end cancels the overall timer and
                // marks both aiding sources stopped. In mode 1 without keepSession, the timer
                // keeps running.
                if ((mode != 1) || configuration.keepSession) {
                    overallTimer.cancel();
                    approxPosState = 3;
                    timeAidingState = 3;
                }

                // The server channel is disconnected for every end message.
                this.messageQueue.disconnectChannel();

                messageSink.logEvent(4, "Received SUPL END from AGPS Server");
                UtilTrace.trace("MAS->CP: SUPL_END");

                SuplEndMessage suplEnd = (SuplEndMessage) response;

                // Test Suplend contains position or not
                if (suplEnd.hasPosition()) {
                    // A position carried in the end is only traced, and any scheduled server
                    // action is cancelled.
                    UtilTrace.trace("Position in SUPL END");
                    UtilTrace.trace("Lat :" + suplEnd.getLatitude());
                    UtilTrace.trace("Long :" + suplEnd.getLongitude());
                    UtilTrace.trace("Alt :" + suplEnd.getAltitude());
                    nextAction = 0;
                }

                // Test SuplEnd contains status code or not
                if (suplEnd.hasStatusCode()) {
                    // Status codes are traced only; none of them changes state.
                    switch (suplEnd.getStatusCode()) {
                        case 0:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = " +
                                "unspecified)");
                            break;

                        case 1:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = " +
                                "systemFailure)");
                            break;

                        case 2:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = " +
                                "unexpectedMessage)");
                            break;

                        case 3:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = " + "protocolError)");

                            break;

                        case 4:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = dataMissing)");
                            break;

                        case 5:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = unexpectedDataValue)");
                            break;

                        case 6:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = posMethodFailure)");
                            break;

                        case 7:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = posMethodMismatch)");
                            break;

                        case 8:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = posProtocolMismatch)");
                            break;

                        case 9:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = targetSETnotReachable)");
                            break;

                        case 10:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = versionNotSupported)");
                            break;

                        case 11:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = resourceShortage)");
                            break;

                        case 12:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = invalidSessionId)");
                            break;

                        case 13:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = " +
                                "nonProxyModeNotSupported)");
                            break;

                        case 14:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = proxyModeNotSupported)");
                            break;

                        case 15:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = " +
                                "positioningNotPermitted)");
                            break;

                        case 16:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = authNetFailure)");
                            break;

                        case 100:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = consentDeniedByUser)");
                            break;

                        case 101:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = consentGrantedByUser)");
                            break;

                        default:
                            UtilTrace.trace("SLC -> SET :SUPL_END (" + "with StatusCode = Unknown)");
                            break;

                    }
                }
                break;

            default:
                break;
        }
    }

    // ========================================================================

    private void handleSlcNotification(BaseMessage response)
    {
        // Chip notifications. 17 and 19 record a time or approximate position request and schedule
        // the reply. 16 answers the hardware config, 0 marks the AI3 session open, and the others
        // are traced.
        switch(response.code) {
            case 17:
                UtilTrace.trace("SLC-->CP:  MESSAGE_F_TIME_TRANSFER_REQUEST");

                timeTransferState = 1;
                pendingAction = 11;
                break;

            case 19:
                UtilTrace.trace("SLC-->CP:  MESSAGE_F_APPROX_MS_POSITION_REQUEST");

                approxPosRequestState = 1;

                pendingAction = 8;
                break;

            case 16:
                // This flag opens the gate in run for position responses and for the other
                // notifications.
                hardwareConfigured = true;
                UtilTrace.trace("SLC-->CP:  MESSAGE_F_HARDWARE_CONFIG_REQUEST");

                // pendingAction is set to 6 and then cleared below, because the reply is sent
                // directly here.
                pendingAction = 6;

                int positionMask = 0x30; // default command mask

                // Mode 1 uses mask 0x70 in place of the default 0x30; action 6 makes the same
                // choice.
                if (1 == mode) {
                    positionMask = 0x70;
                }

                int downloadStatus = 0;

                UtilTrace.trace("CP-->SLC: TX_MSG_SLC_F_HARDWARE_CONFIG_RESPONSE");
                messageQueue.sendMessage(new HardwareConfigMessage((byte) positionMask,
                    downloadStatus));

                pendingAction = 0;

                messageSink.logEvent(9, "HW Config Req Received from SLC");
                break;

            case 0:
                UtilTrace.trace("SLC-->CP:  MESSAGE_F_SESSION_OPEN_NOTIFICATION");

                ai3SessionOpen = true;
                // An open AI3 session lets action 10 send the queued or standalone position
                // request.
                pendingAction = 10;

                break;

            case 1:
                UtilTrace.trace("SLC-->CP:  MESSAGE_F_SESSION_CLOSE_NOTIFICATION:");

                break;

            case -96:
                UtilTrace.trace("SLC-->CP:  MESSAGE_F_CHANNEL_OPEN_RESPONSE:");

                break;

            case -95:
                UtilTrace.trace("SLC-->CP:  MESSAGE_F_CHANNEL_CLOSE_RESPONSE:");

                break;

            case 4:
                UtilTrace.trace("SLC-->CP:  MESSAGE_F_ERROR_NOTIFICATION:");

                break;

            case 21:
                // Code 21 is cast to RejectMessage to read its reason for the trace.
                RejectMessage rej = (RejectMessage) response;

                UtilTrace.trace("SLC-->CP:  MESSAGE_F_REJECT" + rej.reason);

                break;

            default:
                UtilTrace.trace("UNKNOWN_MESSSAGE");

                break;
        }
    }

    private void
    handleAi3Response(BaseMessage response)
    {

        switch(response.code) {
            case 2:
                UtilTrace.trace("SLC-->CP:  MESSAGE_AI3_RESPONSE:");

                // zero positions means an unlimited number of positions
                if ((configuration.numOfPositions != 0) && (
                    (configuration.numOfPositions != 1) || ai3Processed) &&
                    (positionsReceived >= configuration.numOfPositions)) {
                    // Reached when a limit is set, the limit has been hit, and this is not the
                    // first response to a one-fix request. For example, with limit 3 and 3 fixes
                    // the response is dropped, while limit 1 with 1 fix and ai3Processed false is
                    // still processed.
                    UtilTrace.trace("Ai3 response received but not processed" +
                        configuration.numOfPositions);

                    if (configuration.numOfPositions == 0) {
                        UtilTrace.trace(
                            "configuration.numOfPositions == LPLController.INFINITE");
                    }

                    if ((configuration.numOfPositions == 1) && !ai3Processed) {
                        UtilTrace.trace(
                            "(configuration.numOfPositions == 1) && (!isAI3RespProc)");
                    }

                    if (positionsReceived > configuration.numOfPositions) {
                        UtilTrace.trace(
                            "numberOfPositionsReceived <= configuration.numOfPositions" +
                            positionsReceived);
                    }

                    // A dropped response schedules no ack.
                    break;
                }

                // Only the first response after a request cancels the overall timer.
                if (!ai3Processed) {
                    overallTimer.cancel();
                }

                PositionResult result = (PositionResult) response;

                PositionReport report = new PositionReport();

                ai3Processed = true;

                // An invalid result is reported to the user with status 2.
                if (!result.valid) {
                    // Inform the user
                    report.status = 2;
                    messageSink.deliverPosition(report);

                    // After MPR aiding, the result is kept for action 2 to send to the server,
                    // once per MPR payload.
                    if (mprAidingReceived) {
                        mprAidingReceived = false;
                        pendingPosition = result;

                        nextAction = 2;

                    } else {
                        nextAction = 0;
                    }

                    // Each handled response is acked by action 5, which also sends the final AI3
                    // request once the limit is reached.
                    pendingAction = 5;
                } else if (result.errorCode != 0) {
                    // Translate the error code and inform the user
                    switch (result.errorCode) {
                        // Error codes map to user status as 1→4, 2→5, 3→1, 4→6 and any other
                        // code→3; code 5 sets no status here.
                        case 1:
                            report.status = 4;
                            UtilTrace.trace(
                                "Not Enough satellites tracked in MESSAGE_AI3_RESPONSE");

                            break;

                        case 2:
                            report.status = 5;
                            UtilTrace.trace("GPS Aiding data missing in MESSAGE_AI3_RESPONSE");

                            break;

                        case 3:
                            report.status = 1;
                            UtilTrace.trace("Need more time in MESSAGE_AI3_RESPONSE");

                            break;

                        case 4:
                            report.status = 6;
                            UtilTrace.trace(
                                "No fix available after full search in MESSAGE_AI3_RESPONSE");

                            break;

                        case 5:
                            break;

                        default:
                            report.status = 3;

                            break;
                    }

                    if (mprAidingReceived) {
                        mprAidingReceived = false;
                        pendingPosition = result;

                        nextAction = 2;

                    } else {
                        nextAction = 0;
                    }

                    pendingAction = 5;

                    // Inform the user
                    messageSink.deliverPosition(report);
                } else {
                    // Only valid, error-free results count toward the limit.
                    positionsReceived++;

                    reportPosition(result);

                    if (mprAidingReceived) {
                        mprAidingReceived = false;
                        pendingPosition = result;

                        nextAction = 2;

                    } else {
                        nextAction = 0;
                    }

                    pendingAction = 5;
                }
                break;

            case 3:
                UtilTrace.trace("SLC-->CP:  MESSAGE_AI3_ACK:");

                Ai3AckMessage ack = (Ai3AckMessage) response;

                // A non-zero ack status schedules nothing in mode 0, and action 10 in any other
                // mode.
                if (ack.status != 0) {
                    if (mode == 0) {
                        pendingAction = 0;

                    } else {
                        pendingAction = 10;
                    }

                    return;
                }
                break;

        }
    }

    // ========================================================================

    private void dispatchAction(byte action)
    {
        // Runs one chip-side action and leaves pendingAction at the follow-up, which is usually 0.
        switch(action) {
            case 1:
                // Final AI3 request. Clearing gpsResetDone and hardwareConfigured makes run ignore
                // later chip messages.
                messageQueue.sendMessage(new Ai3RequestMessage((byte) 0));
                ai3SessionOpen = false;
                messageSink.logEvent(5, "AI3 position req sent to SLC");

                pendingAction = 0;
                gpsResetDone = false;
                hardwareConfigured = false;
                break;

            case 2:

                UtilTrace.trace("CP-->SLC: TX_MSG_SLC_GPS_RESET");

                // gpsResetType 0 sends reset type 0, and any other value sends type 1.
                if (configuration.gpsResetType == 0) {
                    messageQueue.sendMessage(new GpsResetMessage((byte) 0));

                } else {
                    messageQueue.sendMessage(new GpsResetMessage((byte) 1));
                }

                ai3SessionOpen = false;
                // Each reset gives the overall timer the configured duration and a new listener
                // before starting it.
                overallTimer.duration = configuration.responseTimeMs;
                overallTimeoutTask = new TimerListener(overallTimer, this);
                overallTimer.listener = overallTimeoutTask;
                overallTimer.start();

                // From here on, run passes chip notifications through.
                gpsResetDone = true;
                pendingAction = 0;
                break;

            case 6:

                int posMask = 0x30; // default command mask

                if (1 == mode) {
                    posMask = 0x70;
                }

                int dwnStatus = 0;

                UtilTrace.trace("CP-->SLC: TX_MSG_SLC_F_HARDWARE_CONFIG_RESPONSE");
                messageQueue.sendMessage(new HardwareConfigMessage((byte) posMask,
                    dwnStatus));

                pendingAction = 0;
                break;

            case 3: {
                // Opens NMEA at most once until action 4 closes it.
                if (nmeaOpen) {
                    break;
                }

                UtilTrace.trace("CP-->SLC: TX_MSG_SLC_F_NMEA_OPEN_REQUEST");

                messageQueue.sendMessage(new NmeaMessage((byte) 0, (byte) -35, (byte) 10));
                nmeaOpen = true;

                pendingAction = 0;
                break;
            }

            case 4:
                if (!nmeaOpen) {
                    break;
                }

                UtilTrace.trace("CP-->SLC: TX_MSG_SLC_F_NMEA_CLOSE_REQUEST");

                messageQueue.sendMessage(new CloseMessage((byte) 0, (byte) -35));
                nmeaOpen = false;

                pendingAction = 0;
                break;

            case 5:

                UtilTrace.trace("TX_MSG_SLC_AI3_ACK_RESPONSE");

                // Each response is acked. When a limit is set and reached, the final AI3 request
                // follows; with limit 2, for example, that happens after the second valid fix.
                messageQueue.sendMessage(new Ai3AckMessage((byte) 0));

                if ((configuration.numOfPositions != 0) && (positionsReceived
                    >= configuration.numOfPositions)) {
                    messageQueue.sendMessage(new Ai3RequestMessage((byte) 0));

                    ai3SessionOpen = false;
                    messageSink.logEvent(5,
                        "AI3 position req sent to SLC");
                }

                pendingAction = 0;

                break;

            case 9:
                UtilTrace.trace("CP-->SLC: TX_MSG_SLC_F_AI3_SESSION_OPEN_REQUEST");

                // After the open request, a time reply that is ready for a waiting chip request is
                // sent next.
                messageQueue.sendMessage(new Ai3SessionOpenMessage((byte) 113));

                if ((timeAidingState == 2) && (timeTransferState == 1)) {
                    pendingAction = 11;
                    break;
                }

                pendingAction = 0;
                break;

            case 10: {
                // Queued path: the AI3 session is open and the counters differ, so a block from
                // the server is waiting.
                if (ai3SessionOpen &&
                        (requestCount != consumedIndex)) {
                    // Counters outside 0 to 14 end the action without sending anything.
                    if (requestCount >= 15 ||
                            requestCount < 0) {
                        pendingAction = 0;
                        return;
                    }

                    if ((consumedIndex >= 15) ||
                            (consumedIndex < 0)) {
                        pendingAction = 0;
                        return;
                    }

                    ConfigBlock message;

                    try {
                        // Takes the oldest queued block; an empty Vector throws here, which ends
                        // the action.
                        message = (ConfigBlock) pendingRequests.elementAt(0);

                    } catch (ArrayIndexOutOfBoundsException ex) {
                        pendingAction = 0;
                        return;
                    }

                    // While a chip request for approximate position or time has its aiding ready,
                    // a block that already has a header is held back and stays queued, so the
                    // aiding reply goes out first.
                    if (((approxPosState == 2) &&
                            (approxPosRequestState ==
                                1)) ||
                            ((timeAidingState == 2) &&
                                (timeTransferState ==
                                    1))) {

                        if (message.hasHeaderBlock) {
                            UtilTrace.trace(
                                "CP->SLC Skip TX_MSG_SLC_F_AI3_POSITION_REQUEST SAI3Msg=%d" +
                                consumedIndex);

                            pendingAction = 0;

                            break;
                        }
                    }

                    // ai3Processed is reset so the next response counts as the first after this
                    // request.
                    ai3Processed = false;
                    positionRequestSent = true;

                    message.hasHeaderBlock = true;
                    // The same seconds conversion as in sendPositionMessage, and it must also fit
                    // in a signed byte.
                    message.headerBlock.timeoutSeconds = (byte) (configuration.responseTimeMs / 1000);
                    message.setTimeInterval(configuration.timeInterval);
                    message.setRetryInterval(configuration.retryInterval);
                    message.lowLimit = 1;

                    // A limit of 0 is sent as 0, meaning unlimited; any other limit is sent as a
                    // byte.
                    if (configuration.numOfPositions == 0) {
                        message.headerBlock.numOfPositions = 0;

                    } else {
                        message.headerBlock.numOfPositions =
                            (byte) configuration.numOfPositions;
                    }

                    message.headerBlock.positionMode = (byte) configuration.positionMode;

                    // Without accepted aiding, the aiding sections are cleared, so only the basic
                    // request is sent.
                    if (!aidingReceived) {
                        message.headerBlock.flags = 0;
                        message.highLimit = 0;
                        message.hasFooterBlock = false;

                        message.hasExtras = false;
                        message.hasTrailers = false;
                    }

                    UtilTrace.trace("CP->SLC TX_MSG_SLC_F_AI3_POSITION_REQUEST");
                    messageSink.logEvent(2, "Position Req Sent to Chip");
                    messageQueue.sendMessage(message);

                    pendingAction = 0;

                    // The block is removed only after it has been sent. consumedIndex then
                    // advances and wraps from 15 to 1, like requestCount.
                    pendingRequests.removeElementAt(0);
                    consumedIndex++;

                    if (consumedIndex == 15) {
                        consumedIndex = 1;
                    }

                    return;

                } else if (!positionRequestSent && ai3SessionOpen && (mode ==
                        0)) {
                    // Standalone path: in mode 0 with nothing queued, one request built only from
                    // the configuration is sent, once per session.
                    positionRequestSent = true;

                    UtilTrace.trace("CP->SLC TX_MSG_SLC_F_AI3_POSITION_REQUEST");
                    messageSink.logEvent(2, "Position Req Sent to Chip");

                    if (configuration.numOfPositions == 0) {
                        sendPositionMessage(null, null, true, 0,
                            configuration.positionMode);

                    } else {
                        sendPositionMessage(null, null, true, configuration.numOfPositions,
                            configuration.positionMode);
                    }

                    pendingAction = 0;
                    break;
                }

                pendingAction = 0;
                break;
            }

            case 8:

                // In mode 0 a waiting approximate position request is always rejected with reason
                // 4, and the AI3 session is opened next if it is closed.
                if (mode == 0) {
                    if (approxPosRequestState == 1) {
                        UtilTrace.trace(
                            "CP-->SLC: F_APPROX_MS_POSITION_RESPONSE (Reject)");

                        messageQueue.sendMessage(new RejectMessage(
                            (byte) 19,
                            (byte) 4));

                        approxPosRequestState = 0;
                        approxPosState = 0;
                    }

                    if (!ai3SessionOpen) {
                        pendingAction = 9;
                        break;
                    }

                    pendingAction = 0;
                    break;
                } else {
                    // In other modes, state 2 sends the stored reply, state 0 rejects with reason
                    // 2, and state 3 rejects with reason 4.
                    if ((approxPosState == 2) &&
                            (approxPosRequestState == 1)) {
                        UtilTrace.trace("CP->SLC : F_APPROX_MS_POSITION_RESPONSE (Sent)");
                        messageQueue.sendMessage(approxPositionResponse);

                        pendingApproxPosition = null;

                        // Next step: open the AI3 session, or send a queued block if aiding
                        // arrived and one is waiting.
                        if (!ai3SessionOpen) {
                            pendingAction = 9;
                        } else if (aidingReceived && (requestCount != consumedIndex))
                            {
                            pendingAction = 10;
                        } else {
                            pendingAction = 0;
                        }

                        approxPosRequestState = 0;
                        approxPosState = 0;
                        break;
                    } else if ((approxPosRequestState == 1) &&
                        (approxPosState == 0)) {
                        UtilTrace.trace(
                            "CP->SLC :F_APPROX_MS_POSITION_RESPONSE (Not Ready)");

                        messageQueue.sendMessage(new RejectMessage(
                            (byte) 19,
                            (byte) 2));

                        if (!ai3SessionOpen) {
                            pendingAction = 9;

                        } else {
                            pendingAction = 0;
                        }

                        // Only the request state is cleared; approxPosState is already 0.
                        approxPosRequestState = 0;

                        break;
                    } else if ((approxPosRequestState == 1) &&
                            (approxPosState == 3)) {
                        UtilTrace.trace("CP->SLC : F_APPROX_MS_POSITION_RESPONSE (Stop)");

                        messageQueue.sendMessage(new RejectMessage(
                            (byte) 19,
                            (byte) 4));

                        approxPosRequestState = 0;
                        approxPosState = 0;
                        pendingAction = 0;
                        break;
                    }

                    pendingAction = 0;
                }

                break;

            case 11:
                // Ready time aiding is sent and both states are reset; then the AI3 session is
                // opened or the position request is sent.
                if ((timeAidingState == 2) &&
                        (timeTransferState == 1)) {
                    if (timeAidingStamp > 0) {
                        long currentTimeStamp = System.currentTimeMillis();
                    }

                    UtilTrace.trace("CP->SLC: F_TIME_TRANSFER_RESPONSE (Sent) ");
                    messageQueue.sendMessage(timeAidingResponse);

                    timeAidingStamp = 0;
                    timeTransferState = 0;
                    timeAidingState = 0;

                    if (!ai3SessionOpen) {
                        pendingAction = 9;
                        break;
                    }

                    pendingAction = 10;
                    break;
                } else if ((timeTransferState == 1) &&
                    (timeAidingState == 0)) {
                    // No time aiding yet, so the request is rejected with reason 2.
                    UtilTrace.trace(
                        "CP->SLC: F_TIME_TRANSFER_RESPONSE (REASON_NOT_READY) ");

                    messageQueue.sendMessage(new RejectMessage(
                        (byte) 17,
                        (byte) 2));

                    pendingAction = 0;
                    timeTransferState = 0;

                    break;
                } else if ((timeTransferState == 1) &&
                    (timeAidingState == 3)) {

                    // Time has stopped
                    UtilTrace.trace(
                        "CP->SLC: F_TIME_TRANSFER_RESPONSE (REASON_NOT_AVAILABLE )");

                    // Time aiding is stopped, so the request is rejected with reason 4 and both
                    // states are cleared.
                    messageQueue.sendMessage(new RejectMessage(
                        (byte) 17,
                        (byte) 4));
                    timeTransferState = 0;
                    timeAidingState = 0;
                    pendingAction = 0;

                    break;
                }

                pendingAction = 0;

                break;
        }   // end switch(action)
    }

    public final void reportUnableToCompute()
    {
        // Posts event 13 with a fixed message to the sink.
        messageSink.postEvent(13,
            "Unable to compute location under maximum response time");
    }

    public final void onNetworkTimeout()
    {
        // Sets the flag that ends the polling loop in connect action 1.
        UtilTrace.trace("Network Response Timeout");
        messageSink.networkTimedOut = true;
    }

    private void dispatchCpAction(byte action)
    {
        // Runs one server-side action. Each case clears nextAction, except that a successful
        // connect chains to the start message.
        switch(action) {
            case 3: {
                UtilTrace.trace("CP->MAS: TX_MSG_MAS_AIR_MSG_ASSISTANCE_DATA_ACK");

                try {
                    // The assistance ack is built from messageType. A build or send failure is
                    // ignored, and nextAction is cleared either way.
                    RrlpPayload air = new AirPayload(messageType);

                    messageQueue.sendMessage(new SuplMessage(sessionId,
                        configuration.slpId,
                        suplResponse,
                        air.toBytes()));
                } catch (Exception exception) {}

                nextAction = 0;
                return;
            }

            case 5: {
                UtilTrace.trace("CP->MAS: TX_MSG_MAS_AIR_MSG_SUPL_POSINIT");

                // The position init carries the session id, the stored server response and the
                // configuration. When configured, the approximate position is added with latitude
                // and longitude as text.
                SessionStartCommand command =
                    new SessionStartCommand(sessionId,
                        suplResponse,
                        configuration);

                if (configuration.hasApproxPosition) {
                    command.setPosition(Double.toString(
                        configuration.latitude),
                        Double.toString(configuration.
                        longitude),
                        configuration.altitude,
                        configuration.accuracy,
                        configuration.confidence);

                    UtilTrace.trace("Approx Position");
                    UtilTrace.trace("Lat:" + configuration.latitude +
                        "Long: " + configuration.longitude +
                        "Alt: " + configuration.altitude);
                } else {
                    UtilTrace.trace("No Approx Position");
                }

                messageQueue.sendMessage(command);

                nextAction = 0;
                return;
            }

            case 4: {
                UtilTrace.trace("CP->MAS: TX_MSG_MAS_AIR_MSG_SUPL_START");
                messageSink.logEvent(10,
                    "Sending SUPL Start from LPL to Start the SUPL Session");

                // Each start message gets a new session id, and both queue counters are reset.
                sessionId = nextSequenceNumber();
                requestCount = 0;
                consumedIndex = 0;

                SuplStartMessage start = new SuplStartMessage(sessionId,
                    null,
                    configuration);

                messageQueue.sendMessage(start);

                nextAction = 0;
                return;
            }

            case 2: {
                UtilTrace.trace("CP->MAS: TX_MSG_MAS_AIR_MSG_POSITION_RESPONSE");

                // Reports the kept chip result to the server, passing messageType as the method
                // argument.
                sendAirPosition(pendingPosition, messageType);

                nextAction = 0;
                return;
            }

            case 1: {
                UtilTrace.trace("CP->MAS: TX_MSG_CONNECT_TO_SERVER");
                // A connect discards any queued blocks and resets both counters.
                requestCount = 0;
                consumedIndex = 0;
                pendingRequests.removeAllElements();

                try {
                    // This method only ever sets networkConnected to false, so the connection
                    // counts only if it reads true after the wait.
                    messageSink.networkConnected = false;
                    messageQueue.connectChannel();
                    UtilTrace.trace("Network Returned");
                    messageSink.networkTimedOut = false;

                    networkTimer =
                        new ResponseTimer(
                        "NetworkResponseTimer",
                        configuration.networkTimeoutMs,
                        this);

                    networkTimeoutTask = new TimeoutHandler(networkTimer, this);
                    networkTimer.listener = networkTimeoutTask;

                    UtilTrace.trace("Response Timer Started" +
                        configuration.networkTimeoutMs);
                    networkTimer.start();

                    // wait until the network response timer fires
                    while (!messageSink.networkTimedOut) {
                        // Polls once a second until networkTimedOut is set, as onNetworkTimeout
                        // does, so this pass blocks for that whole time.
                        Thread.currentThread().yield();
                        Thread.sleep(1000);
                    }
                } catch (Exception exception) {
                    UtilTrace.trace("Exception while Network Connect " +
                        exception.toString());
                    messageSink.networkConnected = false;
                }

                // On failure with autonomousDefault, mode drops to 0 and the session goes on
                // standalone; otherwise both actions are cleared.
                if (!messageSink.networkConnected) {
                    if (configuration.autonomousDefault) {
                        mode = 0;
                        UtilTrace.trace(
                            "Network Failed. Starting autonomous since it is set as default");

                        messageSink.logEvent(6,
                            "Switching to StandAlone method since Network Connection Failed");

                    } else {
                        UtilTrace.trace(
                            "Network Failed. Closing LPL as autonomous is not default session");

                        pendingAction = 0;
                        nextAction = 0;
                    }

                    nextAction = 0;
                    return;
                }

                // On success, the start message follows on the next pass.
                nextAction = 4;
                return;
            }

            case 7: {
                UtilTrace.trace("CP->MAS: SUPL_END with error" + abortReason);

            	// The abort end carries abortReason. Afterwards both aiding sources are marked
            	// stopped, so waiting chip requests get the stop reply, and the channel is
            	// disconnected.
            	SuplEndMessage end =
                    new SuplEndMessage(sessionId,
                        configuration.slpId,
                        suplResponse,
                        abortReason);

                messageQueue.sendMessage(end);

                messageSink.logEvent(4,
                    "Sending SUPL END from LPL as Session is Terminated Abnormally");

                nextAction = 0;
                approxPosState = 3;
                timeAidingState = 3;
                this.messageQueue.disconnectChannel();
                return;
            }

            // Action 9 does nothing on the server side.
            case 9:
                return;
        }   // end switch(action)
    }
}
