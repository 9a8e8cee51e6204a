package sunw.jdt.cal.csa;

/**
 * Contains information pertaining to an editor's status on a calendar.
 */
public
class CalendarEditor {

    String mlogin;
    long mrights;
    String mdesc = null;
    String mid = null;

    /**
     * Constructor for CalendarEditor.
     * @param id        The unique id of this editor.
     * @param login     The login name of this editor.
     * @param desc      The description of this editor.
     */
    public CalendarEditor(String id, String login, String desc) {
        // The constructor leaves mrights at 0.
        super();
        mid = id;
        mlogin = login;
        mdesc = desc;
    }

    /**
     * Sets the unique id of this editor.
     * @param id   The unique id of this editor.
     */
    public void setId(String id) {
        mid = id;
    }

    /**
     * Sets the description of this editor.
     * @param desc      The description of this editor.
     */
    public void setDescription(String desc) {
        mdesc = desc;
    }

    /**
     * Gets the unique id of this editor.
     * @return The unique id of this editor.
     */
    public String getId() {
        return mid;
    }

    /**
     * Gets the login name of this editor.
     * @return The login name of this editor.
     */
    public String getLogin() {
        return mlogin;
    }

    /**
     * Returns the description, if any, associated with this editor;
     * otherwise returns the login name.
     * @return The description of this editor.
     */
    public String getDescription() {
        // A null description falls back to the login name; an empty string is returned as it is.
        if (mdesc != null) {
            return mdesc;
        } else {
            return mlogin;
        }
    }

    /**
     * Prints the editor information, useful for debugging purpose.
     */
    public void print() {

        // Writes to standard output, unlike the debug messages in Calendar, which go to standard
        // error.
        System.out.println("user login = "+mlogin);
        System.out.println("rights = "+mrights);
        System.out.println("mid = "+ ((mid==null)?"null":mid));
        System.out.println("mdesc = "+ ((mdesc==null)?"null":mdesc));

        return;
    }
}
