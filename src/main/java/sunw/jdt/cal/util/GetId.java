/*
 * Maps a user name to its numeric UID or GID through a JNDI directory search. A static initializer
 * runs once to pick the domain, taken from calendar.properties under the webaccess.root system
 * property or else from /etc/defaultdomain. It also fills the shared jndiEnv with the NIS+ or NIS
 * context factory. getUID and getGID both delegate to getXID, which searches with that
 * environment.
 */
package sunw.jdt.cal.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;

/**
 * Get UID and GID from the YP database.
 */
public class GetId {

    static final int NOBODY = 60001; // nobody's UID
    static final String domainFile = "/etc/defaultdomain";
    static String defaultDomain = null;
    static Properties jndiEnv = new Properties();
   
    static {
	// Set the environment to get the user information from NIS.
		
	try {

	    //obtain the defaultDomain from the
	    //<server root>/properties/calendar.properties

	    String serverRoot = 
		System.getProperty("webaccess.root");

	    Properties props = new Properties();

	    String propsPath = 
		serverRoot + "/properties/calendar.properties";

	    // Without the file the domain comes from /etc/defaultdomain below.
	    try (FileInputStream in = new FileInputStream(propsPath)) {
		props.load(
		    new BufferedInputStream(
			in
		    )
		);
	    }
	    catch (IOException e) {
		// A missing or unreadable file is only printed; props stays empty, so both properties read
		// below come back null.
		System.err.println(e.toString());
	    }

	    defaultDomain = 
		props.getProperty("calendar.defaultDomain");

	    System.err.println("*****defaultDomain = " + defaultDomain);	

	    // if the defaultDomain is not set in the
	    // calendar.properties, get it from /etc/defaultdomain

	    if (defaultDomain == null || 
		defaultDomain.trim().equals("")) {
	    	
	    	BufferedReader in = new BufferedReader(
			new FileReader(domainFile)
		);

	    	// An empty file makes readLine return null, and the resulting exception goes to the
	    	// outer handler, leaving jndiEnv without a context factory.
	    	defaultDomain = in.readLine().trim();
		
		in.close();
	    }
            //check what nisType is being used. nis or nis+
            String nis = props.getProperty("calendar.nisType");   
            System.err.println("*****nis = " + nis);	
            // Only the value nis+, in any case, selects the NIS+ factory, which gets no provider
            // URL. Any other value, or none, selects NIS with a URL built from the domain.
            if (nis != null && nis.trim().equalsIgnoreCase("nis+"))
              jndiEnv.put(Context.INITIAL_CONTEXT_FACTORY,
		    "com.sun.jndi.nisplus.NisPlusCtxFactory");
            else {
               jndiEnv.put(Context.INITIAL_CONTEXT_FACTORY,
		    "com.sun.jndi.nis.NISCtxFactory");
               jndiEnv.put(Context.PROVIDER_URL, "nis:" + defaultDomain);
            }
	}
	catch (Exception e) {
	    // Any failure in this block is only printed, so later lookups run with whatever jndiEnv
	    // holds by then.
	    System.err.println(e.toString());
	}
    }

    /**
     * Gets the UID from the user name. 
     * @param username is the NIS+ name of the user.
     * @returns the UID of the user.  
     */
    static public int getUID(String username) {
	return getXID(username, "uidNumber");
    }

    /**
     * Gets the GID from the user name. 
     * @param username is the NIS+ name of the user.
     * @returns the GID of the user.  
     */
    static public int getGID(String username) {
	return getXID(username, "gidNumber");
    }
    
    /**
     * Gets the UID or GID based on the value of the whichId argument. 
     * @param username is the NIS+ name of the user.
     * @param whichId tells whether UID or GID is desired.
     * @returns the UID/GID of the user.
     */
    static public int getXID(String username,  String whichId) {
	// Stays at 60001 when the search finds nothing or a NamingException occurs, so an unknown user
	// yields that id rather than an error.
	int id = NOBODY; // nobody's id
	DirContext ctx = null;
	NamingEnumeration results = null;

	try {
	    ctx = new InitialDirContext(jndiEnv);

	    // Match entries on the uid attribute
	    BasicAttributes match = new BasicAttributes();
	    match.put("uid", username);

	    // Specify the Unix User table  
	    results = ctx.search("user", match);

	    if (results != null && results.hasMoreElements()) {

		// Only the first matching entry is used. A value that is not a decimal integer makes
		// parseInt throw NumberFormatException to the caller.
		SearchResult sr = (SearchResult)results.next();
		
		Attributes attrs = sr.getAttributes();

		Attribute attr = attrs.get(whichId);
		id = Integer.parseInt((String)attr.get());
	    }
	}	

	catch (NamingException ne) {
		System.err.println(ne.toString());
	}
	finally {
	    // Errors while closing are swallowed so they cannot replace the id already chosen.
	    try {
		if (results != null) results.close();
		if (ctx != null) ctx.close();
	    } catch (NamingException ne) { }
	}

	return id;
    }   
}
