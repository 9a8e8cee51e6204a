package sunw.jdt.util.props;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

/**
 * An object defined for use by the <code>JDTProperties</code> class.
 * Defines an <code>EventObject</code> that can notify listeners of
 * the <code>Vector</code> of changed properties as well as specifying
 * the source of the event.
 */

public class JDTPropertyChangeEvent extends EventObject {
  private Vector changedProps;

  public JDTPropertyChangeEvent(Object source, Vector changedProps) {
      super(source);
      // The Vector is kept, not copied, so its contents are those of the sender's list at the time
      // it is read.
      this.changedProps = changedProps;
  }
  
  /** 
   * Gets a list of properties that have changed
   *
   * @return Enumeration of String objects representing the properties which have changed.
   */
  public Enumeration getChangedProperties() {
    return changedProps.elements();
  }
 
  /**
   * Returns true if the specified property is part
   * of the changedProps vector
   *
   * @param prop String representing the name of the property checked for in the list of changed properties.
   * @return This method returns a Boolean according to whether the property specified has changed.
   */
  public boolean propertyHasChanged(String prop) {
      Enumeration e = getChangedProperties();
      while (e.hasMoreElements()) {
	  String name = (String)e.nextElement();
	  // Comparison is exact and case-sensitive; a null prop never matches.
	  if (name.equals(prop)) {
	      return true;
	  }
      }
      return false;
  }
}
