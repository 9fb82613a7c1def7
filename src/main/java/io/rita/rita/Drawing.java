/*
 * Typed getters over the Parse "Drawing" record's "image" and "author" fields, each returning null
 * while its field is unset.
 */
package io.rita.rita;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * A picture sent from one user to others: its PNG file and the sender's username.
 */
@ParseClassName("Drawing")
public class Drawing extends ParseObject {

    public ParseFile getImage() { return getParseFile("image"); }
    public String getAuthor() { return getString("author"); }
}
