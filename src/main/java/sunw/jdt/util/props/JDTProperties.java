package sunw.jdt.util.props;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;

import sunw.jdt.util.misc.JDTLogger;

/**
 * This class is used to set and retrieve JDT-style hierarchical
 * Java properties.  A group is determined first (from the
 * <code>selector.userGroup</code> system property, or from the
 * <b>jdt.group</b> file using the key "jdt.group.&lt;user name&gt;" or
 * "jdt.default.group", falling back to "standard").  Property files
 * are then loaded in the following order, later files overriding
 * earlier ones:<br>
 *   1. group/jdt.props (system)<br>
 *   2. jdt.props (user)<br>
 *   3. hosts.props (host-specific)<br>
 *   4. group/`name''.props (system)<br>
 *   5. `name''.props (user)<br>
 *   6. group/jdt.final (system)<br>
 *   7. hosts.final (host-specific)<br>
 *   8. group/`name''.final (system)<br>
 * Steps 4, 5 and 8 are skipped when the name is "jdt".
 *
 * The host files contain property names prepended with the
 * host's short hostname, e.g. "somehost.Use.Double.Buffering=false".
 *
 * System property files are looked for in a <code>props/</code>
 * directory below, in order: the <code>jdt.base</code> applet parameter,
 * the <code>selector.jdtBase</code> system property, the document
 * and code base parents (applets), or a given base directory and
 * <code>/opt/SUNWjdt/lib</code>.  The first location in which a file
 * is found is used for subsequent loads.
 *
 * User properties are looked for in the <code>User.Properties.URL</code>
 * applet parameter or a given directory, and in the user home
 * directory under a subdirectory named by the system property
 * "debug.userjdtdir" (default ".jdt") followed by "props".
 * The <code>userSave()</code> method stores user changes to the
 * user properties file that was loaded, or to that home directory
 * location.
 */

public class JDTProperties extends java.util.Properties {

    /**
     * JDTFINALPROPS starts with a slash because load() joins it to the group with no separator.
     */
    private static String JDTPROPS = "jdt.props";
    private static String JDTFINALPROPS = "/jdt.final";
    private static String HOSTPROPS = "hosts.props";
    private static String HOSTFINALPROPS = "hosts.final";
    private static String SYSPROPSSUBDIR = "props/";
    private static String USERJDTDIR = ".jdt";
    private static String DEBUGJDTDIR = "debug.userjdtdir";
    private static String USERPROPSDIR = "props";  
    private static String JDTBASE = "/opt/SUNWjdt/lib/";

    private static String DEFAULTGROUP = "standard";
    private static String JDTGROUP = "jdt.group";

    /**
     * Directory search lists, in search order, and the index of the directory that first yielded a
     * system or user file; -1 means none has been found yet.
     */
    private URL[] sys_props_path = null;
    private int sys_props_path_to_use = -1;
    private URL[] usr_props_path = null;
    private int usr_props_path_to_use = -1;

    private String name;
    private URL docBase = null;  // location of the current document
    /**
     * Set once sysBase has been taken from the first directory that yielded a system file.
     */
    private boolean sysBaseConfirmed = false;
    private URL codeBase = null; // location of the current java byte code
    private URL sysBase = null;  // if jdt.base is specified, that location
                                 // else the location of the properties
    private String user_props_file = null;

    private String log_string = null;
    /**
     * User changes only; this is what userSave() writes, not the merged properties.
     */
    Properties usr_props = null;

    /**
     * Constructs a new properties object. 
     *
     */
    public JDTProperties () {
        // The name "jdt" makes load() skip the per-name files.
        this("jdt", (URL) null, (URL) null);
    }

    /**
     * Constructs a new properties object for the given name.
     *
     * @param props_name String name of properties file base that this properties should correspond to
     */
    public JDTProperties (String props_name) 
    {
	this(props_name, (URL) null, (URL) null);
    }
        
    /**
     * Constructs a new properties object. <br> 
     *
     * Using this constructor means that calling the instantiation the 
     * <code>JDTProperties</code> has <b>no knowledge of any 
     * applet location</b>.  Therefore, this should be used in
     * cases where the properties are not being loaded
     * in an applet OR in the cases where it is not appropriate to
     * load from locations associated with an applet in which
     * this <code>JDTProperties</code> object is being used.<p>
     *
     * @param props_name String name of properties file base that this properties should correspond to
     * @param sys_base_dir URL representing system properties directory location (read only)
     * @param user_props_dir URL representing user properties directory location (read/write)
     */
    public JDTProperties (String props_name, URL sys_base_dir, URL user_props_dir) 
    {
	name = props_name;
	sys_props_path = _constructSystemPropertiesPath(sys_base_dir);
	usr_props_path = _constructUserPropertiesPath(user_props_dir);
    }
    
    /**
     * Constructs a new properties object. <br> 
     *
     * Using this constructor means that calling the instantiation the 
     * <code>JDTProperties</code> has <b>no knowledge of any 
     * applet location</b>.  Therefore, this should be used in
     * cases where the properties are not being loaded
     * in an applet OR in the cases where it is not appropriate to
     * load from locations associated with an applet in which
     * this <code>JDTProperties</code> object is being used.<p>
     *
     * @param props_name String properties identifier to save into/read from
     * @param sys_base_dir String representing system properties directory location (read only)
     * @param user_props_dir String representing user properties directory location (read/write)
     */
    public JDTProperties (String props_name, String sys_base_dir, String user_props_dir) 
    {
	name = props_name;
	
	try {
	    if (sys_base_dir == null) {
		sys_props_path = _constructSystemPropertiesPath((URL) null);
	    } else {
		// The trailing slash makes "props/" resolve below the directory rather than beside it:
		// "file:/a/lib/" gives "file:/a/lib/props/", while "file:/a/lib" gives "file:/a/props/".
		if (sys_base_dir.endsWith("/")) {
		    sys_props_path = _constructSystemPropertiesPath(new URL(sys_base_dir));
		} else {
		    sys_props_path = _constructSystemPropertiesPath(new URL(sys_base_dir + "/"));
		}
	    }
	} catch(MalformedURLException e) {
	}

	try {
	    if (user_props_dir == null) {
		usr_props_path = _constructUserPropertiesPath((URL) null);
	    } else {
		// No slash is added here, so a user directory URL must already end in "/" for file names
		// to resolve inside it.
		usr_props_path = _constructUserPropertiesPath(new URL(user_props_dir));
	    }
	} catch(MalformedURLException e) {

	}
    }

    /**
     *  Constructs a new properties object. <br>
     *
     * @param props_name String name of properties to save into/read from
     * @param applet Applet       An applet so information about the web page can be obtained for property filename mapping.
     */
    public JDTProperties (String props_name, java.applet.Applet applet) {
        name = props_name;
        // docBase and codeBase are set before the path is built because the applet search uses
        // them.
        docBase = applet.getDocumentBase();
        codeBase = applet.getCodeBase();
        sys_props_path = _constructSystemPropertiesPath(applet);
        usr_props_path = _constructUserPropertiesPath(applet);
    }
    
    /**
     * Sets the default Properties, separate from the
     * properties we're building.
     * 
     * @param default_props Any initial default Properties to be used when running load().
     */
    public void setPropertiesDefaults(Properties default_props) {
      this.defaults=default_props;
    }

    /**
     *  Used to relocate the properties.
     *
     * @param props_name String properties identifier to save into/read from
     * @param applet Applet       An applet so information about the web page can be obtained for property filename mapping.
     */
    public void setPropertiesInfo (String props_name, java.applet.Applet applet) {
        name = props_name;
        docBase = applet.getDocumentBase();
        codeBase = applet.getCodeBase();
        // The cached directory indexes refer to the old paths, so they are reset to make the next
        // load search again.
        sys_props_path_to_use = -1;
        usr_props_path_to_use = -1;
        sys_props_path = _constructSystemPropertiesPath(applet);
        usr_props_path = _constructUserPropertiesPath(applet);
    }

    /**
     *  Used to relocate the properties.
     *
     * @param props_name String properties identifier to save into/read from
     * @param sys_base_dir URL representing system properties directory location (read only)
     * @param user_props_dir URL representing user properties directory location (read/write)
     */
    public void setPropertiesInfo (String props_name, URL sys_base_dir, URL user_props_dir) 
    {
	name = props_name;
	docBase = null;
	sys_props_path_to_use = -1;
	usr_props_path_to_use = -1;
	sys_props_path = _constructSystemPropertiesPath(sys_base_dir);
	usr_props_path = _constructUserPropertiesPath(user_props_dir);
    }
    
    /**
     * Same as load(); the argument is ignored.
     */
    synchronized public void load (boolean load_system_props) {
	load();
    }

    /**
     * Loads the property list files in the following order:
     *<br>
     *      1.  group system jdt.props<br>
     *      2.  user jdt.props<br>
     *      3.  host-specific properties<br>
     *      4.  group system `name''.props<br>
     *      5.  user `name''.props<br>
     *      6.  group system jdt.final<br>
     *      7.  host-specific final properties<br>
     *      8.  group system `name''.final<br>
     */
    synchronized public void load() {
	boolean load_jdt_only = false;

        if (usr_props == null) {
            usr_props = new Properties();
        }

        // determine group according to jdt.group registry
        String group = _getGroup();

        put( "jdt.group", group);
        
        if(name.compareTo("jdt") == 0) {
            load_jdt_only = true;
	}

	// search for system properties in order ... later
	// properties may override values in this property
	_loadSysProperties(this, group + "/" + JDTPROPS);

	// For "jdt" the user jdt.props is also kept as the user set, so userSave() rewrites it;
	// otherwise that set comes from the per-name file.
	_loadUsrProperties(JDTPROPS, (load_jdt_only) ? usr_props : null);

	_loadHostProperties(HOSTPROPS);

	if(!load_jdt_only) {
	    _loadSysProperties(this, group + "/" + name + ".props");
	    _loadUsrProperties(name + ".props", usr_props);
	}

	// final system properties are loaded after the user
	// properties so that they cannot be overridden by users
	_loadSysProperties(this, group + JDTFINALPROPS);

    	// Host values go on top of the final files loaded so far but under the per-name final
    	// file.
    	_loadHostProperties(HOSTFINALPROPS);

	if (!load_jdt_only) {
	    _loadSysProperties(this, group + "/" + name + ".final");
	}
    
        if (sysBase != null) {
	    StringBuffer buf = new StringBuffer(sysBase.toString().length() + 8);
	    // put the "file:" on it if this is a scheme-less URL
	    if ((sysBase.toString().indexOf("/")==0) || 
		(sysBase.toString().indexOf("\\")==0)) {
		buf.append("file:");
	    }
	    buf.append(sysBase);
	    put( "jdt.base",buf.toString() );
        }

	// now, log any warnings if we were unsuccessful loading properties
	if ( log_string != null ) {
	    JDTLogger logger = new JDTLogger(this, name);
	    logger.logMessage(log_string);
	}

    }
    
    /**
     * JDT (non-persistent) utility to store user changes for <i>this execution of the program</i> <br>
     *
     * The change is written to file only when userSave() is called.
     *
     * @return The previous user value of the property, or null
     * @param property Property identifier of the user-specific property
     * @param value New property value specified by the user
     */
    synchronized public Object userPut(String property, String value)
	throws NullPointerException
    {
	if (usr_props == null) {
	    usr_props = new Properties();
	}

	// The value goes into both sets: this one for reading now, usr_props for saving. A null
	// property or value throws NullPointerException.
	put(property, value);

	// The return value is the previous user value, not the previous merged value.
	return usr_props.put(property,value);
	
    }	

    /**
     * Overridden JDT (non-persistent) utility to remove user changes for <i>this execution of the program</i> <br>
     *
     * @param property Property identifier of the user-specific property
     * @return Object removed from Properties
     */
    synchronized public Object remove(Object property) {
	if (usr_props == null) {
            usr_props = new Properties();
        }
	// Removing from the user set as well keeps the key out of the next userSave().
	usr_props.remove(property);
	
	return super.remove(property);
    }	

    /**
     * Overridden JDT utility to clear user changes for <i>this execution of the program</i> <br>
     */
    synchronized public void clear() { 
	if (usr_props == null) {
            usr_props = new Properties();
        }
	usr_props.clear();

	super.clear();
    }  

    /**
     * JDT utility to save properties to file <br>
     *
     * This method should be the used instead of the default
     * Properties.save() method in order to save properties to
     * a file that the JDT classes can later understand and modify.
     * The implementation may actually call the default Properties
     * store() method.  The advantage is that the JDT classes will
     * know where the filename is which saves us from having to do
     * the computation.
     *
     * @exception JDTPropertiesException Exception thrown signalling an error with saving <code>JDTProperties</code>
     */
    synchronized public void userSave() 
	throws JDTPropertiesException 
    {
        BufferedOutputStream fos=null;
	String SaveHeader = new String(
                               "############################################################\n" +
                               "# ``" + name + "'' User Properties.\n" +
                               "# This file is mechanically generated.  Be careful when hand\n" +
                               "# editing this file.  Your changes may be overwritten.\n" +
                               "# Comments will be removed.\n" +
                               "#############################################################");
	
	// only store persistent user properties
	if (usr_props == null) {
	    usr_props = new Properties();
	}

        // Only usr_props is written. The target is the user file found by load(), or otherwise
        // home/.jdt/props/<name>.props, where .jdt can be changed with debug.userjdtdir. Error
        // codes are 0 for I/O, 1 for not writable, 2 for not a regular file and 6 for a security
        // restriction.
        try {
            if (user_props_file != null) {
                File propfile = new File(user_props_file);
                
                if (propfile.exists()) {
                    if(propfile.isFile()) {
                        if(propfile.canWrite()) {
                            try {
                                fos=new BufferedOutputStream(new FileOutputStream(propfile));
                                usr_props.store(fos, SaveHeader);
                                fos.close();
                            } catch(IOException e) {
                                throw new JDTPropertiesException(0, "IO Error writing to: " + propfile.toString() );
                            }
                        } else {
                            throw new JDTPropertiesException(1, "Cannot write to: " + propfile.toString());
                        }
                    } else {
                        throw new JDTPropertiesException(2, "Not a regular file: " + propfile.toString());
                    }
                } else {
                    // create path for this file 
                    
                    File parentdir = new File(propfile.getParent());
                    
                    // A missing file is created together with its parent directories.
                    parentdir.mkdirs();
                    try {
                        fos = new BufferedOutputStream(new FileOutputStream(propfile));
                        usr_props.store(fos, SaveHeader);
                        fos.close();
                    } catch(IOException e) {
                        throw new JDTPropertiesException(0, "IO Error writing to: " + propfile.toString() );
                    }
                }
            } else {
                // If there is no filename mapping, then we use the fall back mechanism.
                File parentdir = new File( System.getProperty("user.home") + File.separator + System.getProperty(DEBUGJDTDIR, USERJDTDIR) + File.separator + USERPROPSDIR);
                
                parentdir.mkdirs();
                File propfile = new File(parentdir, name + ".props");
                try {
                    fos = new BufferedOutputStream(new FileOutputStream(propfile));
                    usr_props.store(fos, SaveHeader);
                    fos.close();
                } catch(IOException e) {
                    throw new JDTPropertiesException(0, "IO Error writing to: " + propfile.toString() );
                }
            }
        }
        catch(SecurityException e) {
            throw new JDTPropertiesException(6, "Security Restriction");
        }
    }

   /**
     * Constructs an array of paths from which system properties can
     * be read.  Custom locations are searched first, followed by
     * the locations deduced from the applet.  This method in
     * particular is used when running under an applet environment
     * where the path extraction from applets is easiest.
     *
     * @param applet Applet from which that can yield document and code base URLs
     */
    private URL[] _constructSystemPropertiesPath(Applet applet) {
	// Four slots hold the most entries possible: jdt.base, selector.jdtBase, the document base and
	// the code base.
	URL[] path = new URL[4];
	// No sparse arrays... so maintain our own translation 
	// policy...
	int j, i=0;
	URL docPath=null, codePath=null;
	String location;
	
	// get path for props directory
	try {
	    location = applet.getParameter("jdt.base");
	    if(location != null) {
		path[i] = new URL(new URL(location), SYSPROPSSUBDIR);
		i++;
	    }   
	} catch(MalformedURLException e) { }

	try {
	    location = System.getProperty("selector.jdtBase");
	    if(location != null) {
		path[i] = new URL(new URL(location), SYSPROPSSUBDIR);
		i++;
	    }
	} catch(SecurityException e) {
	} catch(MalformedURLException e) { }
	    
	try {
	    docPath = new URL(docBase, "../" + SYSPROPSSUBDIR);
	    path[i++] = docPath;
	} catch(MalformedURLException e) { }
	    
	try {
	    codePath = new URL(codeBase, "../" + SYSPROPSSUBDIR);
	    if (docPath != null) {
		// The code base is skipped when it resolves to the same directory, so one location is not
		// tried twice.
		if ( !codePath.equals(docPath) ) {
		    path[i++] = codePath;
		}
	    } else {
		path[i++] = codePath;
	    }
	} catch(MalformedURLException e) { }
	
	// Now reallocate path array in the proper size... 
	// the path array will have i entries in it.
	if (i==0) {
	    // Null means no system location, and every system and host load then returns without
	    // reading.
	    return null;
	} else {
	    URL[] result = new URL[i];
	    for(j=0; j < i; j++)
		result[j] = path[j];
	    
	    return result;
	}
    }

    /**
     * Constructs an array of paths from which system properties can
     * be read.  The custom location is searched first, followed by
     * the <code>selector.jdtBase</code> system property and the
     * default installation directory.
     *
     * @param sys_base_dir Custom system properties location
     */
    private URL[] _constructSystemPropertiesPath(URL sys_base_dir) {
	// Three slots: the given base, selector.jdtBase and the install directory; the install
	// directory is always added.
	URL[] path = new URL[3];
	// No sparse arrays... so maintain our own translation 
	// policy...
	int j, i=0;
	
	// get sys_base_dir path 
	if (sys_base_dir != null) {
	    try {
		path[i] = new URL(sys_base_dir, SYSPROPSSUBDIR);
		i++;
		// sysBase takes the first candidate in search order; _loadSysProperties replaces it with
		// the directory that actually yields a file.
		sysBase = sys_base_dir;
	    } catch (MalformedURLException e) { }
	}

	try {
	    String location;
	    if ((location = System.getProperty("selector.jdtBase")) != null) {
		path[i] = new URL(new URL(location), SYSPROPSSUBDIR);
		i++;
		if (sysBase == null) {
                    sysBase = new URL(location);
                }
	    }
	} catch(SecurityException e) {
	} catch(MalformedURLException e) { }
	    
	try {
	    path[i] = new URL("file:" + JDTBASE + SYSPROPSSUBDIR);
	    i++;
	    if (sysBase == null) {
		sysBase = new URL("file:" + JDTBASE);
	    }
	} catch(MalformedURLException e) { }
	    
	// Now reallocate path array in the proper size... 
	// the path array will have i entries in it.
	if (i==0) {
	    return null;
	} else {
	    URL[] result = new URL[i];
	    for(j=0; j < i; j++)
		result[j] = path[j];
	    
	    return result;
	}
    }

    /**
     * Constructs an array of paths from which user properties can
     * be read.  This method in particular is used when running
     * under an applet environment where the path extraction from
     * applets is easiest.
     *
     * @param applet Applet			applet in which we will pull the code base and user properties from
     */
    protected static URL[] _constructUserPropertiesPath(Applet applet) {
        URL[] path = new URL[2];
        int i=0, j;
        String location;

        // When this variable is set, it means we get
        // the user properties from somewhere that
        // else other than from the user's .jdt dir.
        try {
            location = applet.getParameter("User.Properties.URL");

            if(location != null) {
                path[i] = new URL(location);
                i++;
            } 
        } catch(MalformedURLException e) { }

	try {
	    if ((location = System.getProperty("user.home")) != null) {
		// For user.home "/home/u" this gives "file:/home/u/.jdt/props/", or another name in place
		// of .jdt from debug.userjdtdir.
		path[i] = new URL("file:" + location + "/" + System.getProperty(DEBUGJDTDIR, USERJDTDIR) + "/" + USERPROPSDIR + "/");
		i++;
	    }
	} catch(SecurityException e) {
	} catch(MalformedURLException e) { }

        if (i==0) {
            return null;
        } else {
            URL[] result = new URL[i];
            
            for(j=0; j < i; j++)
                result[j] = path[j];
            
            return result;
        }
    }
  
    /**
     * Constructs an array of paths from which user properties can
     * be read.  The custom location is searched first, followed
     * by the user home directory location.
     *
     * @param user_props Custom user properties location
     */
    protected static URL[] _constructUserPropertiesPath(URL user_props) {
        URL[] path = new URL[2];
        int i=0, j;
        String location;

        // When this variable is set, it means we get
        // the user properties from somewhere that
        // else other than from the user's .jdt dir.
	if (user_props != null) {
	    path[i++] = user_props;
	}

	try {
	    if ((location = System.getProperty("user.home")) != null) {
		path[i] = new URL("file:" + location + "/" + System.getProperty(DEBUGJDTDIR, USERJDTDIR) + "/" + USERPROPSDIR + "/");
		i++;
	    }
	} catch(SecurityException e) {
	} catch(MalformedURLException e) { }

        if (i==0) {
            return null;
        } else {
            URL[] result = new URL[i];
            
            for(j=0; j < i; j++)
                result[j] = path[j];
            
            return result;
        }
    }
  
    /**
     * Used to load the named system property file from the
     * system property directories and into the given Properties. 
     * Once a directory has yielded a file, it is used for all
     * later loads.  The first time a file is found, sysBase is
     * set to the location above the properties directory.
     * 
     * @param properties Properties object in which the system properties will be loaded
     * @param name Name of the property file from which properties will be loaded
     *
     * @return Boolean signalling whether the loading of system properties was successful.
     */
    protected boolean _loadSysProperties( Properties properties, String name) {
        InputStream _props;
	BufferedInputStream is;

        _props = null;

        if (sys_props_path == null) {
            return false;
        }

	try {	
	    if (sys_props_path_to_use != -1) {
		int i = sys_props_path_to_use;

                // Once a directory has yielded a file, only that directory is tried, and a file
                // missing there returns false without trying the others.
                _props = new URL(sys_props_path[i], name).openStream();
                is = new BufferedInputStream(_props);
                properties.load(is);
		
		if (!sysBaseConfirmed) {
		    try {
			String path = sys_props_path[i].toString();
			// The base is the directory above props/: "file:/opt/SUNWjdt/lib/props/" gives
			// "file:/opt/SUNWjdt/lib/". With no "props/" in the path the substring throws, and
			// sysBase keeps its earlier value.
			sysBase = new URL(path.substring(0,path.lastIndexOf(SYSPROPSSUBDIR)));
			
			sysBaseConfirmed = true;
		    } catch(StringIndexOutOfBoundsException e) { }
		}
		
                return true;
            }
	} catch (MalformedURLException e) {
        } catch (SecurityException e) {
	} catch (IOException e) {
	    return false;
	} finally {
	    try {
                if (_props != null) {
		   _props.close();
                }
            } catch (IOException e) {
            }
	}

        // The first search tries every directory in order, skipping any that fails, and fixes the
        // index of the one that succeeds.
        for ( int i = 0; i < sys_props_path.length;  i++) {
	    try {
		_props = new URL(sys_props_path[i], name).openStream();
		is = new BufferedInputStream(_props);
		properties.load(is);
		
		sys_props_path_to_use = i;

		if (!sysBaseConfirmed) {
		    try {
			String path = sys_props_path[i].toString();
			sysBase = new URL(path.substring(0,path.lastIndexOf(SYSPROPSSUBDIR)));
			
			sysBaseConfirmed = true;
		    } catch(StringIndexOutOfBoundsException e) { }
		}
		
                return true;
    	    } catch (MalformedURLException e) {
            } catch (SecurityException se) {
    	    } catch (IOException e) { 
    	    } finally {
    		try {
                    if (_props != null) {
        		    _props.close();
                    }
                } catch (IOException e) {
                }
    	    }
        }

        return false;

    }

    /**
     * Used to load the named user property file from the 
     * user property directories into this object.
     * If mappingProps is not null, the file is also loaded
     * into mappingProps and remembered as the file to which
     * userSave() writes.
     * 
     * @param name Name of the property file from which properties will be loaded
     * @param mappingProps Properties object that additionally receives the user properties, or null
     */
    private void _loadUsrProperties(String name, Properties mappingProps) {
        InputStream _props = null;
        BufferedInputStream is;
        
        if (usr_props_path == null) {
            return;
        }
	
        try {
            if (usr_props_path_to_use != -1) {
                int i = usr_props_path_to_use;
		URL url = new URL(usr_props_path[i], name);
                _props = url.openStream();
                is = new BufferedInputStream(_props);
                // The user file is loaded into this object, overriding the system values loaded
                // before it.
                load(is);
		if (mappingProps != null) { 
		    // The first stream has been read to the end, so the file is opened again to fill
		    // mappingProps.
		    is.close();
		    _props = url.openStream();
		    is = new BufferedInputStream(_props);
		    mappingProps.load(is);
		    // Only the path part of the URL is kept; userSave() uses it as a local file name.
		    user_props_file = url.getFile();
		}
                return;
            }
        } catch (MalformedURLException e) {
        } catch (SecurityException es) {
        } catch (IOException e) {
	    return;
	} finally {
	     try {
                if (_props != null) {
		    _props.close();
                }
            } catch (IOException e) {
            }
	}

        for ( int i = 0; i < usr_props_path.length;  i++) {
            try {
		URL url = new URL(usr_props_path[i], name);
            	_props = url.openStream();
            	is = new BufferedInputStream(_props);
            	load(is);
	
		if (mappingProps != null) {
		    is.close();
		    _props = url.openStream();
		    is = new BufferedInputStream(_props);
		    mappingProps.load(is);
		    user_props_file = url.getFile();
		}

                usr_props_path_to_use = i;
            
                return;
    	    } catch (MalformedURLException e) {
            } catch (SecurityException es) {
    	    } catch (IOException e) { 
	    } finally {
		try {
		    if (_props != null) {
			_props.close();
		    }
		} catch (IOException e) {
		}
    	    }
        }
    }

    /**
     * Determines current hostname and loads
     * any properties associated with the specified
     * host from the specified property file.
     *
     * @param filename Name of properties file to parse for our own hostname key related properties.
     */
    private void _loadHostProperties(String filename) {
	InputStream _props = null;
	BufferedInputStream is;
	String hostname;
	
	int dotIndex;
	
        if (sys_props_path == null) {
            return;
        }
 
	// determine what host we're running on..
	try {
	    String full_hostname = InetAddress.getLocalHost().getHostName();
	    
	    // Only the short host name is matched: "somehost.domain" becomes "somehost".
	    if ((dotIndex = full_hostname.indexOf(".")) != -1) {
		hostname = full_hostname.substring(0,dotIndex);
	    } else {
		hostname = full_hostname;
	    }
	} catch ( UnknownHostException e ) {
	    if ( log_string == null ) {
		log_string = new String("JDTProperties - unable to load host specific properties - UnknownHostException");
            }
	    return;
        } catch ( StringIndexOutOfBoundsException e ) {
	    if ( log_string == null ) {
		log_string = new String("JDTProperties - unable to load host specific properties - hostname parsing");
            }
	    return;
	}
	
	// load in host-specific properties file
	Properties host_props = new Properties();
	
	try {
	    if(sys_props_path_to_use != -1) {
		int i = sys_props_path_to_use;

		_props = new URL(sys_props_path[i], filename).openStream();
		is = new BufferedInputStream(_props);
		host_props.load(is);
	    }
	} catch (MalformedURLException e) {    
	} catch (SecurityException es) {
	} catch (IOException e) {
	    // A host file that cannot be read in the chosen directory means no host properties are
	    // applied.
	    return;
	} catch (NullPointerException e) {
	    System.err.println("***********************************");
	    System.err.println("***********************************");
	    System.err.println("JavaOS problem: Got Null Exception " + e);
	    e.printStackTrace(System.err);
	    System.err.println("***********************************");
	    System.err.println("***********************************");
	    return;
	} finally {	
	    try {
		if(_props != null) {
		    _props.close();
                }
	    } catch (IOException e) { 
	    }
	}
	
	// This search runs only when no system directory has been chosen yet; reading a host file
	// fixes the directory for later loads.
	for ( int i = 0; (sys_props_path_to_use == -1) && 
	      (i < sys_props_path.length);  i++) {
	    try {
		_props = new URL(sys_props_path[i], filename).openStream();
		is = new BufferedInputStream(_props);
		host_props.load(is);

		sys_props_path_to_use = i;
		break;
	    } catch (MalformedURLException e) {
	    } catch (SecurityException se) {
	    } catch (IOException e) { 
		// Here a read failure ends the search instead of trying the next directory.
		return;
	    } finally {
		try {
		    if(_props != null) {
			_props.close();
                    }
		} catch (IOException e) { 
		}
	    }
	}
	
	Enumeration keys = host_props.propertyNames();
	try {
            while(keys.hasMoreElements()) {
	    	String host_prop_name = (String) keys.nextElement();
	    
	    	if(host_prop_name.startsWith(hostname + ".")) {
		    try {
                        /* cut off the hostname and the following 'dot' */
		    	String normalized_prop = host_prop_name.substring(hostname.length() + 1);
		    	put(normalized_prop, host_props.getProperty(host_prop_name));
		    } catch ( StringIndexOutOfBoundsException e ) {
			if ( log_string == null ) {
			    log_string = new String("JDTProperties - unable to load host specific properties - parsing error");
                        }
	    	    }


	        }
            }
	} catch ( NoSuchElementException e) {
        }
    }

/**
 * @return String illustrating the name of the appropriate user group.
 */
private String _getGroup() {
    String group;
    String group_property_name = null;
    String user_name;
    
    // a group given as a system property overrides the jdt.group file
    try {
	// A group given as a system property wins over the jdt.group file, and the file is then not
	// read.
	if((group = System.getProperty("selector.userGroup")) != null) {
	    return group;
	}
    } catch ( SecurityException e ) {
    }
    
    Properties group_props = new Properties();
    
    // Without a readable jdt.group file the group is "standard".
    if(!_loadSysProperties(group_props, JDTGROUP)) {
	if(log_string == null) {
	    log_string = new String("JDTProperties - unable to load " + JDTGROUP + " file - using standard group");
        }
	return new String(DEFAULTGROUP);
    } 
    
    // get login name
    try {
	if((user_name = System.getProperty("user.name")) == null) {
	    if(log_string == null) {
		log_string = new String("JDTProperties - unable to access user.name property - using default group");
            }
	    group_property_name = new String( "jdt.default.group" );
	} else {
	    // The file is keyed by login name, e.g. "jdt.group.u"; users with no entry get "standard",
	    // not jdt.default.group.
	    group_property_name = new String( "jdt.group." + user_name);
        }
    } catch ( SecurityException e ) {
	if ( log_string == null ) {
	    log_string = new String("JDTProperties - unable to access user.name property (security exception - using default group");
        }
	group_property_name = new String( "jdt.default.group" );
    }
    
    // fall back to the default group if none is assigned

    if((group = group_props.getProperty(group_property_name)) == null) {
	group = new String(DEFAULTGROUP);
    }

    return group;

}
    
}
