/*
 * Plain holder for a character's reply, with a return code next to the text fields and one getter
 * for each field; nothing is computed here.
 */
package com.symera.internet.bean;

/** A character's page: its name, owner and description. */
public class CharacterBean {
    public int return_code;
    public String name, owner, ownerName, descript;

    public int getReturn_code() { return return_code; }
    public String getName() { return name; }
    public String getOwner() { return owner; }
    public String getOwnerName() { return ownerName; }
    public String getDescript() { return descript; }
}
