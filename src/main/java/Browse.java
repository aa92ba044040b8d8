import java.awt.Desktop;
import java.net.URI;

/**
 * Opens an address in the default web browser. Where no browser can be started, the address is
 * shown in a message box so the user can open it by hand.
 */
public class Browse {

Browse(String url) {

try {

Desktop.getDesktop().browse(new URI(url));

} catch(Exception e) {

new MB("Web Address", "Please open this address in your web browser:", url);

}

}

}
