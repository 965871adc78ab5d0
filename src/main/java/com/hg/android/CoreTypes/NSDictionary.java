/*
 * Maps string keys to values in a Hashtable and converts between that map and property-list XML.
 * The static factories open an asset, raw resource, app file or given stream and pass it to
 * PlistSaxHandler, which fills the dictionary while parsing by calling addDictionary, addKey,
 * addArray, addData and closeArray. writeToFile goes the other way, recursing through
 * writeDictionary and writeDictValue with a shared indentation string. Typed getters read values
 * back by parsing their string form.
 */
package com.hg.android.CoreTypes;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class NSDictionary {

	/**
	 * Backing map; stays null until the first parsed dict element when built with the null
	 * argument the factories pass. Hashtable refuses null keys and values, so any put of a null
	 * throws NullPointerException.
	 */
	Hashtable mData;

	/**
	 * Parse-time state: the array being filled, or null when parsed values go straight into the
	 * map under currentKey.
	 */
	private ArrayList currentArray;
	private String currentKey;
	/**
	 * Indentation prefix shared by the recursive writers: each opening tag adds a tab and each
	 * closing tag drops one, so a balanced write leaves it as it started.
	 */
	private String tabString;

	/**
	 * Picks the element by runtime type: dictionaries and lists recurse, strings get &, < and >
	 * escaped, and unknown types fall back to a value element holding toString. A Long becomes a
	 * date element with its number, e.g. 1500 gives <date>1500</date>; the parser keeps date text
	 * as a String, which getLongValue parses back.
	 */
	private void writeDictValue(Object value, PrintStream writer) {
		String writeString;
		if(value instanceof NSDictionary) {
			writeDictionary((NSDictionary) value, writer);
		} else {
			if(value instanceof ArrayList) {
				writer.println(tabString + "<array>");
				tabString += "\t";		
				ArrayList vector =(ArrayList) value; 
				for(Object o : vector) {
					if(o instanceof NSDictionary) {
						writeDictionary((NSDictionary)o, writer);
					} else {
						writeDictValue(o, writer);
					}
				}
				// Drops the tab added for the elements so the closing tag lines up with the
				// opening one.
				tabString = tabString.substring(1);
				writeString = tabString + "</array>";
			} else if(value instanceof String) {
				writeString = tabString + "<string>" + ((String)value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
			} else if(value instanceof Integer) {
				writeString = tabString + "<integer>" + ((Integer)value).intValue() + "</integer>";		
			} else if(value instanceof Float) {
				writeString = tabString + "<real>" + ((Float)value).floatValue() + "</real>"; 
			} else if(value instanceof Long) {
				writeString = tabString + "<date>" + ((Long)value).longValue() + "</date>"; 
			} else if(value instanceof Boolean) {
				if(((Boolean)value).booleanValue()) {
					writeString = tabString + "<true/>"; 
				} else {
					writeString = tabString + "<false/>";  
				}
			} else {
				writeString = tabString + "<value>" + value + "</value>";		  
			}
			writer.println(writeString);
		} 
	}  
	
	/**
	 * Entries come out in Hashtable iteration order, which need not match the order they were
	 * added.
	 */
	private void writeDictionary(NSDictionary dict, PrintStream writer) {
		writer.println(tabString + "<dict>");  
		tabString += "\t";
		Set keys = dict.getKeys(); 
		
		for(Object keyObject : keys) {
			String key = (String) keyObject;
			
			writer.println(tabString + "<key>"+key+"</key>");
			Object value = dict.objectForKey(key);      
			writeDictValue(value, writer);      
		} 
		tabString = tabString.substring(1);
		writer.println(tabString + "</dict>");
	} 

	/**
	 * Starts with an empty map, so addDictionary on this instance returns a new child rather than
	 * filling itself.
	 */
	public NSDictionary() {
		super();
		mData = new Hashtable(); 
	}  

	/**
	 * Uses the given table as the storage itself; with null there is no storage until
	 * addDictionary creates it, which is how the factories build the parse root.
	 */
	public NSDictionary(Hashtable data) {
		mData = data; 
	}

	/**
	 * Returns null if the asset cannot be opened or the XML fails to parse, logging the error in
	 * both cases.
	 */
	public static NSDictionary dictionaryWithAsset(Context context, String name) {
		InputStream inputStream = null; 
		NSDictionary dict = new NSDictionary(null); 
		try {  
			try {
				AssetManager am = context.getAssets();
				inputStream = am.open(name, AssetManager.ACCESS_BUFFER);
			} catch (Exception e1) {
				Log.e("Util", "dictionaryWithContentsOfFile() failed for file: "+name, e1);
				return null;
			}
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser(); 
			sp.parse(inputStream, new PlistSaxHandler(dict)); 
		} 
		catch (Exception e) { 
			Log.e("Dict", "Error", e);
			return null;
		} 
		finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		return dict;
	}
	
	/**
	 * Here parse errors are only logged: the dictionary is still returned, holding whatever was
	 * read before the failure.
	 */
	public static NSDictionary dictionaryWithContentsOfFile(Context context, int resid) {
		NSDictionary dict = new NSDictionary(null); 
		InputStream inputStream = context.getResources().openRawResource(resid);
		 
		try {  
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser(); 
			sp.parse(inputStream, new PlistSaxHandler(dict)); 
		} 
		catch (Exception e) { 
			Log.e("Dict", "Error", e);
		} 
		finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		return dict;
	}
	
	/**
	 * Reads from the app's private file area through openFileInput; null on open or parse failure.
	 */
	public static NSDictionary dictionaryWithContentsOfFile(Context context, String filename) {
		FileInputStream inputStream = null; 
		NSDictionary dict = new NSDictionary(null); 
		try {  
			try {
				inputStream = context.openFileInput(filename);
			} catch (Exception e1) {
				Log.e("Util", "dictionaryWithContentsOfFile() failed for file: "+filename, e1);
				return null;
			}
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser(); 
			sp.parse(inputStream, new PlistSaxHandler(dict)); 
		} 
		catch (Exception e) { 
			Log.e("Dict", "Error", e);
			return null;
		} 
		finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		return dict;
	}

	/**
	 * The caller's stream is closed afterwards, also on failure, so it cannot be read again;
	 * returns null on parse errors.
	 */
	public static NSDictionary dictionaryWithInputStream(Context context, InputStream inputStream) {
		NSDictionary dict = new NSDictionary(null); 
		
		try {  	
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser(); 
			sp.parse(inputStream, new PlistSaxHandler(dict)); 
		} 
		catch (Exception e) { 
			Log.e("Dict", "Error", e);
			dict = null;
		} 
		finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		return dict;
	}

	/**
	 * Values from addData now go into this list until closeArray stores it under the key that came
	 * before the array.
	 */
	public void addArray() {
		currentArray =  new ArrayList();	   	   	   		
	}

	/**
	 * Example: <key>hp</key><integer>5</integer> sets currentKey to hp, then this stores hp -> 5,
	 * or appends 5 if an array is open.
	 */
	public void addData(Object data) {    
		if(currentArray != null) {
			currentArray.add(data);
		} else {
			mData.put(currentKey, data);
		}   
	}  

	// The root dictionary starts without data and is filled by the first <dict> element.
	public NSDictionary addDictionary() { 
		if(mData == null) {
			mData = new Hashtable();  
			return this; 
		}
		return new NSDictionary();
	}  
   
	/**
	 * Copies every entry through setObject, overwriting values for keys both dictionaries share.
	 */
	public void addEntriesFromDictionary(NSDictionary dict) {
		Object keyObject;
		
		Set keys = dict.getKeys(); 
		for(Iterator iter = keys.iterator(); iter.hasNext();) {
			keyObject = iter.next();
			String key = (String) keyObject;
			setObject(key, dict.objectForKey(key));
		}
	}

	public void addKey(String key) {
		currentKey = key;   
	}

	/**
	 * A dict nested in the array is a separate object with its own currentKey, so currentKey here
	 * is still the key that preceded the array.
	 */
	public void closeArray() {
		mData.put(currentKey, currentArray);
		currentArray = null;
	}

	/**
	 * Missing keys give false; otherwise true only when the value's text equals true ignoring
	 * case, so Boolean.TRUE and the string TRUE both give true.
	 */
	public boolean getBooleanValue(String key) {
		Object object = objectForKey(key);
		if(object == null) {
			return false;
		} else {
			return Boolean.parseBoolean(object.toString());
		}
	}

	/**
	 * Missing keys give 0; otherwise parses the string form, so the text 2.5 works too, while
	 * non-numeric text throws NumberFormatException.
	 */
	public float getFloatValue(String key) {
		Object object = objectForKey(key);

		if(object == null) {
			return 0.0f;
		} else {
			return Float.parseFloat(object.toString());
		}
	}

	/**
	 * Parses toString, so an Integer 12 or the text 12 gives 12, but a Float 1.5 throws
	 * NumberFormatException.
	 */
	public int getIntValue(String key) {
		Object object = objectForKey(key);

		if(object == null) {
			return 0;
		} else {
			return Integer.parseInt(object.toString());
		}
	}

	public Set getKeys() {
		return mData.keySet();
	}

	/**
	 * Absent keys give 0; dates read from a plist arrive as digit strings, which this parses.
	 */
	public long getLongValue(String key) {
		Object object = objectForKey(key);

		if(object == null) {
			return 0;
		} else {
			return Long.parseLong(object.toString());
		}
	}
	
	/**
	 * Any value comes back as its toString, e.g. an Integer 7 as 7; null only when the key is
	 * absent.
	 */
	public String getStringValue(String key) {
		Object object = objectForKey(key);

		if(object == null) {
			return null;
		} else {
			return object.toString();
		}
	}


	public boolean hasKey(String key) {
		return mData.containsKey(key);
	}

	/**
	 * Returns null both when the key is absent and when the value is not an instance of ofType.
	 */
	public Object objectForKey(Class ofType, String key) {
		Object data = objectForKey(key);
		if(ofType.isInstance(data)) { 
			return data;
		} else {
			return null;
		}
	}

	public Object objectForKey(String key) {
		return mData.get(key);
	}

	/**
	 * A null key or value throws NullPointerException from Hashtable instead of removing the
	 * entry.
	 */
	public void setObject(String key, Object value) {
		mData.put(key, value);
	}

	/**
	 * Synchronized, so concurrent calls on one object cannot interleave their use of tabString.
	 * The file starts directly with a dict element, without XML declaration or plist wrapper,
	 * which the parser still reads since it reacts only to element names; write errors are printed
	 * and dropped.
	 */
	public synchronized void writeToFile(Context context, String filename) {
		try { 
			FileOutputStream stream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			PrintStream p = new PrintStream(stream);
			// Starts indentation at column zero regardless of what an earlier write left behind.
			tabString = "";
			writeDictionary(this, p);
			p.close();   
		}  catch (Exception e) { 
			e.printStackTrace();
		}
	}
}
