/**
 * About box: the modal message box with the name, version, copyright, e-mail and web address.
 */
public class About extends MB {

About(String copyright, String email, String www, String ver, String app_name) {

super("About", app_name + " - Version " + ver, "<html><center>" + copyright + "<br>" + email + "<br>" + www + "</center></html>");

}

}
