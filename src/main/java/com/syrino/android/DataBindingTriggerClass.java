/*
 * An empty public class with no members or behavior.
 */
package com.syrino.android;

public class DataBindingTriggerClass
{

}
