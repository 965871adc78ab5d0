/*
 * Turns SAX events from a property-list document into NSDictionary calls. A stack holds the
 * dictionaries being filled, with the root at the bottom; startElement opens dictionaries and
 * arrays, characters gathers element text, and endElement converts that text by tag name and adds
 * it to the dictionary on top.
 */
package com.hg.android.CoreTypes;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class PlistSaxHandler extends DefaultHandler {
	/**
	 * Bottom is the root passed in; each nested dict is pushed on its start tag and popped on its
	 * end tag.
	 */
	Stack containerStack;
	/**
	 * Reset at each start tag and extended by characters, since SAX may deliver one text node in
	 * several chunks.
	 */
	String text;
	
	public PlistSaxHandler(NSDictionary dict) {
		containerStack= new Stack(); 
		containerStack.push(dict);
	}
	 
	@Override
	public final void characters(char[] ch, int start, int length) {
		text += new String(ch, start, length);		   
	}
	 
	@Override
	public final void endElement(String uri, String name, String qName) {
		NSDictionary current;
		if(qName.equalsIgnoreCase("dict")) {
			// Popping the root empties the stack; later end tags such as plist then meet the empty
			// checks below and are ignored.
			NSDictionary dict = (NSDictionary)containerStack.pop(); 
			if(!containerStack.isEmpty()) {
				((NSDictionary)containerStack.peek()).addData(dict);
			}
		} else if(qName.equalsIgnoreCase("key")) {
			((NSDictionary)containerStack.peek()).addKey(text);
		} else if(qName.equalsIgnoreCase("array")) {
			((NSDictionary)containerStack.peek()).closeArray();	 
		} else if(qName.equalsIgnoreCase("true")) {
			if(containerStack.isEmpty()) {
				return;
			}
			current = (NSDictionary)containerStack.peek();
			current.addData(Boolean.TRUE);
		} else if(qName.equalsIgnoreCase("false")) {
			if(containerStack.isEmpty()) {
				return;
			}
			current = (NSDictionary)containerStack.peek();
			current.addData(Boolean.FALSE);
		} else if(qName.equalsIgnoreCase("integer")) {
			if(containerStack.isEmpty()) {
				return;
			}
			current = (NSDictionary)containerStack.peek();
			// Non-numeric text throws NumberFormatException, which stops parsing and reaches the
			// factory's catch.
			current.addData(Integer.parseInt(text));
		} else if(qName.equalsIgnoreCase("real")) {
			if(containerStack.isEmpty()) {
				return;
			}
			current = (NSDictionary)containerStack.peek();
			current.addData(Float.parseFloat(text));
		} else {
			if(containerStack.isEmpty()) {
				return;
			}
			current = (NSDictionary)containerStack.peek();
			current.addData(text);
		} 
	}
	 
	@Override
	public final void startElement(String uri, String name, String qName, Attributes atts) {
		text="";	
		if(qName.equalsIgnoreCase("dict")) {
			// For the first dict, addDictionary returns the root itself, already on the stack, so
			// it is not pushed twice.
			NSDictionary dict = ((NSDictionary)containerStack.peek()).addDictionary();
			if(containerStack.empty() || dict != containerStack.peek()) {
				containerStack.push(dict);
			}
		} else if(qName.equalsIgnoreCase("key")) {      
			// keys are taken from the collected text in endElement
		} else if(qName.equalsIgnoreCase("array")) {
			((NSDictionary)containerStack.peek()).addArray();	 
		}
	} 
}
