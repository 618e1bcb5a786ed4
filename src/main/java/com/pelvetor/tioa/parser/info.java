/*
 * A plain record holding a trigger, an arity and a vocabulary name.
 */
package com.pelvetor.tioa.parser;

class		info
{
String		vocabName;
String		trigger;
int		arity;

info(
	String trig,
	int a,
	String name
)
	{
	trigger = trig;
	arity = a;
	vocabName = name;
	}
}
