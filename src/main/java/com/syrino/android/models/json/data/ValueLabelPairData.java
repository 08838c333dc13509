/*
 * Holds a value with its display label. It is empty when the value is empty.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class ValueLabelPairData extends JsonData
{
    @SerializedName("value") public String value = "";
    @SerializedName("label") public String label = "";

    /**
     * Creates an instance that keeps the "" defaults for both fields.
     */
    public ValueLabelPairData()
    {
    }

    public ValueLabelPairData(String value, String label)
    {
        this.value = value;
        this.label = label;
    }

    @Override
    public boolean isEmpty()
    {
        return value.isEmpty();
    }
}
