/*
 * Request body with a contact's name and email.
 */
package com.syrino.android.models.json.body;

import com.google.gson.annotations.SerializedName;

public class ContactBody
{
    @SerializedName("name") public String name;
    @SerializedName("email") public String email;

    public ContactBody(String name, String email)
    {
        this.name = name;
        this.email = email;
    }
}
