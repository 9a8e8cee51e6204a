/*
 * Translates between CDE locale names and Java language and country codes and looks up the
 * character encoding for a CDE locale. One static table holds one row per CDE locale; a static
 * initializer indexes those rows in two Hashtables, fromCDE by CDE name and toCDE by language and
 * country. The get and is methods read fromCDE, and getCDELocale reads toCDE. Lookups of names not
 * in the table give null, or false for isCountryOptional.
 */
package sunw.jdt.cal.csa;

import java.util.Hashtable;
import java.util.Locale;

import sunw.jdt.cal.util.Debug;

public class LocaleXlateTable {

    /**
     * Column indexes into each row of mappings.
     */
    final static int CDE_LOCALE	= 0;
    final static int LANG	= 1;
    final static int COUNTRY	= 2;
    final static int CLIENT_ENCODING = 3;
    final static int OPTIONAL	= 4;
    final static int SERVER_ENCODING = 5;

    /**
     * Keys are "lang_country", plus the bare language for rows whose optional column is "true";
     * values are the whole row.
     */
    static Hashtable toCDE;
    /**
     * Keys are CDE locale names; values are the whole row.
     */
    static Hashtable fromCDE;

    private static final String[][] mappings ={
// CDE locale	    |   SystemI18N	|Country|  client-encoding  |Optional|server-encoding
// ----------------- | ------------- | ------- -------------------  ------------ ---------
   { "C.ISO-8859-1",	"en",		"US",	  "ISO-8859-1",	      "true", "" },
   { "en_US.ISO-8859-1","en",		"US",	  "ISO-8859-1",	      "true", "" },
   { "en_AU.ISO-8859-1","en",		"AU",	  "ISO-8859-1",	      "false", "" },
   { "en_CA.ISO-8859-1","en",		"CA",	  "ISO-8859-1",	      "false", "" },
   { "en_IE.ISO-8859-1","en",		"IE",	  "ISO-8859-1",	      "false", "" },
   { "en_NZ.ISO-8859-1","en",		"NZ",	  "ISO-8859-1",	      "false", "" },
   { "en_UK.ISO-8859-1","en",		"UK",	  "ISO-8859-1",	      "false", "" },
   { "en_US.UTF-8",	"en",		"US",	  "ISO-8859-1",	      "true", "ISO-8859-1" },
   { "cz_CZ.ISO-8859-2","cz",		"CZ",	  "ISO-8859-2",	      "true", "" },
   { "da_DK.ISO-8859-1","da",		"DK",	  "ISO-8859-1",	      "true", "" },
   { "de_DE.ISO-8859-1","de",		"DE",	  "ISO-8859-1",	      "true", "" },
   { "de_AT.ISO-8859-1","de",		"AT",	  "ISO-8859-1",	      "false", "" },
   { "de_CH.ISO-8859-1","de",		"CH",	  "ISO-8859-1",	      "false", "" },
   { "el_GR.ISO-8859-7","el",		"GR",	  "ISO-8859-7",	      "true", "" },
   { "es_ES.ISO-8859-1","es",		"ES",	  "ISO-8859-1",	      "true", "" },
   { "es_AR.ISO-8859-1","es",		"AR",	  "ISO-8859-1",	      "false", "" },
   { "es_BO.ISO-8859-1","es",		"BO",	  "ISO-8859-1",	      "false", "" },
   { "es_CL.ISO-8859-1","es",		"CL",	  "ISO-8859-1",	      "false", "" },
   { "es_CO.ISO-8859-1","es",		"CO",	  "ISO-8859-1",	      "false", "" },
   { "es_CR.ISO-8859-1","es",		"CR",	  "ISO-8859-1",	      "false", "" },
   { "es_EC.ISO-8859-1","es",		"EC",	  "ISO-8859-1",	      "false", "" },
   { "es_GT.ISO-8859-1","es",		"GT",	  "ISO-8859-1",	      "false", "" },
   { "es_MX.ISO-8859-1","es",		"MX",	  "ISO-8859-1",	      "false", "" },
   { "es_NI.ISO-8859-1","es",		"NI",	  "ISO-8859-1",	      "false", "" },
   { "es_PA.ISO-8859-1","es",		"PA",	  "ISO-8859-1",	      "false", "" },
   { "es_PE.ISO-8859-1","es",		"PE",	  "ISO-8859-1",	      "false", "" },
   { "es_PY.ISO-8859-1","es",		"PY",	  "ISO-8859-1",	      "false", "" },
   { "es_SV.ISO-8859-1","es",		"SV",	  "ISO-8859-1",	      "false", "" },
   { "es_UY.ISO-8859-1","es",		"UY",	  "ISO-8859-1",	      "false", "" },
   { "es_VE.ISO-8859-1","es",		"VE",	  "ISO-8859-1",	      "false", "" },
   { "et_EE.ISO-8859-1","et",		"EE",	  "ISO-8859-1",	      "true", "" },
   { "fr_FR.ISO-8859-1","fr",		"FR",	  "ISO-8859-1",	      "true", "" },
   { "fr_BE.ISO-8859-1","fr",		"BE",	  "ISO-8859-1",	      "false", "" },
   { "fr_CA.ISO-8859-1","fr",		"CA",	  "ISO-8859-1",	      "false", "" },
   { "fr_CH.ISO-8859-1","fr",		"CH",	  "ISO-8859-1",	      "false", "" },
   { "hu_HU.ISO-8859-2","hu",		"HU",	  "ISO-8859-2",	      "true", "" },
   { "it_IT.ISO-8859-1","it",		"IT",	  "ISO-8859-1",	      "true", "" },
   { "ja_JP.EUC-JP",  	"ja",		"JP",	  "ISO-8859-1",	      "true", "ISO-8859-1" },
   { "ja_JP.PCK",  	"ja",		"JP",	  "ISO-8859-1",	      "true", "ISO-8859-1" },
   { "ko_KR.EUC-KR",	"ko",		"KR",	  "ISO-8859-1",	      "true", "ISO-8859-1" },
   { "lt_LT.ISO-8859-4","lt",		"LT",	  "ISO-8859-4",	      "true", "" },
   { "lv_LV.ISO-8859-4","lv",		"LV",	  "ISO-8859-4",	      "true", "" },
   { "nl_NL.ISO-8859-1","nl",		"NL",	  "ISO-8859-1",	      "true", "" },
   { "nl_BE.ISO-8859-1","nl",		"BE",	  "ISO-8859-1",	      "false", "" },
   { "no_NO.ISO-8859-1","no",		"NO",	  "ISO-8859-1",	      "true", "" },
   { "pl_PL.ISO-8859-2","pl",		"PL",	  "ISO-8859-2",	      "true", "" },
   { "pt_PT.ISO-8859-1","pt",		"PT",	  "ISO-8859-1",	      "true", "" },
   { "pt_BR.ISO-8859-1","pt",		"BR",	  "ISO-8859-1",	      "false", "" },
   { "ru_RU.ISO-8859-5","ru",		"RU",	  "ISO-8859-5",	      "true", "" },
   { "su_FI.ISO-8859-1","su",		"FI",	  "ISO-8859-1",	      "true", "" },
   { "sv_SE.ISO-8859-1","sv",		"SE",	  "ISO-8859-1",	      "true", "" },
   { "tr_TR.ISO-8859-9","tr",		"TR",	  "ISO-8859-9",	      "true", "" },
   { "zh_CN.EUC-CN",	"zh",		"CN",	  "ISO-8859-1", 	  "true", "ISO-8859-1" },
   { "zh_TW.EUC-TW",	"zh",		"TW",	  "ISO-8859-1", 	  "true", "ISO-8859-1" },
   { "zh_TW.BIG5",	"zh",		"TW",	  "ISO-8859-1", 	  "true", "ISO-8859-1" }
   };

   static {
       fromCDE = new Hashtable(mappings.length);
       for (int i=0; i<mappings.length; i++)
	   fromCDE.put(mappings[i][CDE_LOCALE], mappings[i]);

       toCDE = new Hashtable(mappings.length);
       for (int i=0; i<mappings.length; i++) {
	   // Hashtable.put replaces an earlier entry, so when rows share a key the later row wins:
	   // "zh_TW" maps to "zh_TW.BIG5" and "en_US" to "en_US.UTF-8".
	   toCDE.put(mappings[i][LANG]+"_"+mappings[i][COUNTRY], mappings[i]);
	   // The bare language key also follows the last optional row, so "en" maps to "en_US.UTF-8"
	   // and "ja" to "ja_JP.PCK".
	   if (mappings[i][OPTIONAL].equals("true"))
	       toCDE.put(mappings[i][LANG], mappings[i]);
       }
   }

    /**
     * The client encoding column is the result unless server is true and the server column is not
     * blank; for "ja_JP.EUC-JP" with server true the server column is used.
     */
    public static String getEncoding(String cdelocale, boolean server) {
	String encoding = null;
	// Hashtable.get throws NullPointerException for a null key, so cdelocale must not be null here
	// or in the other lookups.
	String[] mapping = (String[]) fromCDE.get(cdelocale);
	if (mapping != null) {
	    encoding = mapping[CLIENT_ENCODING];
	    if (server && 
		(! mapping[SERVER_ENCODING].trim().equals("")))
		encoding = mapping[SERVER_ENCODING];
	}
	if (Debug.on)
	    System.out.println("LocaleXlateTable.getEncoding: " + cdelocale + "->" + encoding );
	return encoding;
    }

    public static String getEncoding(String cdelocale) {
	return getEncoding(cdelocale, false);
    }

    static String getLang(String cdelocale) {
	String lang = null;
	String[] mapping = (String[]) fromCDE.get(cdelocale);
	if (mapping != null)
	    lang = mapping[LANG];
	if (Debug.on)
	    System.out.println("LocaleXlateTable.getLang: " + cdelocale + "->" + lang );
	return lang;
    }

    static String getCountry(String cdelocale) {
	String country = null;
	String[] mapping = (String[]) fromCDE.get(cdelocale);
	if (mapping != null)
	    country = mapping[COUNTRY];
	if (Debug.on)
	    System.out.println("LocaleXlateTable.getCountry: " + cdelocale + "->" + country );
	return country;
    }

    /**
     * Reports whether the row for this CDE locale was also indexed under its bare language; an
     * unknown name gives false.
     */
    static boolean isCountryOptional(String cdelocale) {
	String[] mapping = (String[]) fromCDE.get(cdelocale);
	if (mapping != null) {
	    if (mapping[OPTIONAL].equals("true"))
		return true;
	    else
		return false;
	} else
	    return false;
    }
    
    /**
     * A locale with no country is looked up by language alone, so Locale("de") gives
     * "de_DE.ISO-8859-1"; with a country, such as de and AT, only "de_AT" is tried, and a pair not
     * in the table gives null with no fallback to the language.
     */
    static String getCDELocale(Locale aLocale) {
	String cdelocale = null;
	if (aLocale == null)
	    return null;

	String lang = aLocale.getLanguage();
	String country = aLocale.getCountry();
	String key;
	if ( (country == null) ||
	     (country.length() == 0) )
	    key = lang;
	else 
	    key = new String(lang + "_" + country);

	String[] mapping = (String[]) toCDE.get(key);
	if (mapping != null)
	    cdelocale = mapping[CDE_LOCALE];
	if (Debug.on)
	    System.out.println("LocaleXlateTable.getCDELocale: " + key + " -> " + cdelocale );
	return cdelocale;
    }

}
