/*
 * A single callback, receiving one event that describes a save's changes.
 */
package sunw.jdt.util.props;

import java.util.EventListener;

/**
 * Told by <code>JDTBoundProperties</code> of the properties changed on a save.
 */
public interface JDTPropertyChangeListener extends EventListener {
    public void jdtPropertyChange(JDTPropertyChangeEvent evt);
}
