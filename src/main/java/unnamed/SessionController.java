/*
 * Keeps one shared controller that collects session settings into a SessionConfig and passes the
 * rest of the work to a MessageSink driver. The private constructor builds that driver as a
 * SerialGpsManager and gives it this controller. The setters check their arguments, then write
 * them into config fields. Listener and sink registration go straight to the driver. startSession
 * adds mode, flags and interval to the same config and gives it to driver.startSession. Two flags
 * track state: started, which start() and stop() flip, and sessionActive, which mirrors the
 * driver's startSession result until endSession or stop clears it.
 */
package unnamed;

import com.util.UtilTrace;

public final class SessionController
{
    /**
     * Created lazily by getInstance; every caller then shares this one controller and its config.
     */
    private static SessionController instance;
    private boolean started = false;
    private boolean sessionActive = false;
    private MessageSink driver;
    /**
     * Filled field by field by the setters below; the same object is handed to the driver on every
     * startSession, so values set earlier carry into later sessions.
     */
    private SessionConfig config = new SessionConfig();

    public final void addListener(ReportSink listener)
    {
        driver.addListener(listener);
    }

    public final void removeListener(ReportSink listener)
    {
        driver.removeListener(listener);
    }

    public final void addSink(ReportSink sink)
    {
        driver.addSink(sink);
    }

    public final void removeSink(ReportSink sink)
    {
        driver.removeSink(sink);
    }

    /**
     * Stores the value in config.clientId; null is rejected before anything is stored.
     */
    public final void setClientId(String clientId) throws IllegalArgumentException
    {
        if(clientId == null)
        {
            throw new IllegalArgumentException("Client ID is null");
        }
        else
        {
            config.clientId = clientId;
            return;
        }
    }

    public final void setPositionsAndInterval(short positions, short interval)
            throws IllegalArgumentException
    {
        // Together the two tests accept only 0..255: 0 is allowed explicitly and 1..255 by range,
        // so -1 or 256 throws.
        if((positions < 1 || positions > 255) && positions != 0)
        {
            throw new IllegalArgumentException("number of positions are not with in the range.");
        }
        // Runs before the interval check, so a valid positions value is already stored in
        // config.numOfPositions when an out-of-range interval throws.
        config.numOfPositions = positions;
        if(interval < 0 || interval > 255)
        {
            throw new IllegalArgumentException("IntervalBetweenPositions is < minimum value");
        }
        else
        {
            config.positionInterval = interval;
            return;
        }
    }

    /**
     * Only 0 and 1 are accepted; any other byte throws without changing config.locationMethod.
     */
    public final void setLocationMethod(byte method) throws IllegalArgumentException
    {
        if(method == 0 || method == 1)
        {
            config.locationMethod = method;
            return;
        }
        else
        {
            throw new IllegalArgumentException("Location Method given is not proper.");
        }
    }

    public final void setServerAddress(String address) throws IllegalArgumentException
    {
        if(address == null)
        {
            throw new IllegalArgumentException(" Server Address is null.");
        }
        else
        {
            config.serverAddress = address;
            return;
        }
    }

    public final void setServerPort(int port) throws IllegalArgumentException
    {
        // Zero and negative ports are rejected; no upper bound is checked here.
        if(port <= 0)
        {
            throw new IllegalArgumentException(" Server port not proper");
        }
        else
        {
            config.serverPort = port;
            return;
        }
    }

    public final void setSlcPort(String slcPort) throws IllegalArgumentException
    {
        if(slcPort == null)
        {
            throw new IllegalArgumentException(" Please set the slcPort, It is must setting. ");
        }
        else
        {
            config.slcPort = slcPort;
            return;
        }
    }

    public final void setBaudRate(int baudRate) throws IllegalArgumentException
    {
        if(baudRate <= 0)
        {
            throw new IllegalArgumentException(
                    " Serial Baud Rate should not be less then or equals to zero.");
        }
        else
        {
            config.baudRate = baudRate;
            return;
        }
    }

    /**
     * The value goes into config.maxAge.
     */
    public final void setMaxAge(short maxAge)
    {
        if(maxAge <= 0)
        {
            throw new IllegalArgumentException(" should be positive");
        }
        else
        {
            config.maxAge = maxAge;
            return;
        }
    }

    /**
     * The value goes into config.interval.
     */
    public final void setInterval(short interval)
    {
        if(interval <= 0)
        {
            throw new IllegalArgumentException(" should be positive");
        }
        else
        {
            config.interval = interval;
            return;
        }
    }

    public final void setEnabled(boolean enabled)
    {
        config.enabled = enabled;
    }

    public final void setLatitude(double latitude) throws IllegalArgumentException
    {
        if(latitude < -90D || latitude > 90D)
        {
            throw new IllegalArgumentException("latitude is out of Range[-90,90]");
        }
        else
        {
            config.defaultLatitude = latitude;
            return;
        }
    }

    public final void setLongitude(double longitude) throws IllegalArgumentException
    {
        if(longitude < -180D || longitude > 180D)
        {
            throw new IllegalArgumentException("longitude is out of Range[-180,180]");
        }
        else
        {
            config.defaultLongitude = longitude;
            return;
        }
    }

    /**
     * Stored in config.altitude with no range check, unlike the neighbouring setters.
     */
    public final void setAltitude(short altitude)
    {
        config.altitude = altitude;
    }

    /**
     * While a session is running the driver's current value wins; otherwise the value last given
     * to setLocationMethod is returned.
     */
    public final byte getLocationMethod()
    {
        if(sessionActive)
        {
            return driver.getLocationMethod();
        }
        else
        {
            return config.locationMethod;
        }
    }

    /**
     * Not synchronized: the null check and the assignment are separate steps.
     */
    public static SessionController getInstance()
    {
        if(instance == null)
        {
            instance = new SessionController();
        }
        return instance;
    }

    /**
     * Returns false if already started and leaves the state unchanged; each successful start also
     * clears sessionActive.
     */
    public final boolean start()
    {
        if(started)
        {
            return false;
        }
        else
        {
            started = true;
            sessionActive = false;
            return true;
        }
    }

    /**
     * Stopping also ends an active session through endSession, which drops sessionActive.
     */
    public final boolean stop()
    {
        if(!started)
        {
            return false;
        }
        else
        {
            started = false;
            endSession();
            return true;
        }
    }

    /**
     * Refuses a second session while one is active. The interval is stored in milliseconds, so 5
     * becomes 5000 in config.sessionIntervalMillis. sessionActive takes the driver's answer, so a
     * refused start leaves it false.
     */
    public final boolean startSession(int mode, int flags, int interval)
    {
        if(sessionActive)
        {
            return false;
        }
        UtilTrace.trace("Start Session Called");
        config.mode = mode;
        config.flags = flags;
        config.sessionIntervalMillis = interval * 1000;
        sessionActive = driver.startSession(config);
        return sessionActive;
    }

    /**
     * The flag is cleared before driver.endSession is called, so the controller counts the session
     * as ended even if that call fails.
     */
    public final boolean endSession()
    {
        if(!sessionActive)
        {
            return false;
        }
        else
        {
            sessionActive = false;
            driver.endSession();
            return true;
        }
    }

    private SessionController()
    {
        driver = new SerialGpsManager(this);
    }

    /**
     * Only 0 or 1 is accepted; the value is stored in config.resetType.
     */
    public final void setResetType(byte resetType) throws IllegalArgumentException
    {
        if(resetType == 0 || resetType == 1)
        {
            config.resetType = resetType;
            return;
        }
        else
        {
            throw new IllegalArgumentException("Invalid reset type");
        }
    }

    /**
     * Changes the shared UtilTrace flags, so it switches tracing for all code that uses UtilTrace,
     * not only this controller.
     */
    public final void setDebug(boolean debug)
    {
        UtilTrace.consoleTraceEnabled = debug;
        UtilTrace.tracingEnabled = debug;
        config.debug = debug;
    }

    /**
     * Both values are seconds converted to milliseconds: 3 and 10 become 3000 and 10000.
     */
    public final void setRetryIntervals(short first, short second)
    {
        config.firstRetryInterval = first * 1000;
        config.secondRetryInterval = second * 1000;
    }

    public final void setWaitTime(short waitTime)
    {
        config.waitTime = waitTime * 1000;
    }

    public final void setUpdateIntervals(short first, short second)
    {
        config.firstUpdateInterval = first * 1000;
        config.secondUpdateInterval = second * 1000;
    }

    public final void setQuiet(boolean quiet)
    {
        config.quiet = quiet;
    }

    public final void setOptions(boolean verbose, int retryCount, int sampleRate, int rateLimit,
                                 int burst)
    {
        config.verbose = verbose;
        config.retryCount = retryCount;
        config.sampleRate = sampleRate;
        config.rateLimit = rateLimit;
        config.burst = burst;
    }
}
