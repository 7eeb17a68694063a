package unnamed;

import com.pelmerel.demoapp.DemoMIDlet;

/**
 * This class defines all properties and methods relevant to 
 * a Location Provider
 */
public abstract class LocationProvider extends Engine implements Runnable
{
	public DemoMIDlet midlet= null;
	private int interval= 0;
	private int timeout;
	private int maxAge;
	private boolean locationPending= false;
	private PositionSource lastLocation= null;
	public static PositionSource lastKnown= null;
	/**
	 * waitLock wakes threads blocked in waitForLocation; notifyLock is notified on every delivery.
	 */
	public Object waitLock= new Object();
	public Object notifyLock= new Object();
	private static LocationProvider activeProvider;
		
	
	/**
	 * Method requiring all providers to implement an availability method
	 * which will define the state of the provider before selection occurs
	 */
	public abstract boolean isAvailable();

	/**
	 * The provider's state; 3 is out of service.
	 */
	public abstract int getState();
	
	private PositionSource fallbackLocation= null;
	
	
	/**
	 * Returns the last known location.
	 * 
	 * @return lastKnown the last known location
	 */
	public static PositionSource getLastKnown()
	{
		return lastKnown;
	}
	
	/**
	 * Saves the given location as the last known one; null is ignored.
	 * 
	 * @param value the location to save as last known
	 */
	public static void setLastKnown(PositionSource value)
	{
		if(value!=null)
		{
			lastKnown= value;	
		}	
	}
	
	/**
	 * Stores a delivered location and wakes up the waiting threads.
	 */
	public final void deliver(PositionSource loc)
	{
		// A null location is not stored as last known, but waiters are still woken.
		setLastKnown(loc);
		synchronized(notifyLock)
		{			
			notifyLock.notify();
		}
		// waitLock is notified only while periodic updates are set up.
		if(interval!=0) 
		{
			synchronized(waitLock)
			{
				waitLock.notify();
			}			
		}
	}
	
	/**
	 * Fetches a new location from this provider and saves it as last known.
	 */
	public final PositionSource requestLocation(int timeoutValue) throws PositionException, InterruptedException
	{
		PositionSource l= null;	
		
		LocationProviderRegistry.getInstance();
		
		l= fetchLocation(timeoutValue);
	   	
	    setLastKnown(l);
		
		return l; 
	}
	
	public abstract PositionSource fetchLocation(int timeout)throws PositionException, InterruptedException;
	
		
	public LocationProvider()
	{
		super();
	}
	
	/**
	 * This method is the core of the Factory and performs the selection process
	 * based upon the availability of the provider
	 * 
	 * @param criteria the set of parameters defining the selection criteria
	 * @return an instance of the provider
	 * @throws PositionException
	 */
	public static Engine selectProvider(SelectionCriteria criteria) throws PositionException
	{
		
		// The single slot keeps the first available provider.
		LocationProvider[] selected= new LocationProvider[1];
		
		//If criteria is null, create a default
		if(criteria==null)
			criteria= new SelectionCriteria();
	
		LocationProvider[] providers= LocationProviderRegistry.getInstance().getProviders();
		
		//Enumerate and generically pass through all providers
		
		int outOfService=0;
		for(int i=0; i<providers.length; i++)
		{
			LocationProvider provider= providers[i];
			
			//First test for availability
			
			if(provider.isAvailable() && selected[0]==null)
				selected[0]= provider;	
		
			// State 3 is counted as out of service; when every provider is in that state,
			// selection fails.
			if(provider.getState()==3)
				outOfService++;
		}
		//If all providers are out of service, fail
		
		if(outOfService==providers.length)
			throw new PositionException("All providers are out of service");
			
		// The result stays null when no provider is available.
		activeProvider=null;
				
		if(selected[0]!=null)
		{
			activeProvider= selected[0];		
			
			// Configuration runs once; a configuration error becomes a PositionException with a
			// generic message.
			if(!LocationProviderRegistry.getInstance().configured)
		     {
		       	try 
		   		{		   			
		   			LocationProviderRegistry.getInstance().configure();
		   			LocationProviderRegistry.getInstance().setCurrent(activeProvider);
		   		}
		   		catch(PositionException e)
		   		{
		   			throw new PositionException("Configuration Setting are invalid or null");		   			
		   		}
		     }
			else 
			{
				LocationProviderRegistry.getInstance().setCurrent(activeProvider);
			}
		}
		
		return activeProvider;
	}
	
	
	public final void switchMode(DemoMIDlet midlet, int interval, int timeout, int maxAge)
	{
		LocationProviderRegistry.getInstance();
		
		// A null listener removes the listener and stops periodic updates in run.
		if(midlet==null)
		{
			this.midlet=null;
			return;
		}
		
		// An interval of -1 needs no other checks; otherwise timeout and maxAge must each be -1 or
		// at least 1 and no more than the interval.
		if(interval>=-1 &&
			(interval==-1 || ((timeout<=interval &&
			maxAge<=interval &&
			(timeout>=1 || timeout==-1) &&
			(maxAge>=1 || maxAge==-1)))))		
		{	
			// An interval of 0 sets only the listener and keeps the earlier timing values.
			if(interval==0)
			{		
				this.midlet=midlet;		
				return;		
			}		
			this.midlet=midlet;		
			this.interval=interval;		
			this.timeout=timeout;		
			this.maxAge=maxAge;		
			locationPending=true;	
			// Wakes run when it is blocked waiting for a listener.
			synchronized(this)
			{
				this.notify();
			}	
			return;	
		}	
		else	
		{		
			throw new IllegalArgumentException("Invalid parameters in switchMode");		
		}	
	}
	
	
	public final PositionSource errorLocation(String errDescription)
	{
		// One error location is created once and then reused, so later descriptions are ignored.
		if(fallbackLocation==null)
			fallbackLocation= new StampedHandle(null,Float.NaN,Float.NaN,1, null,errDescription);
		
		return fallbackLocation;
	}
		
	
	private PositionSource waitForLocation(int timeoutValue)
	{	
		long startTime;
		
		long estimatedTime;
		
	    startTime = System.currentTimeMillis();
		try
		{
			synchronized(waitLock)
			{	
				// Timeouts are in seconds; for example 5 becomes a wait of 5000 ms. A timeout of 0
				// or -1 (the default) waits until notified.
				waitLock.wait(timeoutValue>0 ? timeoutValue*1000 : 0);
				
				estimatedTime = (System.currentTimeMillis() - startTime);
		
				// Reaching the full wait is treated as a timeout, even when a notify arrived just
				// at the limit.
				if(timeoutValue>0 && estimatedTime >= timeoutValue*1000)
				{		
					return errorLocation("Timeout period expired");
				}			
			}			
		}
		catch(Exception e)
		{
			return errorLocation(null);
		}		
		return lastKnown;
	}	
	
	public void run()
	{
		
		long waitTime=0; 
		boolean firstTime=true;
		
		long startTime;
		
		while(true)
		{	
			try		
			{	
				while(true)			
				{			
					// On the first pass the full interval is used as the wait; later passes use
					// what is left after the last delivery.
					if(firstTime)
						waitTime=interval*1000;	
					
					if(midlet==null || interval==0 || waitTime<=0)
					{
						break;
					}
					
					synchronized(this)			
					{				
						updateLocation();				
						wait(waitTime);				
						// The inner loop is left once a listener and an interval are set, so the
						// delivery step below runs.
						if(midlet!=null &&				
							interval!=0)
						{
							break;
						}
					}		
				}
			}
			catch(PositionException e)
			{
				if(midlet!=null)		
					midlet.onPositionUpdate(errorLocation(e.getMessage()));			
				continue;
			}
			catch(Exception e)
			{
				continue;
			}
				
			startTime = System.currentTimeMillis();
			
			try		
			{			
				if(midlet!=null)			
				{				
					if(lastLocation!=null)				
					{				
						PositionSource known;				
						if((known= getLastKnown())!=null)					
							lastLocation= known;				
						
						
						// The cached location is replaced by a fresh one when it is older than
						// maxAge seconds.
						if((System.currentTimeMillis() - lastLocation.getTimestamp()) > maxAge*1000)			
							lastLocation= waitForLocation(timeout);												
					}							
					else					
						lastLocation= waitForLocation(timeout);						
					
					if(lastLocation!=null && lastLocation.isValid())					
					{				
						midlet.onPositionUpdate(lastLocation);				
						locationPending=false;				
					}				
					else				
						midlet.onPositionUpdate(errorLocation(null));				
					
					// The next wait is the interval minus the time this delivery took.
					waitTime =((interval*1000) - (System.currentTimeMillis() - startTime));			
					firstTime=false;			
				}			
				else			
				{			
					// Without a listener the thread sleeps until switchMode notifies it.
					synchronized(this)			
					{				
						wait();				
						firstTime=true;
					}				
					updateLocation();			
				}
			}		
			catch(PositionException e)		
			{			
				if(midlet!=null)			
					midlet.onPositionUpdate(errorLocation(null));
			}		
			catch(Exception e)		
			{} 		
			Thread.currentThread().yield();
		}
	}

	
private void updateLocation() throws PositionException, InterruptedException
{	
	if(locationPending)	
	{			
		// The interval is passed here as the wait time in seconds.
		lastLocation= waitForLocation(interval);	
		midlet.onPositionUpdate(lastLocation);	
		locationPending=false;	
	}
}
}
