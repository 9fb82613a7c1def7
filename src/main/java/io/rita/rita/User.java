/*
 * Typed access to the Parse user record, reading or writing the drawings, friends, phoneNumber and
 * contactBook fields by key.
 */
package io.rita.rita;

import com.parse.ParseClassName;
import com.parse.ParseUser;

import java.util.List;

@ParseClassName("_User")
public class User extends ParseUser {

    public List<Drawing> getDrawings() { return getList("drawings"); }
    public List<String> getFriends() { return getList("friends"); }
    /**
     * addUnique appends the username only when the list lacks it.
     */
    public void addFriend(String username) { addUnique("friends", username); }
    public String getPhoneNumber() { return getString("phoneNumber"); }
    /**
     * The cast needs User registered as the Parse user subclass; returns null when nobody is
     * logged in.
     */
    public static User getCurrentUser() { return (User) ParseUser.getCurrentUser(); }

    public void setContactBook(List<String> hashedContacts) {
        put("contactBook", hashedContacts);
    }
}
