package sunw.jdt.cal.csa;

/**
*  This class represents a generic opaque data type
*/

public class OpaqueData 
{
    byte[] mbytes;

    /**
    * Constructor of OpaqueData 
    *
    * @param  value a byte array containing OpaqueData
    */
    public OpaqueData(byte[] value) {
	// Copies the caller's array, so later changes to it do not reach this object. A null array
	// throws.
	mbytes = new byte[value.length];
	for (int i=0; i<value.length; i++)
	    mbytes[i] = value[i];
    }

    /**
    * Return the OpaqueData
    * 
    * @return a byte array containing OpaqueData
    */
    public byte[] getBytes() {
	// Returns a copy, so callers cannot change the stored bytes.
	byte[] res = new byte[mbytes.length];
	for (int i=0; i<mbytes.length; i++)
	    res[i]=mbytes[i];
	return res;
    }

    public void print() {
	System.out.println("len=" + mbytes.length);
	System.out.println("string from bytes=" + new String(mbytes));
    }
}
