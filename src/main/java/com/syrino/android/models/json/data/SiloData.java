/*
 * Holds the naming forms of a silo: its name, plural, indefinite-article form and possessive
 * plural. It is empty when name is empty.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class SiloData extends JsonData
{
    @SerializedName("name")                    public String name = "";
    @SerializedName("plural_name")             public String pluralName = "";
    @SerializedName("indefinite_article_name") public String indefiniteArticleName = "";
    @SerializedName("possessive_plural_name")  public String possessivePluralName = "";

    @Override
    public boolean isEmpty()
    {
        return (this.name.isEmpty());
    }
}
