/*
 * Runs a GPS source on its own thread and turns what it produces into fixes for registered
 * listeners. configure picks the path from the configured location method. Method 1 runs an LPL
 * session through SessionController. Other methods probe a serial port through SirfGpsDriver, and
 * may switch to the session path once the chip is identified. While a session runs, run steps
 * through the PHASE_ states and sleeps on this object's monitor; the callbacks onEngineState,
 * onErrorMessage, onLocation and onNmea change phase, retry count and fix flags, then call notify
 * to wake it. Fixes come from engine PositionReports or, while no engine fix is held, from parsed
 * GGA sentences; both paths end in lastFix and notifyListeners.
 */
package unnamed;

import java.util.Vector;

public final class ReportSink implements Runnable {

	/**
	 * Set by configure; discovery writes the detected method and baud rate back into it.
	 */
	public DefaultSettings config;

	/**
	 * Static, so it is shared by every instance; a non-empty list is enough on its own to keep a
	 * session running in hasWork.
	 */
	public static Vector sharedListeners = new Vector(5);

	/**
	 * Set once onLocation takes an engine fix and cleared by runEngineCycle. While it is set, GGA
	 * and RMC parsing is suppressed, and the next engine state code 9 schedules a session restart.
	 */
	private boolean hasFix;
	private boolean running;

	// phases of the LPL session sequence
	private static final int PHASE_START_ENGINE = 1; // startSession
	private static final int PHASE_START_IF_NEEDED = 2; // endSession, wait for a while and start
														// again
	private static final int PHASE_SHUT_DOWN_ENGINE = 3; // max retries exceeded, endSession and
															// stop the engine
	private static final int PHASE_NO_LISTENERS = 4; // nothing to serve, wait until there is work

	// states reported to the rest of the application
	private static final int STATE_READY = 1; // engine available to provide location updates
	private static final int STATE_SHUTTING_DOWN = 2; // usually follows engine error message from
														// LPL
	private static final int STATE_SHUT_DOWN = 3; // attempting to start up engine but has failed

	/**
	 * Location method: 1 uses the LPL session, 2 and 3 open the configured port and baud rate, and
	 * 4 (the constructor default) probes each baud rate until the driver reports a chip.
	 */
	private byte mode;
	/**
	 * Set by run as its first step and read by the spin in startThread and by onEngineError;
	 * cleared when run exits.
	 */
	private boolean started;
	private boolean firstStart;
	private SessionController lpl;
	public ReferenceLocationStore assist;
	public SirfGpsDriver prober;
	public SerialCommManager serialLink;
	public PositionSource lastFix;
	public GpsEngine host;
	public Thread thread;
	public Vector listeners;
	public Vector satListeners;

	public int engineState;
	public int gpsVersion;
	public boolean startupSeen;

	/**
	 * Holds one of the PHASE_ constants; written both by run and by the engine callbacks, which
	 * arrive on other threads.
	 */
	private byte phase;
	/**
	 * Cleared at each session start and set by engine state code 9; after the 20 second wait it
	 * decides whether the attempt counts as a retry.
	 */
	private boolean nmeaReceived;
	/**
	 * True only after PHASE_START_ENGINE, so run waits for the engine only just after starting a
	 * session.
	 */
	private boolean waitPatiently;
	private String lastNmea;

	// LPL SPECIFIC VARS
	private byte retrys;
	private int hotStartDelay; // delay before the session is restarted
	private byte pendingListeners;
	/**
	 * Set when engine state code 2 follows code 1; runEngineCycle then skips position seeding.
	 */
	private boolean stopNeeded;

	/**
	 * The live arrays always point at the last complete GSV set, while the buff* arrays collect
	 * the set in progress.
	 */
	private byte[] prns, snrs;
	private short[] azimuths, elevations;
	private byte[] buffPrns, buffSnrs;
	private short[] buffAzimuths, buffElevations;
	/**
	 * maxPrns counts the valid entries in the live arrays; buffMaxPrns counts those in the set
	 * being collected.
	 */
	private byte maxPrns, buffMaxPrns;

	/**
	 * Last values from parsed GGA and RMC sentences; latitude and longitude hold ddmm.mmmm until a
	 * quality-1 fix converts them.
	 */
	public double latitude = 0.0;
	public double longitude = 0.0;
	public int fixQuality = 0;
	public float hdop = 0;
	public float alt = 0;
	public float speed = 0;
	public float course = 0;
	private boolean outputEnabled;

	public ReportSink(GpsEngine eng) {
		host = eng;
		mode = 4;
		listeners = new Vector(5);
		satListeners = new Vector(5);
		buffPrns = new byte[12];
		buffSnrs = new byte[12];
		buffAzimuths = new short[12];
		buffElevations = new short[12];
		started = false;
		running = false;
		// The live arrays share the empty buffers until the first GSV set completes.
		prns = buffPrns;
		snrs = buffSnrs;
		azimuths = buffAzimuths;
		elevations = buffElevations;
		maxPrns = 0;
		engineState = STATE_READY;
		gpsVersion = 327681;
		firstStart = true;
	}

	/**
	 * Returns true in every case; a null settings object changes nothing and starts no thread. For
	 * methods other than 1, the serial manager and driver are built before the thread starts,
	 * because discoverChip uses them at once. The new engine starts in STATE_READY, whatever
	 * state an earlier one ended in.
	 */
	public final synchronized boolean configure(DefaultSettings cfg) {
		if (cfg != null) {
			config = cfg;
			engineState = STATE_READY;
			mode = config.locationMethod;
			if (mode != 1) {
				serialLink = new SerialCommManager(this, 20, 20);
				prober = new SirfGpsDriver(this, serialLink);
				prober.mode = mode;
			} else {
				initLpl();
			}
			startThread();
		}
		return true;
	}

	/**
	 * run sets started as its first statement, so this returns only once the new thread is
	 * executing, or has already ended (a run that ends at once clears started again).
	 */
	private void startThread() {
		thread = new Thread(this);
		running = true;
		thread.start();
		while (!started && thread.isAlive()) { // wait until the thread has actually started
			Thread.currentThread().yield();
		}
	}

	/**
	 * Reads config.sessionType, so config must be set first. Resets retries, delay, fix flags and
	 * phase to PHASE_START_ENGINE so each session path begins clean, and leaves running true so
	 * the run loop continues into session mode.
	 */
	private void initLpl() {
		AppLogger.getInstance().log(2, "Loading LPL library");
		lpl = SessionController.getInstance();
		lpl.start();

		assist = ReferenceLocationStore.getInstance();
		lpl.removeListener(this);
		lpl.addListener(this);
		lpl.removeSink(this);
		lpl.addSink(this);

		lpl.setQuiet(true);

		lpl.setOptions(false, 0, 0, 0, 0);
		lpl.setClientId("LocationAPI");
		lpl.setPositionsAndInterval((short) 0, (short) 1);
		lpl.setLocationMethod(config.sessionType);

		lpl.setMaxAge((short) 3000);
		lpl.setInterval((short) 500);
		lpl.setRetryIntervals((short) 30, (short) 20);
		lpl.setUpdateIntervals((short) 30, (short) 20);
		lpl.setWaitTime((short) 15);
		lpl.setDebug(false);

		retrys = 0;
		hotStartDelay = 0;
		pendingListeners = 0;
		waitPatiently = true;
		phase = PHASE_START_ENGINE;
		hasFix = false;
		stopNeeded = false;
		startupSeen = false;
		running = true;
	}

	/**
	 * Returns whether run should keep looping. In mode 4, each attempt opens the port at the next
	 * baud rate, starts the driver protocol and waits on this object until wakeUp is called. Rates
	 * are tried in list order at most twice, so twelve attempts without a detection end in false.
	 * Mode 2 starts the protocol once and returns false. Mode 3 only opens the port and returns
	 * true, so run repeats it after two seconds. A port that fails to open returns false at once.
	 */
	private boolean discoverChip() {
		String[] rates = { "57600", "4800", "9600", "19200", "38400", "115200" };
		byte counter = 0;
		byte indexer = 0;
		boolean keepRunning = true;

		do {
			switch (mode) {
			case 2: // fixed port/baud rates
			case 3:
				prober.setPortParams(config.slcPort, config.baudRate);
				break;
			case 4: // loops through baud rates till chipset found
				prober.setPortParams(config.slcPort, Integer.parseInt(rates[counter]));
				break;
			}
			if (!prober.openPort()) {
				return false;
			}

			if (mode == 4) {
				try {
					synchronized (this) {
						prober.advanceProtocol();
						this.wait(); // wait until the probe reports back
					}

					if (prober.sirfDetected) {
						// Adopting the detected mode also ends the do-while, which repeats only
						// while mode is 4.
						mode = prober.mode;
						config.locationMethod = mode;

						config.baudRate = Integer.parseInt(rates[counter]);
						// Settings are persisted only when resetType is 2.
						if (config.resetType == 2) {
							GpsEngine.saveSettings();
							AppLogger.getInstance().log(0, "Saved gps type details");
						}
						// Method 1 releases the serial transport and sets up the session path;
						// returning true lets run pick up mode 1 on its next pass.
						if (prober.mode == 1) {
							// close the serial link, then start LPL
							prober.resetTransport();

							serialLink = null;
							prober = null;
							initLpl();
							keepRunning = true;
						} else {
							if (prober.mode == 2) {
								AppLogger.getInstance().log(0, "Underlying GPS type is Non-SLC");
							}
							if (prober.mode == 3) {
								AppLogger.getInstance().log(0, "Underlying GPS type is Non-Sirf");
							}
							keepRunning = false;
						}
					} else {
						// No chip at this rate, so the port is released and the next rate is
						// tried. Example: the sixth failure wraps counter to 0 with indexer 1 and
						// resets the driver's discovery state; the twelfth sets counter to the
						// list length, which ends the loop.
						prober.resetTransport();
						counter++;
						if (counter == rates.length) {
							counter = 0;
							prober.discoveryState = 0;
							indexer++; // only look through the rates twice
							if (indexer == 2) {
								AppLogger.getInstance().log(2, "GPS Chip couldn't be Identified");
								counter = (byte) rates.length;
								keepRunning = false;
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					AppLogger.getInstance().log(
							0,
							"Exception on gpsEngine thread" + ex.toString());
					keepRunning = false;
				}
			} else if (mode == 2) {
				prober.advanceProtocol();
				keepRunning = false;
			}
		} while (rates.length > counter && mode == 4); // i.e. not found yet
		AppLogger.getInstance().log(2, "Discovery process completed");
		// mode still 4 here means no chip was detected.
		if (mode == 4) {
			AppLogger.getInstance().log(2, "Couldn't identity the underlying GPS chip");
			keepRunning = false;
		}

		return keepRunning;
	}

	/**
	 * Wakes the thread blocked on this object's monitor in discoverChip or run.
	 */
	public final void wakeUp() {
		synchronized (this) {
			notify();
		}
	}

	/**
	 * Loops until running turns false, either through PHASE_SHUT_DOWN_ENGINE or through
	 * discoverChip returning false. In session mode, a pass only sleeps two seconds while
	 * GpsEngine is inactive. Any exception in a session pass is dropped, and the loop continues in
	 * the current phase.
	 */
	public final void run() {
		started = true;
		while (running) {
			if (mode == 1) {
				try {
					if (GpsEngine.isActive()) {
						if (lpl.getLocationMethod() == 1) {
							// Server settings are pushed on each pass only for location method 1,
							// while port and baud rate are pushed every time; changes to config
							// therefore take effect on the next pass.
							lpl.setServerAddress(config.serverAddress);
							lpl.setServerPort(config.serverPort);
						}

						this.lpl.setSlcPort(config.slcPort);
						this.lpl.setBaudRate(config.baudRate);

						switch (phase) {
						case PHASE_START_ENGINE:
							runEngineCycle();
							waitPatiently = true;
							break;

						case PHASE_START_IF_NEEDED:
							this.lpl.endSession();
							// hotStartDelay is 0 after initLpl and 2000 ms once a callback has
							// scheduled a restart.
							Thread.sleep(this.hotStartDelay); // wait a while then try again
							if (this.hasWork()) {
								phase = PHASE_START_ENGINE;
							} else {
								phase = PHASE_NO_LISTENERS;
							}
							waitPatiently = false;
							break;

						case PHASE_SHUT_DOWN_ENGINE:
							this.lpl.endSession();
							this.lpl.stop();
							Thread.sleep(this.hotStartDelay);
							running = false;
							break;

						case PHASE_NO_LISTENERS:
							if (this.hasWork()) {
								phase = PHASE_START_ENGINE;
							} else {
								phase = PHASE_NO_LISTENERS;
								Thread.sleep(2000); // stay in loop for another little bit
							}
							waitPatiently = false;
							break;
						}
						// After a session start, run waits up to 20 s. No NMEA in that time counts
						// as a retry, and the sixth consecutive miss (retrys past 5) reports
						// STATE_SHUT_DOWN and shuts the engine down on the next pass. If NMEA did
						// arrive, run waits with no time limit unless a callback has already set
						// PHASE_START_IF_NEEDED.
						if (waitPatiently) {
							synchronized (this) {
								this.wait(20000L); // wait 20 seconds

								if (!nmeaReceived) {
									this.retrys++;
									if (this.retrys > 5) {
										updateState(STATE_SHUT_DOWN, false);
										phase = PHASE_SHUT_DOWN_ENGINE;
									} else {
										phase = PHASE_START_IF_NEEDED;
									}
								} else if (phase != PHASE_START_IF_NEEDED) {
									this.wait(); // wait until engine provides position/nmeas or
													// state changes
								}
							}
						}
					} else {
						Thread.sleep(2000);
					}
				} catch (Exception e) {
				}
			} else {
				// Discovery blocks until it finishes; true means keep looping, with a two second
				// pause before the next pass.
				this.running = discoverChip();
				if (running) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}
		started = false;
	}

	/**
	 * Starts a new session after choosing how to seed it. Before a fix and with no stop request,
	 * it prefers a fresh stored reference position with reset type 0, then the debug coordinates
	 * from config, and otherwise disables seeding with reset type 1. Once a fix exists or a stop
	 * was requested, it uses reset type 0 and location method 0. hasFix is cleared after
	 * startSession, so the next fix must come from this session.
	 */
	private boolean runEngineCycle() {
		// Cleared here so that run's 20 second check only sees NMEA from this session.
		this.nmeaReceived = false;
		this.lastNmea = null;
		if (!stopNeeded && !hasFix) {
			if (assist.isFresh()) {
				lpl.setEnabled(true);
				lpl.setLatitude(assist.latitude);
				lpl.setLongitude(assist.longitude);
				lpl.setAltitude((short) assist.altitude);
				lpl.setResetType((byte) 0);
			} else if (config.debug) {
				lpl.setEnabled(true);
				lpl.setLatitude(config.latitude);
				lpl.setLongitude(config.longitude);
			} else {
				lpl.setEnabled(false);
				lpl.setResetType((byte) 1);
			}
		} else {
			lpl.setResetType((byte) 0);
			lpl.setLocationMethod((byte) 0);
		}

		boolean sessionStarted = lpl.startSession(500, 500, 150);
		hasFix = false;
		return sessionStarted;
	}

	/**
	 * True if any fix listener has a target, or if any shared listener, proximity entry, pending
	 * listener or satellite listener exists. When all are empty, the session moves to
	 * PHASE_NO_LISTENERS, which is polled every two seconds.
	 */
	private boolean hasWork() {
		for (int i = 0; i < listeners.size(); i++) {
			FixListener listener = (FixListener) listeners.elementAt(i);
			if (listener.target != null) {
				return true;
			}

		}

		if ((sharedListeners.size() <= 0) && (ProximityManager.getInstance().size() <= 0)
				&& (pendingListeners <= 0) && (satListeners.size() <= 0)) {
			return false;
		}
		return true;
	}

	/**
	 * Called from the session engine. Code 9 marks NMEA as arriving and resets retries; if a fix
	 * was already delivered, it schedules a restart after 2000 ms and wakes run, which ends the
	 * current session. Code 1 records engine startup, and only a code 2 after that sets
	 * stopNeeded.
	 */
	public final void onEngineState(StatusReport msg) {
		AppLogger.getInstance().log(2, "Engine State msg :" + msg.label);
		if (msg.code == 9) {
			this.nmeaReceived = true;
			this.retrys = 0;
			if (this.hasFix) {
				this.hotStartDelay = 2000;
				this.phase = PHASE_START_IF_NEEDED;
				synchronized (this) {
					this.notify(); // wake up method in loop
				}
			}
		}
		if (msg.code == 1) {
			startupSeen = true;
		}
		if (msg.code == 2) {
			if (startupSeen) {
				stopNeeded = true;
			}
		}
	}

	/**
	 * For codes 1 to 4, the first occurrence while run is not executing starts a new thread and
	 * clears firstStart. Any other such code, and code 5, reports STATE_SHUT_DOWN. Other codes are
	 * only logged.
	 */
	public final void onEngineError(byte code, String msg) {
		AppLogger.getInstance().log(2, "GSW3 Engine error msg :" + msg);
		switch (code) {
		case 1:
		case 2:
		case 3:
		case 4:
			if (firstStart && !started) {
				startThread();
				firstStart = false;
				running = true;
				return;
			}
			// falls through
		case 5:
			updateState(STATE_SHUT_DOWN, false);
			return;
		}
	}

	/**
	 * Ignored once the engine is being shut down. Code 1 restarts after 2000 ms with
	 * STATE_SHUT_DOWN and output off. Codes 2 to 5, 9, 11, 14 and 16 restart after 2000 ms with
	 * STATE_SHUTTING_DOWN and output on. Codes 8 and 10 also switch the location method to 0
	 * before restarting. Code 7 only switches the method, code 13 only reports
	 * STATE_SHUTTING_DOWN, and other codes do nothing. Any exception is dropped.
	 */
	public final void onErrorMessage(ErrorReport rep) {
		AppLogger.getInstance().log(2, "Engine error msg :" + rep.message);

		if (rep == null || this.phase == PHASE_SHUT_DOWN_ENGINE) {
			return; // already shutting down
		}

		try {
			switch (rep.code) {
			case 1:
				phase = PHASE_START_IF_NEEDED;
				hotStartDelay = 2000;
				updateState(STATE_SHUT_DOWN, false);

				synchronized (this) {
					this.notify();
				}

				return;

			case 2:
			case 3:
			case 4:
			case 5:
			case 9:
			case 11:
			case 14:
			case 16:
				break;

			case 7:
				lpl.setLocationMethod((byte) 0);
				return;
			case 8:
			case 10:
				lpl.setLocationMethod((byte) 0);
				break;
			case 13:
				updateState(STATE_SHUTTING_DOWN, false);
				return;
			default:
				return;
			}
			// restart the session after a short delay
			hotStartDelay = 2000;
			phase = PHASE_START_IF_NEEDED;
			updateState(STATE_SHUTTING_DOWN, true);
			synchronized (this) {
				this.notify();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Acts only on changes: a new state runs pruneListeners, and a new output flag is forwarded to
	 * ProximityManager.refresh through setOutputOn, so repeating the same arguments does nothing.
	 */
	private void updateState(int state, boolean outputWorks) {
		if (engineState != state) {
			engineState = state;
			pruneListeners();
		}

		if (outputEnabled != outputWorks) {
			outputEnabled = outputWorks;
			setOutputOn(outputEnabled);
		}
	}

	/**
	 * Only status 0 produces a Position; any other status yields a PositionSource with a null
	 * position and NaN accuracy and age. Altitude and horizontal error are divided by 100 and the
	 * age in milliseconds by 1000; for example, altitude 12345 gives 123.45 and ageMillis 2500
	 * gives 2.5. The last raw NMEA sentence is attached.
	 */
	private PositionSource buildFix(PositionReport report) {
		QualifiedCoordinate pos = null;
		float accuracy = Float.NaN;
		float age = Float.NaN;

		if (report.status == 0) {
			float altitude = Float.NaN;
			if (report.hasAltitude) {
				altitude = (float) (report.altitude / 100.0);
			}

			pos = new QualifiedCoordinate(Double.parseDouble(report.latitude), Double
					.parseDouble(report.longitude), altitude, computeErrorRadius(report),
					report.accuracy / 100);
			accuracy = (float) (report.horizontalError / 100.0);
			age = (float) (report.ageMillis / 1000.0);
		}

		return new StampedHandle(pos, accuracy, age, gpsVersion, null, lastNmea);
	}

	// circular error radius derived from the two sigma values of the error ellipse
	private static int computeErrorRadius(PositionReport report) {
		if (report == null) {
			return 0;
		}

		// Example with sigmaX 30 and sigmaY 10: ratio is (20/40)^2 = 0.25, and radius is 0.4971 *
		// 40 * 1.03125^2, about 21.15, giving 21. Equal sigmas of 10 give ratio 0 and 9.94, which
		// rounds to 10.
		double sigMax = report.sigmaX;
		double sigMin = report.sigmaY;
		double ratio = (sigMax - sigMin) / (sigMax + sigMin) * ((sigMax - sigMin) / (sigMax + sigMin));
		double radius = 0.4971 * ((sigMax + sigMin) * ((1.0 + ratio / 8.0) * (1.0 + ratio / 8.0)));
		// Adding 0.5 before floor rounds halves upward.
		return (int) Math.floor(radius + 0.5);
	}

	/**
	 * Only status 0 reports count. Each one sets STATE_READY with output on, resets retries and
	 * sets hasFix, which stops NMEA-based fixes and arms the restart in onEngineState. It then
	 * stores the fix for seeding later sessions and notifies listeners.
	 */
	public final void onLocation(PositionReport report) {
		if (report.status == 0) {
			updateState(STATE_READY, true);
			PositionSource fix = buildFix(report);

			this.retrys = 0;
			this.hasFix = true;
			if (fix != null) {
				AppLogger.getInstance().log(
						0,
						"Location  updates \n Lat " + fix.getPosition().latitude + "Lon "
								+ fix.getPosition().longitude);

				lastFix = fix;
				assist.save(lastFix);
				notifyListeners();
			}
		}
	}

	/**
	 * Passes the same lastFix to each non-null listener in list order, on the caller's thread.
	 */
	private void notifyListeners() {
		for (byte k = 0; k < listeners.size(); k++) {
			FixListener one = (FixListener) listeners.elementAt(k);
			if (one != null) {
				one.onPosition(lastFix);
			}
		}
	}

	private void pruneListeners() {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.elementAt(i);
			}
		}
	}

	private static void setOutputOn(boolean enabled) {
		ProximityManager.getInstance().refresh(enabled);
	}

	// sentence type: 1 GGA, 2 GLL, 3 GSV, 4 RMC, 5 VTG
	public final void onNmea(String sNMEA) {
		int sentenceType = 0;
		lastNmea = sNMEA;
		try {
			if (sNMEA != null) {
				if (sNMEA.indexOf("GPGGA") >= 0) {
					sentenceType = 1;
					if (!hasFix) {
						parseGga(sNMEA);
					}
				} else if (sNMEA.indexOf("GPGLL") >= 0) {
					sentenceType = 2;
				} else if (sNMEA.indexOf("GPGSV") >= 0) {
					sentenceType = 3;
					EmptyMessage batch;
					if ((satListeners.size() > 0) && this.parseGsv(sNMEA)) {
						batch = newSatelliteBatch();
						if (batch != null) {
							for (int index = 0; index < satListeners.size(); index++) {
								satListeners.elementAt(index);
							}
						}
					}
				} else if (sNMEA.indexOf("GPRMC") >= 0) {
					sentenceType = 4;
					if (!hasFix) {
						parseRmc(sNMEA);
					}
				} else if (sNMEA.indexOf("GPVTG") >= 0) {
					sentenceType = 5;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (sentenceType != 0) {
			for (int idx = 0; idx < sharedListeners.size(); idx++) {
				sharedListeners.elementAt(idx);
			}
		}
	}

	/**
	 * Sized from maxPrns, the satellite count of the last complete GSV set.
	 */
	private EmptyMessage newSatelliteBatch() {
		return new EntryList(maxPrns);
	}

	/**
	 * Field 1 is the sentence count and field 2 this sentence's number; groups of four fields
	 * follow from field 4: PRN, elevation, azimuth, SNR. Sentence 1 starts new 12-slot buffers,
	 * and a group with any negative value is zeroed so its slot is reused. Only the last sentence
	 * returns true, when the buffers become the live arrays; for a 3-sentence set, only sentence 3
	 * does.
	 */
	private boolean parseGsv(String sNMEA) {
		if (sNMEA == null || sNMEA.indexOf("GPGSV") < 0) {
			return false;
		}
		Vector values = splitFields(sNMEA, ',');
		if (values == null) {
			return false;
		}

		boolean setComplete = false;

		byte totalSentenceNumber = Byte.parseByte((String) values.elementAt(1));
		byte sentenceNumber = Byte.parseByte((String) values.elementAt(2));
		byte sentenceIndex = 3;
		Byte.parseByte((String) values.elementAt(3));

		if (sentenceNumber == 1) {
			this.buffPrns = new byte[12];
			this.buffSnrs = new byte[12];
			this.buffAzimuths = new short[12];
			this.buffElevations = new short[12];
			buffMaxPrns = 0;
		}
		// Each pass consumes one four-field group, as long as at least one field remains after
		// sentenceIndex.
		while ((values.size() - 1) > sentenceIndex) {
			sentenceIndex++;
			this.buffPrns[buffMaxPrns] = Byte.parseByte((String) values.elementAt(sentenceIndex));
			sentenceIndex++;
			this.buffElevations[buffMaxPrns] = Short.parseShort((String) values
					.elementAt(sentenceIndex));
			sentenceIndex++;
			this.buffAzimuths[buffMaxPrns] = Short.parseShort((String) values
					.elementAt(sentenceIndex));
			sentenceIndex++;
			this.buffSnrs[buffMaxPrns] = Byte.parseByte((String) values.elementAt(sentenceIndex));
			if (this.buffPrns[buffMaxPrns] < 0 || this.buffSnrs[buffMaxPrns] < 0
					|| this.buffAzimuths[buffMaxPrns] < 0 || this.buffElevations[buffMaxPrns] < 0) {
				this.buffPrns[buffMaxPrns] = 0;
				this.buffSnrs[buffMaxPrns] = 0;
				this.buffAzimuths[buffMaxPrns] = 0;
				this.buffElevations[buffMaxPrns] = 0;
			} else {
				this.buffMaxPrns++;
			}
		}

		if (sentenceNumber == totalSentenceNumber) { // final sentence
			maxPrns = buffMaxPrns;
			prns = buffPrns;
			snrs = buffSnrs;
			azimuths = buffAzimuths;
			elevations = buffElevations;
			setComplete = true;
		}

		return setComplete;
	}

	/**
	 * Takes latitude from field 2, longitude from 4, quality from 6, HDOP from 8 and altitude from
	 * 9. Empty fields arrive as "0" from splitFields, so they parse as zero. Only quality 1
	 * converts the coordinates and publishes a fix.
	 */
	private void parseGga(String sNMEA) {
		if (sNMEA == null) {
			return;
		}

		Vector values = splitFields(sNMEA, ',');
		if (values == null) {
			return;
		}

		if (((String) values.elementAt(1)).length() > 0) { // time
			Double.parseDouble((String) values.elementAt(1));
		}

		if (((String) values.elementAt(2)).length() > 0) {
			this.latitude = Double.parseDouble((String) values.elementAt(2));
		}

		if (((String) values.elementAt(3)).length() > 0) {
			if (values.elementAt(3).equals("S")) {
				this.latitude = -this.latitude;
			}
		}

		if (((String) values.elementAt(4)).length() > 0) {
			this.longitude = Double.parseDouble((String) values.elementAt(4));
		}

		if (((String) values.elementAt(5)).length() > 0) {
			if (values.elementAt(5).equals("W")) {
				this.longitude = -this.longitude;
			}
		}

		if (((String) values.elementAt(6)).length() > 0) {
			fixQuality = Integer.parseInt((String) values.elementAt(6));
		}

		if (((String) values.elementAt(8)).length() > 0) {
			hdop = Float.parseFloat((String) values.elementAt(8));
		}
		if (((String) values.elementAt(9)).length() > 0) {
			alt = Float.parseFloat((String) values.elementAt(9));
		}

		if (fixQuality == 1) {
			// translate latitude (ddmm.mmmm) and longitude into decimal degrees
			long deg = (long) (latitude / 100.0);
			double minutes = (latitude / 100.0 - (long) (latitude / 100.0)) / 0.6; // convert to
																					// decimal
			latitude = (deg + minutes);

			deg = (long) (longitude / 100.0);
			minutes = (longitude / 100.0 - (long) (longitude / 100.0)) / 0.6; // convert to decimal
			longitude = (deg + minutes);

			// Coordinates are truncated, not rounded, to four decimals. HDOP fills both accuracy
			// arguments of QualifiedCoordinate; GGA gives no error in metres nor age, so the fix's
			// accuracy and age are NaN as in buildFix.
			lastFix = new StampedHandle(new QualifiedCoordinate(((long) (latitude * 10000.0)) / 10000.0,
					((long) (longitude * 10000.0)) / 10000.0, alt, hdop, hdop), Float.NaN, Float.NaN,
					this.gpsVersion, null, lastNmea);
			this.notifyListeners();
		}
	}

	/**
	 * Reads only speed (field 7) and course (field 8); the values persist in the fields of those
	 * names until the next RMC sentence.
	 */
	private void parseRmc(String sNMEA) {
		if (sNMEA == null) {
			return;
		}

		Vector values = splitFields(sNMEA, ',');
		if (values == null) {
			return;
		}

		// Example: 10 knots gives 10 * 1852 / 3600 = 5.1444, kept as 5.144.
		if (((String) values.elementAt(7)).length() > 0) {
			// knots to metres per second, truncated to three decimals
			speed = (long) (Float.parseFloat((String) values.elementAt(7)) * 1852.0F / 3600.0F * 1000.0F) / 1000.0F;
		}

		if (((String) values.elementAt(8)).length() > 0) {
			course = Float.parseFloat((String) values.elementAt(8));
		}

		return;
	}

	/**
	 * Returns null when the delimiter is absent. Every field except the first has an empty value
	 * replaced by "0", and the last field loses everything from '*'. Example: "$GPGLL,,A*1C" gives
	 * "$GPGLL", "0", "A".
	 */
	static private Vector splitFields(String text, char delim) {
		int idx0 = 0;
		int idx1;
		Vector fields = null;
		String value;

		idx1 = text.indexOf(delim);
		if (idx1 == -1) {
			return null;
		}

		fields = new Vector();
		fields.addElement(text.substring(idx0, idx1));
		text = text.substring(idx1 + 1);

		idx1 = text.indexOf(delim);
		while (idx1 != -1) {
			value = text.substring(0, idx1);
			value.trim();
			if (value.length() == 0) {
				value = "0";
			}
			fields.addElement(value);
			text = text.substring(idx1 + 1);
			idx1 = text.indexOf(delim);
		}

		value = text;
		if (text.indexOf('*') >= 0) { // drop the checksum
			value = value.substring(0, value.indexOf('*'));
		}
		if (value.length() == 0) {
			value = "0";
		}
		fields.addElement(value);

		return fields;
	}
}
