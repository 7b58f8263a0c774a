/*
 * Plain mutable record for one saved profile. EditProfileActivity copies it into the form: Type
 * picks the spinner entry, FilePath is parsed into a Uri, null text fields become empty text, and
 * Position sets the slider.
 */
package com.jalvodor.playmyiptv.business.models;

import com.jalvodor.playmyiptv.business.models.enums.ProfileType;

import java.util.ArrayList;

import app.models.CategoryGroup;

public class Profile {
    public ArrayList<CategoryGroup> GroupList;
    public long Id;
    public ProfileType Type;
    public String Name;
    public String FilePath;
    public String FileName;
    public String Url;
    public String User;
    public String Pass;
    public String Mac;
    public long Position;
    public boolean IsEnabledParentalControl;
    public int Color;
    public String ExpirationDate;
}
