/*
 * A list row for a contact: the icon of the contact's privacy rule (green: send my location
 * automatically, yellow: ask first, red: never, as the Privacy manager shows them), the name, and
 * the contact's last known location. The contact is the row's tag; onUpdate reads it again, so a
 * location that came in by SMS shows when the list is refreshed.
 */
package unnamed;

import com.pelmerel.demoapp.DemoMIDlet;

public final class ContactEntry extends TextCell implements Notifiable {

    public ContactEntry(Contact contact) {
        super(null, contact.firstName + " " + contact.lastName, null, contact);
        onUpdate();
    }

    public void onUpdate() {
        Contact contact = (Contact) tag;
        int rule = PolicyStore.getInstance().getFlag(contact.key, true).state;
        icon = rule == 2 ? DisplayHolder.presenceGreenIcon : rule == 1 ? DemoMIDlet.presenceYellowIcon
                : DemoMIDlet.presenceRedIcon;
        bottomText = contact.location == null ? "[Not known]"
                : "[" + contact.location.latitude + ", " + contact.location.longitude + "]";
        // lays the row out again when the list is painted
        height = 0;
        valid = true;
    }
}
