/*
 * Either starts from waypoints and computes a route with a RouteCalculator, whose results come
 * back through this object's onComplete and onError, or starts from a given route. run drives both
 * steps on one thread: it shows a status screen during calculation, then opens a
 * RouteSelectionCanvas for the route. The caller argument of each callback tells the two sources
 * apart. Calculator results set the route or the status text, while navigator results are passed
 * on to the outer callback.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Runs a route calculation when only waypoints are given, then hands the route to the map screen and
 * passes its result or error on to the callback.
 */
public final class RoutingCanvas extends Canvas implements ChoiceHandler, CommandListener, ResponseCallback
{
	private Route route;
	private NavigationListener listener;
	private ResponseCallback callback;
	private ConnectionContext[] waypoints;
	private RoutePreferences options;
	private String statusText=null;
	private RouteCalculator calculator;
	private boolean cancelled;
	private Command cancelCommand=new Command("Cancel", Command.CANCEL, 1);
	/**
	 * While this is set, onComplete and onError ignore calculator results.
	 */
	private boolean finished;
	private SettingsStore routeProvider;
	private RouteSelectionCanvas navigator;
	private SettingsStore mapProvider;

	public RoutingCanvas(ConnectionContext[] waypoints, RoutePreferences options, NavigationListener listener,
		ResponseCallback callback, SettingsStore routeProvider, SettingsStore mapProvider)
	{
		this.waypoints=waypoints; this.options=options;
		this.listener=listener; this.callback=callback;
		this.routeProvider=routeProvider; this.mapProvider=mapProvider;
	}

	/**
	 * When a route is given, run skips calculation and goes straight to navigation.
	 */
	public RoutingCanvas(Route route, NavigationListener listener, ResponseCallback callback,
		SettingsStore routeProvider, SettingsStore mapProvider)
	{
		this.route=route; this.listener=listener; this.callback=callback;
		this.routeProvider=routeProvider; this.mapProvider=mapProvider;
	}

	public final void run()
	{
		try
		{
			if(this.route==null&&!cancelled)
			{
				statusText="Please wait, routing...";
				// The cancel command is added only here, so it appears on the routing status
				// screen.
				this.addCommand(cancelCommand);
				this.setCommandListener(this);
				DisplayHolder.display.setCurrent(this);
				repaint();
				// serviceRepaints makes the status text paint before calculator.run() occupies
				// this thread.
				serviceRepaints();
				calculator=new RouteCalculator(this.waypoints,
					this.options,this,(short)getWidth(),(short)getHeight(),routeProvider);
				calculator.run();
			}
			// A missing route here means the calculator gave no routes or failed, and after a
			// cancel the route is not shown either, so only the status text is repainted.
			if(this.route!=null&&!cancelled)
			{
				if(this.listener!=null) this.listener.routeCalculated();
				navigator=new RouteSelectionCanvas(null, null, null,
					this.route,200,
					this,null,this.listener,this.mapProvider,0,false);
				navigator.run();
			}
			else
			{
				repaint();
			}
		}
		catch(Exception e)
		{
			AppLogger.getInstance().log(0,
				"navigator run() exception "+e);
			this.callback.onError(this,
				"navigator run() exception "+e);
		}
	}

	public final void cancel()
	{
		this.callback.cancel();
	}

	public final void onComplete(ChoiceHandler caller, Object result)
	{
		if(caller==calculator)
		{
			if(!finished)
			{
				// Only the first route is kept: with two routes, routes[0] is shown and the second
				// is dropped. A null or empty array leaves route null, so run only repaints.
				Route[] routes=(Route[])result;
				if(routes==null||routes.length<=0)
				{
					this.route=null;
					return;
				}
				this.route=routes[0];
			}
		}
		else if(caller==navigator)
		{
			// When the navigator finishes, this screen's work is done; the outer callback gets
			// this object as caller and no result.
			this.callback.onComplete(this, null);
		}
	}

	public final void onError(ChoiceHandler caller, String error)
	{
		if(caller==calculator)
		{
			if(!finished)
			{
				// The error stays on screen as status text, and run then finds no route and only
				// repaints.
				statusText="Sorry, error. "+error;
				repaint();
			}
		}
		else if(caller==navigator)
		{
			this.callback.onError(this, error);
		}
	}

	public final void paint(Graphics g)
	{
		g.setColor(255,255,255);
		g.fillRect(0,0,this.getWidth(),this.getHeight());
		g.setColor(0,0,0);
		if(statusText!=null)
		{
			// The text is centred horizontally, with its top edge at half the canvas height.
			g.drawString(statusText, this.getWidth()/2,
				this.getHeight()/2,Graphics.HCENTER | Graphics.TOP);
		}
	}

	public final void commandAction(Command c, Displayable d)
	{
		if(c==cancelCommand)
		{
			// run skips navigation for a route that arrives after this.
			cancelled=true;
			this.callback.cancel();
		}
	}
}
