/*
 * The GPS Configuration screen: the engine's settings (DefaultSettings) as fields. Save checks them
 * through DeviceConnector and keeps them in the record store; both Save and Back then pass the
 * command on to listener. start configures the engine with the saved settings and starts it.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Fills each field from GpsEngine.settings when built, then waits for commands. Save runs save(),
 * which parses the entries, hands the server, receiver URL and seed position to DeviceConnector
 * and writes the other entries into the settings before saving them. Save passes on to listener
 * only when every entry parses; Back always passes on.
 */
public final class SessionScreen extends Form implements CommandListener {
    private static final String[] METHODS = {
        "1 Assisted GPS (SiRF SLC)", "2 SiRF receiver", "3 NMEA receiver", "4 Detect the receiver" };

    public CommandListener listener;
    private final Display display;
    private final Command saveCommand = new Command("Save", Command.OK, 1);
    private final ChoiceGroup methodGroup = new ChoiceGroup("Location method", ChoiceGroup.EXCLUSIVE, METHODS, null);
    private final TextField urlField;
    private final TextField baudField;
    private final TextField serverField;
    private final TextField portField;
    private final TextField resetField;
    private final TextField sessionField;
    private final ChoiceGroup debugGroup = new ChoiceGroup(null, ChoiceGroup.MULTIPLE, new String[] { "Seed with this position" }, null);
    private final TextField latitudeField;
    private final TextField longitudeField;

    public SessionScreen(Display display) {
        super("GPS Configuration");
        this.display = display;
        // init runs before the settings are read, so the fields show whatever it leaves in
        // GpsEngine.settings.
        GpsEngine.init();
        DefaultSettings s = GpsEngine.settings;
        // The list items are numbered 1 to 4 at indices 0 to 3, so location method 3 selects index
        // 2; save adds the one back.
        methodGroup.setSelectedIndex(s.locationMethod - 1, true);
        urlField = new TextField("Receiver URL", s.slcPort, 100, TextField.ANY);
        baudField = new TextField("Baud rate", String.valueOf(s.baudRate), 6, TextField.NUMERIC);
        serverField = new TextField("Server address", s.serverAddress, 15, TextField.ANY);
        portField = new TextField("Server port", String.valueOf(s.serverPort), 5, TextField.NUMERIC);
        resetField = new TextField("Reset type", String.valueOf(s.resetType), 2, TextField.NUMERIC);
        sessionField = new TextField("Session type", String.valueOf(s.sessionType), 1, TextField.NUMERIC);
        debugGroup.setSelectedIndex(0, s.debug);
        latitudeField = new TextField("Latitude", String.valueOf(s.latitude), 20, TextField.ANY);
        longitudeField = new TextField("Longitude", String.valueOf(s.longitude), 20, TextField.ANY);
        append(methodGroup);
        append(urlField);
        append(baudField);
        append(serverField);
        append(portField);
        append(resetField);
        append(sessionField);
        append(debugGroup);
        append(latitudeField);
        append(longitudeField);
        addCommand(saveCommand);
        addCommand(new Command("Back", Command.BACK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            try {
                save();
            } catch (RuntimeException e) {
                // Any parse failure, such as a non-numeric port or a reset type above 127 for
                // Byte.parseByte, lands here; the alert returns to this form, and the return keeps
                // listener from hearing the Save.
                display.setCurrent(new Alert("GPS Configuration", "Invalid setting: " + e.getMessage(), null,
                        AlertType.ERROR), this);
                return;
            }
        }
        // Back reaches here directly, and Save only after a successful save, so listener may rely
        // on saved settings; it gets this form as the displayable.
        if (listener != null) {
            listener.commandAction(c, this);
        }
    }

    private void save() {
        DefaultSettings s = GpsEngine.settings;
        // The steps run in this order, so an entry that fails to parse stops every step after it,
        // and saveSettings runs only when all entries parsed.
        DeviceConnector.connect(serverField.getString(), Integer.parseInt(portField.getString()));
        // An empty URL is handed on as null rather than as an empty string.
        DeviceConnector.configureSerial(urlField.getString().length() == 0 ? null : urlField.getString());
        DeviceConnector.setPosition(debugGroup.isSelected(0), Double.parseDouble(latitudeField.getString()),
                Double.parseDouble(longitudeField.getString()));
        // The one check box both seeds DeviceConnector's position and is kept as the debug
        // setting.
        s.debug = debugGroup.isSelected(0);
        s.baudRate = Integer.parseInt(baudField.getString());
        // Turns index 2 back into method 3.
        s.locationMethod = (byte) (methodGroup.getSelectedIndex() + 1);
        s.resetType = Byte.parseByte(resetField.getString());
        s.sessionType = Byte.parseByte(sessionField.getString());
        GpsEngine.saveSettings();
    }

    public void start() {
        GpsEngine.start();
    }
}
