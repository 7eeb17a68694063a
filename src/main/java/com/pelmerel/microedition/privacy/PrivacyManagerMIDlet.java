/*
 * Lists each contact from ContactManager with an icon and label taken from the state of its
 * PolicyStore flag, and lets the user set one of three rules per contact. startApp reads the
 * location deltas, initializes and loads the policy store, then builds the contact screen through
 * loadContacts. commandAction routes commands from the contact list, the rule list and the logger
 * screen. Picking a contact builds a fresh rule list, and picking a rule saves state 2, 1 or 0 and
 * rebuilds the contact list so it shows the stored rule. Images, deltas and commands are shared
 * with other classes through public static fields.
 */
package com.pelmerel.microedition.privacy;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppLogger;
import unnamed.Contact;
import unnamed.ContactManager;
import unnamed.ListScreen;
import unnamed.ModeFlag;
import unnamed.PolicyStore;
import unnamed.TextCell;

/**
 * This MIDlet shows all contacts to the user along with their allow/deny rule.
 * It also reads the latDelta and lonDelta application properties.
 *
 * The types of rules that user can define for each contact are the following: (1)
 * allow to forward my location to that contact automatically always (2) ask user
 * when someone needs to know user's location (3) do not send user's location to
 * that contact, not under any circumstances.
 */
public class PrivacyManagerMIDlet extends MIDlet implements CommandListener {

    /**
     * Obtained in startApp; every screen switch in this class goes through it.
     */
    private Display display;
    private ListScreen contactList;
    private ListScreen ruleList;
    private PolicyStore policyStore;
    /**
     * Screen the logger returns to; recorded on pause and when the log is opened.
     */
    private Displayable previousScreen;
    
    /**
     * Both stay 0.0 if their property is missing or unparsable, since parseDouble throws on null;
     * if only lonDelta fails, latDelta keeps its parsed value.
     */
    public static double latDelta;
    public static double lonDelta;

    // Grapghics resources
    public static Image greenDot;
    /**
     * Left null when the resource cannot be loaded; the failure is only printed.
     */
    public static Image yellowDot;
    public static Image redDot;
    public static Image logoImage;

    /**
     * commandAction tells commands apart by identity, so screens must add these exact instances.
     */
    public static final Command exitCommand = new Command("Exit", Command.EXIT, 1);
    public static final Command selectCommand = new Command("Select", Command.OK, 1);
    public static final Command showLogCommand = new Command("Show log", Command.OK, 1);
    public static final Command cancelCommand = new Command("Cancel", Command.BACK, 1);
    
    public PrivacyManagerMIDlet()
    {   // Load graphics resouces
    	// Each image has its own try, so one missing resource does not stop the others from
    	// loading.
    	try { greenDot       = Image.createImage("/presenceDotGreen.png"); }
        catch (IOException e) {
            System.out.println("Could not load image! "+e); }
        
        try { yellowDot      = Image.createImage("/presenceDotYellow.png"); }
        catch (IOException e) {
            System.out.println("Could not load image! "+e); }
        
        try { redDot         = Image.createImage("/presenceDotRed.png"); }
        catch (IOException e) {
            System.out.println("Could not load image! "+e); }
        
        try { logoImage      = Image.createImage("/PoweredBySiRFStudio.png"); }
        catch (IOException e) {
            System.out.println("Could not load LOGO! "+e); }
        
        // Contacts are loaded once here, before startApp builds the list from them.
        ContactManager.getInstance().load();
    }
    
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {   
    }

    public void pauseApp()
    {   
    	previousScreen = display.getCurrent();
    }

    public void startApp() throws MIDletStateChangeException 
    {   
    	// startApp runs again after a pause, so it re-reads the properties and rebuilds the
    	// contact screen each time.
    	display = Display.getDisplay(this);
	
    	AppLogger.getInstance().midlet = this;
    
    	try
    	{
    		latDelta = Double.parseDouble( getAppProperty("latDelta")  );
            lonDelta = Double.parseDouble( getAppProperty("lonDelta") );
            AppLogger.getInstance().log(0, "Set latDelta:"+latDelta+" lonDelta:"+lonDelta);
    	}
    	catch (Exception e)
    	{
            AppLogger.getInstance().log(0, "Deltas "+e);
    	}
    	
        try 
        {
            // The store needs the display in init before load; any exception from this block,
            // including one from loadContacts, shows an alert that stays until dismissed.
            policyStore = PolicyStore.getInstance();
            policyStore.init(display);
            policyStore.load();
            loadContacts();
        }
        catch (Exception e ) 
        {
            Alert alert = new Alert("", "Sorry, cannot start PrivacyManager! "+e, null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
        }
    }
    
    public void commandAction(Command c, Displayable d) 
    {   // Returning from the log screen shows the previous screen again
    	// The logger is itself a displayable screen, so any command from it returns to the
    	// recorded screen.
    	if (d == AppLogger.getInstance())
	  	    	   display.setCurrent(previousScreen);
    	
    	else if (d == contactList) 
        {
            if (c == exitCommand) 
                notifyDestroyed();

            else if (c == selectCommand) 
            {   // Get a contact that has been selected from the contact list
                TextCell objSelected;
                // With nothing selected, the command does nothing.
                if ((objSelected = contactList.getSelected()) != null) 
                {
                    // Each contact-list cell carries its Contact as the tag set in loadContacts.
                    buildRuleList( (Contact)objSelected.getTag());
                    display.setCurrent(ruleList);
                }
            }
            else if (c == showLogCommand)
            {
            	previousScreen = display.getCurrent();
            	display.setCurrent(AppLogger.getInstance());
            }
        } 

        else if (d == ruleList) 
        {
            // Cancel rebuilds the contact list from the stores rather than reusing the old screen.
            if (c == cancelCommand) 
            	loadContacts();
            

            else if (c == selectCommand) 
            {
                int selectedPolicy;
                TextCell objSelected;
                // The contact comes from the contact list's selection because rule cells have null
                // tags; that list still holds the contact the rule screen was opened for.
                if ((objSelected = contactList.getSelected()) != null) 
                {
                    Contact devInfo = (Contact) objSelected.getTag();
                    ModeFlag flag = policyStore.getFlag(devInfo.key, false);
                    
                    try 
                    {
                        // Rule states: 2 = send automatically, 1 = ask first, 0 = never allow
                        if ((selectedPolicy = ruleList.selectedIndex) == 0) 
                        {
                            flag.setState(2);
                            policyStore.save(flag, devInfo.key);
                        } 
                        else if (selectedPolicy == 1) 
                        {
                            flag.setState(1);
                            policyStore.save(flag, devInfo.key);
                        } 
                        else if (selectedPolicy == 2) 
                        {
                            flag.setState(0);
                            policyStore.save(flag, devInfo.key);
                        } 
                        loadContacts();
                    } 
                    catch (IOException e) 
                    {
                        // The alert shows for 5000 ms, then the display returns to the contact
                        // list without reloading.
                        Alert alert = new Alert("", "Sorry, could not write your privacy policy into persistent memory.", null, AlertType.ERROR);
                        alert.setTimeout(5000);
                        display.setCurrent(alert, contactList);
                    }
                }
            }

        }
    }

    /**
     * Build a rule list screen for a contact
     */
    private void buildRuleList(Contact contact) 
    {
 
        String devName = contact.firstName+" "+contact.lastName;
        ruleList = new ListScreen("allowRuleList", "Change rule for " + devName, logoImage);
   
        // The order of these three appends defines the index-to-state mapping used in
        // commandAction.
        ruleList.append(new TextCell(greenDot, "Send location automatically", 
                "If you select this, the system will send your current location always automatically to " + devName, null));
        ruleList.append(new TextCell(yellowDot, "Ask first", "If you select this, the system will always ask you first your permission to send your current location to " +
                        devName, null));
        ruleList.append(new TextCell(redDot, "Never allow",
                        "If you select this, the system will not send your location ever to " + devName +
                        " when she/he is requesing that.", null));
        ruleList.addCommand(cancelCommand);
        ruleList.addCommand(selectCommand);
        ruleList.setCommandListener(this);
    }

    /*
     * Load contact list into a list screen
     * and show a contact screen to user.
     */
    private void loadContacts() 
    {
    	// A new screen on every call, so the earlier selection is not kept.
    	contactList = new ListScreen("contacts", "Privacy manager", logoImage);
        try 
        {
        	Contact[] contacts =  ContactManager.getInstance().getContacts();
            // Select is added only when contacts exist; Exit and Show log are added even for an
            // empty list.
            if (contacts.length > 0) 
            {
                for (int i = 0; i < contacts.length; i++) 
                {
                    Contact contact = contacts[i];
                    ModeFlag flag = policyStore.getFlag( contacts[i].key, true);
                    String text = contact.firstName+" "+contact.lastName;
                    // Defaults shown when the flag state is not 0, 1 or 2.
                    String description = "[ERROR; wrong allow rule!]";
                    Image icon = redDot;
                    
                    if (flag.state == 2) 
                        {
                            icon = greenDot;
                            description = "[Send location automatically]";
                        } 
                        else if (flag.state == 1) 
                        {
                            icon = yellowDot;
                            description = "[Ask first]";
                        } 
                        else if (flag.state == 0) 
                        {
                            icon = redDot;
                            description = "[Never allow to see my loc]";
                        }
                    contactList.append(new TextCell(icon, text, description, contact));
                }
                contactList.addCommand(selectCommand);
            }
            contactList.addCommand(exitCommand);
            contactList.addCommand(showLogCommand );
            contactList.setCommandListener(this);
            display.setCurrent(contactList);        	
        } 
        catch (Exception e) 
        {   // Show this if something happens
            // A failure in getContacts or getFlag replaces the whole screen with this alert.
            Alert alert = new Alert("", "Sorry, cannot read your contact list.", null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
        }
        
    }
    
}
