/*
 * Runs a phone app that offers geosearch, contacts, saved landmarks, geoalerts and GPS settings
 * from one main menu, and shows map and routing services for them. Every screen reports its
 * commands to the single commandAction dispatcher, which works out the source by comparing the
 * Displayable against the field that holds each built screen. The static currentLocation is shared
 * by almost every action. It is replaced by position callbacks, keypad shortcuts in handleAction
 * and the settings form. Slow provider lookups, searches, geocoding, maps and routing run on new
 * threads, which write results back through the static accessors and switch screens through the
 * synchronized showScreen. startApp must run before anything uses display, and a 5-second timer
 * then refreshes Notifiable screens and feeds geoAgent.
 */
package com.pelmerel.demoapp;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ActionListener;
import unnamed.AppLogger;
import unnamed.Viewport;
import unnamed.BaseScreen;
import unnamed.CircleViewport;
import unnamed.Contact;
import unnamed.ContactEntry;
import unnamed.ContactManager;
import unnamed.ConnectionContext;
import unnamed.DisplayHolder;
import unnamed.Engine;
import unnamed.GeoAgent;
import unnamed.GeoAlert;
import unnamed.QualifiedCoordinate;
import unnamed.GeocodingProvider;
import unnamed.LandmarkEntry;
import unnamed.LandmarkNotFoundException;
import unnamed.LandmarkStore;
import unnamed.ListScreen;
import unnamed.LocationProvider;
import unnamed.Map;
import unnamed.MapProvider;
import unnamed.Option;
import unnamed.MapException;
import unnamed.Notifier;
import unnamed.PoiProvider;
import unnamed.PolicyStore;
import unnamed.NavigationListener;
import unnamed.PositionSource;
import unnamed.ProtocolCodec;
import unnamed.SettingsStore;
import unnamed.Notifiable;
import unnamed.RouteProvider;
import unnamed.SelectableList;
import unnamed.ServerConfig;
import unnamed.ServerEntry;
import unnamed.ServiceListener;
import unnamed.ProviderRegistry;
import unnamed.ServiceRequest;
import unnamed.SessionScreen;
import unnamed.SimulatedGpsSource;
import unnamed.SmsManager;
import unnamed.TextCell;
import unnamed.Transition;

/**
 * Java App.
 */
public class DemoMIDlet extends MIDlet
implements CommandListener,ServiceListener,NavigationListener,ActionListener {
	/* Icons for the mainMenu */
	public static Image buddyIcon,configIcon,geoSearchIcon,myLocationsIcon;
	/**
	 * Loaded in the constructor and used only as the icon of the fourth main-menu row.
	 */
	private static Image geoAlertIcon;

	/**
	 * commandAction matches commands by identity (cmd==exitCommand), so screens must add these
	 * exact shared instances; a new Command with the same label would match no branch.
	 */
	public static final Command exitCommand=new Command("Exit",Command.EXIT,1);
	public static final Command selectCommand=new Command("Select",Command.OK,1);
	public static final Command cancelCommand=new Command("Cancel",Command.BACK,1);
	public static final Command backCommand=new Command("Back",Command.BACK,1);
	public static final Command okCommand=new Command("Ok",Command.OK,1);
	public static final Command showOnMapCommand=new Command("Show on map",Command.OK,1);
	public static final Command requestLocationCommand=new Command("Request location",Command.OK,1);
	public static final Command sendLocationCommand=new Command("Send location",Command.OK,1);
	public static final Command navigateCommand=new Command("Navigate to",Command.OK,1);
	public static final Command addNewCommand=new Command("Add new",Command.OK,1);
	public static final Command deleteCommand=new Command("Delete",Command.OK,1);
	/**
	 * Set on the first startApp; static so that showScreen and worker threads can reach it. It is
	 * null before then, so any showScreen call made earlier would fail.
	 */
	public static Display display;

	/**
	 * Assigned in startApp, but the SMS actions in commandAction fetch SmsManager.getInstance()
	 * into locals instead.
	 */
	private SmsManager smsManager;
	/* Main menu */
	private ListScreen mainMenu;
	/**
	 * Rebuilt from the contact store each time "My Contacts" is chosen.
	 */
	private ListScreen contactsScreen;
	/**
	 * Replaced on every startApp and cancelled in pauseApp, so that only the newest timer task
	 * keeps firing after a resume.
	 */
	private TimerTask timerTask;
	/**
	 * Created anew whenever the configuration row is chosen; any command from it returns to the
	 * main menu.
	 */
	private SessionScreen sessionScreen;
	/**
	 * Row 0 is always the current-location cell and stored landmarks follow, so commandAction
	 * treats index 0 specially for map, navigate and delete.
	 */
	private ListScreen myLocationsScreen;

	/* Form to add new address to locations list */
	private Form addForm;
	/**
	 * Name and description inputs of addForm; both are recreated each time Add new opens the form.
	 */
	private TextField nameField;
	private TextField descriptionField;
	/**
	 * Written by the geocoder thread and read when a new landmark is saved. It is reset to null
	 * before each lookup, so a save made before the lookup finishes stores no address.
	 */
	public ServerConfig currentAddress;
	/**
	 * Snapshot of currentLocation taken when the Add new form opens, so the saved landmark keeps
	 * that position even if updates arrive while the user types.
	 */
	private QualifiedCoordinate newLocation;
	/**
	 * Serves two purposes: null means startApp has not yet built the UI, and otherwise it is the
	 * screen to restore after the log viewer or after a pause.
	 */
	private Displayable previousDisplay;
	/**
	 * Built either by buildSearchForm (simulation) or by loadSearchProviders, whose thread fills
	 * the form after it is already on screen.
	 */
	private Form searchForm;
	/**
	 * Keyword, radius and category inputs; they are replaced whenever the search form is rebuilt,
	 * and the search thread reads whatever instances are current.
	 */
	private TextField keywordField;
	private TextField radiusField;
	private ChoiceGroup categoryGroup;
	/**
	 * Shown by the search thread while a query runs; it stays visible until results or a notice
	 * replace it.
	 */
	public Form waitForm;
	/**
	 * Built by the search thread from searchResults, one LandmarkEntry per result.
	 */
	private ListScreen resultsList;
	/**
	 * Active position source. stopLocationProvider switches it off and clears currentLocation;
	 * keys 7 and 9 install a new one.
	 */
	private Engine locationProvider;
	/**
	 * First POI provider whose supported areas contain currentLocation, or null when none does or
	 * the lookup has not finished.
	 */
	private PoiProvider poiProvider;
	/**
	 * Latest search results; the results list's map command shows all of them as pins, not just
	 * the selected one.
	 */
	private ServerEntry[] searchResults;
	/**
	 * Offsets added to every position fix in onPositionUpdate. They come from the app properties
	 * and stay 0.0 if a property is missing or cannot be parsed.
	 */
	private double latDelta;
	private double lonDelta;

	/**
	 * Add-contact form and its inputs, rebuilt by keypad 6 each time it is opened.
	 */
	private Form addContactForm;
	private TextField firstNameField;
	private TextField lastNameField;
	private TextField phoneField;
	/**
	 * Settings form and its inputs, rebuilt by keypad 2 and prefilled from the current state.
	 */
	private Form setLocationForm;
	private TextField latitudeField;
	private TextField longitudeField;
	private TextField serviceUrlField;
	private ChoiceGroup sendLogsChoice;
	private TextField loggerUrlField;
	private TextField loggingIdField;
	/* Presence icons */
	public static Image presenceRedIcon, presenceYellowIcon;

	/* My current location. */
	public static QualifiedCoordinate currentLocation;
	/**
	 * Fixed positions that keypad 1 and 3 assign to currentLocation after stopping the active
	 * provider.
	 */
	private QualifiedCoordinate romeLocation=new QualifiedCoordinate(41.890857,12.419379,0,0,0);
	private QualifiedCoordinate beijingLocation=new QualifiedCoordinate(39.910405,116.452644,0,0,0);
	/**
	 * Created from the MSID entered on the settings form and cleared when that field is left
	 * empty. The timer pushes currentLocation to it every tick, and buildGeoAlerts lists its
	 * alerts.
	 */
	private GeoAgent geoAgent;
	private TextField appIdField;
	private TextField geoAgentMsidField;
	/**
	 * Rebuilt on each visit; any command from it returns to the main menu.
	 */
	private ListScreen geoAlertsScreen;
  /**
   * Prefilled inputs of the add-contact form whose values become the new contact's first location
   * update.
   */
  private TextField timestampField;
	private TextField latField;
	private TextField lonField;
	/**
	 * Toggled by keypad 8. While true, map and navigation commands show bundled images and the
	 * search returns a fixed result set instead of calling providers.
	 */
	private boolean simulating=false;
	/**
	 * Screen that Back on imageForm returns to; it is set together with imageForm in showImage.
	 */
	private Displayable imageReturnScreen;
	private Form imageForm;
	/**
	 * Passed to every ProviderRegistry lookup and editable on the settings form.
	 */
	private String appId="test~test";

	static {
		// Debug commands are created but not attached to any screen
		new Command("Start GPS",Command.SCREEN,2);
		new Command("Stop GPS",Command.SCREEN,2);
		new Command("Start FakeGPS",Command.SCREEN,2);
		new Command("Stop FakeGPS",Command.SCREEN,2);
		new Command("Toggle simulation",Command.SCREEN,2);
		new Command("Toggle Logger",Command.SCREEN,2);
		// Gives the app a starting position so that location-dependent features work before any
		// source reports a fix.
		currentLocation=new QualifiedCoordinate(37.375137,-121.913738,0,0,0);
	}

	/* MIDlet entry point - from MIDlet interface */
	public DemoMIDlet() {
		// The first group of images loads in one try, so a missing file skips the remaining images
		// of that group. The icons after it each load in their own try, so one failure leaves only
		// that icon unset.
		try {
			DisplayHolder.presenceGreenIcon=Image.createImage("/presenceDotGreen.png");
			presenceYellowIcon=Image.createImage("/presenceDotYellow.png");
			presenceRedIcon=Image.createImage("/presenceDotRed.png");

			DisplayHolder.pushpinIcon=Image.createImage("/pushpin.png");
			DisplayHolder.selectedPushpinIcon=Image.createImage("/pushpin_selected.png");
			// The default pushpin is the same Image object as the normal pushpin, not a separate
			// copy.
			DisplayHolder.defaultPushpinIcon=DisplayHolder.pushpinIcon;

			DisplayHolder.routeStartIcon=Image.createImage("/routeStart.png");
			DisplayHolder.routeWaypointIcon=Image.createImage("/routeWaypoint.png");
			DisplayHolder.routeEndIcon=Image.createImage("/routeEnd.png");
			DisplayHolder.markerAnchor=3;

			DisplayHolder.logoIcon=Image.createImage("/PoweredBySiRFStudio.png");
		}
		catch(IOException ex) {
			AppLogger.getInstance().log(0,"Could not load LOGO! "+ex);
		}
		try { configIcon=Image.createImage("/conf.png"); }
		catch(IOException ex) { AppLogger.getInstance().log(0,"Could not load conf icon! "+ex); }
		try { geoSearchIcon=Image.createImage("/geosearch.png"); }
		catch(IOException ex) { AppLogger.getInstance().log(0,"Could not load geoSearch icon! "+ex); }
		try { geoAlertIcon=Image.createImage("/geoAlert.png"); }
		catch(IOException ex) { AppLogger.getInstance().log(0,"Could not load geoAlerts icon! "+ex); }
		try { myLocationsIcon=Image.createImage("/mylocations.png"); }
		catch(IOException ex) { AppLogger.getInstance().log(0,"Could not load myLoc icon! "+ex); }
		try {
			buddyIcon=Image.createImage("/phonebook.png");
		}
		catch(IOException ex) { AppLogger.getInstance().log(0,"Could not load buddyIcon! "+ex); }

		// Load phone's contact store
		ContactManager.getInstance().load();

		// Just add some test locations
		LandmarkStore testStore;
		// Three sample landmarks are built, each with its own ServerConfig, and filed with a null
		// category. The adds run in order, and an IOException from any of them skips the rest and
		// is ignored.
		testStore=LandmarkStore.open(null);
		ServerConfig cfg;
		cfg=new ServerConfig();
		cfg.set(2,"23 Edvard Ave");
		cfg.set(3,"95123");
		cfg.set(4,"Santa Clara, CA ");
		cfg.set(7,"US");
		cfg.set(17,"+14081234567");
		// pos and cfg are reused for every sample; each ServerEntry keeps the objects that were
		// current when it was built.
		QualifiedCoordinate pos=new QualifiedCoordinate(37.384753,-121.940174,0,0,0);
		ServerEntry landmark=new ServerEntry("Home sweet home","",pos,cfg);
		cfg=new ServerConfig();
		cfg.set(2,"37 Reynolds Circle");
		cfg.set(3,"95112");
		cfg.set(4,"Santa Clara, CA");
		cfg.set(7,"US");
		pos=new QualifiedCoordinate(37.370498,-121.90906,0,0,0);
		ServerEntry entry2=new ServerEntry("Mike's Pizza","",pos,cfg);
		cfg=new ServerConfig();
		cfg.set(2,"12 Rue Jean Moulin");
		cfg.set(3,"92240");
		cfg.set(4,"Malakoff, Hauts-De-Seine");
		cfg.set(7,"FR");
		pos=new QualifiedCoordinate(48.816086,2.298095,0,0,0);
		ServerEntry entry3=new ServerEntry("Cafe Paris","",pos,cfg);
		try {
			testStore.addToCategory(landmark,null);
			testStore.addToCategory(entry2,null);
			testStore.addToCategory(entry3,null);
		}
		catch(IOException ex) { }
	}

	/* MIDlet interface */
	public void destroyApp(boolean uc)
		throws MIDletStateChangeException {
		// Close the phone's contact store
		ContactManager.getInstance().close();
	}
	/* MIDlet interface */
	public void pauseApp() {
		// Stops the periodic refresh while paused; startApp schedules a fresh task on resume.
		if(timerTask != null) timerTask.cancel();

		// Remembering the visible screen also makes previousDisplay non-null, so a later startApp
		// skips the one-time UI build.
		previousDisplay=display.getCurrent();
		// Close the phone's contact store
		ContactManager.getInstance().close();
	}
	/* MIDlet interface */
	public void startApp()
		throws MIDletStateChangeException {
		// Runs only on the first start; on a resume previousDisplay is already set and only the
		// timer is restarted.
		if(previousDisplay == null) { // build on 1st run
			AppLogger.getInstance().midlet=this;

			try {
				// All three settings share one try. If latDelta is missing, parseDouble(null)
				// throws, both deltas stay 0.0 and the service URL is not set either.
				latDelta=Double.parseDouble(getAppProperty("latDelta"));
				lonDelta=Double.parseDouble(getAppProperty("lonDelta"));
				ProtocolCodec.setServiceUrl(getAppProperty("SSS-URL"));
			} catch(Exception ex) {}

			// Setup display
			display=Display.getDisplay(this);
			DisplayHolder.display=display;
			// Failures are ignored, so the app starts even without stored rules.
			try { PolicyStore.getInstance().load(); } catch(Exception ex) {} // the rules PrivacyManager saved, before SMS comes in

			// Setup SMS
			try {
				// A MapException leaves smsManager null, and the SMS listener is not registered.
				smsManager=SmsManager.getInstance();
				SmsManager.init(this,0); // register listener manually here
			} catch(MapException ndex) {}

			// Display Main menu
			buildMainMenu();
			// Direction 1 is used for forward navigation and -1 for going back throughout this
			// class.
			showScreen(mainMenu,1);
		}

		// (Re-)start timer
		{
			// Every tick lets the current screen refresh itself if it is Notifiable, then forwards
			// the shared position to geoAgent. Exceptions are swallowed because an exception
			// escaping a java.util.Timer task ends that timer's thread and all later ticks.
			timerTask=new TimerTask() {
				public final void run() {
					try {
						Thread.yield();

						if(display.getCurrent() instanceof Notifiable) {
							((Notifiable)display.getCurrent()).onUpdate();
						}
						if(geoAgent!=null) {
							geoAgent.updateLocation(currentLocation);
						}
					}
					catch(Exception ex) {
					}
				}
			};
			// A new Timer is created on each start; the old task was cancelled in pauseApp.
			Timer timer=new Timer();

			// First run immediately, then every 5000 ms.
			timer.schedule(
			 timerTask,0,5000);

		}
	}

	/* Builds Main menu form */
	private void buildMainMenu() {
		// Row order is part of the contract: commandAction maps selectedIndex 0 to 4 to geosearch,
		// contacts, locations, geoalerts and configuration, in that order.
		mainMenu=new ListScreen("mainmenu","GeoStudio 1.0",DisplayHolder.logoIcon);
		mainMenu.append(new TextCell(geoSearchIcon,"Geosearch",null,null));
		mainMenu.append(new TextCell(buddyIcon,"My Contacts",null,null));
		mainMenu.append(new TextCell(myLocationsIcon,"My Locations",null,null));
		mainMenu.append(new TextCell(geoAlertIcon,"GeoAlerts",null,null));
		mainMenu.append(new TextCell(configIcon,"GPS Configuration",null,null));

		mainMenu.addCommand(exitCommand);
		mainMenu.addCommand(selectCommand);
		mainMenu.setCommandListener(this);
		// The menu's listener field receives this MIDlet, which implements ActionListener through
		// handleAction.
		mainMenu.listener=this;
	}

	/* Builds Contacts form */
	private void buildContacts() {
		// The map, navigation and SMS commands are added only when at least one contact exists; an
		// empty store gives a list with Back only. Any exception shows an error alert that stays
		// until dismissed (Alert.FOREVER).
		contactsScreen=new ListScreen("contacts","Contacts",DisplayHolder.logoIcon);
		try {
			Contact[] contacts;
			contacts=ContactManager.getInstance().getContacts();
			if(contacts.length>0) {
				for(int i=0; i<contacts.length; i++) {
					contactsScreen.append(new ContactEntry(contacts[i]));
				}

				// Add contact commands
				contactsScreen.addCommand(showOnMapCommand);
				contactsScreen.addCommand(navigateCommand);
				contactsScreen.addCommand(sendLocationCommand);
				contactsScreen.addCommand(requestLocationCommand);
			}
			contactsScreen.addCommand(backCommand);
			contactsScreen.setCommandListener(this);
			showScreen(contactsScreen,1);
		}
		catch(Exception ex) {
			Alert alert=new Alert("","Sorry, cannot read your contact list.",null,AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			showScreen(alert,1);
		}
	}

	/* Takes Command events from all forms */
	public void commandAction(Command cmd,Displayable disp) {
		// After restoring the previous screen, dispatch continues, but the log screen matches none
		// of the branches below.
		if(disp == AppLogger.getInstance()) { // Support displaying Log
			display.setCurrent(previousDisplay);
		}

		// The source screen is found by reference, so every screen field must still hold the
		// instance that is currently shown.
		if(disp==mainMenu) {
			if(cmd==exitCommand) {
				notifyDestroyed();
			}
			else if(cmd==selectCommand) {
				// Index into the menu rows appended in buildMainMenu.
				int i=mainMenu.selectedIndex; // selected menu index

				// Search needs a position. In real mode the form is shown at once and filled by
				// the provider-lookup thread; in simulation the fixed-category form is built
				// synchronously.
				if(i==0) { // geosearch
					if(currentLocation == null) {
						Notifier.show("Sorry, your current location is unknown. (We need to know your location to select right POI provider.)",3000,null,display);
					}
					else if(!simulating) {
						loadSearchProviders();
						showScreen(searchForm,1);
					} else {
						buildSearchForm();
						showScreen(searchForm,1);
					}
				}
				else if(i==1) { // mycontacts
					buildContacts();
				}
				else if(i==2) { // my locations
					buildMyLocations();
				}
				else if(i==3) { // geoalerts
					buildGeoAlerts();
				}
				else if(i==4) { // config settings
					// A fresh configuration screen on every visit, listening to this MIDlet for
					// keypad actions.
					sessionScreen=new SessionScreen(display);
					sessionScreen.listener=this;
					showScreen(sessionScreen,1);
				}
			}
		}
		else if(disp==contactsScreen) {
			// Leaving the contact list also closes the contact store.
			if(cmd==backCommand) { // go back to main menu
				showScreen(mainMenu,-1);
				ContactManager.getInstance().close();
			}
			else if(cmd==showOnMapCommand) { // Show location on map
				// Simulation shows a bundled picture and returns to this list on Back.
				if(simulating) {
					showImage("/orangeMap.png",contactsScreen);
				} else {
					// The contact is centred in a 3000 m circle (the same CircleViewport radius
					// unit as the metres-based search radius), with the contact's location as the
					// map destination.
					Contact contact=(Contact)contactsScreen.getSelected().getTag();

					try {
						// create area
						Viewport area=new CircleViewport(contact.location,3000,0);

						// Show map by position
						showMap(contact.location,null,area);
					}
					catch(MapException ndex) {
					}
				}
			}
			else if(cmd==sendLocationCommand) { // Send location
				// Do we have location to send?
				if(currentLocation != null) {
					// A null tag means no contact is attached to the row, and nothing is sent.
					Contact contact=(Contact)contactsScreen.getSelected().getTag();
					if(contact != null) {
						// Send my location to contact with default message
						SmsManager smsManager=SmsManager.getInstance();
						try {
							smsManager.sendLocation(contact.msid,currentLocation,"Hey where are you?",0,true);
						}
						catch(MapException ndex) {
							Notifier.show("Sorry, cannot send location SMSs.",2000,null,display);
						}
					}
				}
				else { // Notify that we do not know our location
					Notifier.show("Sorry, your location is not known right now.",2000,null,display);
				}
			}
			else if(cmd==requestLocationCommand) { // Request location
				// Sends a location request SMS to the selected contact; SMS failure is reported
				// with a short notice.
				Contact contact=(Contact)contactsScreen.getSelected().getTag();
				if(contact != null) {
					// Ask contact for location with default message
					SmsManager smsManager=SmsManager.getInstance();
					try {
						smsManager.requestLocation(contact.msid,"Hey where are you?",0,true);
					}
					catch(MapException ndex) {
						Notifier.show("Sorry, cannot send location SMSs.",2000,null,display);
					}
				}
			}
			else if(cmd==navigateCommand) { // Navigate
				// The assignment inside the condition both tests and captures the contact's
				// location, so navigateTo gets only a non-null destination.
				if(simulating) {
					showImage("/orangeNav.png",contactsScreen);
				} else {
					Contact contact=(Contact)contactsScreen.getSelected().getTag();
					ConnectionContext loc=null;
					if(contact == null || (loc=contact.location) == null) {
						Notifier.show("Sorry, her/his location is not available.",2000,null,display);
					}
					else {
						navigateTo(loc);
					}
				}
			}
		}
		else if(disp==sessionScreen) {
			// Any command from the configuration screen returns to the main menu.
			showScreen(mainMenu,-1);
		}
		else if(disp==geoAlertsScreen) {
			// Any command from the geoalerts list returns to the main menu.
			showScreen(mainMenu,-1);
		}
		else if(disp==myLocationsScreen) {
			// Index 0 is the current-location row added first by buildMyLocations.
			int sel=myLocationsScreen.selectedIndex; // selected row

			if(cmd==backCommand) {
				showScreen(mainMenu,-1);
			}
			else if(cmd==showOnMapCommand) { // show on map
				if(simulating) {
					showImage("/orangeMap.png",myLocationsScreen);
				} else {
					ConnectionContext loc=null;
					ServerEntry[] entries=null;
					Vector ve=new Vector();
					CircleViewport area=null;

					// Select current location or current landmark only
					if(sel==0) {
						if(currentLocation == null) {
							Notifier.show("Sorry, your location is not available.",3000,null,display);
							return;
						}

						loc=currentLocation;

						// create area
						try {
							area=new CircleViewport(loc,3000,0);
						}
						catch(MapException nex) { }
					}
					else { // Selected specific landmark on map
						ServerEntry ent=(ServerEntry)myLocationsScreen.getSelected().getTag();
						if(ent == null || ent.location == null) {
							Notifier.show("Sorry, the landmark has no coordinates.",2000,null,display);
							return;
						}

						// create area
						try {
							area=new CircleViewport(ent.location,3000,0);
						}
						catch(MapException nex) { }
					}

					// Read all stored landmarks into array
					LandmarkStore store;
					// Every stored landmark becomes a pin. An IOException leaves entries null; in
					// the landmark branch loc is also null, so showMap then reports that no
					// coordinates are available.
					store=LandmarkStore.open(null);
					try {
						Enumeration e=store.getEntries();
						while(e.hasMoreElements())
							ve.addElement(e.nextElement());
						entries=new ServerEntry[ve.size()];
						ve.copyInto(entries);
					}
					catch(IOException ioex) { }
					// Activate mapping engine
					showMap(loc,entries,area);
				}
			}
			else if(cmd==navigateCommand) {
				if(simulating) {
					showImage("/orangeNav.png",myLocationsScreen);
				} else {
					// Any index of 0 or below is treated as the current-location row.
					if(sel<=0) { // current location? this implies navigating to us
						Notifier.show("You are already there.",2000,null,display);
					}
					else { // use selected LandmarkEntry as destination
						ConnectionContext loc=null;
						ServerEntry ent=(ServerEntry)myLocationsScreen.getSelected().getTag();
						if(ent == null || (loc=ent.location) == null) {
							Notifier.show("Sorry, the landmark has no coordinates.",2000,null,display);
						}
						else {
							navigateTo(loc);
						}
					}
				}
			}
			else if(cmd==addNewCommand) { // Add new
				// A landmark can only be added at a known position; the form opens first and the
				// address arrives later.
				if(currentLocation != null) {
					addForm=new Form("Add new");
					nameField=new TextField("Name",null,32,TextField.ANY);
					descriptionField=new TextField("Description",null,100,TextField.ANY);
					addForm.append(nameField);
					addForm.append(descriptionField);
					addForm.addCommand(cancelCommand);
					addForm.addCommand(addNewCommand);
					addForm.setCommandListener(this);
					showScreen(addForm,1);

					// Spawn new thread for geocoding while showing display
					newLocation=currentLocation;
					currentAddress=null; // a failed geocode saves no address
					// Off the UI thread, fetches a provider of kind 4 from ProviderRegistry, casts
					// it to GeocodingProvider and reverse-geocodes. The outcome is appended to
					// addForm as a text line.
					Thread geocoder=new Thread() {
						public final void run() {
							try {
								SettingsStore[] descs=ProviderRegistry
								 .getProviders(4,getAppId(DemoMIDlet.this));
								GeocodingProvider g;

								g=(GeocodingProvider)ProviderRegistry
								 .getProvider(null,4,getAppId(DemoMIDlet.this));

								/* geocode current location */
								try {
									Enumeration e=g.reverseGeocode(currentLocation,false);
									// Only the first reverse-geocoding result is used; its config
									// becomes the address.
									if(e.hasMoreElements()) {
										ServerEntry entry=(ServerEntry)e.nextElement();
										currentAddress=entry.config;
									}
								}
								catch(InterruptedException iex) {
									AppLogger.getInstance().log(0,"Geocoder "+iex);
								}
								catch(Exception ex) {
									AppLogger.getInstance().log(0,"Geocoder "+ex);
								}
								// Reached both on success and after a logged lookup failure, which
								// leaves currentAddress null.
								if(currentAddress != null) {
									getAddForm(DemoMIDlet.this).append("Your current address: "+currentAddress.toString());
								}
								else {
									getAddForm(DemoMIDlet.this).append("[No address available for your current location."
									 +"]");
								}
							}
							catch(MapException nopex) {
								getAddForm(DemoMIDlet.this).append("[No geocoding services available]");
							}
						}
					};
					geocoder.start();
				}
				else {
					Notifier.show("Sorry, your location is not available.",3000,null,display);
				}
			}
			else if(cmd==deleteCommand) { // delete selected
				// not valid if we are currentLocation -> this is always at the top of list
				if(sel==0) {
					Notifier.show("Sorry, cannot delete your current location",3000,null,display);
				}
				else {
					// After a successful removal the list is rebuilt and shown again, so the
					// deleted row disappears.
					ServerEntry entry=(ServerEntry)myLocationsScreen.getSelected().getTag();
					LandmarkStore store=LandmarkStore.open(null);
					try {
						store.removeEntry(entry);
						buildMyLocations();
					}
					catch(IOException ioex) {
						Notifier.show("Sorry, an error occured while accessing LandmarkStore.",3000,null,display);
					}
					catch(LandmarkNotFoundException lnfex) {
						Notifier.show("Sorry, Landmark was not in store.",3000,null,display);
					}
				}
			}
		}
		else if(disp==addForm) {
			// Cancel returns to the landmark list without saving.
			if(cmd==cancelCommand) {
				showScreen(myLocationsScreen,-1);
			}
			else if(cmd==addNewCommand) {
				// A name is required. An empty description is stored as null, and the entry takes
				// the snapshot position plus whatever address the geocoder has set so far.
				String n=nameField.getString();

				if(n.length()!=0) {
					String d=descriptionField.getString();

					if(d.length()==0)
						d=null;
					ServerEntry entry;
					entry=new ServerEntry(n,d,newLocation,currentAddress);
					LandmarkStore store=LandmarkStore.open(null);
					try {
						store.addToCategory(entry,null);
					}
					catch(IOException ioex) {
						Notifier.show("Sorry, could not add location.",2000,null,display);
					}

					// refresh list
					buildMyLocations();
				}
				else {
					Notifier.show("Name cannot be empty",2000,null,display);
				}
			}
		}
		else if(disp==searchForm) {
			if(cmd==backCommand) {
				showScreen(mainMenu,-1);
			}
			else if(cmd==okCommand) { // Submit search form
				// Check if we have location first
				if(currentLocation == null) {
					Notifier.show("Sorry, your location is not available right now.",3000,null,display);
				}
				else {
					// Create search area from radius and current location
					try {
						// The field is NUMERIC with at most 4 digits, giving 1 to 9999. An empty
						// entry makes parseInt throw, and "0" is rejected explicitly, so both
						// reach the same radius notice.
						int i=Integer.parseInt(radiusField.getString());

						if(i<1)
							throw new NumberFormatException();

						// Create area with center at current position
						final Viewport area=new CircleViewport(currentLocation,i,0);
						final String category=
						 categoryGroup.getString(categoryGroup.getSelectedIndex());
						// Build POI view from search results
						Thread t=new Thread() {
							private final String query=category;
							private final Viewport areaRef=area;
							private final CommandListener listener=DemoMIDlet.this;
							public final void run() {
								try {
									// Proceeds with a provider or in simulation; otherwise tells
									// the user no POI provider is available.
									if(getPoiProvider(DemoMIDlet.this) != null || isSimulating(DemoMIDlet.this)) {
										waitForm=new Form("Please wait");
										waitForm.append("Please wait while searching...");
										showScreen(waitForm,1);
										if(isSimulating(DemoMIDlet.this)) {
											setSearchResults(DemoMIDlet.this,new ServerEntry[] { new ServerEntry("CAFE PARIS",
											 "12 RUE JEAN MOULIN, 92240, MALAKOFF, HAUTS-DE-SEINE, FR",new QualifiedCoordinate(48.79723,
											 2.30002,0,0,0),null),new ServerEntry("AU BON ACCUEIL","31 RUE BLANCHARD, 92220,"
											 +" BAGNEUX, HAUTS-DE-SEINE, FR",new QualifiedCoordinate(48.79655,2.29784,0,0,0),null),
											 new ServerEntry("LE BISTROT DE BACCHUS","1 RUE DE BAGNEUX, 92220, CH\ufffdTILLON, HAUTS-"
											 +"DE-SEINE, FR",new QualifiedCoordinate(48.79987,2.28975,0,0,0),null),new ServerEntry("LA"
											 +" ROSERAIE","32 AVENUE JEANNE ET MAURICE DOLIVET, 92220, FONTENAY-AUX-ROSES,"
											 +" HAUTS-DE-SEINE, FR",new QualifiedCoordinate(48.79536,2.2919,0,0,0),null) });
											// In simulation the fixed results appear after a
											// 2-second pause instead of an immediate change of
											// screen.
											try { Thread.sleep(2000); } catch(Exception ex2) { }
										}
										else {
											String keyword=getKeywordField(DemoMIDlet.this).getString();
											// An empty keyword is passed to the provider as null.
											if(keyword.length()==0)
												keyword=null;
											setSearchResults(DemoMIDlet.this,getPoiProvider(DemoMIDlet.this)
											 .search(query,keyword,areaRef,20));
										}
										// A null or empty result array both lead to the "no
										// results" notice.
										if(getSearchResults(DemoMIDlet.this) != null && getSearchResults(DemoMIDlet.this)
										 .length > 0) {
											setResultsList(DemoMIDlet.this,new ListScreen("Results","Results",DisplayHolder
											 .logoIcon));
											getResultsList(DemoMIDlet.this).addCommand(backCommand);
											getResultsList(DemoMIDlet.this).addCommand(showOnMapCommand);
											getResultsList(DemoMIDlet.this).addCommand(navigateCommand);
											getResultsList(DemoMIDlet.this).setCommandListener(listener);
											// Each result is wrapped in a LandmarkEntry, whose tag
											// commandAction later reads back as a ServerEntry.
											for(int i=0; i<getSearchResults(DemoMIDlet.this).length; i++) {
												LandmarkEntry le=new LandmarkEntry(getSearchResults(DemoMIDlet.this)[i]);
												getResultsList(DemoMIDlet.this).append(le);
											}
											showScreen(getResultsList(DemoMIDlet.this),1);
										}
										else {
											Notifier.show("Sorry, no results",3000,getSearchForm(DemoMIDlet.this),display);
										}
									}
									else {
										Notifier.show("Sorry, there is no POIProvider.",3000,getSearchForm(DemoMIDlet
										 .this),display);
									}
								}
								catch(Exception ex) {
									// Any failure inside the thread is logged and reported with
									// the exception text included.
									AppLogger.getInstance().log(0,"getPOIs() exception:"+ex);
									Notifier.show("Sorry, POI search is not available "+"right now. ["+ex+"]",3000,
									 getSearchForm(DemoMIDlet.this),display);
								}
							}
						};
						t.start();
					}
					catch(NumberFormatException nfex) {
						// Reached both for unparsable input and for a radius below 1.
						Notifier.show("Sorry, radius must be a value between 1 and"+" 9999 (metres)",3000,null,display);
					}
					catch(MapException ndex) {
						// A MapException from the CircleViewport constructor is reported as a
						// search area that is too large.
						Notifier.show("Sorry, search area is too big with your current location.",3000,null,display);
					}
					catch(Exception ex) {
						Notifier.show("Sorry, error occured."+ex,3000,null,display);
					}
				}
			}
		}
		else if(disp==resultsList) {
			if(cmd==backCommand) { // return to searchForm
				showScreen(searchForm,-1);
			}
			else if(cmd==navigateCommand) {
				// Get selected entry and use its GeoPoint as destination
				// for routing
				if(simulating) {
					showImage("/orangeNav.png",resultsList);
				} else {
					// The selected row's tag is the ServerEntry whose location becomes the route
					// destination.
					ServerEntry ent=(ServerEntry)resultsList.getSelected().getTag();
					navigateTo(ent.location);
				}
			}
			else if(cmd==showOnMapCommand) { // show all results around the selected one
				if(simulating) {
					showImage("/orangeMap.png",resultsList);
				} else {
					// A 1000 m circle around the selected result frames the map. The destination
					// is the user's own position, and all results are shown as pins.
					Viewport a;
					ServerEntry ent=(ServerEntry)resultsList.getSelected().getTag();
					try {
						a=new CircleViewport(ent.location,1000,0);
						showMap(currentLocation,searchResults,a);
					}
					catch(MapException ndex) {
						Notifier.show("Sorry, error occured."+ndex,3000,null,display);
					}
				}
			}
		}
		else if(disp==addContactForm) {
			// Back returns to the main menu; any other command saves the contact.
			if(cmd==backCommand) {
				showScreen(mainMenu,-1);
			}
			else {
				// The contact is added before its coordinates are parsed. A parse error therefore
				// still leaves the contact stored without a location, and "Contact added." follows
				// the error notice.
				if(firstNameField.getString().length() != 0 && phoneField.getString().length() != 0) {
					Contact contact=new Contact();
					contact.firstName=firstNameField.getString();
					contact.lastName=lastNameField.getString();
					contact.msid=new Option(0,phoneField.getString());
					ContactManager.getInstance().addContact(contact);

					// Set coordinates/timestamp to latest location update
					try {
						ContactManager.getInstance()
						 .updateLocation(contact.msid,new ConnectionContext(
							Double.parseDouble(latField.getString()),
						 Double.parseDouble(lonField.getString()),
							0),
						 Long.parseLong(timestampField.getString()),"");
					}
					catch(Exception ex) {
						Notifier.show("Coords/timestamp parse error. "+ex,2000,null,display);
					}

					Notifier.show("Contact added.",2000,null,display);
				}
				else {
					Notifier.show("Name or phonenr cannot be empty!",2000,null,display);
				}
			}
		}
		else if(disp==setLocationForm) {
			if(cmd==backCommand) { // Return to MainMenu
				showScreen(mainMenu,-1);
			}
			else { // Submit setLocation form
				// Latitude and longitude are parsed first; if either fails, appId, geoAgent,
				// position and service URL all keep their old values.
				if(latitudeField.getString().length() != 0
				 && longitudeField.getString().length() != 0
					&& serviceUrlField.getString().length() != 0) {
					try {
						double lat=Double.parseDouble(latitudeField.getString());
						double lon=Double.parseDouble(longitudeField.getString());
						String sss=serviceUrlField.getString();
						appId=appIdField.getString();

						// If geoagentMSID is non-null, set it up
						String geoAgentID=geoAgentMsidField.getString();
						// A non-empty MSID starts a new GeoAgent, and an empty one removes the
						// current agent.
						if(geoAgentID.length() > 0) {
							geoAgent=new GeoAgent(geoAgentID);
						}
						else {
							geoAgent=null;
						}

						currentLocation=new QualifiedCoordinate(lat,lon,0,0,0);
						ProtocolCodec.setServiceUrl(sss);

						Notifier.show("Settings set.",2000,null,display);
					}
					catch(Exception ex) {
						Notifier.show("Invalid numbers! "+ex,2000,null,display);
					}
				}
				else {
					Notifier.show("None of the fields cannot be empty!",2000,null,display);
				}
			}
		}
		else if(disp == imageForm && imageReturnScreen != null) {
			showScreen(imageReturnScreen,-1);
		}
	}

	/**
	 * Waits 1 s on the calling thread, then shows the image on a form whose Back returns to ret. A
	 * load failure is only logged, and the current screen stays.
	 */
	private void showImage(String path,Displayable ret) {
		try {
			Thread.sleep(1000);
			Image img=Image.createImage(path);
			imageForm=new Form("");
			imageReturnScreen=ret;
			imageForm.setCommandListener(this);
			imageForm.addCommand(backCommand);
			imageForm.append(img);
			showScreen(imageForm,1);
		}
		catch(Exception ex) {
			AppLogger.getInstance().log(0,"Could not load image! "+ex);
		}
	}

	/**
	 * Lists one cell per alert with a non-null name, adding its detail on a second line. Without
	 * an agent it shows a single "not started" cell.
	 */
	private void buildGeoAlerts() {
		// create
		geoAlertsScreen=new ListScreen("geoalerts","GeoAlerts",DisplayHolder.logoIcon);

		// Check if we have geoagent with alerts
		if(geoAgent!=null) {
			Vector alerts=geoAgent.alerts;
			// Add one geoalert entry per geoAlert in Vector if name != null
			for(int i=0; i<alerts.size(); i++) {
				GeoAlert alert=(GeoAlert)alerts.elementAt(i);
				if(alert.name != null) {
					String text=alert.name;
					if(alert.detail != null)
						text+="\n"+alert.detail.toString();

					geoAlertsScreen.append(new TextCell(null,null,text,null));
				}
			}
		}
		else {
			geoAlertsScreen.append(new TextCell(null,"GeoAgent is not started.",null,null));
		}

		// Add back button, items, activate display
		geoAlertsScreen.addCommand(backCommand);
		geoAlertsScreen.setCommandListener(this);

		showScreen(geoAlertsScreen, 1);
	}

	/**
	 * Does nothing when no provider is active. Otherwise it detaches the provider and clears
	 * currentLocation, so location-dependent actions refuse until a new fix or a manual position
	 * arrives.
	 */
	private void stopLocationProvider() {
		if(locationProvider != null) {
			// Stop current provider
			locationProvider.switchMode(null,0,0,0);
			locationProvider=null;
			currentLocation=null;
			System.gc();
			System.gc();
		}
	}

	/**
	 * Used in simulation: fixed categories, an empty keyword, and a 4-digit radius field that
	 * defaults to 9999 m.
	 */
	private void buildSearchForm() {
		searchForm=new Form("GeoSearch");
		searchForm.addCommand(backCommand);
		searchForm.setCommandListener(this);

		String[] cats={ "Cafes","ATM","Gas station","Grocery stores" };
		categoryGroup=new ChoiceGroup("Category",Choice.POPUP,cats,null);

		// Create keyword fld and radius field
		keywordField=new TextField("Keyword","",100,TextField.ANY);
		radiusField=new TextField("Search radius (metres)","9999",4,TextField.NUMERIC);

		searchForm.addCommand(okCommand);
		searchForm.append(keywordField);
		searchForm.append(radiusField);
		searchForm.append(categoryGroup);
	}

	/**
	 * Creates the empty form synchronously, because the caller shows it at once. The thread then
	 * adds the fields, or an error line, once the provider lookup ends.
	 */
	private void loadSearchProviders() {
		/* Call ProviderRegistry to get poiProvider */
		searchForm=new Form("GeoSearch");
		searchForm.addCommand(backCommand);
		searchForm.setCommandListener(this);

		// Try to get PoiProvider
		Thread t=new Thread() {
			// Clears any previous provider, so a failed lookup cannot leave an old provider in
			// use.
			public final void run() {
				try {
					setPoiProvider(DemoMIDlet.this,null);

					// Get search areas
					SettingsStore[] descs=
					 ProviderRegistry.getProviders(8,getAppId(DemoMIDlet.this));
					// Check if we support currentLocation for each supportedArea
					for(int k=0; k<descs.length; k++) {
						// Each provider of kind 8 publishes its supported areas under this
						// property. The first area containing currentLocation selects that
						// provider, and setting l and k to their array lengths exits both loops.
						Viewport[] areas=(Viewport[])
						 descs[k].lookup("com.pelmerel.studio.sp.supported_areas");
						for(int l=0; l<areas.length; l++) {
							if(areas[l].isInside(currentLocation)) {
								setPoiProvider(DemoMIDlet
								 .this,(PoiProvider)ProviderRegistry.getProvider(descs[k].name,8,
								 getAppId(DemoMIDlet.this)));
								l=areas.length;
								k=descs.length; // the first provider covering my position
							}
						}
					}

					if(getPoiProvider(DemoMIDlet.this) != null) {
						// The category choices come from the chosen provider rather than from the
						// fixed list in buildSearchForm.
						String[] cats=getPoiProvider(DemoMIDlet.this).getCategories();
						setCategoryGroup(DemoMIDlet.this,new ChoiceGroup("Category",Choice.POPUP,cats,null));
						// Create keyword fld and radius field
						setKeywordField(DemoMIDlet.this,new TextField("Keyword","",100,TextField.ANY));
						setRadiusField(DemoMIDlet.this,new TextField("Search radius (metres)","9999",4,TextField.NUMERIC));
						getSearchForm(DemoMIDlet.this).addCommand(okCommand);
						getSearchForm(DemoMIDlet.this).append(getKeywordField(DemoMIDlet.this));
						getSearchForm(DemoMIDlet.this).append(getRadiusField(DemoMIDlet.this));
						getSearchForm(DemoMIDlet.this).append(getCategoryGroup(DemoMIDlet.this));
						// Add usedProvider
						getSearchForm(DemoMIDlet.this)
						 .append("[Using "+getPoiProvider(DemoMIDlet.this).getProvider().name+"]");
					}
					else {
						getSearchForm(DemoMIDlet.this)
						 .append("Sorry, there is no providers available.");
					}
				}
				catch(MapException ndex) {
					getSearchForm(DemoMIDlet.this)
					 .append("Sorry, GeoSearch is not available right now.");
				}
			}
		};
		t.start();
	}

	/**
	 * Shows a map off the UI thread, but only when there is a destination or at least one pin. The
	 * first kind-1 provider whose supports(area) is true is used, and failures produce a notice.
	 */
	private void showMap(final ConnectionContext destination,final ServerEntry[] serverEntries,final Viewport area) {
		Thread t=new Thread() {
			private final ConnectionContext destinationRef=destination;
			private final ServerEntry[] entries=serverEntries;
			private final Viewport areaRef=area;
			private final ServiceListener listener=DemoMIDlet.this;
			public final void run() {
				if(destinationRef != null || (entries != null && entries.length>0)) {
					SettingsStore usedMap=null;
					try {
						// Activate mapping engine
						SettingsStore[] descs=ProviderRegistry
						 .getProviders(1,getAppId(DemoMIDlet.this));

						for(int i=0; i<descs.length; i++) {
							// usedMap is reset to null for every provider that does not support
							// the area, so it stays null when none does.
							usedMap=descs[i];

							// test if we can support this area
							if(usedMap.supports(areaRef))
								i=descs.length;
							else usedMap=null;
						}

						MapProvider map=null;
						if(usedMap != null) // first supports(area)
							map=(MapProvider)ProviderRegistry
							 .getProvider(usedMap.name,1,getAppId(DemoMIDlet.this));

						if(map != null) {
							try {
								map.displayMap(areaRef,entries,destinationRef,null,200,0,false,listener);
							}
							catch(MapException candex) {
								Notifier.show("Sorry, cannot show map."+candex,2000,getMainMenu(DemoMIDlet.this),display);
							}
						}
						else {
							Notifier.show("Sorry, there is no map providers supporting this area.",3000,
							 getMainMenu(DemoMIDlet.this),display);
						}
					}
					catch(MapException ndex2) {
						Notifier.show("Sorry, there is available now.",3000,getMainMenu(DemoMIDlet.this),display);
					}
				}
				else {
					Notifier.show("Sorry, no coordinates available.",2000,getMainMenu(DemoMIDlet.this),display);
				}
			}
		};
		t.start();
	}

	/**
	 * Routes from currentLocation to the destination on a worker thread. It uses the first kind-2
	 * provider that supports 1000 m circles around both ends, and this MIDlet receives the route
	 * callbacks.
	 */
	private void navigateTo(final ConnectionContext destination) {
		Thread t=new Thread() {
			private final ConnectionContext destinationRef=destination;
			private final NavigationListener listener=DemoMIDlet.this;
			public final void run() {
				try {
					if(currentLocation != null) { // we have position fix
						// get routing dest
						SettingsStore[] descs=ProviderRegistry
						 .getProviders(2,getAppId(DemoMIDlet.this));
						RouteProvider routeProvider=null;

						for(int i=0; i<descs.length; i++) {
							SettingsStore rd=descs[i];
							// find first route provider supporting both start+end
							if(rd.supports(new CircleViewport(destinationRef,1000,0))
							 && rd.supports(new CircleViewport(currentLocation,1000,0))) {
								routeProvider=(RouteProvider)ProviderRegistry.getProvider(rd.name,2,
								 getAppId(DemoMIDlet.this));
								// Setting i to the array length stops the search at the first
								// matching provider.
								i=descs.length; // quit loop no matter what
							}
						}

						if(routeProvider != null) {
							// The waypoint array is start then end: the current fix first, the
							// destination second.
							routeProvider.calculateRoute(new ConnectionContext[] { currentLocation
							 , destinationRef },null,listener);
						}
						else {
							Notifier.show("Sorry, there is no navigation providers supporting this area.",3000,
							 null,display);
						}
					}
					else {
						Notifier.show("Sorry, your current location is not available now.",3000,null,display);
					}
				}
				catch(MapException ndex) {
					Notifier.show("Sorry, Navigation is not available right now. ["+ndex+"]",5000,null, display);
				}
			}
		};
		t.start();
	}

	/**
	 * Rebuilds the whole list each call, which is also how add and delete refresh it. Row 0 shows
	 * the current coordinates, or "[Not known]"; an IOException leaves only that row.
	 */
	private void buildMyLocations() {
		/* List for LandmarkEntries */
		myLocationsScreen=new ListScreen("mylocations","My Locations",DisplayHolder.logoIcon);

		String tailText="[Not known]";
		if(currentLocation != null) {
			tailText="["+currentLocation.latitude+", "+currentLocation.longitude+"]";
		}
		myLocationsScreen.append(new TextCell(DisplayHolder.presenceGreenIcon,"My current location",
			tailText,
		 null));

		// Read all stored landmarks and create LandmarkEntry to append
		LandmarkStore store;
		store=LandmarkStore.open(null);
		try {
			Enumeration e=store.getEntries();
			while(e.hasMoreElements()) {
				ServerEntry ent=(ServerEntry)e.nextElement();
				myLocationsScreen.append(new LandmarkEntry(ent));
			}
		}
		catch(IOException ioex) { }

		// Add commands and show
		myLocationsScreen.addCommand(backCommand);
		myLocationsScreen.addCommand(showOnMapCommand);
		myLocationsScreen.addCommand(navigateCommand);
		myLocationsScreen.addCommand(addNewCommand);
		myLocationsScreen.addCommand(deleteCommand);
		myLocationsScreen.setCommandListener(this);
		showScreen(myLocationsScreen,1);
	}

	/* Displays new screen with transition if both are BaseScreens */
	public static synchronized void showScreen(Displayable screen,int direction) {
		Displayable current=display.getCurrent();

		if(current != null
		 && current instanceof BaseScreen
		 && screen instanceof BaseScreen) {
			// use transition
			new Transition(current,screen,direction,display);
		}
		else {
			// just show
			display.setCurrent(screen);
		}
	}

	/* ServiceListener implementation */
	public final void handleMsidLocation(Option msid,ConnectionContext location,long timeStamp,String desc) {
		// Location reported for an MSID is logged and then stored on the matching contact.
		AppLogger.getInstance().log(0,"handleMSIDLocation:"+msid.id
		 +" lat:"+location.latitude+" lon:"+location.longitude);

		ContactManager.getInstance().updateLocation(msid,location,timeStamp,desc);
	}
	public void requestCanceled(ServiceRequest serviceRequest) {}
	public void requestCompleted(ServiceRequest serviceRequest) {}
	public void mapChanged(Map mapEvent) {}
	public void selectionUpdated(Viewport[] areas,ServerEntry[] entries,ConnectionContext[] points) {}
	/**
	 * Any provider request error is shown as a notice.
	 */
	public void requestError(ServiceRequest serviceRequest) {
		Notifier.show("ServiceProvider.requestError reported.", 3000, mainMenu, display);
	}
	public void destinationReached() {}
	public void routeCalculated() {}

	/* LocationListener impl */
	public final void onPositionUpdate(PositionSource client) {
		// Fixes from a null source or without a fix are ignored. Otherwise the fix is shifted by
		// the configured deltas, e.g. latitude 37.0 with latDelta 0.5 becomes 37.5. A null
		// position clears currentLocation.
		if(client == null || !client.hasFix())
			return;

		currentLocation=client.getPosition();
		if(currentLocation != null) {
			currentLocation=new QualifiedCoordinate(
			 currentLocation.latitude+latDelta,
			 currentLocation.longitude+lonDelta,
			 0,0,0);
			AppLogger.getInstance()
			 .log(0,"locUpdtd():"+currentLocation.latitude+":"+currentLocation
			 .longitude);
		}
	}

	/**
	 * Keypad shortcuts: 1 and 3 set fixed positions, 2 opens settings, 4 toggles logging, 5 shows
	 * the log, 6 adds a contact, 7 and 9 start position sources, 8 toggles simulation and 0 stops
	 * the source. Any exception becomes a notice.
	 */
	public final void handleAction(int action) {
		try {
			if(action==Canvas.KEY_NUM1) {
				// Stop event source, set currentLocation to rome
				stopLocationProvider();

				currentLocation=romeLocation;
			}
			else if(action==Canvas.KEY_NUM2) { // set location
				// The settings form is prefilled with the current position, service URL and app
				// ID; the other fields start empty or with defaults.
				setLocationForm=new Form("Set location");
				setLocationForm.addCommand(backCommand);
				setLocationForm.addCommand(okCommand);
				setLocationForm.setCommandListener(this);

				// Create fields
				latitudeField=new TextField("Latitude",currentLocation==null?"":currentLocation.latitude+"",32,TextField.ANY);
				longitudeField=new TextField("Longitude",currentLocation==null?"":currentLocation.longitude+"",32,
				 TextField.ANY);
				geoAgentMsidField=new TextField("GeoAgent MSID","",100,TextField.ANY);
				serviceUrlField=new TextField("SSS authentication server URL",ProtocolCodec.getServiceUrl(),100,TextField
				 .ANY);
				appIdField=new TextField("App ID",appId,100,TextField.ANY);
				loggerUrlField=new TextField("Url for HTTPLogger","http://localhost",32,TextField.ANY);
				loggingIdField=new TextField("Logging ID","",32,TextField.ANY);

				// Logging field
				String[] choices={ "Not enabled","Enabled" };
				sendLogsChoice=new ChoiceGroup("Sending logs over HTTP",Choice.EXCLUSIVE,choices,null);

				// Add to setLocationForm
				setLocationForm.append(latitudeField);
				setLocationForm.append(longitudeField);

				// Add non-geocoder fields
				setLocationForm.append(geoAgentMsidField);
				setLocationForm.append(serviceUrlField);
				setLocationForm.append(appIdField);
				setLocationForm.append(sendLogsChoice);
				setLocationForm.append(loggingIdField);
				setLocationForm.append(loggerUrlField);

				showScreen(setLocationForm,1);
			}
			else if(action==Canvas.KEY_NUM3) {
				// Stop event source, set currentLocation to beijing
				stopLocationProvider();

				currentLocation=beijingLocation;
			}
			else if(action==Canvas.KEY_NUM4) {
				// Switch logging field value
				DisplayHolder.loggingEnabled=!DisplayHolder.loggingEnabled;
			}
			else if(action==Canvas.KEY_NUM5) {
				// Show AppLogger
				previousDisplay=display.getCurrent();
				// The current screen is remembered so that any command on the log screen can
				// return to it.
				display.setCurrent(AppLogger.getInstance());
			}
			else if(action==Canvas.KEY_NUM6) { // add contact
				// The timestamp is prefilled with the current time in milliseconds, and latitude
				// and longitude with the current position, if one is known.
				addContactForm=new Form("Add contact");
				addContactForm.addCommand(backCommand);
				addContactForm.addCommand(okCommand);
				addContactForm.setCommandListener(this);

				firstNameField=new TextField("FirstName",null,32,TextField.ANY);
				lastNameField=new TextField("LastName",null,32,TextField.ANY);
				phoneField=new TextField("PhoneNr",null,32,TextField.ANY);

				// Set coordinates / timestamp
				timestampField=new TextField("Timestamp",
				System.currentTimeMillis()+"",
				100,TextField.ANY);
				latField=new TextField("Lat",currentLocation==null?"":currentLocation.latitude+"",100,TextField.ANY);
				lonField=new TextField("Lon",currentLocation==null?"":currentLocation.longitude+"",100,TextField.ANY);

				addContactForm.append(firstNameField);
				addContactForm.append(lastNameField);
				addContactForm.append(phoneField);
				addContactForm.append(latField);
				addContactForm.append(lonField);
				addContactForm.append(timestampField);

				showScreen(addContactForm,1);
			}
			else if(action==Canvas.KEY_NUM7) {
				// Stop location provider if supported and start the GPS simulator
				stopLocationProvider();

				// The simulator bounds come from four app properties. If one is missing,
				// parseDouble throws after the old provider was already stopped, so no source runs
				// and "Could not do action" is shown.
				locationProvider=SimulatedGpsSource.getInstance(Double
				.parseDouble(getAppProperty("maxLat")),Double.parseDouble(getAppProperty("minLat")),
				 Double
				 .parseDouble(getAppProperty("maxLon")),Double.parseDouble(getAppProperty("minLon")));
				locationProvider.switchMode(this,2,-1,-1);

				Notifier.show("GPS Simulator started.",3000,null,display);
			}
			else if(action==Canvas.KEY_NUM8) {
				// enable/disable simulation mode
				simulating=!simulating; // toggle on/off
			}
			else if(action==Canvas.KEY_NUM9) {
				// Spawn location provider here
				stopLocationProvider();

				// The session screen is started before the real provider is created and attached
				// to this listener.
				SessionScreen ss=new SessionScreen(display);
				ss.start();
				locationProvider=LocationProvider.create(null);
				locationProvider.switchMode(this,2,-1,-1);
			}
			else if(action==Canvas.KEY_NUM0) {
				// Stop/kill locationProvider/fakegps and set currentLocation to null
				stopLocationProvider();

				// No source runs afterwards, and currentLocation stays null until a keypad
				// position or the settings form sets it.
				Notifier.show("LocationProvider stopped.",1000,null,display);
			}
		}
		catch(Exception ex) {
			Notifier.show("Could not do action."+ex,3000,null,display);
		}
	}

	/**
	 * Static accessors that take the instance, used by the anonymous worker threads above. The
	 * setters return the value they assign.
	 */
	public static GeoAgent getGeoAgent(DemoMIDlet demoMIDlet) { return demoMIDlet.geoAgent; }
	public static String getAppId(DemoMIDlet demoMIDlet) { return demoMIDlet.appId; }
	public static Form getAddForm(DemoMIDlet demoMIDlet) { return demoMIDlet.addForm; }
	public static PoiProvider getPoiProvider(DemoMIDlet demoMIDlet) { return demoMIDlet.poiProvider; }
	public static boolean isSimulating(DemoMIDlet demoMIDlet) { return demoMIDlet.simulating; }
	public static ServerEntry[] setSearchResults(DemoMIDlet demoMIDlet,ServerEntry[] searchResults) {
		return demoMIDlet.searchResults=searchResults;
	}

	public static TextField getKeywordField(DemoMIDlet demoMIDlet) { return demoMIDlet.keywordField; }
	public static ServerEntry[] getSearchResults(DemoMIDlet demoMIDlet) {
		return demoMIDlet.searchResults;
	}

	public static ListScreen setResultsList(DemoMIDlet demoMIDlet,ListScreen resultsList) {
		return demoMIDlet.resultsList=resultsList;
	}

	public static ListScreen getResultsList(DemoMIDlet demoMIDlet) { return demoMIDlet.resultsList; }
	public static Form getSearchForm(DemoMIDlet demoMIDlet) { return demoMIDlet.searchForm; }
	public static PoiProvider setPoiProvider(DemoMIDlet demoMIDlet,PoiProvider poiProvider) {
		return demoMIDlet.poiProvider=poiProvider;
	}

	public static ChoiceGroup setCategoryGroup(DemoMIDlet demoMIDlet,ChoiceGroup categoryGroup) {
		return demoMIDlet.categoryGroup=categoryGroup;
	}

	public static TextField setKeywordField(DemoMIDlet demoMIDlet,TextField keywordField) {
		return demoMIDlet.keywordField=keywordField;
	}

	public static TextField setRadiusField(DemoMIDlet demoMIDlet,TextField radiusField) {
		return demoMIDlet.radiusField=radiusField;
	}

	public static TextField getRadiusField(DemoMIDlet demoMIDlet) { return demoMIDlet.radiusField; }
	public static ChoiceGroup getCategoryGroup(DemoMIDlet demoMIDlet) { return demoMIDlet.categoryGroup; }
	public static ListScreen getMainMenu(DemoMIDlet demoMIDlet) { return demoMIDlet.mainMenu; }
}
