package sunw.jdt.util.props;

import java.applet.Applet;
import java.net.URL;
import java.util.Vector;

/**
 * Extends the JDTProperties class to provide methods that
 * can be used to create Bound Properties.  Methods are 
 * provided that allow an Object to be notified of
 * changes to a property which the object is interested in.
 * This change notification occurs whenever the properties
 * are saved (through the userSave method) and requires that
 * the list of properties is maintained in order to notify
 * listeners of those properties which have changed in a batch
 * or isolation.
 */
public class JDTBoundProperties extends JDTProperties {
    /**
     * Registered JDTPropertyChangeListeners, created on the first add; duplicates are kept, so a
     * listener added twice is called twice.
     */
    private Vector listeners;
    /**
     * Names recorded by userPut() since the last notification; a property put twice appears twice.
     */
    private Vector changedProps;

    /**
     * Constructs a new bound properties object with the given name.
     *
     * @see sunw.jdt.util.props.JDTProperties#JDTProperties(String) JDTProperties();
     */
    public JDTBoundProperties(String props_name)
    {
	super(props_name);
    }

    /**
     *  Constructs a new properties object.
     *
     * @param props_name String name of properties to save into/read from
     * @param applet Applet       An applet so information about the web page can be obtained for property filename mapping.
     */
    public JDTBoundProperties (String props_name, Applet applet)
    {
	super(props_name, applet);
    }
    
    /**
     *  Constructs a new properties object. <br>
     *
     * @param props_name String properties identifier to save into/read from
     * @param sys_base_dir URL representing system properties directory location (read only)
     * @param user_props_dir URL representing user properties directory location (read/write)
     */
    public JDTBoundProperties (String props_name, URL sys_base_dir, URL user_props_dir) 
    {
	super(props_name, sys_base_dir, user_props_dir);
    }

    /**
     *  Constructs a new properties object. <br>
     *
     * @param props_name String properties identifier to save into/read from
     * @param sys_base_dir String representing system properties directory location (read only)
     * @param user_props_dir String representing user properties directory location (read/write)
     */
    public JDTBoundProperties (String props_name, String sys_base_dir, String user_props_dir) 
    {
	super(props_name, sys_base_dir, user_props_dir);
    }

    /**
     * Stores a user change and records the property as changed,
     * so that listeners are notified on the next userSave().
     *
     * @return The previous user value of the property, or null
     * @param property Property identifier of the user-specific property
     * @param value New property value specified by the user
     */
    synchronized public Object userPut(String property, String value)
	throws NullPointerException
    {
	// The name is recorded even when the value did not change.
	Object previous = super.userPut(property, value);
	if (changedProps == null)
	    changedProps = new Vector();
	changedProps.addElement(property);
	return previous;
    }
    
    /**
     * Saves the user properties to file and then notifies the
     * registered listeners of the properties which have changed.
     *
     * @exception sunw.jdt.util.props.JDTPropertiesException Exception thrown signalling an error with saving <code>JDTProperties</code>
     */
    public void userSave() 
	throws JDTPropertiesException 
    {
	// Listeners are told only after the file write succeeds; if userSave() throws, the changed
	// list is kept for the next save.
	super.userSave();
	firePropertyChange();
    }

    /**
     * Adds the specified listener to get called when save 
     * changes properties.
     * 
     * @param pcl the new change listener.
     */
    public synchronized void addJDTPropertyChangeListener(JDTPropertyChangeListener pcl) {
	if (listeners == null)
	    listeners = new Vector();
	listeners.addElement(pcl);
    }

    /**
     * Removes the specified listener from the list so that it will
     * not get called when save causes properties change.
     *
     * @param pcl the listener to be removed.
     */
    public synchronized void removeJDTPropertyChangeListener(JDTPropertyChangeListener pcl) {
	if (listeners == null) {
	    return;
	}
	listeners.removeElement(pcl);
    }

    /**
     * Fire property change to all registered listeners
     */
    private void firePropertyChange() {
	Vector targets, changed;
	synchronized(this) {
	    if (listeners == null){
		// With no listeners the changed list is not cleared and keeps growing until a listener is
		// added and a save happens.
		return;
	    }
	    // Listeners are called on a copy, outside the lock, so a listener may add or remove
	    // listeners during the callback.
	    targets = (Vector)listeners.clone();
	
	    // The list is taken under the lock; a name put during the callbacks waits for the next save.
	    changed = (changedProps == null) ? new Vector() : changedProps;
	    changedProps = new Vector();
	}

	/* Tell the JDTPropertyChangeListeners. */
	JDTPropertyChangeEvent evt = new JDTPropertyChangeEvent(this, changed);
	for (int i = 0; i < targets.size(); i++) {
	    JDTPropertyChangeListener target = (JDTPropertyChangeListener)targets.elementAt(i);
	    target.jdtPropertyChange(evt);
	}
	/* Reset the change list */
	changed.removeAllElements();
    }
}
