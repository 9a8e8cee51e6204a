package sunw.jdt.cal.csa;

import java.util.Enumeration;
import java.util.Vector;

/**
*  
*  Attribute look up criteria 
*/
public class LookupCriteria {
    /**
    *  The search criteria should match any value, regardless of the value type
    */
    public static final int MATCH_ANY                   =0;

    /**
    *  The search criteria should match an attribute value equal to the value
    */
    public static final int EQUAL_TO                    =1;

    /**
    *  The search criteria should match an attribute not equal to the value
    */
    public static final int NOT_EQUAL_TO		=2;

    /** 
    *  The search criteria should match an attribute value greater than the 
    *  value 
    */
    public static final int GREATER_THAN		=3; 

    /** 
    *  The search criteria should match an attribute value less than the value 
    */
    public static final int LESS_THAN			=4; 

    /** 
    *  The search criteria should match an attribute value greater than or 
    *  equal to the value 
    */
    public static final int GREATER_THAN_OR_EQUAL_TO	=5; 

    /** 
    * The search criteria should match an attribute value less than or equal 
    * to the value 
    */
    public static final int LESS_THAN_OR_EQUAL_TO	=6; 

    /** 
    * The search criteria should match an attribute which contains the value 
    */
    public static final int CONTAIN			=7; 

    /** operators */
    Vector mops;
    /** attributes */
    Vector mattrs;

    /**
     * Copies only the element references, so the new criteria shares Attribute objects with lc. A
     * null or empty source gives an empty list.
     */
    LookupCriteria(LookupCriteria lc) {
	int size;

	// size is assigned only when lc is non-null, because || stops at the first true test.
	if ( (lc == null) || ((size=lc.getSize()) == 0) ) 
	    init(1);
	else {
	    mops = new Vector(size);
	    mattrs = new Vector(size);

	    for (int i=0; i<size; i++) {
		mops.addElement(lc.mops.elementAt(i));
		mattrs.addElement(lc.mattrs.elementAt(i));
	    }
	}
    }

    /**
    * Constructs a LookupCriteria with a default capacity of 1
    */
    public LookupCriteria() {
	init(1);
    } 

    /**
    * Constructs a LookupCriteria with a capacity of initialCapacity
    *
    * @param initialCapacity the initial capacity of the LookupCriteria
    */
    public LookupCriteria(int initialCapacity) {
	init(initialCapacity);
    }

    /**
     * mops and mattrs are parallel lists: index i of each forms one criterion. Every change must
     * touch both.
     */
    void init(int size) {
	mops = new Vector(size);
	mattrs = new Vector(size);
    }

    /** 
    * Adds a new criterion specifying an operator and an attribute
    *
    * @param op  operator
    * @param attr attribute
    */
    public void addCriterion(int op, Attribute attr) throws CalendarException {
	// The range 0..7 covers MATCH_ANY through CONTAIN. attr itself is not checked.
	if (op < MATCH_ANY || op > CONTAIN)
	    throw new CalendarException(17, "invalid operator");

	// The operator is boxed because Vector holds only objects.
	mops.addElement(new Integer(op));
	mattrs.addElement(attr);
    }

    /**
    * Returns the list size of operators
    */
    public int getSize() {
	return mops.size();
    }

    /**
    * Returns the list of operators
    */
    public Enumeration getOps() { 
	// The operator and attribute enumerations run in the same order, so walking them together
	// pairs each operator with its attribute.
	return mops.elements();
    }

    /**
    * Returns the list of attributes
    */
    public Enumeration getAttrs() {
	return mattrs.elements();
    }

}
