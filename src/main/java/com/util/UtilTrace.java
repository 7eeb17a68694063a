/*
 * Shows a log assembled from records in the "UtilTraceDB" record store and offers to erase them or
 * post the log text to an HTTP server. The constructor reads the IS_TRACING, TRACE_ON_CONSOLE and
 * SERVER_IP properties. The static trace method prints to the console and/or queues text in an
 * in-memory ReportQueue according to those flags. clearRecords, openRecordStore and
 * closeRecordStore share the static recordStore, which is null while closed. Sending runs on a new
 * thread through run, which calls sendLogToServer and reports the result on sendForm.
 */
package com.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import unnamed.ReportQueue;

public class UtilTrace extends MIDlet implements CommandListener, Runnable {

private Command exitCommand;
private Command eraseCommand;

private Command sendCommand;

private Display display;

/**
 * Null while closed; openRecordStore reopens it on demand.
 */
private static RecordStore recordStore;

private Form traceForm;
private Form sendForm;

/**
 * Both default to true until the constructor reads the properties.
 */
public static boolean tracingEnabled = true;
public static boolean consoleTraceEnabled = true;

// String that contains the log to be sent to the server
public String logText = "This Record is Empty. Please use this as debugger in " +
		"J2ME applications. use method UtilTrace.Trace(String) for logging of statements.";
// The log's opening text, which each start reads the records after
private final String logHeader = logText;

/**
 * trace writes here, not to the record store.
 */
public static ReportQueue traceBuffer = new ReportQueue((byte)60);

// Host of the log server: the SERVER_IP property where it is set
private String serverIp = "localhost";

public UtilTrace() {
	
	display = Display.getDisplay(this);
	
	String tracingProperty;
	try{
		// A missing property keeps the default; any value other than "true" in any case, such as
		// "yes", turns tracing off.
		tracingProperty = getAppProperty("IS_TRACING");
	}
	catch(NullPointerException e){
		tracingProperty = null;
	}
	if(tracingProperty!=null){
		if(tracingProperty.equalsIgnoreCase("true")){
			tracingEnabled = true;
		}
		else{
			tracingEnabled = false;
		}
	}
	
	String traceOnConsoleProperty;
	try{
		traceOnConsoleProperty = getAppProperty("TRACE_ON_CONSOLE");
	}
	catch(NullPointerException e){
		traceOnConsoleProperty = null;
	}
	
	if(traceOnConsoleProperty!=null){
		if(traceOnConsoleProperty.equalsIgnoreCase("true")){
			consoleTraceEnabled = true;
		}
		else{
			consoleTraceEnabled = false;
		}
	}
	
	try{
		// When present, SERVER_IP replaces "localhost" as the host in the POST URL.
		String serverIpProperty = getAppProperty("SERVER_IP");
		if(serverIpProperty!=null){
			serverIp = serverIpProperty;
		}
	}
	catch(NullPointerException e){
	}
	
	try {
		// Created if missing; on failure the error is printed and the commands stay null.
		recordStore = RecordStore.openRecordStore("UtilTraceDB", true);
		
		exitCommand = new Command("Exit", Command.SCREEN, 2);
		eraseCommand = new Command("Erase", Command.OK, 1);
	
		sendCommand  = new Command("SndDta2Server", Command.OK, 3);
	
	} catch (Exception e) {
		e.printStackTrace();
	}
   
}

public void startApp() {
	RecordEnumeration re = null;

	byte b[] = null;
	int currentRecordId=1;
	int lastRecordId=1;

	
	traceForm = new Form("Util Trace");
	// Reset so a restart after a pause does not append the records a second time.
	logText = logHeader;
	

		
	try {
		
		// For an empty store lastRecordId stays 1, getRecord(1) throws, and the catch leaves the
		// form showing only the header.
		re = recordStore.enumerateRecords(null, null, false);

		re.numRecords();

		// Walks to the end of the enumeration to find the last record id.
		while (re.hasNextElement()) {
			lastRecordId = re.nextRecordId();
		}
		currentRecordId = lastRecordId;
		b = recordStore.getRecord(currentRecordId);

		logText = logText + (new String(b))+'\n';
		

	    // Then steps backward, appending each record reached.
	    while (re.hasPreviousElement()) {
		  byte buffer[] = re.previousRecord();
          logText = logText +( new String(buffer) )+'\n';
		}

		
		// Exceptions are swallowed; the form shows whatever was appended before the failure.
		re.destroy();
	} catch (Exception e) {
		
	}
	traceForm.append(logText);
	
	traceForm.addCommand(exitCommand);
	traceForm.addCommand(eraseCommand);
	
    traceForm.addCommand(sendCommand);

	traceForm.setCommandListener(this);
	
	display.setCurrent(traceForm);

}

public void pauseApp() {
}

public void destroyApp(boolean unconditional) {
	closeRecordStore();
}

public void commandAction(Command c, Displayable d) {
	if ( c == exitCommand ) {
		destroyApp(false);
		notifyDestroyed();
	}
	else if ( c == sendCommand ) {
		try {
			sendForm = new Form("Sending .... ");
			display.setCurrent(sendForm);


		} catch (Exception e) {
			e.printStackTrace();
		}

		// The HTTP exchange runs on its own thread, so this handler returns at once.
		Thread t = new Thread(this);
		
		t.start();
		
		return;
	}
	else{
		//user wants to erase the records
		this.clearRecords();
		// Any command other than Exit or Send reaches here; after erasing, the MIDlet closes the
		// store and quits.
		destroyApp(false);
		notifyDestroyed();
	}
}

/**
 * This method deletes all records from the trace record store.
 */
public static void clearRecords() {
	if(!openRecordStore()){
		return;
	}
	try {
		RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
		// The count is taken first and exactly that many ids are deleted.
		int size = re.numRecords();

		for (int i = 0; i < size; i++) {
			int id = re.nextRecordId();
			recordStore.deleteRecord(id);
		}
	} catch (Exception e) {
		System.out.println(e);
		e.printStackTrace();
	}
	
}

/**
 * This method can be used to log any text; it is printed to the console
 * and/or added to the trace buffer depending on the settings.
 */
public static void trace(String text) {

	if(consoleTraceEnabled){
		System.out.println(text);
	}

	// Console printing above is independent of this flag.
	if(!tracingEnabled){
		return;
	}
	
	traceBuffer.add(text );

	

}

public static boolean openRecordStore() {
	if (recordStore == null) {
		try {
			recordStore = RecordStore.openRecordStore("UtilTraceDB", true);
		} catch (Exception e) {			
			System.out.println(e);
			e.printStackTrace();
			return false;
		}
	}
	return true;
}

public static void closeRecordStore() { 	
	if (recordStore != null) {
			try {
				recordStore.closeRecordStore();
				// Reset only after a successful close, so a failed close keeps the reference.
				recordStore = null;
			} catch (Exception e) {				
				System.out.println(e);
				e.printStackTrace();				
			}
	}
}



public final void sendLogToServer() {
	HttpConnection c = null;
	DataInputStream is = null;
	OutputStream os = null;
	// Built from serverIp with a fixed port and path.
	final String PATH = "http://" + serverIp + ":8080/LplLogger/servlet/LoggerServer"; 
	
	if (logText != null) {
		
		System.out.println(" logString " + logText);
	} else {
		logText = " No Logs Available";
		sendForm.append("logString");
		sendForm.addCommand(exitCommand);
		return;
	}

	// String.getBytes uses the platform default encoding.
	byte[] postData = logText.getBytes();

	try {

		c = (HttpConnection) Connector.open(PATH);
		c.setRequestMethod(HttpConnection.POST);
		
		// Write the request properties
		c.setRequestProperty("IF-Modified-Since", "10 Nov 2000 17:29:12 GMT");
		c.setRequestProperty("user-agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
		c.setRequestProperty("content-language", "en-CA");
		c.setRequestProperty("Content-length", ""+postData.length);
		
		// put the data in the outputstream
		os = c.openOutputStream();
		
			try {
				int offset = 0;
				int bytesToWrite;

				// Writes in 256-byte chunks: 600 bytes go out as 256, 256, then the remaining 88
				// before the break; empty data writes nothing.
				for (int i = 0; i < postData.length; i++) {
					if ((postData.length - offset) < 256) {
						bytesToWrite = postData.length - offset; 
						os.write(postData, offset, bytesToWrite);
						break;
					} else {
						os.write(postData, offset, 256);
						offset += 256;
					} 
				} 
				
				// Get the Response	
				os.flush();
			
				if (c.getResponseCode() == HttpConnection.HTTP_OK) { 
					// 200											
					is = c.openDataInputStream();						
					// available only sizes the buffer; the loop reads byte by byte until -1,
					// casting each to a char.
					int length = is.available(); //bytes
					
					StringBuffer httpData = new StringBuffer(length);
					
					int n = -1;								
					// This might take long
					while ((n = is.read()) != -1) { //read the response
						httpData.append(((char) n));
						System.out.println(((char) n));
					}
					sendForm.append("Reply From Server");
					sendForm.append("<< "+httpData.toString()+">>");
					sendForm.addCommand(exitCommand);										
				} else {
						
					sendForm.append("No Data From Server .. "+c.getResponseCode());						
					sendForm.addCommand(exitCommand);
				}
					sendForm.setCommandListener(this);
			} catch(IOException e) {
					e.printStackTrace();
					sendForm.addCommand(exitCommand);
					sendForm.setCommandListener(this);
					sendForm.append("Error: " + e);
			}

			// Reached after either outcome of the inner try.
			if (is != null) {
					is.close();
			}
			if (os != null) {
					os.close();
			}
			if (c != null) {
					c.close();
			}

	} catch (Exception z) {
		z.getMessage();
		// Other failures, such as Connector.open throwing, show the error and the Exit command.
		sendForm.addCommand(exitCommand);
		sendForm.setCommandListener(this);
		sendForm.append("Error: " + z);
	}
	
	return;
}


public void run() {
	sendLogToServer();
}


}
